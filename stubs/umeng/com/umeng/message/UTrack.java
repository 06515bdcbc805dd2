// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.message;

import android.content.Context;
import com.umeng.message.entity.UMessage;

/** Message tracking: no-ops. */
public class UTrack {
    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage msg) {}
    public void trackMsgDismissed(UMessage msg) {}
}
