package com.ixdalia.YouXi.View.YXDiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupNewsView;
import com.ixdalia.YouXi.base.YouXiPromptLoginBac;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 发现 tab and the topic screens: browse, read, praise, follow, share, report, pictures, comments. */
public class TopicTest extends DiscoveryTestBase {

	/** A1: both tabs list the newest posts first, ten a page; scrolling to the end loads the next page, also when its
	 * reply comes after the other tab's first list; a pull-down after a failed load-more shows the first page alone. */
	@Test
	public void browseTopicsAndComplaintsWithPaging() throws Exception {
		String other = user(newPhone()), tag = "浏览" + System.nanoTime() % 100000;
		for (int i = 1; i <= 12; i++)
			post(other, "01", tag + "-" + i, "");
		String complaint = post(other, "02", "", tag + "吐槽");
		YXDiscovery d = openDiscovery(newPhone());
		ListView list = find(R.id.mylist);
		waitUntil(() -> texts(list).contains(tag + "-12"));
		screenshot("discovery");
		assertEquals(10, list.getAdapter().getCount() - 2);
		assertTrue(!texts(list).contains(tag + "-2"));
		System.setProperty("youxi.server", SERVER + "test/held/");
		try {
			scrollToEnd(list);
		} finally {
			System.setProperty("youxi.server", SERVER);
		}
		clickTag(1);
		waitUntil(() -> texts(list).contains(tag + "吐槽"));
		http("test/release", null);
		clickTag(0);
		waitUntil(() -> list.getAdapter().getCount() - 2 > 10);
		assertTrue(texts(list).contains(tag + "-12"));
		list.setSelection(11);
		idle();
		assertTrue(texts(list).contains(tag + "-1"));
		assertTrue(d != null && complaint != null);
		offline(() -> {
			try {
				scrollToEnd(list);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		d.onPullDownRefresh();
		waitUntil(() -> list.getAdapter().getCount() - 2 == 10);
	}

	/** A1 without an account: the feed still loads, and "+" asks to log in first. */
	@Test
	public void loggedOutUserBrowsesButMustLogInToPost() throws Exception {
		String title = "游客" + System.nanoTime() % 100000;
		post(user(newPhone()), "01", title, "");
		start();
		click(R.id.main_btn_stroll);
		screen(YXGroupNewsView.class);
		clickTag(202);
		ListView list = screen(YXDiscovery.class).findViewById(R.id.mylist);
		waitUntil(() -> texts(list).contains(title));
		clickTag(100);
		screen(YouXiPromptLoginBac.class);
	}

	/** A2: the topic with its author, text, pictures in place and its discussion; "N人参与" counts the comments. */
	@Test
	public void readTopic() throws Exception {
		String authorPhone = newPhone(), author = user(authorPhone), other = user(newPhone()), title = "读话题" + System.nanoTime() % 100000;
		String id = post(author, "01", title, "话题正文");
		call("topic/pic/upload", "{\"id\":\"" + id + "\",\"pic1\":\"" + picture(Color.RED) + "\",\"picExt\":\"png\"}");
		call("topic/pic/upload", "{\"id\":\"" + id + "\",\"pic2\":\"" + picture(Color.BLUE) + "\",\"picExt\":\"png\"}");
		comment(other, id, "", "第一条讨论");
		comment(author, id, "", "第二条讨论");
		openTopic(newPhone(), title);
		waitUntil(() -> screenTexts().contains("第二条讨论") && colorOf(find(R.id.discovery_talk_im2)) == Color.BLUE
				&& colorOf(find(R.id.discovery_talk_im1)) == Color.RED);
		List<String> t = screenTexts();
		assertTrue(t.containsAll(Arrays.asList(title, "话题正文", "友戏" + authorPhone.substring(7), "2人参与", "第一条讨论")));
		assertFalse(find(R.id.discovery_talk_im3).isShown());
	}

	/** A3: praise counts on the screen and the server (and tells the author), and a second tap takes it back; a tap that fails changes nothing. */
	@Test
	public void praiseAndUnpraiseTopic() throws Exception {
		String author = user(newPhone()), title = "赞话题" + System.nanoTime() % 100000, id = post(author, "01", title, "");
		openTopic(newPhone(), title);
		offline(() -> click(R.id.zan_btn));
		click(R.id.zan_btn);
		waitUntil(() -> "点赞成功".equals(toast()));
		assertEquals("1", text(R.id.dis_talk_zan));
		assertEquals("1", show(id, me()).getString("isHaveUp"));
		assertEquals("1", call("user/info/message", "{\"userId\":\"" + author + "\"}").getString("praiseCount"));
		click(R.id.zan_btn);
		waitUntil(() -> "取消成功".equals(toast()));
		assertEquals("0", text(R.id.dis_talk_zan));
		assertEquals("0", show(id, me()).getString("upCount"));
	}

	/** A4: a followed topic is in the user's follows (我的关注) until unfollowed; a tap that fails leaves the button for another. */
	@Test
	public void followAndUnfollowTopic() throws Exception {
		String title = "关注话题" + System.nanoTime() % 100000, id = post(user(newPhone()), "01", title, "");
		openTopic(newPhone(), title);
		offline(() -> click(R.id.discovery_talk_guanzhu));
		assertTrue(find(R.id.discovery_talk_guanzhu).isEnabled());
		click(R.id.discovery_talk_guanzhu);
		waitUntil(() -> "关注成功".equals(toast()));
		JSONArray follows = call("user/attention/list", "{\"id\":\"" + me() + "\"}").getJSONArray("list");
		assertEquals(id, follows.getJSONObject(0).getString("id"));
		assertEquals(title, follows.getJSONObject(0).getString("topic"));
		click(R.id.discovery_talk_guanzhu);
		waitUntil(() -> "取消成功".equals(toast()));
		assertEquals(0, call("user/attention/list", "{\"id\":\"" + me() + "\"}").getJSONArray("list").length());
	}

	/** Takes a step while the server cannot be reached, until the failure is shown. */
	void offline(Runnable step) {
		int dialogs = ShadowDialog.getShownDialogs().size();
		System.setProperty("youxi.server", "http://127.0.0.1:1/");
		try {
			step.run();
			waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs);
		} finally {
			System.setProperty("youxi.server", SERVER);
		}
	}

	/** A5: share hands the topic and its link to the share panel; a report names the topic, or the server refuses it. */
	@Test
	public void shareAndReportTopic() throws Exception {
		String title = "分享话题" + System.nanoTime() % 100000, id = post(user(newPhone()), "01", title, "值得一看");
		openTopic(newPhone(), title);
		waitUntil(() -> screenTexts().contains("值得一看"));
		clickTag(101);
		tapText("分享");
		BaseShareContent share = UMSocialService.LAST_SHARE.get(0);
		assertEquals(Arrays.asList(title, "值得一看", SERVER + "share/topic/" + id), Arrays.asList(share.title, share.text, share.targetUrl));
		report("虚假内容", "yx_topic", id);
	}

	/** A6: the viewer opens at the tapped picture, also past an empty slot (no page), and 保存 saves that one. */
	@Test
	public void viewAndSavePicture() throws Exception {
		String title = "看图" + System.nanoTime() % 100000, id = post(user(newPhone()), "01", title, "");
		int[] colors = {Color.RED, Color.GREEN, 0, Color.BLUE};
		for (int n = 1; n <= 4; n++)
			if (colors[n - 1] != 0)
				call("topic/pic/upload", "{\"id\":\"" + id + "\",\"pic" + n + "\":\"" + picture(colors[n - 1]) + "\",\"picExt\":\"png\"}");
		openTopic(newPhone(), title);
		waitUntil(() -> find(R.id.discovery_talk_im1).isShown());
		File dir = new File(app.GetAppDirPath());
		for (int n : new int[] {1, 4}) {
			click(n == 1 ? R.id.discovery_talk_im1 : R.id.discovery_talk_im4);
			screen(YXNewImageViewView.class);
			waitUntil(() -> colorOf((ImageView) ((ViewGroup) find(R.id.ImageVp)).getChildAt(0)) != 0);
			if (n == 1)
				screenshot("viewer");
			for (File f : dir.listFiles())
				if (f.getName().startsWith("com.ixdalia.YouXi"))
					f.delete();
			ShadowToast.reset();
			click(R.id.image_save);
			waitUntil(() -> "图片保存成功!".equals(toast()));
			File saved = null;
			for (File f : dir.listFiles())
				if (f.getName().startsWith("com.ixdalia.YouXi"))
					saved = f;
			Bitmap b = BitmapFactory.decodeFile(saved.getPath());
			assertEquals(colors[n - 1], b.getPixel(6, 6));
			app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			screen(YXTalkDetailsView.class);
		}
	}

	/** A2: the featured (most praised) comment is marked, also in a row the list made first for another comment. */
	@Test
	public void featuredCommentMarkedAfterScrolling() throws Exception {
		String other = user(newPhone()), title = "精选" + System.nanoTime() % 100000, id = post(other, "01", title, ""), last = null;
		for (int i = 1; i <= 12; i++)
			last = comment(other, id, "", "讨论" + i);
		call("topic/comment/add", "{\"createId\":\"" + other + "\",\"type\":\"01\",\"newsId\":\"" + id + "\",\"commentId\":\"" + last + "\"}");
		openTopic(newPhone(), title);
		ListView list = find(R.id.makeRefreshListview);
		waitUntil(() -> shows(list, "讨论12"));
		assertTrue(rowShowing(list, "讨论12").findViewById(R.id.discovery_talk_adapter_jx_logo).isShown());
	}
}
