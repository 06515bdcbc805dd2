// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.analytics;

/** No-op. */
public class AnalyticsConfig {
    public static void setChannel(String channel) {}
}
