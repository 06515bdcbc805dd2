/*
 * Shows message rows with "commentContent" as the title and a trimmed "updateTime" as the time.
 * Unread rows, where "isRead" is "0", get a dark gray title and all others a light gray one. Rows
 * are reused through a ViewHolder tag, and each bind sets the color, the texts and a white
 * background again. setDatas swaps in the caller's list and redraws.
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

public class YXPersonalZanTalkAdapter extends BaseAdapter {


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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_mysms_zantalk, null);
			holder.disTime = (TextView) convertView.findViewById(R.id.personal_zanlist_tv2);
			holder.disTitle = (TextView) convertView.findViewById(R.id.personal_zanlist_tv1);
			holder.Bg = (RelativeLayout) convertView.findViewById(R.id.personal_sms_item_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With an empty list getCount is 0, so in practice this branch always runs when getView is
		// called.
		if(list.size() != 0)
		{
			ZWTDictionary bean = list.get(position);
			String content = bean.GetKeyValue("commentContent");
			// substring(0, 19) keeps the first 19 characters, enough for a timestamp such as
			// yyyy-MM-dd HH:mm:ss, and drops any fraction or zone after it; a value shorter than
			// 19 characters throws StringIndexOutOfBoundsException.
			String time = bean.GetKeyValue("updateTime").substring(0,19);
			String isRead = bean.GetKeyValue("isRead");

			holder.Bg.setBackgroundColor(Color.WHITE);

			// Only the exact string "0" counts as unread; "1", an empty string or any other value
			// gets the light color, and a null isRead would throw here.
			if(isRead.equals("0"))
			{
				holder.disTitle.setTextColor(Color.rgb(79, 79, 79));
			}
			else
			{
				holder.disTitle.setTextColor(Color.rgb(177, 177, 177));
			}
			holder.disTime.setText(time);
			holder.disTitle.setText(content);
		}

		return convertView;
	}

	class ViewHolder {
		TextView disTime;
		TextView disTitle;
		RelativeLayout Bg;
	}
}
