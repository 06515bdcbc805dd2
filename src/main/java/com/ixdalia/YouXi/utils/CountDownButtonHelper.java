/*
 * Wraps a CountDownTimer around a button. start disables the button and each tick rewrites its
 * text; onFinish puts back the text captured at construction and enables the button again.
 */
package com.ixdalia.YouXi.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/** Disables a "get code" button and counts the seconds down on it, then restores it. */
public class CountDownButtonHelper {

	private Button m_button;
	private CharSequence m_text;
	private CountDownTimer m_timer;

	public CountDownButtonHelper(Button button, int totalSeconds, int intervalSeconds) {
		m_button = button;
		m_text = button.getText();
		m_timer = new CountDownTimer(totalSeconds * 1000L, intervalSeconds * 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds the time left up to whole seconds: with 4500 ms left, (4500+999)/1000
				// shows 5.
				m_button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				m_button.setText(m_text);
				m_button.setEnabled(true);
			}
		};
	}

	public void start() {
		m_button.setEnabled(false);
		m_timer.start();
	}
}
