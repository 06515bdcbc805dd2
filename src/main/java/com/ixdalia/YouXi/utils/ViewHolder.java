/*
 * Caches a row's child views by id, so findViewById runs once per id for each row.
 */
package com.ixdalia.YouXi.utils;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** Row of a CommonAdapter: finds each child view once and keeps it. */
public class ViewHolder {

	private View m_convertView;
	private SparseArray<View> m_views = new SparseArray<View>();

	public ViewHolder(View convertView) {
		m_convertView = convertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = m_views.get(viewId);
		if (view == null) {
			view = m_convertView.findViewById(viewId);
			// A null result is stored too, but get then returns null again, so a missing id is
			// looked up on every call.
			m_views.put(viewId, view);
		}
		return (V) view;
	}

	public void setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
	}
}
