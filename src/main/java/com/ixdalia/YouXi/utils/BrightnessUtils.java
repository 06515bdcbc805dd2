package com.ixdalia.YouXi.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/** Brightness of the app's window on a 0..255 scale, and the value the reader keeps. */
public class BrightnessUtils {

	private static final String KEY = "brightness";

	/** context must be the Activity whose window is lit. */
	public static void setCurWindowBrightness(Context context, int brightness) {
		Activity activity = (Activity) context;
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = brightness / 255.0f;
		activity.getWindow().setAttributes(params);
	}

	/** Kept in the app's settings: changing the system brightness would need WRITE_SETTINGS. */
	public static void saveBrightness(Context context, int brightness) {
		SPManager.getInstance(context).save(KEY, String.valueOf(brightness));
	}

	/** The saved brightness, else the system screen brightness. */
	public static int getScreenBrightness(Context context) {
		String saved = SPManager.getInstance(context).getString(KEY, null);
		if (saved != null) {
			return Integer.parseInt(saved);
		}
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}
}
