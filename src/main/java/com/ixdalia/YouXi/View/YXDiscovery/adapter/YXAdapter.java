/*
 * Binds each discovery dictionary to a row showing its topic, an optional content preview and an
 * official mark. setDatas supplies the backing list and must run before the list view asks for a
 * count, because the list starts null. getView reuses rows through a ViewHolder kept in the view's
 * tag. It colours the topic by whether its id appears in the public m_discoveryId list, and it
 * wires the content text to open the item through YXDiscovery. Each setter calls
 * notifyDataSetChanged so the list redraws.
 */
package com.ixdalia.YouXi.View.YXDiscovery.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.YXDiscovery;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;
import java.util.List;

public class YXAdapter extends BaseAdapter {

	private List<ZWTDictionary> list;
	/**
	 * Ids of entries already read; when this is null the topic colour check is skipped entirely.
	 */
	public ArrayList<String> m_discoveryId;
	private String m_userId;
	
	public void setm_userId(String m_userId){
		this.m_userId = m_userId;
		notifyDataSetChanged();
	}
	public void setDatas(List<ZWTDictionary> datas) {
		list = datas;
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
		final	ViewHolder	holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_list_view, null);

			holder.topic = (TextView) convertView.findViewById(R.id.discovery_list_tv1);
			holder.content = (TextView) convertView.findViewById(R.id.discovery_list_tv2);
			holder.contentIcon = (ImageView)convertView.findViewById(R.id.discovery_list_view_tv);
			holder.officialLogo = (ImageView) convertView.findViewById(R.id.discovery_guanfang_logo);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		ZWTDictionary bean = list.get(position);
		String topic = bean.GetKeyValue("topic");
		String id = bean.GetKeyValue("id");
		holder.topic.setText(topic);
		
		// Already-viewed entries are shown in a lighter grey
		if(m_discoveryId != null){
			   // Grey is set and the loop stops at the first matching id. Each non-matching id
			   // sets dark grey, so an id absent from the list ends dark, and an empty list leaves
			   // the colour as it was.
			   for(int i = 0; i<m_discoveryId.size(); i++){
			   	String readId = m_discoveryId.get(i);
				if(readId.equals(id)){
					holder.topic.setTextColor(Color.rgb(177, 177, 177)); 
					break;
				}else{
					holder.topic.setTextColor(Color.rgb(79, 79, 79));
					continue;
				}
	
			   }
	
		}

		holder.topic.setGravity(Gravity.CENTER_VERTICAL);
		
		String content = bean.GetKeyValue("content");
		// An empty content string hides both the text and its icon, so the row shows only the
		// topic.
		if(content.equals("")){
			holder.content.setVisibility(View.GONE);
			
			holder.contentIcon.setVisibility(View.GONE);
		}else{
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(content);
			holder.contentIcon.setVisibility(View.VISIBLE);
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Position and parent are final so this listener can pass list.get(position)
					// to a new YXDiscovery built on the list view's context.
					YXDiscovery yxDiscovery	= new YXDiscovery(parent.getContext());
					yxDiscovery.JumpJingView(list.get(position));
				}
			});
		}
		
		/*
		 * 没有删帖标记时隐藏官方标识
		 */
		
		String delFlag = bean.GetKeyValue("delFlag");
		// The literal text "null" counts as no flag, the same as an empty value.
		if (TextUtils.isEmpty(delFlag) || delFlag.equals("null")) {
			holder.officialLogo.setVisibility(View.GONE);
		}else{
			holder.officialLogo.setVisibility(View.VISIBLE);
		}
		

		return convertView;
	}

	class ViewHolder {
		TextView topic, content;
		ImageView contentIcon,officialLogo;
	}
}
