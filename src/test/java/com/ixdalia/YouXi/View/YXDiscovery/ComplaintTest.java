/*
 * Tests the complaint detail screen against the shared test server: each test posts its own
 * complaint through server calls, opens it as a fresh user, acts on the screen, then checks both
 * the on-screen counters and the server's records. Network failures are simulated by pointing the
 * youxi.server property at a dead address and restoring it in a finally block, so later requests
 * and tests reach the real server again. A nanoTime suffix keeps each complaint's text unique, so
 * it can be found as the newest row of a list the server shares across runs.
 */
package com.ixdalia.YouXi.View.YXDiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A complaint (吐槽详情): its comments and replies, praise of it and of a comment, collecting it. */
public class ComplaintTest extends DiscoveryTestBase {

	/** Opens, as a new user, the complaint just posted (the first row of 匿名吐槽). */
	YXMakeCoStickView openComplaint(String phone, String content) {
		openDiscovery(phone);
		// Tag 1 switches the discovery screen to its complaint list before the first row is
		// opened.
		clickTag(1);
		return openFirstRow(R.id.mylist, content, YXMakeCoStickView.class, R.id.discovery_makeco_stick_zanbtnnumber);
	}

	void send(String text) {
		// Typing into the comment box and tapping send posts a comment, or a reply when a comment
		// row was tapped first.
		type(R.id.makeco_et, text);
		click(R.id.makeco_stick_send);
	}

	/** A12: reply to a comment, then comment on the complaint; praise both; collect it; the list row follows. */
	@Test
	public void commentReplyPraiseAndCollectComplaint() throws Exception {
		String otherPhone = newPhone(), other = user(otherPhone), content = "吐槽" + System.nanoTime() % 100000;
		String id = post(user(newPhone()), "02", "", content);
		call("topic/pic/upload", "{\"id\":\"" + id + "\",\"pic1\":\"" + picture(Color.RED) + "\",\"picExt\":\"png\"}");
		String first = comment(other, id, "", "确实");
		openComplaint(newPhone(), content);
		ListView list = find(R.id.makeRefreshListview);
		waitUntil(() -> texts(list).contains("确实") && colorOf(find(R.id.makeco_iv1)) == Color.RED);
		screenshot("complaint");
		// Expected before any action: one comment, no praise, no collect, and the poster's
		// location line.
		assertEquals(Arrays.asList("1", "0", "0", "楼主  发布于  北京市"), Arrays.asList(text(R.id.discovery_makeco_stick_mess),
				text(R.id.discovery_makeco_stick_zan), text(R.id.discovery_makeco_stick_shoucang), text(R.id.discovery_makeco_stick_address)));
		// Tapping the first comment makes the next send a reply to its author, so the text gains
		// the 回复友戏 prefix with the author's phone from index 7.
		tapRow(list, 0);
		send("同感");
		String reply = "回复友戏" + otherPhone.substring(7) + ":同感";
		waitUntil(() -> shows(list, reply));
		send("我也说一句");
		waitUntil(() -> shows(list, "我也说一句"));
		// Three counted: the original comment, the reply and the new comment.
		assertEquals("3", text(R.id.discovery_makeco_stick_mess));
		click(R.id.discovery_makeco_stick_zanbtnnumber);
		waitUntil(() -> text(R.id.discovery_makeco_stick_zan).equals("1"));
		click(R.id.makeco_stick_shoucang_ll);
		waitUntil(() -> text(R.id.discovery_makeco_stick_shoucang).equals("1"));
		assertTrue(shows(list, "确实"));
		View row = rowShowing(list, "确实");
		row.findViewById(R.id.stick_adapter_zan_im).performClick();
		TextView count = row.findViewById(R.id.stick_tv_zan);
		waitUntil(() -> count.getText().toString().equals("1"));
		// Passing createId as the current user makes isHavePraise report this user's praise of
		// each comment.
		JSONArray comments = call("topic/comment/list", "{\"id\":\"" + id + "\",\"createId\":\"" + me() + "\"}").getJSONArray("list");
		assertEquals(Arrays.asList(first, "1", "1"), Arrays.asList(comments.getJSONObject(0).getString("id"),
				comments.getJSONObject(0).getString("upCount"), comments.getJSONObject(0).getString("isHavePraise")));
		// Index 2 is the newest of the three comments, as the list comes oldest first.
		assertEquals("我也说一句", comments.getJSONObject(2).getString("content"));
		JSONObject shown = show(id, me());
		assertEquals(Arrays.asList("3", "1", "1"), Arrays.asList(shown.getString("dicussCount"), shown.getString("isHaveUp"),
				shown.getString("isHaveCollection")));
		assertEquals(id, call("collection/list", "{\"createId\":\"" + me() + "\",\"source\":\"yx_topic\",\"type\":\"02\"}")
				.getJSONArray("list").getJSONObject(0).getString("id"));
		// The list row back on the discovery screen must carry the new comment count of 3.
		clickTag(100);
		ListView feed = screen(YXDiscovery.class).findViewById(R.id.mylist);
		waitUntil(() -> texts(feed).containsAll(Arrays.asList(content, "3")));
	}

	/** A12: a comment or a collect that fails for want of a network goes through when sent again. */
	@Test
	public void commentAndCollectAgainAfterNetworkError() throws Exception {
		String content = "断网" + System.nanoTime() % 100000, id = post(user(newPhone()), "02", "", content);
		openComplaint(newPhone(), content);
		ListView list = find(R.id.makeRefreshListview);
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Port 1 on localhost refuses connections, so the comment and the collect both fail and
		// each opens one error dialog.
		System.setProperty("youxi.server", "http://127.0.0.1:1/");
		try {
			send("没发出去");
			click(R.id.makeco_stick_shoucang_ll);
			// Waiting for exactly two new dialogs confirms that both failed requests were reported
			// before the server address is restored.
			waitUntil(() -> ShadowDialog.getShownDialogs().size() == dialogs + 2);
		} finally {
			System.setProperty("youxi.server", SERVER);
		}
		send("再发一次");
		waitUntil(() -> shows(list, "再发一次"));
		click(R.id.makeco_stick_shoucang_ll);
		waitUntil(() -> text(R.id.discovery_makeco_stick_shoucang).equals("1"));
		assertEquals("1", show(id, me()).getString("isHaveCollection"));
	}

	/** A12: the featured (most praised) comment is marked hot, also in a row the list made first for another comment. */
	@Test
	public void featuredCommentMarkedAfterScrolling() throws Exception {
		String other = user(newPhone()), content = "热评" + System.nanoTime() % 100000, id = post(other, "02", "", content), last = null;
		// Twelve comments make the list longer than the screen, so some rows are recycled while
		// scrolling.
		for (int i = 1; i <= 12; i++)
			last = comment(other, id, "", "跟帖" + i);
		// A type 01 record on the last comment is what the test then expects to show as the hot,
		// featured one.
		call("topic/comment/add", new JSONObject().put("createId", other).put("type", "01").put("newsId", id).put("commentId", last).toString());
		openComplaint(newPhone(), content);
		ListView list = find(R.id.makeRefreshListview);
		waitUntil(() -> shows(list, "跟帖12"));
		// The hot mark must show on the row displaying the twelfth comment, even when that row was
		// first built for another comment.
		assertTrue(rowShowing(list, "跟帖12").findViewById(R.id.meakco_stick_hotdoor).isShown());
	}

	/** A5: sharing a complaint hands its text and link to the share panel; its report names it. */
	@Test
	public void shareAndReportComplaint() throws Exception {
		String content = "分享吐槽" + System.nanoTime() % 100000, id = post(user(newPhone()), "02", "", content);
		openComplaint(newPhone(), content);
		clickTag(101);
		tapText("分享");
		// The share panel stub records what it was handed, so the text and link can be checked.
		BaseShareContent share = UMSocialService.LAST_SHARE.get(0);
		assertEquals(Arrays.asList(content, SERVER + "share/topic/" + id), Arrays.asList(share.text, share.targetUrl));
		report("人身攻击", "yx_topic", id);
	}
}
