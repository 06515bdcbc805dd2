/*
 * Binds pinned discovery posts to rows with author, avatar, content, address, like count, hot
 * marker and a like button, and toggles likes in place. getView stores the row's holder in the
 * shared holder field and tags the like button with its position. A tap hands the position, the
 * list and this adapter to YXMakeCoStickView.SendZanWork, and setZanImage then rewrites the count
 * and button of whichever holder is stored at that moment. setDatas does not redraw, so the caller
 * must call notifyDataSetChanged after it.
 */
package com.ixdalia.YouXi.View.YXDiscovery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.YXMakeCoStickView;
import com.ixdalia.YouXi.base.YouXiBaseAdapter;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.List;

public class YXAdapterMakeCoStick extends YouXiBaseAdapter {

	private List<ZWTDictionary> list;

	public void setDatas(List<ZWTDictionary> l) {
		list = l;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setDatas runs.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected static final int CLICK_INDEX_Button = 0;
	/**
	 * Holds the holder of the most recently bound row, or of the row whose like button was tapped
	 * since. setZanImage updates the views through this field.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		// A fresh holder is built on every call but is replaced by the stored one when the row is
		// recycled.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.discovery_meakco_stick_adapter, null);

			holder.disName = (TextView) convertView
					.findViewById(R.id.stick_name);
			holder.disContent = (TextView) convertView
					.findViewById(R.id.stick_content);
			holder.address = (TextView) convertView
					.findViewById(R.id.stick_dress);
			holder.pCount = (TextView) convertView
					.findViewById(R.id.stick_tv_zan);
			holder.zanBtn = (Button) convertView
					.findViewById(R.id.stick_adapter_zan_im);
			holder.hotDoor = (ImageView) convertView
					.findViewById(R.id.meakco_stick_hotdoor);
			holder.headLogo = (ImageView) convertView
					.findViewById(R.id.meakco_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position tag lets the click handler check that the button still belongs to this
		// position.
		holder.zanBtn.setTag("" + position);
		// Captured because the shared holder field may point at another row by the time of the
		// tap.
		final ViewHolder rowHolder = holder;

		if (list.size() != 0) {
			ZWTDictionary dic = list.get(position);
			String content = dic.GetKeyValue("content");
			String userName = dic.GetKeyValue("userName");
			String address = dic.GetKeyValue("address");
			String pCount = dic.GetKeyValue("upCount");
			dic.GetKeyValue("delFlag");
			String state = dic.GetKeyValue("state");
			String picHead = dic.GetKeyValue("picHead");
			// Kept in a field; "1" means already liked and selects the highlighted button.
			isHavePraise = dic.GetKeyValue("isHavePraise");

			

			if (isHavePraise.equals("1")) {
				holder.zanBtn.setBackgroundResource(R.drawable.yx_group_agree_selec);
			} else {
				holder.zanBtn.setBackgroundResource(R.drawable.yx_group_agree_normal);
			}

			// State "0" hides the hot marker; any other state shows it.
			if (state.equals("0")) {
				holder.hotDoor.setVisibility(View.GONE);
			} else {
				holder.hotDoor.setVisibility(View.VISIBLE);
			}
			
			AddWebImageView(picHead, holder.headLogo);
			holder.disName.setText(userName);
			holder.disContent.setText(content);
			holder.address.setText(address);
			holder.pCount.setText(pCount);
			
			holder.zanBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String tag = v.getTag().toString();
					if (tag.equals(String.valueOf(position))) {
						// Repoints the shared holder at the tapped row so that setZanImage updates
						// this row rather than the one bound last.
						holder = rowHolder;
						YXMakeCoStickView p = new YXMakeCoStickView(parent.getContext());
						p.SendZanWork(position, list,YXAdapterMakeCoStick.this);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Like state of the most recently bound row, "1" when liked.
	 */
	private String isHavePraise;

	/**
	 * praiseState is the like state before the click. With "0" the count goes up by one and shows
	 * selected; with "1" it goes down by one and shows normal. For example, upCount "5" with
	 * praiseState "0" shows 6. upCount must parse as an integer. Any other praiseState changes
	 * nothing.
	 */
	public void setZanImage(String praiseState, String upCount) {
		if (praiseState.equals("0")) {
			holder.pCount.getId();
			holder.pCount.setText(String.valueOf(Integer.valueOf(upCount) + 1));
			holder.zanBtn.setBackgroundResource(R.drawable.yx_group_agree_selec);
		}

		if (praiseState.equals("1")) {
			holder.pCount.getId();
			holder.pCount.setText(String.valueOf(Integer.valueOf(upCount) - 1));
			holder.zanBtn.setBackgroundResource(R.drawable.yx_group_agree_normal);
		}
	}

	/**
	 * Stored in each row's tag and, for the active row, in the holder field.
	 */
	class ViewHolder {
		TextView disName;
		TextView address;
		TextView pCount;
		TextView disContent;
		Button zanBtn;
		ImageView hotDoor;
		ImageView headLogo;
	}
}
