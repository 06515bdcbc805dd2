// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.message.entity;

/** A push message; a test builds one and sets the fields the app reads. */
public class UMessage {
    public String custom;
    public String text;
}
