/*
 * Lists saved talk entries with "topic" as the title and "content" as the body, on white rows
 * reused through a ViewHolder tag. Tapping the content text builds a YXDiscovery on the list's
 * context and passes that row's dictionary to JumpJingView. Data come from setDatas, which must be
 * called before the adapter is attached.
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
import com.ixdalia.YouXi.View.YXDiscovery.YXDiscovery;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;
import java.util.List;

public class YXPersonalShouCangTalkAdapter extends BaseAdapter {


	private List<ZWTDictionary> list;
	public ArrayList<String> m_discoveryId;
	private String m_userId;


	public void setm_userId(String userId) {
		this.m_userId = userId;
		notifyDataSetChanged();
	}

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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_shoucang_talk, null);
			holder.m_title = (TextView) convertView.findViewById(R.id.personal_shoucang_talktitle);
			holder.m_content = (TextView) convertView.findViewById(R.id.personal_shoucang_talkcontent);
			holder.m_Bg = (RelativeLayout) convertView.findViewById(R.id.personal_shoucang_item_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZWTDictionary bean = list.get(position);
		String topic = bean.GetKeyValue("topic");
		String content = bean.GetKeyValue("content");



		holder.m_title.setText(topic);
		holder.m_content.setText(content);
		holder.m_Bg.setBackgroundColor(Color.WHITE);
		// A new listener is set on every bind and replaces the one left from the row's previous
		// position; position and parent are final so the anonymous class can capture them.
		holder.m_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YXDiscovery discovery = new YXDiscovery(parent.getContext());
				// The item is read from list at click time, so if setDatas has replaced the list
				// since the bind, the captured position indexes the new list.
				ZWTDictionary item = list.get(position);
				discovery.JumpJingView(item);
			}
		});
		return convertView;
	}

	/**
	 * Holds the title, content and background views found at inflation.
	 */
	class ViewHolder {
		TextView m_title;
		TextView m_content;
		RelativeLayout m_Bg;
	}
}
