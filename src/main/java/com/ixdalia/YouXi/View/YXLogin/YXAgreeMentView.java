/*
 * Shows the service agreement as a titled page with a back button, whose web view loads an HTML
 * page from the server address built by the network API.
 */
package com.ixdalia.YouXi.View.YXLogin;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiLoginBaseView;
import com.ixdalia.YouXi.base.YouXiNetAPI;

public class YXAgreeMentView extends YouXiLoginBaseView {
	public YXAgreeMentView(Context context) {
		super(context);
		// The style flags are combined with bitwise OR, so this view gets both a title bar and its
		// back button.
		m_sytle = ViewStyle.TITLE_BAR|ViewStyle.TITLE_BAR_BACK;
	}
	@Override
	public View creatView() {
		return GetXMLView(R.layout.agree_ment_view);
	}
	@Override
	public void onInitView() {
		super.onInitView();
		SetTitleText("友戏服务协议");
		WebView webview = (WebView) view.findViewById(R.id.agree_ment_webview);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		webview.loadUrl(((YouXiNetAPI) GetNetAPI()).GetServer("iphone/yx_yinsi.html"));
	}
}
