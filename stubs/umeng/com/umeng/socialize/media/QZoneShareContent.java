// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
