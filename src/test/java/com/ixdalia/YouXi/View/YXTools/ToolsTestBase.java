package com.ixdalia.YouXi.View.YXTools;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalia.YouXi.AppTestBase;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXTools.Scenario.YXScenario;
import com.ixdalia.YouXi.View.YXTools.Scenario.YXScenarioCraigslist;
import com.ixdalia.YouXi.View.YXTools.Scenario.YXScenarioSelectRole;
import com.ixdalia.YouXi.View.YXTools.Scenario.YXToolsTheatreBenView;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MainActivity;
import com.ixdalia.YouXi.base.NetAPICallBackBase;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The tools tab's tests: a script imported for a fresh user, and taps on what the screens show. */
public abstract class ToolsTestBase extends AppTestBase {
	/** Three scenes in two episodes: 李白 plays 1-1 and 1-2, 杜甫 1-1 and 2-1, 店家 2-1. */
	protected static final String SCRIPT = "{\"name\":\"长安夜话\",\"episodes\":["
			+ "{\"scenes\":[{\"site\":\"客栈\",\"time\":\"日\",\"place\":\"内\",\"roles\":[\"李白\",\"杜甫\"],\"text\":\"李白：店家，上酒！\\n杜甫：兄台慢饮。\"},"
			+ "{\"site\":\"长街\",\"time\":\"夜\",\"place\":\"外\",\"roles\":[\"李白\"],\"text\":\"李白独行长街。\"}]},"
			+ "{\"scenes\":[{\"site\":\"客栈\",\"time\":\"夜\",\"place\":\"内\",\"roles\":[\"杜甫\",\"店家\"],\"text\":\"店家：客官，打烊了。\"}]}]}";

	protected String phone;

	/** Imports a script for phone as a tester does; returns the book's id. */
	protected static String importScript(String phone, String script) throws Exception {
		return new JSONObject(http("test/book?phone=" + phone, script)).getString("id");
	}

	/** A new user with SCRIPT, logged in, on the tools tab; returns the book's id. */
	protected String openTools() throws Exception {
		phone = newPhone();
		String id = importScript(phone, SCRIPT);
		loginAs(phone);
		tapTag(201);
		screen(YXTools.class);
		return id;
	}

	/** From the tools tab: 剧本拆解, the script, its roles. */
	protected void openRoles() {
		tapText("剧本拆解");
		pickScript();
	}

	/** On the script list: the script, its roles. */
	protected void pickScript() {
		screen(YXScenario.class);
		waitUntil(() -> screenTexts().contains("长安夜话"));
		tapRow(view(ListView.class), 0);
		screen(YXScenarioSelectRole.class);
		waitUntil(() -> rows(find(R.id.scenario_select_role_listview)).size() == 3);
	}

	/** A new user with SCRIPT who plays 杜甫 (1-1 and 2-1), on the scene list of the script. */
	protected String openScenes() throws Exception {
		String book = openTools();
		api("book/role/set", "{\"bookId\":\"" + book + "\",\"roleIds\":[\"" + roleId(book, "杜甫") + "\"]}");
		openRoles();
		tapTag(101);
		screen(YXScenarioCraigslist.class);
		waitUntil(() -> rows(find(R.id.secenario_craigslist_listview)).size() == 2);
		return book;
	}

	/** Opens the scene in row of the scene list (杜甫's scenes 1-1 and 2-1) and waits for its text. */
	protected String openScene(int row, String text) throws Exception {
		String book = openScenes();
		tapRow(find(R.id.secenario_craigslist_listview), row);
		screen(YXToolsTheatreBenView.class);
		waitUntil(() -> screenTexts().contains(text));
		return book;
	}

	/** Adds the album's first picture on the scene page shown, as its user does. */
	protected void addPhoto() throws Exception {
		tapTag(202);
		tapText("从相册中选取");
		screen(MainActivity.class);
		tapRow(view(GridView.class), 0);
		tapTag(101);
		screen(YXToolsTheatreBenView.class);
	}

	/** The first photo shown on the scene pages, or null. */
	protected static android.widget.ImageView photo() {
		return photo(ZWTApplicationBase.GetMainView());
	}

	private static android.widget.ImageView photo(View v) {
		if (v.getId() == R.id.tools_group_iv1 && v.isShown())
			return (android.widget.ImageView) ((ViewGroup) v).getChildAt(0);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (photo(((ViewGroup) v).getChildAt(i)) != null)
				return photo(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/** A one-colour PNG as the app uploads pictures: Base64. */
	protected static String picture(int color) {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
	}

	/** The picture an image view shows is mostly this colour. */
	protected static boolean shows(android.widget.ImageView image, int color) {
		if (!(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable))
			return false;
		Bitmap b = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Math.abs(android.graphics.Color.red(c) - android.graphics.Color.red(color)) < 40
				&& Math.abs(android.graphics.Color.green(c) - android.graphics.Color.green(color)) < 40
				&& Math.abs(android.graphics.Color.blue(c) - android.graphics.Color.blue(color)) < 40;
	}

	protected static String roleId(String book, String name) throws Exception {
		org.json.JSONArray list = ((JSONObject) api("book/role/list", "{\"bookId\":\"" + book + "\"}")).getJSONArray("list");
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).getString("name").equals(name))
				return list.getJSONObject(i).getString("id");
		throw new AssertionError(name);
	}

	/** Puts small one-colour PNG pictures in the phone's album (files, and the MediaStore cursor the album picker reads). */
	protected void album(int... colors) throws Exception {
		final List<String> paths = new ArrayList<>();
		for (int color : colors) {
			File f = new File(app.getFilesDir(), "album" + paths.size() + ".png");
			Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			b.eraseColor(color);
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			paths.add(f.getPath());
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
				for (String p : paths)
					c.addRow(new Object[] {p});
				return c;
			}

			@Override
			public boolean onCreate() {
				return true;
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
		});
	}

	/** A call to an endpoint as the app makes it for the logged-in user; returns the reply's data. */
	protected static Object api(String path, String param) throws Exception {
		JSONObject p = new JSONObject(param).put("userId", NetAPICallBackBase.m_UserInfo.GetKeyValue("id"));
		return new JSONObject(http(path, new JSONObject().put("param", p).toString())).get("data");
	}

	/** Lets every reply pending arrive (a cached copy and the fresh one). */
	protected void quiet() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(50);
		}
	}

	/** Lets layout and drawing catch up after a change. */
	protected void settle() {
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	protected void tapTag(Object tag) {
		View v = ZWTApplicationBase.GetMainView().findViewWithTag(tag);
		if (v == null)
			fail("no view tagged " + tag + " on " + ZWTApplicationBase.GetMainView());
		v.performClick();
		idle();
	}

	/** Taps the view showing text (or the clickable view around it) on screen, or in the last dialog when there is one showing. */
	protected void tapText(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? withText(d.getWindow().getDecorView(), text) : null;
		if (v == null)
			v = withText(ZWTApplicationBase.GetMainView(), text);
		if (v == null)
			fail("no \"" + text + "\" on " + ZWTApplicationBase.GetMainView() + ": " + texts(ZWTApplicationBase.GetMainView()));
		while (!v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		idle();
	}

	protected static View withText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Every text shown under v, in order. */
	protected static List<String> texts(View v) {
		List<String> all = new ArrayList<>();
		if (v instanceof TextView && v.isShown())
			all.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				all.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return all;
	}

	protected List<String> screenTexts() {
		settle();
		return texts(ZWTApplicationBase.GetMainView());
	}

	/** The first view of this class on screen. */
	protected static <T extends View> T view(Class<T> cls) {
		T v = first(ZWTApplicationBase.GetMainView(), cls);
		if (v == null)
			fail("no " + cls.getSimpleName() + " on " + ZWTApplicationBase.GetMainView());
		return v;
	}

	private static <T extends View> T first(View v, Class<T> cls) {
		if (cls.isInstance(v) && v.isShown())
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = first(((ViewGroup) v).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps row position of a list as its user does. */
	protected void tapRow(AdapterView<?> list, int position) {
		settle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The rows a list shows, each as its texts joined by spaces. */
	protected List<String> rows(ListView list) {
		settle();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(String.join(" ", texts(list.getChildAt(i))).trim());
		return rows;
	}
}
