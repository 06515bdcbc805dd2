/*
 * Shows each dictionary's "topic" as a row title on a white background and reuses inflated rows
 * through a ViewHolder tag. Rows come only from setDatas, which must be called before the adapter
 * is attached, since getCount reads list.size() directly.
 */
package com.ixdalia.YouXi.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;
import java.util.List;

public class YXPersonalMyAttentionAdapter extends BaseAdapter {


	private List<ZWTDictionary> list;
	public ArrayList<String> m_discoveryId;
	private String m_userId;


	public void setm_userId(String userId) {
		this.m_userId = userId;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list rather than a copy, so later changes to that list need another
	 * notifyDataSetChanged.
	 */
	public void setDatas(List<ZWTDictionary> datas)
	{
		list  = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ZWTDictionary getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// findViewById runs only when a row is inflated; recycled rows take the cached views
			// from the tag.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_guanzhu_list, null);
			holder.m_title = (TextView) convertView.findViewById(R.id.personal_guanzhu_talktitle);
			holder.m_Bg = (RelativeLayout) convertView.findViewById(R.id.personal_guanzhu_item_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZWTDictionary bean = list.get(position);
		String topic = bean.GetKeyValue("topic");



		holder.m_title.setText(topic);

		// The white background is set on every bind, so no recycled row keeps an earlier
		// background.
		holder.m_Bg.setBackgroundColor(Color.WHITE);
		return convertView;
	}

	class ViewHolder {
		TextView m_title;
		TextView m_content;
		RelativeLayout m_Bg;
	}
}
