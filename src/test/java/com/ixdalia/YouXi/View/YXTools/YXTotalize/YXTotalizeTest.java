/*
 * Covers scene statistics. A script's counts of total, played and finished scenes each open a
 * scene list that can be put in split order, searched by episode and opened. The first test
 * imports its own script so that site order and episode order differ. The second uses SCRIPT with
 * one scene marked finished by API.
 */
package com.ixdalia.YouXi.View.YXTools.YXTotalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdalia.YouXi.View.YXTools.Scenario.YXToolsTheatreBenView;
import com.ixdalia.YouXi.View.YXTools.ToolsTestBase;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class YXTotalizeTest extends ToolsTestBase {

	/** My scenes in split order (by site) after the scenes not mine are dropped, and a search by episode in that order. */
	@Test
	public void myScenesInSplitOrder() throws Exception {
		phone = newPhone();
		// Episode 1 holds 长街 甲, 客栈 乙 and 客栈 甲, and episode 2 holds 客栈 甲, so 甲's scenes are 1-1,
		// 1-3 and 2-1.
		String book = importScript(phone, "{\"name\":\"分场戏\",\"episodes\":[{\"scenes\":[{\"site\":\"长街\",\"roles\":[\"甲\"],\"text\":\"甲上街。\"},"
				+ "{\"site\":\"客栈\",\"roles\":[\"乙\"],\"text\":\"乙喝酒。\"},{\"site\":\"客栈\",\"roles\":[\"甲\"],\"text\":\"甲进店。\"}]},"
				+ "{\"scenes\":[{\"site\":\"客栈\",\"roles\":[\"甲\"],\"text\":\"甲结账。\"}]}]}");
		loginAs(phone);
		api("book/role/set", "{\"bookId\":\"" + book + "\",\"roleIds\":[\"" + roleId(book, "甲") + "\"]}");
		clickTag(201);
		tapText("场次统计");
		waitUntil(() -> screenTexts().contains("分场戏"));
		tapRow(viewOf(ListView.class), 0);
		screen(YXTotalize.class);
		waitUntil(() -> rows(viewOf(ListView.class)).size() == 3 && screenTexts().contains("我的角色： 甲"));
		// Row 1 is the count of my scenes.
		tapRow(viewOf(ListView.class), 1);
		screen(YXTotalizeSceneList.class);
		waitUntil(() -> rows(viewOf(ListView.class)).equals(Arrays.asList("1-1 甲上街。", "1-3 甲进店。", "2-1 甲结账。")));
		clickTag(1);
		// Split order groups by site, 客栈 (1-3, 2-1) before 长街 (1-1), and keeps the scene order
		// within a site.
		assertEquals(Arrays.asList("1-3 甲进店。", "2-1 甲结账。", "1-1 甲上街。"), rows(viewOf(ListView.class)));
		((EditText) ZWTApplicationBase.GetMainView().findViewWithTag("300")).setText("1");
		((EditText) ZWTApplicationBase.GetMainView().findViewWithTag("301")).onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil(() -> rows(viewOf(ListView.class)).equals(Arrays.asList("1-3 甲进店。", "1-1 甲上街。")));
	}

	/** A script's statistics count my roles' scenes and the ones I finished; a count lists its scenes, searchable by episode, and opens one. */
	@Test
	public void statisticsOfAScript() throws Exception {
		String book = openTools();
		api("book/role/set", "{\"bookId\":\"" + book + "\",\"roleIds\":[\"" + roleId(book, "杜甫") + "\"]}");
		// The first scene is 1-1, one of 杜甫's scenes, and it is marked finished.
		String first = ((JSONObject) api("book/scene/list", "{\"bookId\":\"" + book + "\"}")).getJSONArray("scenes").getJSONObject(0).getString("id");
		api("book/scene/state", "{\"bookId\":\"" + book + "\",\"id\":\"" + first + "\",\"state\":\"1\"}");
		tapText("场次统计");
		screen(YXTotalizeScenarioList.class);
		waitUntil(() -> screenTexts().contains("长安夜话"));
		tapRow(viewOf(ListView.class), 0);
		screen(YXTotalize.class);
		waitUntil(() -> rows(viewOf(ListView.class)).equals(Arrays.asList("总场次 3", "我参演的场次 2", "我完成的场次 1")));
		waitUntil(() -> screenTexts().contains("我的角色： 杜甫"));
		// 2 of 3 scenes is 66.7%, shown as 67%.
		assertTrue(screenTexts().contains("我参演的占总场数比例：67%"));

		tapRow(viewOf(ListView.class), 1);
		screen(YXTotalizeSceneList.class);
		waitUntil(() -> rows(viewOf(ListView.class)).equals(Arrays.asList("1-1 李白：店家，上酒！", "2-1 店家：客官，打烊了。")));
		assertTrue(screenTexts().contains("我参演的场次:2"));
		EditText episode = (EditText) ZWTApplicationBase.GetMainView().findViewWithTag("300");
		episode.setText("2");
		((EditText) ZWTApplicationBase.GetMainView().findViewWithTag("301")).onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil(() -> rows(viewOf(ListView.class)).equals(Arrays.asList("2-1 店家：客官，打烊了。")));
		tapRow(viewOf(ListView.class), 0);
		screen(YXToolsTheatreBenView.class);
		waitUntil(() -> screenTexts().contains("店家：客官，打烊了。") && screenTexts().contains("2-1"));

		// Two backs return to the statistics page, whose row 2 lists the finished scenes, only
		// 1-1.
		clickTag(100);
		clickTag(100);
		screen(YXTotalize.class);
		tapRow(viewOf(ListView.class), 2);
		screen(YXTotalizeSceneList.class);
		waitUntil(() -> rows(viewOf(ListView.class)).equals(Arrays.asList("1-1 李白：店家，上酒！")));
		assertEquals(true, screenTexts().contains("我完成的场次:1"));
	}
}
