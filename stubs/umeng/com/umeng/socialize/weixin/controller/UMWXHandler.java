// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.socialize.weixin.controller;

import android.app.Activity;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Activity activity, String appId, String appSecret) {}
    public void setTitle(String title) {}
    public void setToCircle(boolean toCircle) {}
}
