package com.ixdalia.YouXi.View.YXGroupNews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.ixdalia.YouXi.AppTestBase;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.NetAPICallBackBase;
import com.ixdalia.YouXi.base.YouXiPromptLoginBac;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The group news (组讯) jobs, each from the app's start as a new user; other users' news are posted to the server first. */
public class GroupNewsTest extends AppTestBase {
	private static String poster;
	private static int serial;

	/** Browse a category tab: its rows and total; a row opened once shows as read; reloaded, it shows the new rows, also when a pull-down started meanwhile fails. */
	@Test
	public void browseByCategory() throws Exception {
		int before = count("2", null);
		String name = news("类型：电视剧\n题材：都市\n开机时间：2027-05-01");
		loginAs(newPhone());
		tab("电视剧");
		waitUntil(() -> titles().contains(name));
		assertEquals("共 " + (before + 1) + " 条组讯", text(R.id.group_content_count_tv));
		int grey = Color.rgb(177, 177, 177);
		assertNotEquals(grey, row(name).<TextView>findViewById(R.id.group_item_title_textview).getCurrentTextColor());
		openRow(name);
		back();
		assertEquals(grey, row(name).<TextView>findViewById(R.id.group_item_title_textview).getCurrentTextColor());
		String newer = news("类型：电视剧");
		clickTag(101);
		screen(YXGroupScreeningView.class);
		waitUntil(() -> this.<ExpandableListView>find(R.id.group_screen_expandable).getExpandableListAdapter() != null);
		ZWTApplicationBase.GetMainView().findViewWithTag(101).performClick();
		Thread.sleep(500); // the page's reply is on its way, not yet taken
		System.setProperty("youxi.server", "http://127.0.0.1:1/");
		try {
			pullDown();
		} finally {
			System.setProperty("youxi.server", SERVER);
		}
		View shown = list().getChildAt(list().getHeaderViewsCount() - list().getFirstVisiblePosition());
		assertEquals(newer, shown.<TextView>findViewById(R.id.group_item_title_textview).getText().toString());
	}

	/** Pull down shows a news posted since, with the "更新N条" banner; scrolling loads the next page, then "暂无更多". */
	@Test
	public void refreshAndLoadMore() throws Exception {
		for (int i = 0; i < 11; i++)
			news("类型：网剧");
		loginAs(newPhone());
		tab("网剧");
		waitUntil(() -> titles().size() == 10);
		int total = count("3", null);
		String latest = news("类型：网剧");
		pullDown();
		waitUntil(() -> titles().get(0).equals(latest));
		assertEquals("更新1条组讯", text(R.id.group_end_updata_text));
		assertEquals("共 " + (total + 1) + " 条组讯", text(R.id.group_content_count_tv));
		assertEquals(10, titles().size());
		scrollToEnd();
		waitUntil(() -> titles().size() > 10);
		while (!"暂无更多".equals(page().<TextView>findViewById(R.id.group_refresh_foot_tv).getText().toString())) {
			int shown = titles().size();
			scrollToEnd();
			waitUntil(() -> titles().size() > shown || "暂无更多".equals(page().<TextView>findViewById(R.id.group_refresh_foot_tv).getText().toString()));
		}
		assertEquals(total + 1, titles().size());
		ListView list = list();
		// A tap on the "暂无更多" row opens nothing.
		list.performItemClick(null, list.getCount() - 1, 0);
		idle();
		screen(YXGroupNewsView.class);
	}

	/** Sorting by start time puts the latest start first; by update time the newest post is first. */
	@Test
	public void changeSortOrder() throws Exception {
		String later = news("类型：广告\n开机时间：2099-12-31");
		String newer = news("类型：广告\n开机时间：2027-01-01");
		loginAs(newPhone());
		tab("广告");
		waitUntil(() -> titles().contains(later));
		assertEquals(newer, titles().get(0));
		click(R.id.group_time_sort_rl);
		PopupWindow popup = shadowOf(app.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.scenario_sort_radio_btn2).performClick();
		waitUntil(() -> !titles().isEmpty() && titles().get(0).equals(later));
		assertEquals("按开机时间排序", text(R.id.base_time_sort_tv));
	}

	/** The no-picture mode shows each row as a label/value table; a second tap brings the pictures back. */
	@Test
	public void switchPictureMode() throws Exception {
		String name = news("类型：电影\n题材：战争\n导演：王五");
		loginAs(newPhone());
		waitUntil(() -> titles().contains(name));
		click(R.id.group_display_pic_btn);
		List<String> table = texts(row(name).findViewById(R.id.group_nopic_model));
		assertTrue(table.toString(), table.containsAll(List.of("题        材", "战争", "导        演", "王五")));
		click(R.id.group_display_pic_btn);
		assertEquals("战争", row(name).<TextView>findViewById(R.id.group_item_item_bottm_imag).getText().toString());
	}

	/** 筛选 ("清空" before the filters arrive does nothing): pick a category and a theme; the list shows that category with only the matching news; "完成" with nothing picked shows all again. */
	@Test
	public void filterNews() throws Exception {
		String match = news("类型：广告\n题材：悬疑\n拍摄地点：象山");
		String other = news("类型：广告\n题材：喜剧\n拍摄地点：象山");
		loginAs(newPhone());
		waitUntil(() -> !text(R.id.group_content_count_tv).isEmpty());
		ZWTApplicationBase.GetMainView().findViewWithTag(101).performClick();
		click(R.id.group_screen_btn);
		screen(YXGroupScreeningView.class);
		ExpandableListView groups = find(R.id.group_screen_expandable);
		waitUntil(() -> groups.getExpandableListAdapter() != null);
		choose(groups, 0, "广告");
		choose(groups, 1, "悬疑");
		clickTag(101);
		screen(YXGroupNewsView.class);
		waitUntil(() -> titles().contains(match));
		assertFalse(titles().contains(other));
		JSONObject filter = new JSONObject().put("groupId", "4").put("theme", new JSONArray().put("悬疑"));
		assertEquals("共 " + count("4", filter) + " 条组讯", text(R.id.group_content_count_tv));
		assertEquals(count("4", filter), titles().size());
		clickTag(101);
		screen(YXGroupScreeningView.class);
		waitUntil(() -> this.<ExpandableListView>find(R.id.group_screen_expandable).getExpandableListAdapter() != null);
		clickTag(101);
		screen(YXGroupNewsView.class);
		waitUntil(() -> titles().contains(other));
		pullDown();
		assertTrue(titles().contains(other));
	}

	/** With the server out of reach there are no category pages; 筛选 and "完成" lead back to the empty screen. */
	@Test
	public void filterWithoutPages() {
		start();
		System.setProperty("youxi.server", "http://127.0.0.1:1/");
		try {
			click(R.id.main_btn_stroll);
			screen(YXGroupNewsView.class);
			clickTag(101);
			screen(YXGroupScreeningView.class);
			clickTag(101);
			screen(YXGroupNewsView.class);
		} finally {
			System.setProperty("youxi.server", SERVER);
		}
	}

	/** A row opens the details with every field the poster gave. */
	@Test
	public void readDetails() throws Exception {
		String name = openNews("类型：电影\n题材：古装\n开机时间：2027-02-02\n导演：张三\n拍摄地点：横店\n招聘男主角，电话13800138000");
		assertEquals("组讯《" + name + "》", text(R.id.group_item_title_textview));
		List<String> rows = texts(find(R.id.group_detail_profile_content_ll));
		assertTrue(rows.toString(), rows.containsAll(List.of("导        演", "张三", "拍摄地点", "横店", "招聘男主角，电话13800138000")));
	}

	/** Praise then un-praise: the count on the button, on the list row and on the server follow. */
	@Test
	public void praiseAndUnpraise() throws Exception {
		String name = openNews("类型：电影");
		String id = newsId(name);
		clickTag(201);
		waitUntil(() -> toolbarText(201).equals("1"));
		assertEquals("1", show(id).getString("praiseCount"));
		back();
		assertEquals("1", row(name).<TextView>findViewById(R.id.group_item_agree_sum).getText().toString());
		openRow(name);
		clickTag(201);
		waitUntil(() -> toolbarText(201).equals("赞"));
		assertEquals("0", show(id).getString("praiseCount"));
	}

	/** Collect then un-collect: the count on the button and the user's collections on the server follow. */
	@Test
	public void collectAndUncollect() throws Exception {
		String name = openNews("类型：电影");
		String id = newsId(name);
		clickTag(202);
		waitUntil(() -> toolbarText(202).equals("1"));
		assertTrue(collections().contains(id));
		clickTag(202);
		waitUntil(() -> toolbarText(202).equals("收藏"));
		assertFalse(collections().contains(id));
	}

	/** An empty comment is not sent; a comment and a reply to it show in the list and in the details' count. */
	@Test
	public void commentAndReply() throws Exception {
		String name = openNews("类型：电影");
		clickTag(200);
		screen(YXGroupCommentView.class);
		ListView list = find(R.id.group_comment_listview);
		waitUntil(() -> list.getAdapter() != null);
		click(R.id.group_comment_btn);
		type(R.id.group_comment_et, "什么时候开机？");
		click(R.id.group_comment_btn);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertNull(dialogText());
		list.performItemClick(null, 0, 0);
		String me = NetAPICallBackBase.m_UserInfo.GetKeyValue("name");
		assertEquals("回复 " + me, this.<EditText>find(R.id.group_comment_et).getHint().toString());
		type(R.id.group_comment_et, "三月");
		click(R.id.group_comment_btn);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		View reply = list.getAdapter().getView(0, null, list);
		assertEquals(me + " :三月", reply.<TextView>findViewById(R.id.comment_content).getText().toString());
		back();
		waitUntil(() -> toolbarText(200).equals("2"));
	}

	/** 举报: nothing ticked or typed is refused; the report sent carries the item and the ticked reason. */
	@Test
	public void reportItem() throws Exception {
		String name = openNews("类型：电影");
		String id = newsId(name);
		clickTag(101);
		tapText("举报");
		screen(YXGroupReportView.class);
		ViewGroup reasons = find(R.id.group_report_parent_ll);
		waitUntil(() -> reasons.getChildCount() == 5);
		clickTag(101);
		assertEquals("请输入举报内容", toast());
		for (int i = 0; i < reasons.getChildCount(); i++)
			if (texts(reasons.getChildAt(i)).contains("虚假信息"))
				reasons.getChildAt(i).<CheckBox>findViewById(R.id.group_report_reason_cb).performClick();
		type(R.id.group_report_reason_et, "根本没有这个剧组");
		clickTag(101);
		screen(YXGroupDetailsProfileView.class);
		assertEquals("举报成功", toast());
		JSONArray reports = new JSONArray(http("test/reports", null));
		JSONObject last = reports.getJSONObject(reports.length() - 1);
		assertEquals(id, last.getString("newsId"));
		assertEquals("yzp_team", last.getString("source"));
		assertEquals("[\"虚假信息\"]", last.getJSONArray("reasons").toString());
		assertEquals("根本没有这个剧组", last.getString("content"));
	}

	/** 纠错: an empty correction is refused; a correction reaches the server with the item. */
	@Test
	public void sendCorrection() throws Exception {
		String name = openNews("类型：电影\n开机时间：2027-02-01");
		String id = newsId(name);
		clickTag(101);
		tapText("纠错");
		screen(YXGroupCorrectorView.class);
		type(R.id.group_corrector_edit, "  ");
		clickTag(101);
		waitUntil(() -> "请输入纠错内容".equals(dialogText()));
		type(R.id.group_corrector_edit, "开机时间是三月一日");
		clickTag(101);
		screen(YXGroupDetailsProfileView.class);
		assertEquals("提交成功", toast());
		JSONArray corrections = new JSONArray(http("test/corrections", null));
		JSONObject last = corrections.getJSONObject(corrections.length() - 1);
		assertEquals(id, last.getString("newsId"));
		assertEquals("开机时间是三月一日", last.getString("content"));
	}

	/** 分享: the title and the text of the item reach the share stand-in. */
	@Test
	public void shareItem() throws Exception {
		String name = openNews("类型：电影\n开机时间：2027-06-01\n拍摄地点：象山");
		UMSocialService.LAST_SHARE = List.of();
		clickTag(101);
		tapText("分享");
		BaseShareContent shared = UMSocialService.LAST_SHARE.get(0);
		assertEquals("组讯《" + name + "》", shared.title);
		assertEquals("电影;  开机时间：2027-06-01;  拍摄地点：象山", shared.text);
		assertTrue(shared.targetUrl.endsWith("?id=" + newsId(name)));
	}

	/** 发组讯: an empty text is refused; a posted news is listed in the category its 类型 names. */
	@Test
	public void postNews() throws Exception {
		loginAs(newPhone());
		clickTag(100);
		screen(YXGroupSendView.class);
		clickTag(101);
		assertEquals("组讯内容不能为空哦", dialogText());
		String name = "自己发的" + (++serial) + "_" + System.nanoTime() % 100000;
		type(R.id.group_send_new_et, "片名：" + name + "\n类型：其他\n开机时间：2027-08-01\n招聘群演二十名");
		clickTag(101);
		waitUntil(() -> "发送成功，正在审核中，组讯稍后呈现...".equals(toast()));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		screen(YXGroupNewsView.class);
		tab("其他");
		waitUntil(() -> titles().contains(name));
	}

	/** Browsing without an account: sending a correction asks to log in first and sends nothing. */
	@Test
	public void loggedOutCorrectionAsksToLogIn() throws Exception {
		String name = news("类型：电影");
		int before = new JSONArray(http("test/corrections", null)).length();
		start();
		click(R.id.main_btn_stroll);
		screen(YXGroupNewsView.class);
		waitUntil(() -> titles().contains(name));
		openRow(name);
		clickTag(101);
		tapText("纠错");
		screen(YXGroupCorrectorView.class);
		type(R.id.group_corrector_edit, "开机时间不对");
		clickTag(101);
		screen(YouXiPromptLoginBac.class);
		assertEquals(before, new JSONArray(http("test/corrections", null)).length());
	}

	// ---- helpers: the server as another user sees it ----

	/** Posts a news as another user, named uniquely; returns its name. */
	private static String news(String text) throws Exception {
		if (poster == null)
			poster = user(newPhone());
		String name = "剧组" + (++serial) + "_" + System.nanoTime() % 100000;
		call("team/add", new JSONObject().put("userId", poster).put("content", "片名：" + name + "\n" + text));
		return name;
	}

	private static int count(String groupId, JSONObject filter) throws Exception {
		JSONObject param = new JSONObject().put("groupId", groupId).put("order", "2").put("refreshFlag", "1");
		return Integer.parseInt(call("team/list", filter == null ? param : param.put("filter", filter)).getString("count"));
	}

	private static JSONObject show(String id) throws Exception {
		return call("team/show", new JSONObject().put("id", id).put("userId", me())).getJSONObject("team");
	}

	private static String collections() throws Exception {
		return call("collection/list", new JSONObject().put("userId", me()).put("source", "yzp_team")).getJSONArray("list").toString();
	}

	// ---- helpers: the screen ----

	/** The back button of the title bar; waits for the view below to be on screen. */
	private void back() {
		Object below = ZWTApplicationBase.GetZWTBaseViewList().get(ZWTApplicationBase.GetZWTBaseViewList().size() - 2);
		clickTag(100);
		waitUntil(() -> ZWTApplicationBase.GetMainView() == below);
	}

	/** The label of a bottom toolbar button (tag 200 + index). */
	private String toolbarText(int tag) {
		return ((TextView) ZWTApplicationBase.GetMainView().findViewWithTag(tag).findViewWithTag("2")).getText().toString();
	}

	private void tab(String name) {
		ViewGroup tabs = (ViewGroup) this.<ViewGroup>find(R.id.indicator).getChildAt(0);
		waitUntil(() -> tabs.getChildCount() > 0);
		for (int i = 0; i < tabs.getChildCount(); i++)
			if (((TextView) tabs.getChildAt(i)).getText().toString().equals(name))
				tabs.getChildAt(i).performClick();
		idle();
	}

	/** The category page the pager shows (its pages are the view's contentList, in tab order); null before the tabs are built. */
	private YXGroupContentDetailView page() {
		try {
			Field pages = YXGroupNewsView.class.getDeclaredField("contentList");
			pages.setAccessible(true);
			List<?> list = (List<?>) pages.get(ZWTApplicationBase.GetMainView());
			int current = this.<ViewPager>find(R.id.pager).getCurrentItem();
			return list.size() > current ? (YXGroupContentDetailView) list.get(current) : null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private ListView list() {
		return page().findViewById(R.id.group_content_listview);
	}

	/** The titles of the rows, as each row draws it (the list's header and footer left out). */
	private List<String> titles() {
		List<String> titles = new ArrayList<>();
		if (page() == null)
			return titles;
		ListView list = list();
		ListAdapter a = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++)
			titles.add(a.getView(i, null, list).<TextView>findViewById(R.id.group_item_title_textview).getText().toString());
		return titles;
	}

	private View row(String name) {
		ListView list = list();
		return list.getAdapter().getView(list.getHeaderViewsCount() + titles().indexOf(name), null, list);
	}

	private String newsId(String name) throws Exception {
		JSONArray list = call("team/list", new JSONObject().put("groupId", "1").put("order", "2").put("refreshFlag", "1")).getJSONArray("list");
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).getString("name").equals(name))
				return list.getJSONObject(i).getString("id");
		throw new AssertionError(name + " not on the first page of 电影");
	}

	/** Posts a news as another user, logs in as a new user and opens it from the list; returns its name. */
	private String openNews(String text) throws Exception {
		String name = news(text);
		loginAs(newPhone());
		waitUntil(() -> titles().contains(name));
		openRow(name);
		return name;
	}

	/** Taps a row and waits for its details. */
	private void openRow(String name) {
		tapRow(list(), titles().indexOf(name));
		screen(YXGroupDetailsProfileView.class);
		waitUntil(() -> text(R.id.group_item_title_textview).equals("组讯《" + name + "》"));
	}

	/** Opens a filter group and ticks the choice with this name. */
	private void choose(ExpandableListView groups, int group, String name) {
		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
		idle();
		for (int c = 0; c < groups.getExpandableListAdapter().getChildrenCount(group); c++) {
			View child = groups.getExpandableListAdapter().getChildView(group, c, false, null, groups);
			if (texts(child).contains(name))
				groups.performItemClick(child, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, c)), c);
		}
		idle();
	}

	/** Drags the list down from its top far enough to release a refresh; waits for it and a second more: the list stays on screen. */
	private void pullDown() {
		ListView list = list();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 10; y <= 400; y += 30)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
		waitUntil(() -> list.<TextView>findViewById(R.id.group_refresh_header_tv).getText().toString().equals("下拉刷新"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		screen(YXGroupNewsView.class);
	}

	/** Drags the list up slowly, again and again, until its last row (the footer) is on screen. */
	private void scrollToEnd() {
		ListView list = list();
		for (int n = 0; n < 50 && list.getLastVisiblePosition() < list.getCount() - 1 || n == 0; n++) {
			long t = SystemClock.uptimeMillis();
			int h = list.getHeight();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, h - 10, 0));
			for (int y = h - 10; y >= 10; y -= 10)
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + (h - y) * 20L, MotionEvent.ACTION_MOVE, 50, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + h * 20L, MotionEvent.ACTION_UP, 50, 10, 0));
			idle();
		}
	}
}
