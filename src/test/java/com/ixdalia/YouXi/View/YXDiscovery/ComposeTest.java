package com.ixdalia.YouXi.View.YXDiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Posting: a topic, a complaint, a part in a topic, with pictures from the album picker. */
public class ComposeTest extends DiscoveryTestBase {
	static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.BLACK,
			Color.WHITE, Color.GRAY};

	/** Nine pictures in the album, one colour each, COLORS[0] the newest, and at 9 the oldest, a file that is no picture. */
	@Before
	public void fillAlbum() throws Exception {
		albumPicture(Color.WHITE);
		Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album0.png").toPath(), "坏图".getBytes());
		for (int i = 8; i >= 0; i--)
			albumPicture(COLORS[i]);
	}

	/** Taps the add button, 从相册中选取, ticks these album pictures and 完成. */
	void pick(int addButton, int... pictures) {
		click(addButton);
		tapText("从相册中选取");
		screen(MainActivity.class);
		GridView grid = viewOf(GridView.class);
		for (int p : pictures)
			grid.performItemClick(null, p, p);
		clickTag(101);
	}

	/** Taps the add button and 拍照; the camera gives a photo of this colour, or is cancelled for colour 0. */
	void photo(int addButton, int color) {
		click(addButton);
		tapText("拍照");
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), color == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				new Intent().putExtra("data", b));
		idle();
	}

	/** The server fails the next request to this path. */
	static void failNext(String path) {
		http("test/fail?path=" + path, null);
	}

	/** The colour in the middle of a picture the server serves at url. */
	static int served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			byte[] b = in.readAllBytes();
			Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
			return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
		}
	}

	/** A10: a new topic with one album picture is on top of 实名话题 and the server serves its picture; no title is refused, a file that is no picture is not taken, 返回 then 取消 keeps the picture, and a failed post or picture upload goes again. */
	@Test
	public void postTopicWithPicture() throws Exception {
		String title = "新话题" + System.nanoTime() % 100000;
		openDiscovery(newPhone());
		clickTag(100);
		screen(YXLaunchTalkView.class);
		clickTag(101);
		assertEquals("请填写标题", toast());
		type(R.id.launch_topic, title);
		type(R.id.launch_content, "正文");
		pick(R.id.discovery_launch_cb, 2, 9);
		screen(YXLaunchTalkView.class);
		assertEquals("已选择1张,还可以再选8张", text(R.id.launch_below));
		screenshot("launchtalk");
		clickTag(100);
		tapText("取消");
		failNext("topic/add");
		clickTag(101);
		waitUntil(() -> "服务器出错啦".equals(dialogText()));
		failNext("topic/pic/upload");
		clickTag(101);
		waitUntil(() -> "发布成功".equals(toast()));
		screen(YXDiscovery.class);
		ListView list = find(R.id.mylist);
		waitUntil(() -> texts(list).contains(title));
		JSONObject row = call("topic/list", "{\"type\":\"01\"}").getJSONArray("list").getJSONObject(0);
		assertEquals(title, row.getString("topic"));
		JSONObject topic = show(row.getString("id"), me());
		assertEquals("正文", topic.getString("content"));
		assertTrue(near(Color.BLUE, served(SERVER + topic.getString("pic1"))));
		assertEquals("", topic.getString("pic2"));
	}

	/** A11: an empty complaint and one with a word of SensitiveWord.db are refused on the phone, a file that is no picture is not taken; it posts after a failed try. */
	@Test
	public void postComplaint() throws Exception {
		String content = "加班太多" + System.nanoTime() % 100000;
		openDiscovery(newPhone());
		clickTag(1);
		clickTag(100);
		screen(YXLaunchMakeTalkView.class);
		screenshot("launchcomplaint");
		clickTag(101);
		assertEquals("请填写内容", toast());
		type(R.id.launch_make_content, "你个王八蛋");
		clickTag(101);
		assertEquals("请文明发言", toast());
		type(R.id.launch_make_content, content);
		pick(R.id.discovery_launch_cb, 9);
		screen(YXLaunchMakeTalkView.class);
		assertEquals("已选择0张,还可以再选9张", text(R.id.launch_below));
		failNext("topic/add");
		clickTag(101);
		waitUntil(() -> "服务器出错啦".equals(dialogText()));
		clickTag(101);
		waitUntil(() -> "发布成功".equals(toast()));
		ListView list = screen(YXDiscovery.class).findViewById(R.id.mylist);
		waitUntil(() -> texts(list).contains(content));
		JSONObject row = call("topic/list", "{\"type\":\"02\"}").getJSONArray("list").getJSONObject(0);
		assertEquals(content, row.getString("content"));
	}

	/** A9: taking part in a topic with text and two album pictures (uploaded in parallel, so in either order); a file that is no picture is not taken, and 返回 then 取消 keeps the pictures. */
	@Test
	public void takePartWithPictures() throws Exception {
		String title = "参与" + System.nanoTime() % 100000, id = openTakePart(title);
		assertEquals(title, text(R.id.paordi_topic));
		type(R.id.paordi_et, "我也来");
		pick(R.id.discovery_paordi_cb, 0, 9, 1);
		screen(YXPaOrDiView.class);
		assertEquals("已选择2张,还可以再选7张", text(R.id.paordi_below));
		screenshot("paordi");
		clickTag(100);
		tapText("取消");
		clickTag(101);
		waitUntil(() -> "发布成功".equals(toast()));
		screen(YXTalkDetailsView.class);
		JSONObject entry = call("topic/comment/list", "{\"id\":\"" + id + "\",\"type\":\"01\"}").getJSONArray("list").getJSONObject(0);
		assertEquals("我也来", entry.getString("content"));
		JSONArray pics = call("topic/comment/show", "{\"id\":\"" + entry.getString("id") + "\"}").getJSONArray("pics");
		assertEquals(2, pics.length());
		int a = served(pics.getString(0)), b = served(pics.getString(1));
		assertTrue(near(Color.RED, a) && near(Color.GREEN, b) || near(Color.GREEN, a) && near(Color.RED, b));
	}

	/** A13: nine pictures fill the slots and hide the add button; removing the second one posts the other eight, after 返回, 取消. */
	@Test
	public void attachRemoveAndCountPictures() throws Exception {
		openDiscovery(newPhone());
		clickTag(1);
		clickTag(100);
		screen(YXLaunchMakeTalkView.class);
		pick(R.id.discovery_launch_cb, 0, 1, 2, 3, 4, 5, 6, 7, 8);
		screen(YXLaunchMakeTalkView.class);
		assertEquals("已选择9张,还可以再选0张", text(R.id.launch_below));
		assertFalse(find(R.id.discovery_maketalk_cbrl).isShown());
		screenshot("ninepictures");
		click(R.id.launch_mm_ix2);
		assertEquals("已选择8张,还可以再选1张", text(R.id.launch_below));
		assertTrue(find(R.id.discovery_maketalk_cbrl).isShown());
		String content = "八张图" + System.nanoTime() % 100000;
		type(R.id.launch_make_content, content);
		clickTag(100);
		tapText("取消");
		clickTag(101);
		waitUntil(() -> "发布成功".equals(toast()));
		JSONObject row = call("topic/list", "{\"type\":\"02\"}").getJSONArray("list").getJSONObject(0);
		assertEquals(content, row.getString("content"));
		JSONObject complaint = show(row.getString("id"), me());
		for (int n = 1; n <= 8; n++)
			assertTrue("pic" + n, near(COLORS[n == 1 ? 0 : n], served(SERVER + complaint.getString("pic" + n))));
		assertEquals("", complaint.getString("pic9"));
	}

	/** A failed discussion entry can be sent again; a picture that failed goes again to the entry, though another arrived first. */
	@Test
	public void takePartAfterFailures() throws Exception {
		String id = openTakePart("重发" + System.nanoTime() % 100000);
		type(R.id.paordi_et, "再来一次");
		pick(R.id.discovery_paordi_cb, 0, 1);
		screen(YXPaOrDiView.class);
		failNext("topic/comment/add");
		clickTag(101);
		waitUntil(() -> "服务器出错啦".equals(dialogText()));
		failNext("comment/pic/upload");
		clickTag(101);
		waitUntil(() -> "发布成功".equals(toast()));
		JSONObject entry = call("topic/comment/list", "{\"id\":\"" + id + "\",\"type\":\"01\"}").getJSONArray("list").getJSONObject(0);
		JSONArray pics = call("topic/comment/show", "{\"id\":\"" + entry.getString("id") + "\"}").getJSONArray("pics");
		boolean red = false, green = false;
		for (int i = 0; i < pics.length(); i++) {
			red |= near(Color.RED, served(pics.getString(i)));
			green |= near(Color.GREEN, served(pics.getString(i)));
		}
		assertTrue(red && green);
	}

	/** On each compose screen a cancelled camera adds nothing, and a photo goes into the slot a removed picture left. */
	@Test
	public void photoTakesTheFreeSlot() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openTakePart("拍照" + System.nanoTime() % 100000);
		photoIntoGap(YXPaOrDiView.class, R.id.discovery_paordi_cb, R.id.paordi_mm_ix1, R.id.paordi_below, R.id.paordi_m_iv1,
				R.id.paordi_m_iv3);
		restart();
		clickTag(202);
		screen(YXDiscovery.class);
		clickTag(100);
		photoIntoGap(YXLaunchTalkView.class, R.id.discovery_launch_cb, R.id.launch_ix1, R.id.launch_below, R.id.launch_iv1, R.id.launch_iv3);
		clickTag(100);
		clickTag(1);
		clickTag(100);
		photoIntoGap(YXLaunchMakeTalkView.class, R.id.discovery_launch_cb, R.id.launch_mm_ix1, R.id.launch_below, R.id.launch_m_iv1,
				R.id.launch_m_iv3);
	}

	/** Posts a topic with this title, opens it as a new user, then its screen for taking part; returns the topic's id. */
	String openTakePart(String title) throws Exception {
		String id = post(user(newPhone()), "01", title, "");
		openTopic(newPhone(), title);
		clickTag(200);
		screen(YXPaOrDiView.class);
		return id;
	}

	/** On the screen of cls: picks three pictures, removes the first, cancels the camera, then takes a photo. */
	void photoIntoGap(Class<?> cls, int addButton, int firstX, int below, int firstSlot, int thirdSlot) {
		screen(cls);
		pick(addButton, 0, 1, 2);
		screen(cls);
		click(firstX);
		photo(addButton, 0);
		assertEquals("已选择2张,还可以再选7张", text(below));
		photo(addButton, Color.DKGRAY);
		assertEquals("已选择3张,还可以再选6张", text(below));
		assertTrue(shows(find(firstSlot), Color.DKGRAY) && shows(find(thirdSlot), COLORS[2]));
	}
}
