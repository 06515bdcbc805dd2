// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.analytics;

import android.content.Context;

/** Analytics: every call is a no-op. */
public class MobclickAgent {
    public static void openActivityDurationTrack(boolean enabled) {}
    public static void updateOnlineConfig(Context context) {}
    public static void onKillProcess(Context context) {}
    public static void onPageStart(String page) {}
    public static void onPageEnd(String page) {}
    public static void onResume(Context context) {}
    public static void onPause(Context context) {}
}
