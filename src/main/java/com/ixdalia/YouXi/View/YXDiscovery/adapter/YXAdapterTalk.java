/*
 * Binds discussion posts to rows with author, avatar, content, like count and a JX logo. setDatas
 * replaces the list and redraws, and it must run before the adapter is queried, because getCount
 * reads the list directly. getView reuses rows through a tagged ViewHolder, logs each bound item's
 * JSON, and either loads the avatar from the web or falls back to a default image.
 */
package com.ixdalia.YouXi.View.YXDiscovery.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiApplication;
import com.ixdalia.YouXi.base.YouXiBaseAdapter;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.List;

public class YXAdapterTalk extends YouXiBaseAdapter {

	private List<ZWTDictionary> list;

	public void setDatas(List<ZWTDictionary> l) {
		list = l;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.discovery_talk_adapter, null);
			holder.disName = (TextView) convertView
					.findViewById(R.id.stick_name);
			holder.disContent = (TextView) convertView
					.findViewById(R.id.stick_content);
			
			holder.JXLogo = (ImageView) convertView
					.findViewById(R.id.discovery_talk_adapter_jx_logo);
			
			holder.pCount = (TextView) convertView.findViewById(R.id.discovery_talk_adapter_pcount);
			holder.headLogo = (ImageView) convertView.findViewById(R.id.talk_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list.size() != 0) {
			ZWTDictionary dictionary = list.get(position);
			// Every bind writes the whole item as JSON to the main view's ZWTLog, once for each
			// row shown while scrolling.
			YouXiApplication.GetMainView().ZWTLog(dictionary.GetJsonString());
			String headLogo = dictionary.GetKeyValue("picHead");
			String content = dictionary.GetKeyValue("content");
			String userName = dictionary.GetKeyValue("userName");

			String state = dictionary.GetKeyValue("state");

			String pCount = dictionary.GetKeyValue("upCount");
			
			
			// State "0" hides the JX logo; any other state shows it.
			if (state.equals("0")) {
				holder.JXLogo.setVisibility(View.GONE);
			} else {
				holder.JXLogo.setVisibility(View.VISIBLE);
			}
			
			// Both an empty value and the literal text "null" fall back to default_logo, so rows
			// without an avatar still show a picture.
			if(!TextUtils.isEmpty(headLogo) && !headLogo.equals("null")){
				AddWebImageView(headLogo, holder.headLogo);
			}else {
				holder.headLogo.setImageResource(R.drawable.default_logo);
			}

			// The like count is shown as the raw upCount string.
			holder.pCount.setText(pCount);
			holder.disName.setText(userName);
			holder.disContent.setText(content);
	
		}
		return convertView;
	}
	/**
	 * Kept in the row's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView disName;
		TextView disContent;
		ImageView JXLogo;
		TextView pCount;
		ImageView headLogo;
	}

}
