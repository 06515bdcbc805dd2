// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.socialize.media;

/** Keeps what it was given; fields are null until set. */
public class BaseShareContent {
    public String title;
    public String text;
    public String targetUrl;
    public UMImage image;

    public void setShareContent(String text) { this.text = text; }
    public void setTitle(String title) { this.title = title; }
    public void setShareImage(UMImage image) { this.image = image; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{title=" + title + ", text=" + text
                + ", targetUrl=" + targetUrl + ", image=" + image + "}";
    }
}
