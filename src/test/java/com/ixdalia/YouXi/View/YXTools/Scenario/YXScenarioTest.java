/*
 * Checks the role picker and the script's scene list against the server. The saved role state is
 * read back through the role list endpoint after each save. chooseScriptAndRoles picks, saves,
 * reopens, sees the roles restored, then clears them. browseAndFilterMyScenes starts with the user
 * playing 杜甫 and narrows the list through the filter screen.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXTools.ToolsTestBase;
import com.telrofen.group.CloudFramework.android.Control.ZWTSwitchView;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class YXScenarioTest extends ToolsTestBase {

	/** The roles the server holds for the user, as "name=isMy" pairs. */
	private String roles(String book) throws Exception {
		JSONArray list = ((JSONObject) api("book/role/list", "{\"bookId\":\"" + book + "\"}")).getJSONArray("list");
		StringBuilder s = new StringBuilder();
		// Pairs are joined by spaces in the server's list order and then trimmed, for example
		// "李白=0 杜甫=1 店家=1".
		for (int i = 0; i < list.length(); i++)
			s.append(list.getJSONObject(i).getString("name")).append('=').append(list.getJSONObject(i).getString("isMy")).append(' ');
		return s.toString().trim();
	}

	/** Choosing a script lists its roles by volume; the roles picked are saved, come back picked, and clearing them is saved too. */
	@Test
	public void chooseScriptAndRoles() throws Exception {
		String book = openTools();
		openRoles();
		assertEquals("长安夜话", text(R.id.scenario_select_role_drama_tv));
		assertEquals(Arrays.asList("李白", "杜甫", "店家"), rows(find(R.id.scenario_select_role_listview)));
		// Rows 1 and 2 are 杜甫 and 店家, and the header joins the picked names with 、.
		tapRow(find(R.id.scenario_select_role_listview), 1);
		tapRow(find(R.id.scenario_select_role_listview), 2);
		assertEquals("杜甫、店家", text(R.id.scenario_base_righttv));
		clickTag(101);
		screen(YXScenarioCraigslist.class);
		assertEquals("李白=0 杜甫=1 店家=1", roles(book));

		// Two presses of tag 100 return to the script list, where pickScript reopens the same
		// script.
		clickTag(100);
		clickTag(100);
		pickScript();
		assertEquals("杜甫、店家", text(R.id.scenario_base_righttv));
		click(R.id.scenario_select_role_clear_btn);
		clickTag(101);
		screen(YXScenarioCraigslist.class);
		// The cleared roles are saved asynchronously, so the server is polled. The checked
		// exception is wrapped because the lambda cannot throw it.
		waitUntil(() -> {
			try {
				return roles(book).equals("李白=0 杜甫=0 店家=0");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// With no role left the list shows all 3 scenes, and switching to "mine" asks for a role.
		waitUntil(() -> rows(find(R.id.secenario_craigslist_listview)).size() == 3);
		viewOf(ZWTSwitchView.class).performClick();
		idle();
		assertEquals("请选择饰演的角色", dialogText());
	}

	/** The scene list shows my scenes, all with "mine" off, a search by episode and scene; the filter narrows it and opens a scene. */
	@Test
	public void browseAndFilterMyScenes() throws Exception {
		openScenes();
		ListView list = find(R.id.secenario_craigslist_listview);
		// 杜甫 plays 1-1 and 2-1 of the 3 scenes, and none is finished yet.
		assertEquals(Arrays.asList("1-1 李白：店家，上酒！", "2-1 店家：客官，打烊了。"), rows(list));
		assertEquals("总场数： 3场", text(R.id.scenario_craigslist_number_lefttv));
		assertEquals("我的：2场  (已完成0场)", text(R.id.secenario_craigslist_number_righttv));
		viewOf(ZWTSwitchView.class).performClick();
		idle();
		assertEquals(3, rows(list).size());

		ZWTApplicationBase.GetMainView().findViewWithTag(101).performClick();
		click(R.id.group_screen_btn);
		screen(YXScenarioScreenView.class);
		ExpandableListView groups = find(R.id.group_screen_expandable);
		waitUntil(() -> rows(groups).equals(Arrays.asList("时间", "内外景", "场景")));
		// Expanding 时间 puts its four options at rows 1 to 4.
		tapRow(groups, 0);
		assertEquals("日 夜 晨 昏", String.join(" ", rows(groups).subList(1, 5)));
		// Row 2 is then 夜. The result, 1-2 and 2-1, is the two night scenes, and 1-2 is not 杜甫's
		// because "mine" was switched off.
		tapRow(groups, 2);
		clickTag(101);
		screen(YXScenarioEndCraigslist.class);
		waitUntil(() -> rows(find(R.id.secenario_craigslist_listview)).size() == 2);
		assertEquals(Arrays.asList("1-2 李白独行长街。", "2-1 店家：客官，打烊了。"), rows(find(R.id.secenario_craigslist_listview)));
		assertEquals("筛选结果：2场", text(R.id.scenario_craigslist_number_lefttv));
		tapRow(find(R.id.secenario_craigslist_listview), 1);
		screen(YXToolsTheatreBenView.class);
		waitUntil(() -> screenTexts().contains("店家：客官，打烊了。"));
		assertTrue(screenTexts().contains("2-1"));
	}
}
