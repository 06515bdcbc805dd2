/*
 * On each change of the SMS store it reads only the body of the newest inbox message, takes its
 * first standalone run of 4 to 6 digits and posts that to the handler, which also runs these
 * callbacks.
 */
package com.ixdalia.YouXi.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Watches the SMS store and sends the code of the newest inbox message as Message{what=1, obj=code}. */
public class SmsObserverble extends ContentObserver {

	/**
	 * The lookarounds reject digits inside longer numbers: in "code 1234567" nothing matches,
	 * while in "code 12345, ok" the match is 12345.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
	private Context m_context;
	private Handler m_handler;

	public SmsObserverble(Context context, Handler handler) {
		super(handler);
		m_context = context;
		m_handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = m_context.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				String body = cursor.getString(0);
				Matcher matcher = CODE.matcher(body == null ? "" : body);
				if (matcher.find()) {
					m_handler.obtainMessage(1, matcher.group()).sendToTarget();
				}
			}
		} finally {
			cursor.close();
		}
	}
}
