// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.socialize.sso;

import android.content.Intent;

/** Platform handler: registering and the SSO result are no-ops. */
public class UMSsoHandler {
    public void setTargetUrl(String url) {}
    public void addToSocialSDK() {}
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {}
}
