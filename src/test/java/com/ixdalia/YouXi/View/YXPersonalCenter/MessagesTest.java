/*
 * Covers the personal centre's lists that fill from other users' actions: messages, followed
 * topics and collections. Each test sets up its data straight on the test server, then opens the
 * list from the 我的 hub. It taps rows through tapRow, which waits until the adapter holds the row.
 * Unread counts are checked both on screen and through serverInfo. Where the app is pointed at an
 * address nothing answers, try/finally puts the server setting back.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.YXMakeCoStickView;
import com.ixdalia.YouXi.View.YXDiscovery.YXPartDetailsView;
import com.ixdalia.YouXi.View.YXDiscovery.YXTalkDetailsView;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupDetailsProfileView;

import org.json.JSONArray;
import org.junit.Test;

public class MessagesTest extends PersonalTestBase {

	/** Data row i of a list whose first row is its pull-down header, once the list holds it. */
	private void tapRow(int listId, int i) {
		ListView list = find(listId);
		// ListView wraps its adapter in HeaderViewListAdapter once it has a header; the wrapped
		// adapter counts only data rows, so index i skips the pull-down header.
		waitUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > i);
		tapRow(list, i);
	}

	/** Job 5 (and the hub's counts, job 1): praises from two users and a comment; opening one marks it read, and back on the list (its reload failing) the other still opens. */
	@Test
	public void myMessages() throws Exception {
		openPersonalCentre();
		String topic = post(me(), "01", "夜戏怎么熬", "夜戏怎么熬"), complaint = post(me(), "02", "盒饭太少", "盒饭太少");
		String other = user(newPhone());
		// Two different users each add a type 01 comment on the topic, which the message screen
		// counts as praises; with the complaint's comment that makes three.
		for (String praiser : new String[] {other, user(newPhone())})
			call("topic/comment/add", "{\"createId\":\"" + praiser + "\",\"type\":\"01\",\"newsId\":\"" + topic + "\"}");
		comment(other, complaint, "", "同感");
		// Going to tag 202 and back to 203 reloads the hub so the new count shows.
		clickTag(202);
		clickTag(203);
		waitUntil(() -> "3".equals(text(R.id.personal_smsNumber_tv)) && find(R.id.sms_yuan).getVisibility() == View.VISIBLE);
		screenshot("personal-hub");

		click(R.id.personal_mysms_ll);
		screen(YXPersonalMySmsView.class);
		waitUntil(() -> find(R.id.personal_mysms_zan_rl).getVisibility() == View.VISIBLE);
		assertEquals("2", text(R.id.personal_mysmsNumber_tv1));
		assertEquals("1", text(R.id.personal_mysmsNumber_tv2));
		click(R.id.personal_mysms_zan_rl);
		screen(YXPersonalMySmSZan.class);
		// Opening the second praise lowers the server's msgCount from 3 to 2.
		tapRow(R.id.personal_mylist, 1);
		screen(YXTalkDetailsView.class);
		waitUntil(() -> serverInfo("msgCount").equals("2"));
		Thread.sleep(200); // the read mark's reply reaches the app
		try {
			System.setProperty("youxi.server", "http://127.0.0.1:1/");
			clickTag(100);
			tapRow(R.id.personal_mylist, 0);
			screen(YXTalkDetailsView.class);
		} finally {
			System.setProperty("youxi.server", SERVER);
		}
		clickTag(100);
		screen(YXPersonalMySmSZan.class);
		clickTag(100);
		screen(YXPersonalMySmsView.class);
		// The praise count drops to 1: the praise opened while the server was out of reach was
		// never marked read.
		waitUntil(() -> "1".equals(text(R.id.personal_mysmsNumber_tv1)));

		click(R.id.personal_mysms_comment__rl);
		screen(YXPersonalMySmSZan.class);
		// The only comment is on the complaint, so the list first shows its empty hint; tag 1
		// brings up the list that holds the comment.
		waitUntil(() -> find(R.id.nulldata).getVisibility() == View.VISIBLE);
		assertEquals("被评论过的话题、吐槽都在这里哦", text(R.id.nulldata));
		clickTag(1);
		screenshot("personal-messages");
		tapRow(R.id.personal_mylist, 0);
		screen(YXMakeCoStickView.class);
		// Reading the comment leaves one unread message, the praise opened while the server could
		// not be reached.
		waitUntil(() -> serverInfo("msgCount").equals("1"));
	}

	/** Job 6: topics I follow, newest first, each opening its topic; the hub's dot shows news in them until the list is opened. */
	@Test
	public void topicsIFollow() throws Exception {
		openPersonalCentre();
		String other = user(newPhone()), first = post(other, "01", "群演怎么报名", "群演怎么报名"), second = post(other, "01", "试镜带什么", "试镜带什么");
		for (String topic : new String[] {first, second})
			call("topic/attention/add", "{\"createId\":\"" + me() + "\",\"source\":\"yx_topic\",\"newsId\":\"" + topic + "\"}");
		// The list is newest first, so row 0 is the topic followed last.
		String[] titles = {"试镜带什么", "群演怎么报名"};
		for (int i = 0; i < 2; i++) {
			click(R.id.personal_guanzhu_ll);
			screen(YXPersonalMyAttention.class);
			tapRow(R.id.myattLv, i);
			screen(YXTalkDetailsView.class);
			int row = i;
			waitUntil(() -> text(R.id.discovery_talk_topic).contains(titles[row]));
			clickTag(100);
			screen(YXPersonalMyAttention.class);
			// Going back reloads the list; waiting for both rows keeps the next round from tapping
			// a list that is still loading.
			waitUntil(() -> followed() == 2);
			screenshot("personal-follows");
			clickTag(100);
			screen(YXPersonalCenter.class);
		}
		// Another user's comment on a followed topic is the news that lights the hub's dot.
		comment(other, first, "", "先去报名");
		clickTag(202);
		clickTag(203);
		waitUntil(() -> find(R.id.personal_guanzhu_dian).getVisibility() == View.VISIBLE);
		click(R.id.personal_guanzhu_ll);
		screen(YXPersonalMyAttention.class);
		waitUntil(() -> followed() == 2);
		clickTag(100);
		waitUntil(() -> find(R.id.personal_guanzhu_dian).getVisibility() == View.GONE);
	}

	/** The rows of the followed-topics list. */
	private int followed() {
		ListView list = find(R.id.myattLv);
		// Returns 0 until the list has its header-wrapped adapter, so waits on this keep polling
		// instead of failing on the cast.
		return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : 0;
	}

	/** Job 7: my collected topic comments and complaints, each opening its item. */
	@Test
	public void myCollections() throws Exception {
		openPersonalCentre();
		String other = user(newPhone()), topic = post(other, "01", "选角经验", "选角经验"), complaint = post(other, "02", "收工太晚", "收工太晚");
		String comment = comment(other, topic, "", "多准备照片");
		// One collection is a comment on the topic (source yx_comment); the other is the complaint
		// itself (yx_topic).
		call("collection/add", "{\"createId\":\"" + me() + "\",\"source\":\"yx_comment\",\"newsId\":\"" + comment + "\"}");
		call("collection/add", "{\"createId\":\"" + me() + "\",\"source\":\"yx_topic\",\"newsId\":\"" + complaint + "\"}");
		click(R.id.personal_shoucang_ll);
		screen(YXPersonalMyShouCangView.class);
		clickTag(1);
		tapRow(R.id.personal_myshoucang_list, 0);
		screen(YXTalkDetailsView.class);
		clickTag(100);
		screen(YXPersonalMyShouCangView.class);
		ListView list = find(R.id.personal_myshoucang_list);
		// Child 0 is the header, so one data row means at least two children; the row's content
		// view is tapped directly rather than through tapRow.
		waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1 && list.getChildCount() > 1);
		screenshot("personal-collections");
		list.getChildAt(1).findViewById(R.id.personal_shoucang_talkcontent).performClick();
		screen(YXPartDetailsView.class);
		clickTag(100);
		clickTag(2);
		tapRow(R.id.personal_myshoucang_list, 0);
		screen(YXMakeCoStickView.class);
	}

	/** Job 7, tab 组讯: a collected group news opens its details. */
	@Test
	public void myCollectedGroupNews() throws Exception {
		openPersonalCentre();
		// The nanoTime suffix keeps the name apart from group news left on the server by earlier
		// runs.
		String name = "剧组" + System.nanoTime() % 100000;
		http("team/add", "{\"param\":{\"userId\":\"" + user(newPhone()) + "\",\"content\":\"片名：" + name + "\\n类型：电影\\n招聘信息：招演员\"}}");
		// The news id is not taken from the add reply; it is looked up by name in team/list.
		JSONArray news = call("team/list", "{\"groupId\":\"1\",\"order\":\"2\",\"refreshFlag\":\"1\"}").getJSONArray("list");
		String id = "";
		for (int i = 0; i < news.length(); i++)
			if (news.getJSONObject(i).getString("name").equals(name))
				id = news.getJSONObject(i).getString("id");
		call("team/collection/add", "{\"userId\":\"" + me() + "\",\"newsId\":\"" + id + "\"}");
		click(R.id.personal_shoucang_ll);
		screen(YXPersonalMyShouCangView.class);
		waitUntil(() -> ((ListView) find(R.id.personal_myshoucang_list)).getChildCount() > 1);
		screenshot("personal-collections-group");
		tapRow(R.id.personal_myshoucang_list, 0);
		screen(YXGroupDetailsProfileView.class);
		waitUntil(() -> text(R.id.group_item_title_textview).equals("组讯《" + name + "》"));
	}
}
