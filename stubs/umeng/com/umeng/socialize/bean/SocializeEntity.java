// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.socialize.bean;

/** Passed to SocializeClientListener.onComplete; the app reads nothing from it. */
public class SocializeEntity {
}
