/*
 * Splash-screen activity. The subclass fills an ImageView and returns a display time in seconds.
 * After that delay, a posted runnable lets the subclass fill an Intent, starts it and finishes the
 * splash.
 */
package com.telrofen.group.CloudFramework.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.telrofen.group.CloudFramework.ZWTJniObject;

public abstract class ZWTStartUpBase extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView startView = new ImageView(this);
		int sleepTime = OnStartUpImageView(startView);
		// Times below three seconds are raised to three: returning 1 waits 3000 ms, and returning
		// 5 waits 5000 ms.
		if(sleepTime < 3)
			sleepTime = 3;
		
		//启动页面
		setContentView(startView);
		
		Handler handler = new Handler();
		handler.postDelayed(new splashhandler(), sleepTime * 1000); 
	}
	
	public abstract int OnStartUpImageView(ImageView imageView);
	public abstract void OnCreateApplication(Intent intent);
	
	class splashhandler implements Runnable{
		private ZWTStartUpBase activity = ZWTStartUpBase.this;
		public void run() {
			Intent mainIntent = new Intent();
			// 在这里用户可以设置日志输出LOG.
			ZWTJniObject.SetZWTLog(0, null);
			
			// The intent starts empty; the subclass must set its target here before it is started.
			activity.OnCreateApplication(mainIntent);
			
			activity.startActivity(mainIntent);
			// Finishing removes the splash, so Back from the started screen does not return to it.
			activity.finish(); 
		}       
	}

}
