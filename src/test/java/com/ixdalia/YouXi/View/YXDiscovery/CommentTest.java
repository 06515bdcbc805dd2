package com.ixdalia.YouXi.View.YXDiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ixdalia.YouXi.R;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A discussion entry of a topic (内容详情) and the replies to it (评论). */
public class CommentTest extends DiscoveryTestBase {

	/** Opens, as a new user, the first discussion entry of the topic just posted with this title. */
	YXPartDetailsView openEntry(String phone, String title, String content) {
		openTopic(phone, title);
		return openFirstRow(R.id.makeRefreshListview, content, YXPartDetailsView.class, R.id.part_gone);
	}

	/** The label of bottom-bar button i. */
	static String label(int i) {
		List<String> t = texts(ZWTApplicationBase.GetMainView().findViewWithTag(200 + i));
		return t.get(t.size() - 1);
	}

	/** A7: the entry with its topic, author and pictures; praise and collect count on the bar and on the server; once
	 * praised it is the topic's featured entry, marked when the screen comes back, with its one picture still one. */
	@Test
	public void readPraiseAndCollectEntry() throws Exception {
		String authorPhone = newPhone(), author = user(authorPhone), title = "讨论" + System.nanoTime() % 100000;
		String topic = post(user(newPhone()), "01", title, "");
		String entry = comment(author, topic, "", "我来说两句");
		call("comment/pic/upload", new JSONObject().put("relationId", entry).put("createId", author).put("pic", picture(Color.GREEN))
				.put("picExt", "png").toString());
		comment(user(newPhone()), topic, entry, "同意");
		openEntry(newPhone(), title, "我来说两句");
		waitUntil(() -> colorOf(find(R.id.discovery_part_im1)) == Color.GREEN);
		screenshot("entry");
		assertTrue(screenTexts().containsAll(Arrays.asList(title, "我来说两句", "友戏" + authorPhone.substring(7))));
		assertEquals(Arrays.asList("1", "赞", "收藏"), Arrays.asList(label(0), label(1), label(2)));
		clickTag(201);
		waitUntil(() -> label(1).equals("1"));
		clickTag(202);
		waitUntil(() -> label(2).equals("1"));
		assertFalse(find(R.id.discovery_part_adapter_jx_logo).isShown());
		click(R.id.discovery_part_im1);
		screen(YXNewImageViewView.class);
		back();
		screen(YXPartDetailsView.class);
		waitUntil(() -> find(R.id.discovery_part_adapter_jx_logo).isShown());
		click(R.id.discovery_part_im1);
		assertEquals(1, this.<ViewPager>find(R.id.ImageVp).getAdapter().getCount());
		back();
		screen(YXPartDetailsView.class);
		JSONObject shown = call("topic/comment/show", "{\"id\":\"" + entry + "\",\"createId\":\"" + me() + "\"}").getJSONObject("comment");
		assertEquals(Arrays.asList("1", "1", "1", "1"), Arrays.asList(shown.getString("upCount"), shown.getString("isHavePraise"),
				shown.getString("collectionCount"), shown.getString("isHaveCollection")));
		JSONObject collected = call("collection/list", "{\"createId\":\"" + me() + "\",\"source\":\"yx_comment\"}").getJSONArray("list")
				.getJSONObject(0);
		assertEquals(Arrays.asList(topic, entry, title), Arrays.asList(collected.getString("id"), collected.getString("commentId"),
				collected.getString("topic")));
		clickTag(201);
		waitUntil(() -> label(1).equals("赞"));
		assertEquals("0", call("topic/comment/show", "{\"id\":\"" + entry + "\"}").getJSONObject("comment").getString("upCount"));
	}

	/** A7: a praise or a collect that fails for want of a network goes through when tapped again. */
	@Test
	public void praiseAndCollectAgainAfterNetworkError() throws Exception {
		String title = "断网讨论" + System.nanoTime() % 100000, other = user(newPhone());
		comment(other, post(other, "01", title, ""), "", "试试看");
		openEntry(newPhone(), title, "试试看");
		int dialogs = ShadowDialog.getShownDialogs().size();
		System.setProperty("youxi.server", "http://127.0.0.1:1/");
		try {
			clickTag(201);
			clickTag(202);
			waitUntil(() -> ShadowDialog.getShownDialogs().size() == dialogs + 2);
		} finally {
			System.setProperty("youxi.server", SERVER);
		}
		clickTag(201);
		clickTag(202);
		waitUntil(() -> label(1).equals("1") && label(2).equals("1"));
	}

	/** The back key, as its user presses it. */
	void back() {
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** A8: the replies to an entry; tapping one replies to (and tells) its author; the entry then counts two replies. */
	@Test
	public void readAndReplyToComments() throws Exception {
		String otherPhone = newPhone(), other = user(otherPhone), title = "回复" + System.nanoTime() % 100000;
		String topic = post(user(newPhone()), "01", title, "");
		String entry = comment(user(newPhone()), topic, "", "有人吗");
		comment(other, topic, entry, "我在");
		openEntry(newPhone(), title, "有人吗");
		clickTag(200);
		screen(YXCommentView.class);
		ListView list = find(R.id.comment_lv);
		waitUntil(() -> texts(list).contains("我在"));
		screenshot("replies");
		list.performItemClick(null, 0, 0);
		type(R.id.discovery_comment_et, "你好");
		click(R.id.discovery_comment_send_btn);
		String reply = "回复友戏" + otherPhone.substring(7) + ": 你好";
		waitUntil(() -> "评论成功".equals(toast()) && texts(list).contains(reply));
		assertEquals(reply, call("topic/comment/show/list", "{\"id\":\"" + entry + "\"}").getJSONArray("list").getJSONObject(1)
				.getString("content"));
		assertEquals("1", call("user/info/message", "{\"userId\":\"" + other + "\"}").getString("commentCount"));
		clickTag(100);
		screen(YXPartDetailsView.class);
		waitUntil(() -> label(0).equals("2"));
	}

	/** A5: a report from an entry names the entry (the server refuses a report of nothing). */
	@Test
	public void reportEntry() throws Exception {
		String title = "举报" + System.nanoTime() % 100000, other = user(newPhone());
		String topic = post(other, "01", title, "");
		String entry = comment(other, topic, "", "不实内容");
		openEntry(newPhone(), title, "不实内容");
		report("造谣", "yx_comment", entry);
	}
}
