package com.ixdalia.YouXi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixdalia.YouXi.AppTestBase;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXLogin.YXLoginInputView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppWideTest extends AppTestBase {

	/** No reply, HTTP 404 and HTTP 500 each give their fixed text. */
	@Test
	public void serverErrorDialogs() {
		start();
		click(R.id.main_btn_login);
		screen(YXLoginInputView.class);
		type(R.id.login_input_ev_username, newPhone());
		type(R.id.login_input_ev_pwt, "secret1");
		String[][] cases = {{"http://127.0.0.1:1/", "网络异常，稍后再试试"}, {SERVER + "test/status/404/", "地址找不到了"},
				{SERVER + "test/status/500/", "服务器出错啦"}};
		try {
			for (String[] c : cases) {
				System.setProperty("youxi.server", c[0]);
				click(R.id.login_input_btn1);
				waitUntil(() -> c[1].equals(dialogText()));
			}
		} finally {
			System.setProperty("youxi.server", SERVER);
		}
	}

	/** An uncaught exception on a worker thread leaves a crash log with its stack and starts the app again. */
	@Test
	public void crashLogAndRestart() throws Exception {
		start();
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom in worker");
		});
		worker.start();
		worker.join();
		File[] logs = new File(app.GetAppDirPath(), "crash").listFiles();
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("IllegalStateException: boom in worker"));
		Intent restart = shadowOf(app.getApplication()).getNextStartedActivity();
		assertEquals(ApplicationStartUp.class.getName(), restart.getComponent().getClassName());
	}

	/** A push message handed to the app's handler shows its text. */
	@Test
	public void pushMessageShowsItsText() {
		start();
		UMessage msg = new UMessage();
		msg.text = "明天开机，请准时到场";
		PushAgent.getInstance(app).getMessageHandler().getNotification(app, msg);
		assertEquals("明天开机，请准时到场", ShadowToast.getTextOfLatestToast());
	}
}
