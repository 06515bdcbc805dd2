package com.ixdalia.YouXi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Bitmap helpers for picture uploads. */
public class BitmapUtil {

	/** Longest side, in pixels, of a picture that is uploaded. */
	private static final int MAX_SIDE = 1280;

	/**
	 * Returns the picture at most MAX_SIDE pixels on its longest side: bitmap itself when it is
	 * small enough, else a scaled copy. A null bitmap is first decoded from imagePath with options.
	 */
	public static Bitmap decodeSampledBitmapFromByteArray(String imagePath, Bitmap bitmap, BitmapFactory.Options options) {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(imagePath, options);
			if (bitmap == null) {
				return null;
			}
		}
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side <= MAX_SIDE) {
			return bitmap;
		}
		float scale = (float) MAX_SIDE / side;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
