// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sign-in completes as for a signed-in account (callbacks posted to the main Looper). Share records
 * content: setShareMedia keeps one content per content class; openShare publishes them, in the order
 * first set, as LAST_SHARE (read by tests) and prints them.
 */
public class UMSocialService {
    /** The contents of the last openShare, in the order they were first set. */
    public static volatile List<BaseShareContent> LAST_SHARE = Collections.emptyList();

    private final Map<Class<?>, BaseShareContent> shareMedia = new LinkedHashMap<Class<?>, BaseShareContent>();
    private final Config config = new Config();

    public static class Config {
        public void setSsoHandler(UMSsoHandler handler) {}

        /** The stand-in starts no SSO activity, so no request code is one of its handlers'. */
        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }

        public void setPlatforms(SHARE_MEDIA... platforms) {}
    }

    /** Callbacks arrive on the main thread, after the calling method has returned. */
    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public Config getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
        shareMedia.put(content.getClass(), content);
        System.out.println("[umeng stand-in] setShareMedia " + content);
    }

    public void openShare(Activity activity, boolean forceAuthorize) {
        List<BaseShareContent> shared = Collections.unmodifiableList(new ArrayList<BaseShareContent>(shareMedia.values()));
        LAST_SHARE = shared;
        System.out.println("[umeng stand-in] openShare " + shared);
    }

    private static String userId(Activity activity, SHARE_MEDIA platform) {
        String device = null;
        try {
            device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(device)) device = "0000000000000000";
        return platform.name().toLowerCase(Locale.ROOT) + "_" + device;
    }

    public void doOauthVerify(final Activity activity, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        final String id = userId(activity, platform);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                Bundle value = new Bundle();
                value.putString(platform == SHARE_MEDIA.WEIXIN ? "openid" : "uid", id);
                value.putString("access_token", "token_" + id);
                value.putString("expires_in", "7776000");
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(final Activity activity, final SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        final String id = userId(activity, platform);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                Map<String, Object> info = new HashMap<String, Object>();
                String name = platform + "用户";
                if (platform == SHARE_MEDIA.WEIXIN) {
                    info.put("openid", id);
                    info.put("nickname", name);
                    info.put("headimgurl", "");
                } else {
                    info.put("uid", id);
                    info.put("screen_name", name);
                    info.put("profile_image_url", "");
                }
                listener.onComplete(200, info);
            }
        });
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform,
                            final SocializeListeners.SocializeClientListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(200, new SocializeEntity());
            }
        });
    }
}
