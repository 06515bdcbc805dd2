// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** A plain Activity. */
public class WXCallbackActivity extends Activity {
}
