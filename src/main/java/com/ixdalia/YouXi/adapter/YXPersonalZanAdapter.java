/*
 * Supplies one row per dictionary in list, inflating the row layout and caching its two text views
 * in a ViewHolder tag, so recycled rows skip the lookups. setDatas sets the list and redraws. It
 * must be called before the adapter is attached, since getCount reads list.size() directly.
 */
package com.ixdalia.YouXi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;
import java.util.List;

public class YXPersonalZanAdapter extends BaseAdapter {

	private List<ZWTDictionary> list;
	public ArrayList<String> m_discoveryId;
	private String m_userId;


	public void setm_userId(String userId) {
		this.m_userId = userId;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list by reference rather than copying it.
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
		// The lookups happen only for a new row; a recycled row brings its holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_zan_talk_adapter, null);
			holder.zanTopic = (TextView) convertView.findViewById(R.id.personal_zan_talk_topicadapter);
			holder.zanTime = (TextView) convertView.findViewById(R.id.personal_zan_timeadapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder {
		TextView zanTopic;
		TextView zanTime;
	}
}
