/*
 * A pull-to-refresh container that wraps any view in a ScrollView and allows pulling only at
 * scroll offset 0. The first SetRefreshView builds the header and the ScrollView; later calls swap
 * the content inside the same ScrollView.
 */
package com.telrofen.group.CloudFramework.android.Control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ZWTRefreshView extends ZWTRefreshViewBase{

	public ZWTRefreshView(Context context) {
		super(context);
	}

	public void SetRefreshView(View view){
		if (headerLayout == null) {
			headerLayout = createHeaderLayout();
			ScrollView scrollView = new ScrollView(getContext());
			scrollView.addView(view);
			
			contentView = scrollView;
			addView(contentView);
		}
		else{
			// A ScrollView takes one child, so the old content is removed first.
			contentView.removeAllViews();
			contentView.addView(view);
		}
	}
	
	@Override
	protected boolean setIsAbleToPull(MotionEvent event) {
		 return ((ScrollView)contentView).getScrollY() == 0;
	}
	
}
