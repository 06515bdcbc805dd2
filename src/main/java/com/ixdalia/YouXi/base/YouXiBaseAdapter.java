package com.ixdalia.YouXi.base;

import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

/**
 * Base of the list adapters that show web pictures; the view on screen loads them.
 */
public abstract class YouXiBaseAdapter extends BaseAdapter {

	protected void AddWebImageView(String url, ImageView image)
	{
		ZWTBaseView view = ZWTApplicationBase.GetMainView();
		if(view instanceof NetAPICallBackBase)
			((NetAPICallBackBase)view).AddWebImageView(url, image);
	}
}
