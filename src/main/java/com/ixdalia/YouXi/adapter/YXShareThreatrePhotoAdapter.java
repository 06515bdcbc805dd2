/*
 * Lists contacts to share with. Each row shows the name, the phone number in parentheses, an
 * initial-letter header and a send button. setData replaces the list and redraws. getView derives
 * the header letter from the name's first character through GetChinesePYStr, showing the letter
 * only on rows flagged as first and the divider view on all other rows. The send button passes
 * that row's phone number to YXShareTheatre.sendHttp.
 */
package com.ixdalia.YouXi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXTools.Scenario.YXShareTheatre;
import com.ixdalia.YouXi.domain.ToolsContactMember;
import com.telrofen.group.CloudFramework.ZWTJniObject;

import java.util.ArrayList;

/***
 * 分享时选择联系人的适配器
 */

public class YXShareThreatrePhotoAdapter extends BaseAdapter{

	/**
	 * Null until setData runs, so setData must come before the adapter is attached, or getCount
	 * throws NullPointerException.
	 */
	private ArrayList<ToolsContactMember> m_contact;
	public void setData(ArrayList<ToolsContactMember> contacts) {
		m_contact=contacts;
		notifyDataSetChanged();
	}
 
	@Override
	public int getCount() {
		return m_contact.size();
	}
 

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	@Override
	public Object getItem(int position) {
		return m_contact.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){ 
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scenario_share, null);
			holder.shareName=(TextView)convertView.findViewById(R.id.share_name);
			holder.sharePhone=(TextView)convertView.findViewById(R.id.share_phone);
			holder.abcTv=(TextView)convertView.findViewById(R.id.share_abc);
			holder.shareView=convertView.findViewById(R.id.shareview);
			holder.shareBtn=(Button)convertView.findViewById(R.id.share_senbtn);
			convertView.setTag(holder); 
		}else { 
			holder = (ViewHolder) convertView.getTag(); 
		} 
		ToolsContactMember toolsContactMember=m_contact.get(position);
		//首字母处理
		String name = toolsContactMember.getContact_name();
		String py = GetChinesePYStr(name);
		// GetChinesePYStr falls back to "#" and never returns an empty string, so there is always
		// a first character; an empty name shows "#".
		char initial = py.charAt(0);
		String letter = String.valueOf(initial).toUpperCase(); 
		holder.abcTv.setText(letter);
		boolean first =toolsContactMember.getisFirst(); 
		if(first){
			holder.abcTv.setVisibility(View.VISIBLE);
			holder.shareView.setVisibility(View.GONE);
		}else{ 
			holder.abcTv.setVisibility(View.GONE); 
			holder.shareView.setVisibility(View.VISIBLE); 
		}
		 
		holder.shareName.setText(name);
		final String phone = toolsContactMember.getContact_phone();
		holder.sharePhone.setText("("+phone+")");
		// The listener is replaced on every bind, so a recycled row sends the number of the
		// contact it now shows.
		holder.shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    new YXShareTheatre( parent.getContext() ).sendHttp(phone);
			}
		});
		return convertView;
	}
	/**
	 * 如果为中文，以首个拼音的首字母为标签；
	 * 如果为英文、数字、及其他，以首字符本身为标签
	 */
	protected String GetChinesePYStr(String pStr)
	{
		// An empty input, or a null or empty result from the native lookup of the first character,
		// yields "#".
		if (pStr.length()>0)
		{
			char first=pStr.charAt(0);
			pStr=ZWTJniObject.GetChinesePYStr(first);
			if ( null==pStr || (0==pStr.length()) )
			{
				pStr="#";
			}
		}
		else
		{
			pStr="#";
		}
		return pStr;
	}
	class ViewHolder{
		TextView shareName,sharePhone;
		TextView abcTv;
		View shareView;
		Button shareBtn;
	} 
	
}
