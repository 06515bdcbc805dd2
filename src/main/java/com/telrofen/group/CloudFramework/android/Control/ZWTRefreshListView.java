/*
 * A pull-to-refresh container around a ListView that allows pulling only when the list is at its
 * very top. SetRefreshListView creates the header once, replaces any earlier list, and sends the
 * list's touches to the base class's pull listener.
 */
package com.telrofen.group.CloudFramework.android.Control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ZWTRefreshListView extends ZWTRefreshViewBase{

	public ZWTRefreshListView(Context context) {
		super(context);
	}

	public void SetRefreshListView(ListView listView){
		if (headerLayout == null) {
			headerLayout = createHeaderLayout();
		}
		
		if(contentView != null)
			removeView(contentView);
		
		contentView = listView;
		// A list set after the first layout gets the pull touch listener set then.
		contentView.setOnTouchListener(pullTouchListener);
		addView(contentView);
	}
	
	@Override
	protected boolean setIsAbleToPull(MotionEvent event) {
		View firstChild = contentView.getChildAt(0);
		boolean isAbleToPull = true;
		// An empty list can always be pulled; otherwise the first item must be visible with its
		// top edge at 0.
		if (firstChild != null) {
			isAbleToPull = ((ListView) contentView)
					.getFirstVisiblePosition() == 0
					&& firstChild.getTop() == 0;
		}
		return isAbleToPull;
	}
}
