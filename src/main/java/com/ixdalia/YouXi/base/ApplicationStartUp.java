/*
 * Hooks for the framework's startup screen: it shows the loading drawable in the given image view
 * and routes the launch intent to YouXiApplication.
 */
package com.ixdalia.YouXi.base;

import android.content.Intent;
import android.widget.ImageView;

import com.ixdalia.YouXi.R;
import com.telrofen.group.CloudFramework.android.ui.ZWTStartUpBase;

public class ApplicationStartUp extends ZWTStartUpBase{

	@Override
	public int OnStartUpImageView(ImageView view)
	{
		view.setImageResource(R.drawable.loading640to1136);
		return 3;
	}
	
	@Override
	public void OnCreateApplication(Intent intent)
	{
		intent.setClass(this, YouXiApplication.class);
	}
}
