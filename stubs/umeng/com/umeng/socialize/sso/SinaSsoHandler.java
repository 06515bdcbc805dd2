// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.socialize.sso;

import android.app.Activity;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {}
    public SinaSsoHandler(Activity activity) {}
}
