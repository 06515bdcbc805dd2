package com.ixdalia.YouXi.Control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/** ViewPager whose pages zoom while they slide; it knows each page's view by position. */
public class MyJazzyViewPager extends ViewPager {

	private static final float ZOOM = 0.2f;
	private SparseArray<Object> m_objects = new SparseArray<Object>();

	public MyJazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Records the page view made for position (called from the adapter's instantiateItem). */
	public void setObjectForPosition(Object object, int position) {
		m_objects.put(position, object);
	}

	/** The outgoing page shrinks and the incoming one grows back to full size. */
	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		zoom(m_objects.get(position), 1 - ZOOM * offset);
		zoom(m_objects.get(position + 1), 1 - ZOOM + ZOOM * offset);
	}

	private void zoom(Object object, float scale) {
		if (object instanceof View) {
			((View) object).setScaleX(scale);
			((View) object).setScaleY(scale);
		}
	}
}
