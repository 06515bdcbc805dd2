// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.message;

import android.content.Context;

/**
 * Push: no-ops, except that the handler given to setMessageHandler is kept so a test can fetch it with
 * PushAgent.getInstance(ctx).getMessageHandler() and hand it a UMessage.
 */
public class PushAgent {
    private static PushAgent instance;
    private UmengMessageHandler messageHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void onAppStart() {}
    public void enable() {}
    public void setPushIntentServiceClass(Class<?> serviceClass) {}

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }
}
