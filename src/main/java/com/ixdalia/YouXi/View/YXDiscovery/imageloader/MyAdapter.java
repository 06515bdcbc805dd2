/*
 * Holds the picture paths and the ticked subset for the picker grid. toggle changes the subset
 * within the m_max limit and redraws the grid. getView shows each path as a square thumbnail,
 * framed when ticked. getPicked hands the subset back in the order the pictures were ticked.
 */
package com.ixdalia.YouXi.View.YXDiscovery.imageloader;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: a thumbnail per picture, ticked ones framed.
 */
public class MyAdapter extends BaseAdapter {

	/** Pictures the view being composed already holds; the picker offers the rest of 9. */
	public static int maxNumber = 0;

	private List<String> m_paths;
	private ArrayList<String> m_picked = new ArrayList<String>();
	private int m_max;

	public MyAdapter(List<String> paths, int max) {
		m_paths = paths;
		m_max = max;
	}

	/** Ticks or unticks a picture; false when no more may be ticked. */
	public boolean toggle(int position) {
		String path = m_paths.get(position);
		// A true result from remove means the path was ticked, so this tap unticks it; otherwise
		// the path is added only while below the limit. Example: with m_max 3 and 3 ticked, a
		// fourth tap returns false and nothing changes.
		if (!m_picked.remove(path)) {
			if (m_picked.size() >= m_max)
				return false;
			m_picked.add(path);
		}
		notifyDataSetChanged();
		return true;
	}

	public ArrayList<String> getPicked() {
		return m_picked;
	}

	public int getMax() {
		return m_max;
	}

	@Override
	public int getCount() {
		return m_paths.size();
	}

	@Override
	public Object getItem(int position) {
		return m_paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
		// Each cell is a third of the grid width, matching its three columns.
		int size = parent.getWidth() / 3;
		image.setLayoutParams(new AbsListView.LayoutParams(size, size));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, a sixteenth of the pixels.
		opts.inSampleSize = 4;
		image.setImageBitmap(BitmapFactory.decodeFile(m_paths.get(position), opts));
		boolean picked = m_picked.contains(m_paths.get(position));
		// A ticked picture gets 6 px of padding, which lets the yellow background show as a frame.
		image.setPadding(picked ? 6 : 0, picked ? 6 : 0, picked ? 6 : 0, picked ? 6 : 0);
		image.setBackgroundColor(picked ? Color.rgb(255, 222, 0) : Color.TRANSPARENT);
		return image;
	}
}
