package com.ixdalia.YouXi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdalia.YouXi.View.YXGroupNews.YXGroupNewsView;
import com.ixdalia.YouXi.View.YXLogin.YXLoginInputView;
import com.ixdalia.YouXi.base.ApplicationStartUp;
import com.ixdalia.YouXi.base.NetAPICallBackBase;
import com.ixdalia.YouXi.base.YouXiApplication;
import com.telrofen.group.CloudFramework.ZWTJniObject;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app as its user does: from the launcher, through its views, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String SERVER = System.getProperty("youxi.server");
	protected ZWTApplicationBase app;

	/** The framework keeps its activity, view stack and user in statics, which outlive a test in the shared sandbox. */
	@Before
	public void resetFrameworkStatics() throws Exception {
		setStatic(ZWTApplicationBase.class, "instance", null);
		setStatic(ZWTApplicationBase.class, "currentView", null);
		setStatic(ZWTApplicationBase.class, "bmpCache", null);
		((List<?>) getStatic(ZWTApplicationBase.class, "viewStack")).clear();
		NetAPICallBackBase.m_UserInfo = null;
	}

	/** Starts the launcher, lets the 3 s splash pass and returns the view then on screen. */
	protected ZWTBaseView start() {
		ApplicationStartUp splash = Robolectric.buildActivity(ApplicationStartUp.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		app = (ZWTApplicationBase) Robolectric.buildActivity(YouXiApplication.class, next).setup().get();
		idle();
		return ZWTApplicationBase.GetMainView();
	}

	/** Starts the app again as after its process ended: only what it stored in files is left. */
	protected ZWTBaseView restart() throws Exception {
		resetFrameworkStatics();
		return start();
	}

	/** Registers phone on the server, then logs in on the login screen as its user does; ends on the group news screen. */
	protected void loginAs(String phone) {
		registerOnServer(phone, "secret1");
		start();
		click(R.id.main_btn_login);
		screen(YXLoginInputView.class);
		type(R.id.login_input_ev_username, phone);
		type(R.id.login_input_ev_pwt, "secret1");
		click(R.id.login_input_btn1);
		screen(YXGroupNewsView.class);
	}

	/** The text of the message box shown last, or null when the last dialog is none. */
	protected String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView text = d == null ? null : d.findViewById(R.id.base_dialog_masseger);
		return text == null ? null : text.getText().toString();
	}

	/** Taps the button that has the server send an SMS code, and returns the new code from the outbox. */
	protected String smsAfterClick(int id, String phone) {
		String before = sms(phone);
		click(id);
		waitUntil(() -> !sms(phone).equals(before));
		return sms(phone);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds; replies from the stub server arrive on the network threads. */
	protected void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting; view on screen: " + ZWTApplicationBase.GetMainView());
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until a view of this class is on screen and returns it. */
	protected <T> T screen(Class<T> cls) {
		waitUntil(() -> cls.isInstance(ZWTApplicationBase.GetMainView()));
		return cls.cast(ZWTApplicationBase.GetMainView());
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T find(int id) {
		View v = ZWTApplicationBase.GetMainView().findViewById(id);
		if (v == null)
			fail("no view " + app.getResources().getResourceEntryName(id) + " on " + ZWTApplicationBase.GetMainView());
		return (T) v;
	}

	protected void click(int id) {
		find(id).performClick();
		idle();
	}

	/** Taps the view with this tag, e.g. 200 + i for bottom-bar entry i. */
	protected void clickTag(Object tag) {
		View v = ZWTApplicationBase.GetMainView().findViewWithTag(tag);
		if (v == null)
			fail("no view tagged " + tag + " on " + ZWTApplicationBase.GetMainView());
		v.performClick();
		idle();
	}

	protected void type(int id, String text) {
		EditText e = find(id);
		e.setText(text);
	}

	/** A call to the stub server as a tester makes it (e.g. reading the SMS outbox); body null means GET. */
	protected static String http(String path, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The last SMS code the server sent to this phone. */
	protected static String sms(String phone) {
		return http("test/sms?phone=" + phone, null);
	}

	/** A fresh phone number for this test, so tests sharing one server do not meet. */
	protected static String newPhone() {
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}

	/** Registers an account on the server as the registration screen would send it. */
	protected static void registerOnServer(String phone, String password) {
		http("code/sent", "{\"param\":{\"phone\":\"" + phone + "\",\"type\":\"1\"}}");
		String pw = ZWTJniObject.GetAESBase64(password);
		http("regist", "{\"param\":{\"phone\":\"" + phone + "\",\"code\":\"" + sms(phone) + "\",\"password\":\"" + pw
				+ "\",\"rePassword\":\"" + pw + "\",\"vipCode\":\"\"}}");
	}

	/** Writes the window as a PNG under target/. */
	protected void screenshot(String name) throws Exception {
		View root = app.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static Object getStatic(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
