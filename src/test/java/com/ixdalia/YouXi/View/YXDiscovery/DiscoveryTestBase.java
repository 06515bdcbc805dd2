package com.ixdalia.YouXi.View.YXDiscovery;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixdalia.YouXi.AppTestBase;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupReportView;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

/** Helpers of the discovery tests: the 发现 tab, its posts and their screens, reports, lists. */
abstract class DiscoveryTestBase extends AppTestBase {

	/** Logs a new user in and opens the 发现 tab from the bottom bar. */
	YXDiscovery openDiscovery(String phone) {
		loginAs(phone);
		clickTag(202);
		return screen(YXDiscovery.class);
	}

	/** Opens 发现 as a new user and the topic just posted with this title (the newest, so the first row). */
	YXTalkDetailsView openTopic(String phone, String title) {
		openDiscovery(phone);
		return openFirstRow(R.id.mylist, title, YXTalkDetailsView.class, R.id.zan_btn);
	}

	/** Waits for text in the list, taps its first row and waits until the screen of cls shows the view shownId. */
	<T> T openFirstRow(int listId, String text, Class<T> cls, int shownId) {
		ListView list = find(listId);
		waitUntil(() -> texts(list).contains(text));
		tapRow(list, 0);
		T v = screen(cls);
		waitUntil(() -> find(shownId).isShown());
		return v;
	}

	/** The topic or complaint as the server shows it to user. */
	static JSONObject show(String id, String user) throws Exception {
		return call("topic/show", "{\"id\":\"" + id + "\",\"createId\":\"" + user + "\"}").getJSONObject("topic");
	}

	/** Reports the item on screen from its "more" sheet for this reason; the last report the server received names it. */
	void report(String reason, String source, String id) throws Exception {
		Class<?> item = ZWTApplicationBase.GetMainView().getClass();
		clickTag(101);
		tapText("举报");
		screen(YXGroupReportView.class);
		type(R.id.group_report_reason_et, reason);
		clickTag(101);
		waitUntil(() -> "举报成功".equals(toast()));
		screen(item);
		JSONArray reports = new JSONArray(http("test/reports", null));
		JSONObject last = reports.getJSONObject(reports.length() - 1);
		assertEquals(source + "/" + id, last.getString("source") + "/" + last.getString("newsId"));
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

	/** The row on screen that shows text. */
	View rowShowing(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		return null;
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
