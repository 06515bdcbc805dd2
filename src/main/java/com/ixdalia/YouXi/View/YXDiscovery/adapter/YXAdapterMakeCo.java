/*
 * Binds discovery posts to coloured cards showing content, comment, like and collection counts,
 * and an address. setDatas replaces the list and redraws; it must be called before the adapter is
 * shown, because the list starts null. getView reuses each card's views through a tagged
 * ViewHolder and picks the card background from the row position.
 */
package com.ixdalia.YouXi.View.YXDiscovery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.List;

public class YXAdapterMakeCo extends BaseAdapter {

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
					R.layout.discovery_meakco, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.discovery_meakco);
			holder.CommNumber = (TextView) convertView
					.findViewById(R.id.discovery_comment_number);
			holder.ZanNumber = (TextView) convertView
					.findViewById(R.id.discovery_zan_number);
			holder.ShouCangNumber = (TextView) convertView
					.findViewById(R.id.discovery_shoucang_number);
			holder.Address = (TextView) convertView
					.findViewById(R.id.discovery_meakco_address);
			holder.Bg = (RelativeLayout) convertView
					.findViewById(R.id.discovery_item_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ZWTDictionary dic = list.get(position);
		holder.content.setText(dic.GetKeyValue("content"));
		// Counts are shown as the raw strings from the dictionary, with no number formatting.
		holder.CommNumber.setText(dic.GetKeyValue("dicussCount"));
		holder.ZanNumber.setText(dic.GetKeyValue("upCount"));
		holder.ShouCangNumber.setText(dic.GetKeyValue("collectionCount"));
		holder.Address.setText(dic.GetKeyValue("address"));

		// Backgrounds cycle blue, red, yellow by position; for example, position 4 gives 4 % 3 =
		// 1, which is red. Positions are never negative, so the three cases cover every row.
		switch (position % 3) {
		case 0:
			holder.Bg.setBackgroundResource(R.color.discovery_bule);
			break;
		case 1:
			holder.Bg.setBackgroundResource(R.color.discovery_red);
			break;
		case 2:
			holder.Bg.setBackgroundResource(R.color.discovery_yellow);
			break;
		}
		return convertView;
	}

	/**
	 * Held in the card's tag so recycled cards skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView content;
		TextView CommNumber;
		TextView ZanNumber;
		TextView ShouCangNumber;
		ImageView adressIcon;
		TextView Address;
		RelativeLayout Bg;
	}

}
