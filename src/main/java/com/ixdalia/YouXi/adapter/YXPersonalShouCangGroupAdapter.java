/*
 * Renders group entries as detailed rows with name, picture, a publish-time line, content, praise
 * count, theme, type and the "cbPalce" value. Two time fields, "pTime" and "pOpen", fall back to a
 * fixed placeholder text when empty. Views are looked up once per inflated row and cached in a
 * ViewHolder tag, and every bind overwrites all of them. The list comes from setDatas, which must
 * run before the adapter is attached because getCount reads it directly.
 */
package com.ixdalia.YouXi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiBaseAdapter;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;
import java.util.List;

public class YXPersonalShouCangGroupAdapter extends YouXiBaseAdapter
{

	private List<ZWTDictionary> list;
	public ArrayList<String> m_discoveryId;

	/**
	 * Triggers a redraw of all rows; the passed id is not kept.
	 */
	public void setm_userId(String userId)
	{
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list by reference and redraws.
	 */
	public void setDatas(Context context, List<ZWTDictionary> datas)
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
	public ZWTDictionary getItem(int position)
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.group_listview_item_imag, null);

			holder.name = (TextView) convertView
					.findViewById(R.id.group_item_title_textview);

			holder.createTime = (TextView) convertView
					.findViewById(R.id.group_item_start_tv);
			holder.zhouqi = (TextView) convertView
					.findViewById(R.id.group_item_production_tv);

			holder.zhaoPinContent = (TextView) convertView
					.findViewById(R.id.group_item_hiring_keyword);

			holder.fabuTime = (TextView) convertView
					.findViewById(R.id.group_item_hour_tv);

			holder.zanNumber = (TextView) convertView
					.findViewById(R.id.group_item_agree_sum);

			holder.biaoQian = (TextView) convertView
					.findViewById(R.id.group_item_item_bottm_imag);
			
			holder.pic = (ImageView) convertView
					.findViewById(R.id.group_item_pic);
			
			holder.typeName =  (TextView) convertView
					.findViewById(R.id.group_item_imag_text);
			
			holder.Preparation =  (TextView) convertView
					.findViewById(R.id.group_item_place);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		ZWTDictionary group = list.get(position);
		String name = group.GetKeyValue("name");
		String picUrl = group.GetKeyValue("picUrl");
		holder.Preparation.setText(group.GetKeyValue("cbPalce"));
		
		holder.name.setText(name);

		// equals("") needs picUrl to be non-null; an empty URL shows the bundled default picture
		// and skips the web load.
		if (picUrl.equals(""))
		{
			holder.pic.setImageResource(R.drawable.yx_group_default_pic);
		}
		else
		{
			  AddWebImageView(picUrl, holder.pic);
		}

		// The label, three spaces, then createTime exactly as stored.
		holder.fabuTime.setText("发布于" + "   "
				+ group.GetKeyValue("createTime"));

		String pTime = group.GetKeyValue("pTime");

		// An empty pTime is replaced by the fixed placeholder text; "pOpen" below gets the same
		// rule.
		if (pTime.equals(""))
		{
			holder.zhouqi.setText("暂未公开");
		}
		else
		{
			holder.zhouqi.setText(pTime);
		}

		holder.zhaoPinContent.setText(group.GetKeyValue("content"));

		holder.zanNumber.setText(group.GetKeyValue("praiseCount"));

		String pOpen = group.GetKeyValue("pOpen");
		// pOpen is written into the createTime view, while pTime above goes into zhouqi.
		if (pOpen.equals(""))
		{
			holder.createTime.setText("暂未公开");
		}
		else
		{
			holder.createTime.setText(pOpen);
		}

		holder.biaoQian.setText(group.GetKeyValue("theme"));
		
		String type = group.GetKeyValue("type");
		
		holder.typeName.setText(type);
	
		return convertView;
	}

	/**
	 * Caches the ten child views looked up at inflation.
	 */
	class ViewHolder
	{
		TextView name;
		TextView createTime;
		TextView zhouqi;
		TextView zhaoPinContent;
		TextView fabuTime;
		TextView zanNumber;
		TextView biaoQian;
		ImageView pic;
		TextView typeName;
		TextView Preparation;
	}
}
