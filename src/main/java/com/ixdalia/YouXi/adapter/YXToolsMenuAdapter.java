/*
 * Shows a list of dictionaries as rows of scene number, topic and note time, read from the keys
 * "sceneNo", "topic" and "noteTime". setDatas replaces the list and redraws it.
 */
package com.ixdalia.YouXi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.List;

public class YXToolsMenuAdapter extends BaseAdapter {


	/**
	 * Set only through setDatas, which must run before the adapter is attached, since getCount
	 * dereferences it.
	 */
	private List<ZWTDictionary> list;
	private String changCi;
	private int nowPostion;
	private boolean nowFlag;
	
	public void setDatas(List<ZWTDictionary> list,String sceneNo){
		this.list=list;
		this.changCi=sceneNo;
		this.notifyDataSetChanged();
	}
	public void isSelectNow(int position,boolean flag){
		nowPostion=position;
		nowFlag=flag;
		changCi="";
		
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
		ViewHolder holder;
		
		// On a new row the layout is inflated and its three text views are looked up once;
		// recycled rows reuse them through the view tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.tools_menu_adapter, null);
			holder.changCi=(TextView)convertView.findViewById(R.id.tools_menu_tv1);
			holder.juBen=(TextView)convertView.findViewById(R.id.tools_menu_tv2);		
			holder.Time=(TextView)convertView.findViewById(R.id.tools_menu_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ZWTDictionary dict=list.get(position);
	
		// Each value is shown exactly as the dictionary returns it for the key, without
		// formatting.
		String sceneNo = dict.GetKeyValue("sceneNo");
		holder.changCi.setText(sceneNo);
		
		String topic = dict.GetKeyValue("topic");
		holder.juBen.setText(topic);
		
		String noteTime=dict.GetKeyValue("noteTime");
		holder.Time.setText(noteTime);
		
		return convertView;
	}

	class ViewHolder{
		TextView changCi;
		TextView juBen;
		TextView Time;
	}
}
