/*
 * Drives the scene page's menu. The catalog tab expands episodes into scenes, tab 1 lists the
 * user's scenes and tab 2 the scenes with notes, and each pick lands on that scene's page. A note
 * is put on 2-1 by API first, so the notes tab has a row. The photo added at the end must attach
 * to the scene last jumped to.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXTools.ToolsTestBase;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class YXToolsMenuTest extends ToolsTestBase {

	private void waitForScene(String sceneNo, String text) {
		waitUntil(() -> screenTexts().contains(sceneNo) && screenTexts().contains(text));
	}

	/** The catalog lists each episode's own scenes, "mine" my scenes, "notes" the scenes with notes; a pick shows that scene, and work then lands on it. */
	@Test
	public void jumpFromCatalogMyScenesAndNotes() throws Exception {
		String book = openScene(0, "李白：店家，上酒！\n杜甫：兄台慢饮。");
		// Index 1 of 杜甫's scenes is 2-1.
		String s21 = ((JSONArray) api("book/scene/my/list", "{\"bookId\":\"" + book + "\"}")).getJSONObject(1).getString("id");
		api("book/scene/addNote", "{\"bookId\":\"" + book + "\",\"sceneId\":\"" + s21 + "\",\"note\":{\"SceneMsg\":{\"remarkText\":\"记台词\"}}}");

		clickTag(200);
		screen(YXToolsMenu.class);
		ExpandableListView catalog = find(R.id.tools_menu_expandList);
		waitUntil(() -> rows(catalog).equals(Arrays.asList("第1集", "第2集")));
		tapRow(catalog, 0);
		waitUntil(() -> rows(catalog).equals(Arrays.asList("第1集", "1-1 客栈 日 内", "1-2 长街 夜 外", "第2集")));
		// Row 3 is 第2集. Expanding it collapses episode 1, so only one episode is open at a time.
		tapRow(catalog, 3);
		waitUntil(() -> rows(catalog).equals(Arrays.asList("第1集", "第2集", "2-1 客栈 夜 内")));
		tapRow(catalog, 2);
		screen(YXToolsTheatreBenView.class);
		waitForScene("2-1", "店家：客官，打烊了。");

		clickTag(200);
		screen(YXToolsMenu.class);
		clickTag(1);
		ListView list = find(R.id.tools_menu_list);
		waitUntil(() -> rows(list).equals(Arrays.asList("1-1 客栈 日 内", "2-1 客栈 夜 内")));
		// Going back to the catalog (tab 0) must not open a new dialog; the latest dialog stays
		// the same object. quiet lets the cached and the fresh replies both arrive before the
		// check.
		Dialog before = ShadowDialog.getLatestDialog();
		clickTag(0);
		quiet();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(Arrays.asList("第1集", "第2集"), rows(find(R.id.tools_menu_expandList)));
		clickTag(1);
		tapRow(list, 0);
		screen(YXToolsTheatreBenView.class);
		waitForScene("1-1", "李白：店家，上酒！\n杜甫：兄台慢饮。");

		clickTag(200);
		screen(YXToolsMenu.class);
		clickTag(2);
		ListView notes = find(R.id.tools_menu_list);
		// Only the start of the row is compared, since the note's row goes on past the scene
		// heading.
		waitUntil(() -> rows(notes).size() == 1 && rows(notes).get(0).startsWith("2-1 客栈 夜 内 20"));
		tapRow(notes, 0);
		screen(YXToolsTheatreBenView.class);
		waitForScene("2-1", "店家：客官，打烊了。");
		// The absence of 1-1 shows that the page replaced the scene shown before.
		assertTrue(!screenTexts().contains("1-1"));

		albumPicture(Color.BLUE);
		addPhoto();
		// The upload is asynchronous, so the server is polled until 2-1 holds the photo.
		waitUntil(() -> {
			try {
				return ((JSONObject) api("book/scene/show", "{\"bookId\":\"" + book + "\",\"id\":\"" + s21 + "\"}")).getJSONArray("pic").length() == 1;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
