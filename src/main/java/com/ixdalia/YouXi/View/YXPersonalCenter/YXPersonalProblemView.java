/*
 * Shows a help page from the app's asset folder in a WebView sized to the area below the title
 * bar. Links open in the same WebView, the back action first steps back through its history, and
 * onDestroy releases it.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.utilit.ZWTPoint;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;

//问题页面
public class YXPersonalProblemView extends YouXiAPI  {
    WebView m_WebView = null;
    private String m_url;

    public YXPersonalProblemView(Context context) {
        super(context);
    }
    public YXPersonalProblemView(Context context, String url) {
        super(context);
        m_url = url;
    }
    @Override
    public void onInitView() {
        super.onInitView();
        SetTitleText("问题帮助");

        WebView webView = new WebView(getContext());


        SetViewZWTRect(webView,new ZWTRect(new ZWTPoint(0,GetViewTop()),GetViewSize()));
        // m_url is a path relative to the assets folder, supplied by the two-argument constructor.
        webView.loadUrl("file:///android_asset/"+m_url);



        addControl(webView);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
                return true;
            }
        });

        m_WebView = webView;
    }
    @Override
    public void onToBack() {
        // The view is left only when the WebView has no earlier page to return to.
        if (m_WebView.canGoBack() == false) {
            super.onToBack();
        } else {
            m_WebView.goBack();
        }
    }
    @Override
    public void onDestroy() {
        if (m_WebView != null) {
            m_WebView.destroy();
            m_WebView = null;
        }
        super.onDestroy();
    }
}
