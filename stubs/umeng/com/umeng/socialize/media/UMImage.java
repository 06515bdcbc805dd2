// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** Keeps what it was built from: a drawable id (resId, else 0) or a bitmap (else null). */
public class UMImage {
    public final int resId;
    public final Bitmap bitmap;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.resId = 0;
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return bitmap != null ? "UMImage{bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "}"
                              : "UMImage{resId 0x" + Integer.toHexString(resId) + "}";
    }
}
