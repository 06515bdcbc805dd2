/*
 * Shows a bundled HTML page, read from the assets by GetAssetsString, in a WebView that fills the
 * area below the title bar, with JavaScript enabled. Link taps are intercepted: mail links go to
 * SendMail, one fixed support URL copies an address to the clipboard, and every other URL opens
 * through an ACTION_VIEW intent. onDestroy releases the WebView kept in m_WebView.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.utilit.ZWTPoint;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;

public class YXPersonalFunctionView extends YouXiAPI{
	
	

	WebView m_WebView = null;
	
	public YXPersonalFunctionView(Context context) {
		super(context);
	}
	
	@Override
	public void onInitView() 
	{
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		SetTitleText("功能介绍");
		
		WebView webView = new WebView(getContext()); 
		// The rectangle starts at x 0 and y GetViewTop(), and its size comes from GetViewSize().
		SetViewZWTRect(webView, new ZWTRect(new ZWTPoint(0,GetViewTop()),GetViewSize())); 
		
		webView.loadDataWithBaseURL(null, GetAssetsString("YXFunction.html"), "text/html", "utf-8", null);
		addControl(webView);
		
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{ 												
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				// Any URL that contains "mailto" anywhere is handled as mail, and this check runs
				// before the fixed-URL check.
				if(url.contains("mailto"))
		    	{
					SendMail(url);
		    	}else if(url.equals("http://support@mail.example/")){
					ClipboardManager cmb = (ClipboardManager) GetApplication()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData myClip;
					myClip = ClipData.newPlainText("text", "support@mail.example");
					cmb.setPrimaryClip(myClip);
					ShowMessageBox("复制成功");
				}else
		    	{
		    	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    	    startActivity(intent);
		    	}
		    	
		    	// Returning true stops the WebView from loading the tapped URL itself, whichever
		    	// branch ran.
		    	return true;
			}  
	    }); 
		
		m_WebView = webView;
	}

	@Override
	public void onDestroy()
	{
		if(m_WebView != null)
		{
			m_WebView.destroy();
			// Cleared so that a repeated onDestroy does not destroy the same WebView twice.
			m_WebView = null;
		}
		super.onDestroy();
	}

}
