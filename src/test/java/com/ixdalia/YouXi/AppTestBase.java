package com.ixdalia.YouXi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalia.YouXi.View.YXDiscovery.YXDiscovery;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MainActivity;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MyAdapter;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupNewsView;
import com.ixdalia.YouXi.View.YXLogin.YXLoginInputView;
import com.ixdalia.YouXi.View.YXPersonalCenter.YXPersonalCenter;
import com.ixdalia.YouXi.View.YXPersonalCenter.YXPersonalMySmSZan;
import com.ixdalia.YouXi.base.ApplicationStartUp;
import com.ixdalia.YouXi.base.NetAPICallBackBase;
import com.ixdalia.YouXi.base.YouXiApplication;
import com.ixdalia.YouXi.base.YouXiBaseView;
import com.ixdalia.YouXi.utils.SPManager;
import com.telrofen.group.CloudFramework.ZWTJniObject;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as its user does: from the launcher, through its views, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String SERVER = System.getProperty("youxi.server");
	protected ZWTApplicationBase app;

	/** The app keeps its activity, view stack, user and some screens' state in statics, which outlive a test in the shared sandbox. */
	@Before
	public void resetFrameworkStatics() throws Exception {
		setStatic(ZWTApplicationBase.class, "instance", null);
		setStatic(ZWTApplicationBase.class, "currentView", null);
		setStatic(ZWTApplicationBase.class, "bmpCache", null);
		((List<?>) getStatic(ZWTApplicationBase.class, "viewStack")).clear();
		NetAPICallBackBase.m_UserInfo = null;
		setStatic(SPManager.class, "m_instance", null);
		setStatic(YouXiBaseView.class, "m_isExit", false);
		YXDiscovery.VIEWTYPE = 1;
		YXDiscovery.LISTTYPE1 = 0;
		YXDiscovery.LISTTYPE2 = 0;
		YXPersonalMySmSZan.JumpYeMian = false;
		YXPersonalCenter.REIN = false;
		MainActivity.ImageNumber = 0;
		MyAdapter.maxNumber = 0;
	}

	/** The phone's album is empty until a test puts pictures in it. */
	@Before
	public void emptyAlbum() {
		Album.paths.clear();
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
		logIn(phone, "secret1");
	}

	/** On the login screen: types phone and password, taps 登录 and waits for the group news screen. */
	protected void logIn(String phone, String password) {
		screen(YXLoginInputView.class);
		type(R.id.login_input_ev_username, phone);
		type(R.id.login_input_ev_pwt, password);
		click(R.id.login_input_btn1);
		screen(YXGroupNewsView.class);
	}

	/** The logged-in user's id. */
	protected static String me() {
		return NetAPICallBackBase.GetStaticUserInfo().GetKeyValue("id");
	}

	/** The text of the message box shown last, or null when the last dialog is none. */
	protected String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView text = d == null ? null : d.findViewById(R.id.base_dialog_masseger);
		return text == null ? null : text.getText().toString();
	}

	/** The text of the last toast, or null. */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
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

	/** Lets layout and drawing catch up after a change. */
	protected void settle() {
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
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

	/** The text of the TextView with this id on screen. */
	protected String text(int id) {
		return this.<TextView>find(id).getText().toString();
	}

	/** The first shown view of this class on screen. */
	protected static <T extends View> T viewOf(Class<T> cls) {
		View v = first(ZWTApplicationBase.GetMainView(), cls::isInstance);
		if (v == null)
			fail("no " + cls.getSimpleName() + " on " + ZWTApplicationBase.GetMainView());
		return cls.cast(v);
	}

	/** The first shown view under root that matches, or null. */
	private static View first(View root, Predicate<View> match) {
		if (match.test(root) && root.isShown())
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = first(((ViewGroup) root).getChildAt(i), match);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The texts shown under v, in order (a view outside the window, such as a row an adapter made, shows what is visible). */
	protected static List<String> texts(View v) {
		List<String> all = new ArrayList<>();
		if (v.isAttachedToWindow() ? !v.isShown() : v.getVisibility() != View.VISIBLE)
			return all;
		if (v instanceof TextView)
			all.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			all.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return all;
	}

	/** The texts the window now shows. */
	protected List<String> screenTexts() {
		settle();
		return texts(app.getWindow().getDecorView());
	}

	protected void click(int id) {
		find(id).performClick();
		idle();
	}

	/** Taps the view with this tag, e.g. 200 + i for bottom-bar entry i, 100 and 101 for the title bar's left and right buttons. */
	protected void clickTag(Object tag) {
		View v = ZWTApplicationBase.GetMainView().findViewWithTag(tag);
		if (v == null)
			fail("no view tagged " + tag + " on " + ZWTApplicationBase.GetMainView());
		v.performClick();
		idle();
	}

	/** Taps the shown view with this text (or the clickable view around it): in the last dialog (an action sheet) while it shows, else on screen. */
	protected void tapText(String text) {
		Predicate<View> match = v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? first(d.getWindow().getDecorView(), match) : null;
		if (v == null)
			v = first(ZWTApplicationBase.GetMainView(), match);
		if (v == null)
			fail("no \"" + text + "\" on " + ZWTApplicationBase.GetMainView() + ": " + texts(ZWTApplicationBase.GetMainView()));
		while (!v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		idle();
	}

	/** Taps data row i of a list as its user does (a ListView's header rows, such as its pull-down header, come before row 0). */
	protected void tapRow(AdapterView<?> list, int i) {
		settle();
		int position = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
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

	/** An app request made on the server as a tester (e.g. for another user), param a JSONObject or JSON text; returns the reply's data, a refusal fails. */
	protected static Object data(String path, Object param) throws JSONException {
		JSONObject reply = new JSONObject(http(path, "{\"param\":" + param + "}"));
		if (!"1".equals(reply.optString("result")))
			fail(path + ": " + reply);
		return reply.get("data");
	}

	/** data() of a request whose data is an object. */
	protected static JSONObject call(String path, Object param) throws JSONException {
		return (JSONObject) data(path, param);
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

	/** Registers phone on the server and returns its user id, as the server gives it at login. */
	protected static String user(String phone) throws JSONException {
		registerOnServer(phone, "secret1");
		return call("login", new JSONObject().put("phone", phone).put("password", ZWTJniObject.GetAESBase64("secret1")))
				.getJSONObject("user").getString("id");
	}

	/** A topic (type 01) or complaint (type 02) posted by user on the 发现 board; returns its id. */
	protected static String post(String user, String type, String topic, String content) throws JSONException {
		return call("topic/add", new JSONObject().put("createId", user).put("type", type).put("topic", topic).put("content", content))
				.getString("id");
	}

	/** A comment by user on post newsId (under comment parent, or "" for top level); returns its id. */
	protected static String comment(String user, String newsId, String parent, String content) throws JSONException {
		return call("topic/comment/add", new JSONObject().put("createId", user).put("type", "02").put("newsId", newsId)
				.put("commentId", parent).put("content", content)).getString("id");
	}

	/** A small PNG of one colour, Base64 as the app uploads pictures. */
	protected static String picture(int color) {
		return Base64.encodeToString(png(color), Base64.NO_WRAP);
	}

	private static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The bitmap an ImageView shows (its picture, else its background), or null. */
	protected static Bitmap bitmap(ImageView v) {
		Drawable d = v.getDrawable() != null ? v.getDrawable() : v.getBackground();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** The colour at the centre of what an ImageView shows, or 0 for nothing. */
	protected static int colorOf(ImageView v) {
		Bitmap b = bitmap(v);
		return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Whether two colours are alike (as after JPEG compression): less than 24 apart in each channel. */
	protected static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 24;
	}

	/** Whether the picture an ImageView shows is mostly of this colour. */
	protected static boolean shows(ImageView v, int color) {
		return bitmap(v) != null && near(colorOf(v), color);
	}

	/** A store of the phone (a content provider) that answers every query with the rows of its one column. */
	public abstract static class PhoneStore extends ContentProvider {
		protected abstract String column();

		protected abstract List<String> rows();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {column()});
			for (String p : rows())
				c.addRow(new Object[] {p});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The phone's picture album as MediaStore ("media") answers the picker: the paths of its pictures, newest first. */
	public static class Album extends PhoneStore {
		static final List<String> paths = new ArrayList<>();

		@Override
		protected String column() {
			return MediaStore.Images.Media.DATA;
		}

		@Override
		protected List<String> rows() {
			return paths;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}
	}

	/** Puts a one-colour PNG into the phone's album as its newest picture. */
	protected static void albumPicture(int color) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + Album.paths.size() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(png(color));
		}
		Album.paths.add(0, file.getPath());
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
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
