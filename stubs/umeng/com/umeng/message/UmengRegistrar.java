// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.message;

import android.content.Context;
import java.util.UUID;

/** Returns a token generated once per process, so the app's polling for it ends at once. */
public class UmengRegistrar {
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

    public static String getRegistrationId(Context context) {
        return TOKEN;
    }
}
