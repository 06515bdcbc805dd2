/*
 * End-to-end tests that run the whole app under Robolectric against the test server at SERVER,
 * using AppTestBase helpers to start the app, tap, type, read the screen and call the server
 * directly. Each test first builds its data through server calls such as call, user, post and
 * comment. It then drives the app and polls with waitUntil, because requests, image loads and
 * dialogs finish asynchronously. The tests share the inherited app field and the "youxi.server"
 * system property, so a test that changes either must put it back or replace it before relying on
 * the helpers.
 */
package com.ixdalia.YouXi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.YouXi.AppTestBase;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.YXMakeCoStickView;
import com.ixdalia.YouXi.View.YXDiscovery.YXPartDetailsView;
import com.ixdalia.YouXi.View.YXDiscovery.YXTalkDetailsView;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupDetailsProfileView;
import com.ixdalia.YouXi.View.YXLogin.YXLoginInputView;
import com.ixdalia.YouXi.View.YXLogin.YXLoginView;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppWideTest extends AppTestBase {

	/** No reply, HTTP 404 and HTTP 500 each give their fixed text. */
	@Test
	public void serverErrorDialogs() {
		start();
		click(R.id.main_btn_login);
		screen(YXLoginInputView.class);
		type(R.id.login_input_ev_username, newPhone());
		type(R.id.login_input_ev_pwt, "secret1");
		// Each pair is a server base address and the dialog text it must produce. The first
		// address is expected to give no reply at all, and the other two ask the test server for a
		// fixed HTTP status.
		String[][] cases = {{"http://127.0.0.1:1/", "网络异常，稍后再试试"}, {SERVER + "test/status/404/", "地址找不到了"},
				{SERVER + "test/status/500/", "服务器出错啦"}};
		try {
			for (String[] c : cases) {
				// The loop works only if the app reads this property again at each request. The
				// finally block restores SERVER so that later tests in the same JVM do not keep
				// pointing at a failing address.
				System.setProperty("youxi.server", c[0]);
				click(R.id.login_input_btn1);
				// The captured c[1] is the expected text for this round, so each click must show
				// its own message before the next address is set.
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
		// Expects exactly one file in the crash folder, so no crash log may already be there when
		// this test starts.
		File[] logs = new File(app.GetAppDirPath(), "crash").listFiles();
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("IllegalStateException: boom in worker"));
		// Robolectric records started activities instead of launching them. The restart therefore
		// shows up as the next started intent, aimed at ApplicationStartUp.
		Intent restart = shadowOf(app.getApplication()).getNextStartedActivity();
		assertEquals(ApplicationStartUp.class.getName(), restart.getComponent().getClassName());
	}

	/** A youxi:// link opens the screen it names with the item it carries; an unknown name, a name that is not hex or a link without '?' opens nothing more. */
	@Test
	public void linksOpenTheirScreens() throws Exception {
		String user = user(newPhone()), name = "链接剧组" + System.nanoTime() % 100000;
		call("team/add", new JSONObject().put("userId", user).put("content", "片名：" + name + "\n类型：电影\n招聘信息：zhang@qq.com"));
		// Takes the first row of the list, which assumes that order "2" with a refresh puts the
		// team just added at the top.
		String team = call("team/list", new JSONObject().put("groupId", "1").put("order", "2").put("refreshFlag", "1"))
				.getJSONArray("list").getJSONObject(0).getString("id");
		String topic = post(user, "01", "链接话题", "正文"), entry = comment(user, topic, "", "链接讨论");
		String complaint = post(user, "02", "", "链接吐槽");
		// Each row holds the link's path and query, the screen class it must open, and a text that
		// screen must show. The last two rows, an unknown view name and a name with no query, must
		// fall back to the login screen.
		Object[][] links = {{"YXGNDetailViewController?id=" + team + "&source=yzp_team&typeName=电影", YXGroupDetailsProfileView.class, "组讯《" + name + "》"},
				{"YXDiscoveryTopicDetailViewController?id=" + topic, YXTalkDetailsView.class, "链接话题"},
				{"YXDiscoveryTopicRecommedViewController?id=" + entry + "&newsId=" + topic, YXPartDetailsView.class, "链接讨论"},
				{"YXDiscoveryComplainDetailViewController?id=" + complaint + "&MianIn=0", YXMakeCoStickView.class, "链接吐槽"},
				{"YXNoSuchViewController?id=" + topic, YXLoginView.class, "随便逛逛"}, {"YXDiscoveryTopicDetailViewController", YXLoginView.class, "随便逛逛"}};
		for (Object[] link : links) {
			// Each launch starts from reset framework statics, so views left over from the
			// previous launch cannot satisfy screen().
			resetFrameworkStatics();
			// The part before '?' is hex-encoded as two uppercase digits per character, while the
			// query is kept unchanged. For example, "YX" becomes "5958". The '?' is escaped
			// because split takes a regex. With no '?', the whole string is the view name and the
			// appended rest is empty.
			String view = ((String) link[0]).split("\\?")[0], hex = "";
			for (char c : view.toCharArray())
				hex += String.format("%02X", (int) c);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("youxi://" + hex + ((String) link[0]).substring(view.length())));
			// The new activity replaces app so that screen, screenTexts and mailLink inspect this
			// launch.
			app = (ZWTApplicationBase) Robolectric.buildActivity(YouXiApplication.class, intent).setup().get();
			screen((Class<?>) link[1]);
			waitUntil(() -> screenTexts().contains(link[2]));
			if (link[1] == YXGroupDetailsProfileView.class)
				assertEquals("mailto:zhang@qq.com", mailLink("zhang@qq.com"));
		}
		resetFrameworkStatics();
		// The host "YXGN" is not valid hex, so this link must open nothing beyond the login
		// screen.
		app = (ZWTApplicationBase) Robolectric.buildActivity(YouXiApplication.class, new Intent(Intent.ACTION_VIEW, Uri.parse("youxi://YXGN?id=" + topic))).setup().get();
		screen(YXLoginView.class);
	}

	/** The mail link of the shown text that holds mail, or null. */
	private String mailLink(String mail) {
		ArrayList<View> found = new ArrayList<>();
		app.getWindow().getDecorView().findViewsWithText(found, mail, View.FIND_VIEWS_WITH_TEXT);
		// found.get(0) assumes at least one view shows the text. Only spans overlapping the first
		// mail.length characters of that text are read.
		URLSpan[] links = ((Spanned) ((TextView) found.get(0)).getText()).getSpans(0, mail.length(), URLSpan.class);
		return links.length == 0 ? null : links[0].getURL();
	}

	/** A web picture shows what the server serves, comes from the cache the second time, and a missing one shows the placeholder. */
	@Test
	public void webPictures() throws Exception {
		String user = user(newPhone());
		call("user/info/save", new JSONObject().put("userId", user).put("headExt", "png").put("picHead", picture(Color.RED)));
		String url = call("user/info", new JSONObject().put("userId", user)).getJSONObject("userInfoMsg").getString("picHead");
		// start() returns the shown view, which is cast to NetAPICallBackBase to reach
		// AddWebImageView and GetResource.
		NetAPICallBackBase view = (NetAPICallBackBase) start();
		ImageView first = new ImageView(app), second = new ImageView(app), missing = new ImageView(app);
		view.AddWebImageView(url, first);
		waitUntil(() -> colorOf(first) == Color.RED);
		view.AddWebImageView(url, second);
		// Asserted right away without waiting, so the second load of the same URL must set the
		// picture synchronously from the cache.
		assertEquals(Color.RED, colorOf(second));
		view.AddWebImageView(SERVER + "files/none.png", missing);
		// Compared by identity, so this passes only when the image view holds the same bitmap
		// object that GetResource returns.
		waitUntil(() -> bitmap(missing) == view.GetResource(R.drawable.yx_base_pictrue_no));
	}

	/** A push message handed to the app's handler shows its text. */
	@Test
	public void pushMessageShowsItsText() {
		start();
		UMessage msg = new UMessage();
		msg.text = "明天开机，请准时到场";
		// Calls the push handler directly, the way the push SDK would when a message arrives, and
		// expects a toast with the message text.
		PushAgent.getInstance(app).getMessageHandler().getNotification(app, msg);
		assertEquals("明天开机，请准时到场", toast());
	}
}
