/*
 * Shows a bundled HTML page about submitting a new script in a WebView with JavaScript enabled.
 * The WebViewClient handles every link itself: mail links go to SendMail, one fixed support link
 * copies an address to the clipboard, and any other link opens through an ACTION_VIEW intent. The
 * WebView is kept in a field so onDestroy can release it.
 */
package com.ixdalia.YouXi.View.YXTools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.utilit.ZWTPoint;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;

public class YXAddDoc extends YouXiAPI {

	public YXAddDoc(Context context) {
		super(context);
	}

	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		this.SetTitleText("上传新剧本");
		
		WebView webview = new WebView(this.getContext());
		// The WebView starts below the title bar and takes the view's size.
		SetViewZWTRect(webview, new ZWTRect(new ZWTPoint(0, GetViewTop()), GetViewSize()));
		
		String html = this.GetAssetsString("YouXiExplain.html");
		webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		this.addControl(webview);
		
		final WebSettings webSettings = webview.getSettings();  
		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("mailto")) {
					YXAddDoc.this.SendMail(url);
				} else if (url.equals("http://vip@support.example/")) {
					ClipboardManager clipboard = (ClipboardManager) YXAddDoc.this.GetApplication().getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("text", "vip@support.example");
					clipboard.setPrimaryClip(clipData);
					
					YXAddDoc.this.ShowMessageBox("复制成功");
				} else {
					Uri uri = Uri.parse(url);  
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
					startActivity(intent);  
				}
				// Returning true stops the WebView from loading any link itself, so only the
				// branches above act on it.
				return true;
			};
		});
		m_WebView = webview;
	}
	
	WebView m_WebView = null;

	@Override
	public void onDestroy() {
		if (m_WebView != null) {
			// Releases the WebView's resources. Clearing the field makes a later call skip this
			// step.
			m_WebView.destroy();
			m_WebView = null;
		}
		super.onDestroy();
	}
	
}
