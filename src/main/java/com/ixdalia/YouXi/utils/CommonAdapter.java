package com.ixdalia.YouXi.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** List adapter over the caller's own list: rows come from one layout and are filled in convert. */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private Context m_context;
	private List<T> m_datas;
	private int m_itemLayoutResId;

	/** Keeps datas itself, so changes to it show after notifyDataSetChanged. */
	public CommonAdapter(Context context, List<T> datas, int itemLayoutResId) {
		m_context = context;
		m_datas = datas;
		m_itemLayoutResId = itemLayoutResId;
	}

	public abstract void convert(ViewHolder holder, T item, int position);

	@Override
	public int getCount() {
		return m_datas == null ? 0 : m_datas.size();
	}

	@Override
	public T getItem(int position) {
		return m_datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(m_itemLayoutResId, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convert(holder, getItem(position), position);
		return convertView;
	}
}
