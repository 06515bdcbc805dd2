package com.ixdalia.YouXi.View.YXDiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalia.YouXi.AppTestBase;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MainActivity;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MyAdapter;
import com.ixdalia.YouXi.View.YXPersonalCenter.YXPersonalMySmSZan;
import com.ixdalia.YouXi.base.NetAPICallBackBase;
import com.telrofen.group.CloudFramework.ZWTJniObject;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the discovery tests: others' posts made on the server, the 发现 tab, sheets, lists. */
abstract class DiscoveryTestBase extends AppTestBase {

	/** The area's cross-screen statics, as a new process has them. */
	@Before
	public void resetDiscoveryStatics() {
		YXDiscovery.VIEWTYPE = 1;
		YXDiscovery.LISTTYPE1 = 0;
		YXDiscovery.LISTTYPE2 = 0;
		YXPersonalMySmSZan.JumpYeMian = false;
		MainActivity.ImageNumber = 0;
		MyAdapter.maxNumber = 0;
	}

	/** Registers phone and returns its user id, as the server gives it at login. */
	static String user(String phone) throws Exception {
		registerOnServer(phone, "secret1");
		String pw = ZWTJniObject.GetAESBase64("secret1");
		return call("login", "{\"phone\":\"" + phone + "\",\"password\":\"" + pw + "\",\"loginType\":\"0\"}")
				.getJSONObject("user").getString("id");
	}

	/** An app request made on the server by another user; returns its data (refusals fail the test). */
	static JSONObject call(String path, String param) throws Exception {
		JSONObject reply = new JSONObject(http(path, "{\"param\":" + param + "}"));
		if (!reply.getString("result").equals("1"))
			fail(path + ": " + reply);
		return reply.getJSONObject("data");
	}

	/** A topic (type 01) or complaint (type 02) posted by user; returns its id. */
	static String post(String user, String type, String topic, String content) throws Exception {
		return call("topic/add", new JSONObject().put("createId", user).put("type", type).put("topic", topic)
				.put("content", content).toString()).getString("id");
	}

	/** A comment by user on post newsId (under comment parent, or "" for top level); returns its id. */
	static String comment(String user, String newsId, String parent, String content) throws Exception {
		return call("topic/comment/add", new JSONObject().put("createId", user).put("type", "02").put("newsId", newsId)
				.put("commentId", parent).put("content", content).toString()).getString("id");
	}

	/** A small PNG of one colour, Base64 as the app uploads pictures. */
	static String picture(int color) {
		Bitmap b = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/** Colour at the centre of what an ImageView shows (its picture or background), or 0 for none. */
	static int colorOf(ImageView v) {
		Drawable d = v.getDrawable() != null ? v.getDrawable() : v.getBackground();
		if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null)
			return 0;
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** The last report the server received names this item. */
	static void assertReported(String source, String id) throws Exception {
		JSONArray reports = new JSONArray(http("test/reports", null));
		JSONObject last = reports.getJSONObject(reports.length() - 1);
		assertEquals(source + "/" + id, last.getString("source") + "/" + last.getString("newsId"));
	}

	/** The logged-in user's id. */
	static String me() {
		return NetAPICallBackBase.GetStaticUserInfo().GetKeyValue("id");
	}

	/** Logs a new user in and opens the 发现 tab from the bottom bar. */
	YXDiscovery openDiscovery(String phone) {
		loginAs(phone);
		ZWTApplicationBase.GetMainView().findViewWithTag(202).performClick();
		return screen(YXDiscovery.class);
	}

	/** Opens 发现 as a new user and the topic just posted with this title (the newest, so the first row). */
	YXTalkDetailsView openTopic(String phone, String title) {
		openDiscovery(phone);
		ListView list = find(R.id.mylist);
		waitUntil(() -> texts(list).contains(title));
		tapRow(list, 0);
		YXTalkDetailsView v = screen(YXTalkDetailsView.class);
		waitUntil(() -> find(R.id.zan_btn).isShown());
		return v;
	}

	/** The topic or complaint as the server shows it to user. */
	static JSONObject show(String id, String user) throws Exception {
		return call("topic/show", "{\"id\":\"" + id + "\",\"createId\":\"" + user + "\"}").getJSONObject("topic");
	}

	/** Taps the item of the action sheet (or any dialog) shown last. */
	void sheet(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		for (View v : views(d.getWindow().getDecorView()))
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				v.performClick();
				idle();
				return;
			}
		fail("no item " + text);
	}

	/** Taps a title bar button: 100 the left one (back, or 发现's "+"), 101 the right one (发布, "more"). */
	void title(int tag) {
		ZWTApplicationBase.GetMainView().findViewWithTag(tag).performClick();
		idle();
	}

	/** The texts of every shown TextView under root. */
	static List<String> texts(View root) {
		List<String> list = new ArrayList<>();
		for (View v : views(root))
			if (v instanceof TextView && v.isShown())
				list.add(((TextView) v).getText().toString());
		return list;
	}

	/** The texts now on screen. */
	List<String> screenTexts() {
		return texts(app.getWindow().getDecorView());
	}

	static List<View> views(View root) {
		List<View> list = new ArrayList<>();
		list.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				list.addAll(views(((ViewGroup) root).getChildAt(i)));
		return list;
	}

	String toast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	/** Whether a row of the list shows text once scrolled into view. */
	boolean shows(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			list.setSelection(i);
			idle();
			if (texts(list).contains(text))
				return true;
		}
		return false;
	}

	/** Taps data row i of a list whose first row is its pull-down header. */
	void tapRow(ListView list, int i) {
		list.performItemClick(null, i + 1, 0);
		idle();
	}

	/** Scrolls the list to its end, as the user's fling that shows the footer. */
	void scrollToEnd(AbsListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		idle();
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}
}
