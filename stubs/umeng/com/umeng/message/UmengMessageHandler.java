// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import com.umeng.message.entity.UMessage;

/** Base handler the app subclasses; the defaults do nothing (getNotification: null = no notification of its own). */
public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {}

    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
