/*
 * Shows scene rows with their number and topic, and marks the selected row with an icon. At first,
 * selection matches each row's "sceneNo" against the scene number given to setDatas. isSelectNow
 * switches to selection by position by clearing that number and recording a position and a flag.
 * getView shows the icon when either test holds.
 */
package com.ixdalia.YouXi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.List;

public class YXToolsPhotoNumberAdapter extends BaseAdapter {

	private List<ZWTDictionary> list;
	private String changCi;
	private int nowPostion;
	private boolean nowFlag;
	
	/**
	 * sceneNo is later compared with each row's "sceneNo". It must not be null, because getView
	 * calls equals on it.
	 */
	public void setDatas(List<ZWTDictionary> list,String sceneNo){
		this.list=list;
		this.changCi=sceneNo;
		this.notifyDataSetChanged();
	}
	/**
	 * Setting changCi to "" stops matching by scene number, except for rows whose sceneNo is
	 * empty. This method does not call notifyDataSetChanged, so the caller must refresh the list
	 * for the icon to move.
	 */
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
		
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.tools_number_adapter, null);
			holder.changCi=(TextView)convertView.findViewById(R.id.tools_number_tv1);
			holder.juBen=(TextView)convertView.findViewById(R.id.tools_number_tv2);		
			holder.Icon=(ImageView)convertView.findViewById(R.id.tools_number_iv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ZWTDictionary dict=list.get(position);
		
		String sceneNo = dict.GetKeyValue("sceneNo");
		holder.changCi.setText(sceneNo);
		
		String topic = dict.GetKeyValue("topic");
		holder.juBen.setText(topic);
		
		// With setDatas(list, "3"), the row whose sceneNo is "3" shows the icon. After
		// isSelectNow(1, true) and a refresh, only row 1 does. Before any isSelectNow call,
		// nowFlag is false, so the position test never matches.
		if(changCi.equals(sceneNo) || (nowPostion==position&&nowFlag)){
			holder.Icon.setVisibility(View.VISIBLE);
		}else{
			holder.Icon.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	class ViewHolder{
		TextView changCi;
		TextView juBen;	
		ImageView Icon;
	}

}
