// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.socialize.utils;

import android.content.Context;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {
    /** No token is stored on the device by this stand-in. */
    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
