/*
 * Fills each row with the content, discussion, up and collection counts, and the address from one
 * dictionary, on a white background. The counts are shown as the raw strings from the dictionary,
 * with no parsing or formatting. setDatas swaps in the caller's list and redraws. It must be
 * called before the adapter is attached, since getCount reads the list directly.
 */
package com.ixdalia.YouXi.adapter;

import android.graphics.Color;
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

public class YXPersonalShouCangMakeCoAdapter extends BaseAdapter {

	private List<ZWTDictionary> list;

	public void setDatas(List<ZWTDictionary> datas)
	{
		list = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			// Child views are found here once and cached in the tag, so recycled rows skip the
			// lookups.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_meakco, null);

			holder.disContent = (TextView) convertView.findViewById(R.id.discovery_meakco);

			holder.CommNumber = (TextView) convertView.findViewById(R.id.discovery_comment_number);

			holder.ZanNumber = (TextView) convertView.findViewById(R.id.discovery_zan_number);

			holder.ShouCangNumber = (TextView) convertView.findViewById(R.id.discovery_shoucang_number);

			holder.Address = (TextView) convertView.findViewById(R.id.discovery_meakco_address);

			holder.Bg = (RelativeLayout) convertView.findViewById(R.id.discovery_item_bg);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		ZWTDictionary dic = list.get(position);
		String content = dic.GetKeyValue("content");
		// The key is read exactly as spelled, so it must match the key the data producer uses.
		String dicussCount = dic.GetKeyValue("dicussCount");
		String upCount = dic.GetKeyValue("upCount");
		String collectionCount = dic.GetKeyValue("collectionCount");
		String address = dic.GetKeyValue("address");

		// 设置显示内容
		holder.disContent.setText(content);
		holder.CommNumber.setText(dicussCount);
		holder.ZanNumber.setText(upCount);
		holder.ShouCangNumber.setText(collectionCount);
		holder.Address.setText(address);
		// The background is reset on every bind so recycled rows look the same.
		holder.Bg.setBackgroundColor(Color.WHITE);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	class ViewHolder
	{
		TextView disContent;
		TextView CommNumber;
		TextView ZanNumber;
		TextView ShouCangNumber;
		TextView Address;
		ImageView adressIcon;
		RelativeLayout Bg;
	}
}
