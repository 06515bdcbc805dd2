/*
 * A framework control that holds one ZWTRefreshView and passes the content, listener and finish
 * calls to it. SetRefreshView sizes the given view to this control and creates the inner refresh
 * view on the first call. The listener and finish calls do nothing before that.
 */
package com.telrofen.group.CloudFramework.android.Control;

import android.content.Context;
import android.view.View;

import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

public class ZWTRefreshControlView extends ZWTBaseControlView{
	private ZWTRefreshView refreshView;
	
	public ZWTRefreshControlView(Context context) {
		super(context);
	}

	public void SetRefreshView(View view){
		ZWTSize size = GetZWTSize();
		// The content takes this control's current framework size, read before it is attached.
		SetViewZWTRect(view, 0, 0, size.width, size.height);
		
		if(refreshView == null){
			refreshView = new ZWTRefreshView(getContext());
			addControl(refreshView);
		}
		refreshView.SetRefreshView(view);
	}
	
	public void SetOnRefreshViewListener(ZWTRefreshViewBase.ZWTRefreshViewListener Listener){
		if(refreshView != null)
			refreshView.SetOnRefreshViewListener(Listener);

	}
	
	public void finishRefreshing(){
		if(refreshView != null)
			refreshView.finishRefreshing();
		
	}
	
}
