/*
 * Static helpers that ask the input method service to show or hide the soft keyboard.
 */
package com.ixdalia.YouXi.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Opens and closes the soft keyboard. */
public class KeyBordUtils {

	public static void closeKeybord(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides by the decor view's window token, so the keyboard closes whichever view in the
		// activity opened it.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	public static void openKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}
}
