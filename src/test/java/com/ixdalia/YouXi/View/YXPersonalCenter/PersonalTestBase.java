package com.ixdalia.YouXi.View.YXPersonalCenter;

import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.YouXi.AppTestBase;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MainActivity;
import com.ixdalia.YouXi.base.NetAPICallBackBase;
import com.telrofen.group.CloudFramework.ZWTJniObject;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the personal centre's tests share: the 我的 tab, action sheets, the wheel, album pictures. */
abstract class PersonalTestBase extends AppTestBase {

	/** The phone's picture album as MediaStore answers the picker: the paths of the pictures in it. */
	public static class Album extends ContentProvider {
		static final List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String p : paths)
				c.addRow(new Object[] {p});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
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

	/** Logs in as a new user and opens the 我的 tab once it shows the profile; returns the phone. */
	protected String openPersonalCentre() {
		String phone = newPhone();
		loginAs(phone);
		clickTag(203);
		screen(YXPersonalCenter.class);
		waitUntil(() -> find(R.id.personal_sms_mainview).getVisibility() == View.VISIBLE);
		return phone;
	}

	/** The logged-in user's id. */
	protected static String me() {
		return NetAPICallBackBase.m_UserInfo.GetKeyValue("id");
	}

	/** Another user, registered on the server; returns the id. */
	protected static String otherUser() throws Exception {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		String pw = ZWTJniObject.GetAESBase64("secret1");
		return call("login", "{\"phone\":\"" + phone + "\",\"password\":\"" + pw + "\"}").getJSONObject("user").getString("id");
	}

	/** A request made on the server as the app makes it (e.g. for another user); returns its data. */
	protected static JSONObject call(String path, String param) throws Exception {
		JSONObject reply = new JSONObject(http(path, "{\"param\":" + param + "}"));
		if (!reply.getString("result").equals("1"))
			fail(path + ": " + reply);
		return reply.getJSONObject("data");
	}

	/** A topic (type 01) or complaint (type 02) posted by user; returns its id. */
	protected static String post(String user, String type, String content) throws Exception {
		return call("topic/add", "{\"createId\":\"" + user + "\",\"type\":\"" + type + "\",\"topic\":\"" + content
				+ "\",\"content\":\"" + content + "\"}").getString("id");
	}

	/** Sets the logged-in user's head picture on the server, as the profile page uploads it. */
	protected void uploadHead(int color) {
		Bitmap bmp = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		http("user/info/save", "{\"param\":{\"userId\":\"" + NetAPICallBackBase.m_UserInfo.GetKeyValue("id")
				+ "\",\"headExt\":\"png\",\"picHead\":\"" + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP) + "\"}}");
	}

	/** Puts a picture of one colour into the album (a PNG file, newest first). */
	protected void albumPicture(String name, int color) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		File file = new File(app.getCacheDir(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Album.paths.add(0, file.getPath());
		Robolectric.setupContentProvider(Album.class, "media");
	}

	/** Taps the item with this text on the action sheet (or dialog) shown last. */
	protected void sheet(String text) {
		View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (item == null)
			fail("no sheet item " + text);
		item.performClick();
		idle();
	}

	/** The first view of this class on screen. */
	protected <T extends View> T viewOf(Class<T> cls) {
		View found = viewOf(ZWTApplicationBase.GetMainView(), cls);
		if (found == null)
			fail("no " + cls.getSimpleName() + " on " + ZWTApplicationBase.GetMainView());
		return cls.cast(found);
	}

	private static View viewOf(View v, Class<?> cls) {
		if (cls.isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = viewOf(((ViewGroup) v).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Picks the album's newest picture in the picker and taps 完成. */
	protected void pickNewestPicture() {
		screen(MainActivity.class);
		GridView grid = viewOf(GridView.class);
		waitUntil(() -> grid.getChildCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		clickTag(101);
	}

	/** Whether the dialog shown last says this text. */
	protected boolean dialogSays(String text) {
		return ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Drags a wheel up by some rows and lets go slowly, as a finger picks a value. */
	protected void dragWheel(int id, int rows) {
		View wheel = find(id);
		waitUntil(() -> wheel.getHeight() > 0);
		int row = ((ViewGroup) wheel).getChildAt(0).getHeight();
		float y = wheel.getHeight() / 2f, to = y - rows * row;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1900, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, to, 0));
		idle();
	}

	/** What user/info on the server now holds for the logged-in user. */
	protected String serverInfo(String key) {
		String id = NetAPICallBackBase.m_UserInfo.GetKeyValue("id");
		try {
			return new JSONObject(http("user/info", "{\"param\":{\"userId\":\"" + id + "\"}}")).getJSONObject("data")
					.getJSONObject("userInfoMsg").getString(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** The view the window shows (a view that failed to build can be shown without being the current one). */
	protected View shown() {
		return ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** Whether the picture shown by this image view is mostly of this colour (as uploaded, JPEG-compressed). */
	protected boolean shows(int id, int color) {
		ImageView image = find(id);
		if (!(image.getDrawable() instanceof BitmapDrawable))
			return false;
		Bitmap bmp = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int c = bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
		return Math.abs(Color.red(c) - Color.red(color)) < 24 && Math.abs(Color.green(c) - Color.green(color)) < 24
				&& Math.abs(Color.blue(c) - Color.blue(color)) < 24;
	}
}
