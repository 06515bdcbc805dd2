/*
 * Walks from the tools tab to a script's share page. Checks that a bad number is refused, that the
 * SMS intent the app starts carries the server's text, and that a repeat share is refused.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXTools.ToolsTestBase;

import java.util.Arrays;

import org.junit.Test;

public class YXShareTheatreTest extends ToolsTestBase {

	/** A script chosen on the share list goes to an 11-digit phone once: the SMS composer gets the server's text, a second time is refused. */
	@Test
	public void shareAScriptWithAPhone() throws Exception {
		openTools();
		tapText("剧本拆解");
		screen(YXScenario.class);
		clickTag(101);
		screen(YXScenarioScript.class);
		ListView list = viewOf(ListView.class);
		waitUntil(() -> rows(list).equals(Arrays.asList("长安夜话")));
		tapRow(list, 0);
		clickTag(101);
		screen(YXShareTheatre.class);
		// Ten digits are refused with a toast.
		type(R.id.share_ed, "1380013800");
		click(R.id.share_theatre_send);
		assertEquals("您输入的电话号码不正确！", toast());

		String to = newPhone();
		type(R.id.share_ed, to);
		click(R.id.share_theatre_send);
		// Robolectric records started activities instead of launching them. The wait ends once the
		// app has fired the SMS intent.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals("smsto:" + to, sms.getDataString());
		// phone.substring(7) is the sender's number from index 7 on, its last four digits when the
		// number has 11.
		assertEquals("友戏" + phone.substring(7) + "在友戏与你分享了剧本《长安夜话》。", sms.getStringExtra("sms_body"));
		click(R.id.share_theatre_send);
		waitUntil(() -> "改剧本已经被分享过了哦！".equals(dialogText()));
	}
}
