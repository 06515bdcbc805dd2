/*
 * Application entry that picks the first screen, handles incoming view links and sets up analytics
 * and push messaging. When no main view exists yet, onCreate starts logging and the SDKs, loads
 * the saved user, and shows the group news screen if a user id is stored or the login screen
 * otherwise. Link handling strips a fixed prefix from a view intent's URI, decodes a hex view name
 * and query pairs into a dictionary, and opens the matching detail screen with it.
 */
package com.ixdalia.YouXi.base;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;
import com.ixdalia.YouXi.View.YXDiscovery.YXMakeCoStickView;
import com.ixdalia.YouXi.View.YXDiscovery.YXPartDetailsView;
import com.ixdalia.YouXi.View.YXDiscovery.YXTalkDetailsView;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupDetailsProfileView;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupNewsView;
import com.ixdalia.YouXi.View.YXLogin.YXLoginView;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.ZWTJniObject;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;
import com.telrofen.group.CloudFramework.android.ui.ZWTCrashHandler;

import java.io.File;

import org.json.JSONObject;

public class YouXiApplication extends ZWTApplicationBase {

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// With a main view already present, startup is skipped and only the incoming link is
		// handled.
		if(GetMainView() != null)
		{
			getHtmlData();
			return;
		}
		ZWTJniObject.SetZWTLog(0, null);
		umengSDKInit();
		ZWTUserInfo UserInfo= NetAPICallBackBase.GetStaticUserInfo();
		UserInfo.LoadUserInfo();
		String ID = UserInfo.GetKeyValue("id");
		// A non-empty stored id counts as logged in.
		if(ID != null && ID.length() > 0)
		{
			YXGroupNewsView view = new YXGroupNewsView(this);
			ShowView(view);
		}
		else
		{
			ShowView(new YXLoginView(this));
		}
		getHtmlData();
	}
	/**
	 * Two hex digits become one character, e.g. "4142" gives "AB". Null or odd-length input, or a
	 * pair that is not two hex digits, gives an empty string.
	 */
	private String GetWebViewClass(String value)
	{
		String rs = "";
		if(value != null && (value.length() % 2 != 1))
		{
			for(int i = 0;i<value.length();i+=2)
			{
				String c = value.substring(i,i+2);
				if(Character.digit(c.charAt(0), 16) < 0 || Character.digit(c.charAt(1), 16) < 0)
					return "";
				Integer n = Integer.valueOf(c,16);
				c = String.format("%c", n);
				rs += c;
			}
		}
		return rs;
	}
	private ZWTDictionary GetViewZWTDictionary(String szData)
	{
		String viewName = null;
		ZWTDictionary dicData = new ZWTDictionary();
		int offset=0;
		// Everything before the first ? is the hex view name; without a ? the whole link is
		// rejected with null.
		for(offset=0;offset<szData.length();offset++)
		{
			if(szData.charAt(offset) == '?')
			{
				viewName = GetWebViewClass(szData.substring(0, offset));
				offset++;
				break;
			}
		}
		if(viewName == null)
		{
			return null;
		}
		dicData.SetObject("viewName", viewName);
		//提取数据
		int s = offset;
		String key = null;
		// Each = starts a key and each & closes the current value, e.g. 4142?id=9&t=2 gives
		// viewName AB, id 9 and t 2.
		for(;offset<szData.length();offset++)
		{
			if(szData.charAt(offset) == '=')
			{
				key = szData.substring(s, offset);
				s=offset+1;
			}
			else if(szData.charAt(offset) == '&')
			{
				String value = szData.substring(s, offset);
				s = offset+1;
				dicData.SetObject(key, value);
			}
		}
		// The last value has no trailing &, so it is stored here; a query with no = adds nothing.
		if(key != null && key.length() > 0)
		{
			String value = szData.substring(s);
			dicData.SetObject(key, value);
		}
		return dicData;
	}
	private void getHtmlData()
	{
		
		if(Intent.ACTION_VIEW.equals(GetApplication().getIntent().getAction()))
		{
			Intent intent = GetApplication().getIntent();
			Uri url = intent.getData();
			String szData = url.toString();
			if(szData != null)
			{
				// The first 8 characters are dropped before parsing, and shorter URIs are ignored.
				if(szData.length()<8)
				{
					return;
				}
				szData = szData.substring(8);
				ZWTDictionary dic = GetViewZWTDictionary(szData);
				if(dic != null)
				{
					YouXiBaseView view = null;
					szData = dic.GetKeyValue("viewName");
					// Only these four view names open a screen and any other is ignored; the new
					// view receives the whole dictionary, viewName included.
					if(szData.equals("YXGNDetailViewController"))
					{
						view = new YXGroupDetailsProfileView(this);
					}
					else if(szData.equals("YXDiscoveryTopicDetailViewController"))
					{
						view = new YXTalkDetailsView(this);
					}
					else if(szData.equals("YXDiscoveryTopicRecommedViewController"))
					{
						view = new YXPartDetailsView(this);
					}else if (szData.equals("YXDiscoveryComplainDetailViewController")) {
						view = new YXMakeCoStickView(this);
					}
					if(view != null)
					{
						YouXiBaseView MainView = (YouXiBaseView)GetMainView();
						MainView.ShowViewParam(view, dic);
						view = null;
					}
				}
												
			}
		}
	}
	
	@Override
	public void SetAppDirPath(String path)
	{
		super.SetAppDirPath(path);
		// The same path is passed on so saved user data and crash logs are kept under the app
		// directory.
		ZWTUserInfo.SetPath(path);
		ZWTCrashHandler.SetCrashPath(path);
	}
	@Override
	public String GetAppDirPath()
	{
		String path = super.GetAppDirPath();
		// The subfolder is created on any call that finds it missing.
		path += "/com.ixdalia.YouXi";
		File fd = new File(path);
		if(fd.exists() == false)
		{
			fd.mkdirs();
		}
		return path;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YouXiBaseView MainView = (YouXiBaseView)GetMainView();
		if(MainView != null)
		{
			MainView.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	
	//U盟
	/**umeng sdk调用**/
    protected void umengSDKInit() {
    	final PushAgent mPushAgent;
    	// This flag tells onKillProcess to notify the analytics SDK.
    	YXGroupNewsView.m_isumeng = true;
    	//Crash处理类
		ZWTCrashHandler.m_restartClass = ApplicationStartUp.class;
    	MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		AnalyticsConfig.setChannel("YingYongBao");
		
    	mPushAgent = PushAgent.getInstance(this);
    	
		mPushAgent.onAppStart();
		
    	mPushAgent.enable();
		mPushAgent.setPushIntentServiceClass(null);

		// Polls every second until the push registration id is non-empty, printing each attempt;
		// an interruption or other exception ends the loop.
		Thread pThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
				while(true)
				{
					String token = GetToken();
					System.out.println(token);
					if(token == null || token.length() == 0)
					{
						Thread.sleep(1000);
					}
					else
					{
						break;
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		pThread.start();

		UmengMessageHandler messageHandler = new UmengMessageHandler(){
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				
				// Custom push messages are recorded as clicked, and their custom text is shown as
				// a long toast.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						//对本条消息进行点击或关闭的统计
						boolean isClickOrDismissed = true;
						if(isClickOrDismissed) {
						    
						    //通知栏消息被点击后,调用统计SDK的方法如下
						    UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
						} else {
						    
						    //通知栏消息被关闭后,调用统计SDK的方法如下
						   UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
						}
						
						Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
					}
				});
			}
			// Messages with text are shown as a toast and replaced by an empty Notification;
			// others get the SDK's default notification.
			@Override
			public Notification getNotification(Context context, UMessage msg) {
				//友盟后台弹出发送消息的地方
				if (msg != null && msg.text != null) {
					Toast.makeText(context, msg.text, Toast.LENGTH_LONG).show();
					return new Notification();
				} else {
					return super.getNotification(context, msg);
				}
			}
		};
		mPushAgent.setMessageHandler(messageHandler);
    }
    
    private String GetToken()
    {
    	return UmengRegistrar.getRegistrationId(this);
    }
    
    

	/**
	 * Returns JSON with mac and device_id, where device_id falls back from the telephony id to the
	 * MAC and then to ANDROID_ID; any exception, such as a missing permission, yields null.
	 */
	public static String getDeviceInfo(Context context) {
		try{
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = tm.getDeviceId();

			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if( TextUtils.isEmpty(device_id) ){
				device_id = mac;
			}

			if( TextUtils.isEmpty(device_id) ){
				device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	@Override
	public void onKillProcess()
	{
		// Set only once umengSDKInit has run, so the analytics SDK is notified only when it was
		// started.
		if(YXGroupNewsView.m_isumeng)
		{
			MobclickAgent.onKillProcess(this);
		}
		super.onKillProcess();
	}

}
