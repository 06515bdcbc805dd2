/*
 * Lists items by each dictionary's "name" key and marks the selected one with an icon. Selection
 * first matches the name given to setDatas, and after isSelectNow it matches by position.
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

public class YXToolsPhotoSleceltAdapter extends BaseAdapter {

	private List<ZWTDictionary> list;
	private String nowBook;
	private int nowPostion;
	private boolean nowFlag;
	
	/**
	 * bookName must not be null, because getView calls equals on it.
	 */
	public void setDatas(List<ZWTDictionary> list,String bookName){
		this.list=list;
		this.nowBook=bookName;
		this.notifyDataSetChanged();
	}
	/**
	 * Clears the name, so a row is marked only by position, and only when flag is true. The caller
	 * must refresh the list to show the change.
	 */
	public void isSelectNow(int position,boolean flag){
		nowPostion=position;
		nowFlag=flag;
		nowBook="";
		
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
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.tools_slecelt_adapter, null);
			holder.Name=(TextView)convertView.findViewById(R.id.tools_slecelt_tv);	
			holder.Icon=(ImageView)convertView.findViewById(R.id.tools_slecelt_iv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		String listName = list.get(position).GetKeyValue("name");
		holder.Name.setText(listName);
		
		// Every row whose name equals nowBook is marked, so duplicate names are all marked. After
		// isSelectNow(2, false), no row matches except rows with an empty name.
		if(nowBook.equals(listName) || (nowPostion==position&&nowFlag)){
			holder.Icon.setVisibility(View.VISIBLE);
		}else{
			holder.Icon.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	class ViewHolder{
		TextView Name;
		ImageView Icon;
	}

}
