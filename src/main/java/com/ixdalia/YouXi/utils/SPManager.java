/*
 * Process-wide singleton over one private SharedPreferences file. getInstance creates it on the
 * first call, and later calls return that same instance whatever context they pass.
 */
package com.ixdalia.YouXi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** String settings of the app, kept in the SharedPreferences file "youxi". */
public class SPManager {

	private static SPManager m_instance = null;
	private SharedPreferences m_preferences;

	private SPManager(Context context) {
		// Uses the application context, so the static instance keeps no activity alive.
		m_preferences = context.getApplicationContext().getSharedPreferences("youxi", Context.MODE_PRIVATE);
	}

	public static synchronized SPManager getInstance(Context context) {
		if (m_instance == null) {
			m_instance = new SPManager(context);
		}
		return m_instance;
	}

	public String getString(String key, String defValue) {
		return m_preferences.getString(key, defValue);
	}

	public void save(String key, String value) {
		m_preferences.edit().putString(key, value).apply();
	}
}
