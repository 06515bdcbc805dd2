/*
 * Loads the HTML returned by a personal artist-card request into a WebView and offers a share
 * action. onInitView sets up the WebView and starts the request, keeping its id in requestWeb.
 * RequestFinish picks out that id, turns the bytes into a string and posts it as a view message.
 * ViewMessageCallBack then loads the string into the WebView, so the page is applied in the
 * message callback, not in the request callback.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.io.ByteArrayOutputStream;

public class YXPersonalArtist extends YouXiAPI
{
	/**
	 * Compared with each finished request id so this view's response is told apart from those
	 * passed to the base class.
	 */
	private int requestWeb;
	private WebView webView;
	public YXPersonalArtist(Context context) {
		super(context);
	}
	
	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
		super.onInitView();
		SetTitleText("我的艺人卡");
		View view = GetXMLView(R.layout.personal_artist);
		SetRightButtonBmp(GetResource(R.drawable.yx_discovery_more));
		webView = (WebView) view.findViewById(R.id.artist_web);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		ZWTDictionary dic = new ZWTDictionary();
		requestWeb = RequestPersonalMyArtistUrl(dic);
		if (view != null) {
			addControl(view);
		}
	}
	@Override
	protected void OnRightCommand() {
		super.OnRightCommand();
		setActionSheetDialog(new String[]{"分享"});
	}
	
	@Override
	protected void OnActionSheetCommand(int which) 
	{
		String webUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.ixdalia.YouXi&apkCode=9";
		String content = "我的艺人卡，简直不能在美啦！（进入友戏App，拥有个性艺人卡）";
		String message = "友戏";
		addCustomPlatforms(message, content, "", webUrl,true);
	}
	@Override
	public int RequestFinish(int RequestID, byte[] result, int IsCache, ByteArrayOutputStream SaveTime) 
	{
		int rs=0;
		if(requestWeb==RequestID)
		{
			String str = null;
			if(result != null)
			{
				// Decoded with the platform default charset and posted with arg1 2, the code
				// ViewMessageCallBack loads.
				str=new String(result);
				Message msg = new Message(); 
		        msg.arg1 = 2; 
		        msg.obj = str;
		        sendViewMessage(msg);
		    }
			// Result is 2 when a body arrived and stays 0 when result is null.
			if(str!=null)rs=2;
		}
		else
		{
			rs = super.RequestFinish(RequestID, result, IsCache, SaveTime);
		}
		return rs;
	}
	@Override
	public void ViewMessageCallBack(Message message) {
		switch (message.arg1) {
		case 2:
			// Loaded as inline HTML with UTF-8 named in the MIME type.
			webView.loadData(message.obj.toString(), "text/html; charset=UTF-8",null);
			break;
		default:
			break;
		}
	}
	

}
