/*
 * Drives the photo edit page against the server. A photo is saved by API, then reached through the
 * scene list and the photo's details, and its script, scene and remark are changed through picker
 * screens. Each step waits on screen or waitUntil before reading views, because replies arrive
 * asynchronously. The second test builds two ten-episode scripts with tenEpisodes, so it can move
 * a photo beyond the first episode and check the move on the server.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ListView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXTools.ToolsTestBase;
import com.ixdalia.YouXi.View.YXTools.YXTools;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class YXEdPhotoTest extends ToolsTestBase {

	/** Ten episodes of one scene each, the tenth with two; the scenes' text is "第N集". */
	private static String tenEpisodes(String name) {
		// The name goes into the JSON unescaped, so it must hold no quote or backslash.
		StringBuilder s = new StringBuilder("{\"name\":\"" + name + "\",\"episodes\":[");
		// The comma is added before every episode but the first. At i == 10 a second scene is
		// appended, so the script holds 11 scenes and episode 10 holds 10-1 and 10-2.
		for (int i = 1; i <= 10; i++)
			s.append(i > 1 ? "," : "").append("{\"scenes\":[{\"site\":\"场景").append(i).append("\",\"roles\":[\"甲\"],\"text\":\"第").append(i)
					.append("集\"}").append(i == 10 ? ",{\"site\":\"渡口\",\"roles\":[\"甲\"],\"text\":\"第10集之二\"}" : "").append("]}");
		return s.append("]}").toString();
	}

	/** Opens the scene picker from the photo's edit page and types episode 1 (1-1 and 1-2). */
	private void openScenePicker() {
		// The picker opens on the episode of the photo's current scene. With the book from
		// openScenes that is episode 1, so two rows are expected.
		click(R.id.edphoto_rl2);
		screen(YXNumberSelection.class);
		waitUntil(() -> rows(find(R.id.tools_number_selection_lv)).size() == 2);
		type(R.id.tools_numbers_ed1, "1");
	}

	private void searchScene(String scene) {
		type(R.id.tools_numbers_ed2, scene);
		// Enter is dispatched to the main view to run the search over the typed episode and scene.
		ZWTApplicationBase.GetMainView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** Edit waits for the photo's details; the scene picker reports only a scene picked: a tapped row outlives searches, a search without a hit or an empty box reports none. */
	@Test
	public void pickASceneByTapOrSearch() throws Exception {
		String book = openScenes();
		// An empty remark; only the scene matters here.
		greenPhotoInFirstScene(book, "");
		tapRow(find(R.id.secenario_craigslist_listview), 0);
		screen(YXToolsTheatreBenView.class);
		waitUntil(() -> photo() != null);
		photo().performClick();
		// Tag 200 on the scene page opens the photo's details, and tag 200 there opens edit.
		clickTag(200);
		assertTrue(screenTexts().contains("照片详情"));
		// Edit is opened only after the details show 1-1, so edit starts from the photo's loaded
		// scene.
		waitUntil(() -> text(R.id.tools_detailstv3).equals("1-1"));
		clickTag(200);
		screen(YXEdPhoto.class);

		openScenePicker();
		searchScene("2");
		// Repeating the same search must keep its single hit.
		searchScene("2");
		assertEquals(Arrays.asList("1-2 长街 夜 外"), rows(find(R.id.tools_number_selection_lv)));
		// Scene 3 has no hit in episode 1, so confirming reports no scene and the photo stays on
		// 1-1, even though the earlier search had found 1-2.
		searchScene("3");
		clickTag(100);
		assertEquals("1-1", text(R.id.ed_changci));
		openScenePicker();
		// Row 1 is 1-2. It stays picked through the repeated searches and the empty one that
		// follow.
		tapRow(find(R.id.tools_number_selection_lv), 1);
		searchScene("1");
		searchScene("1");
		searchScene("");
		clickTag(100);
		assertEquals("1-2", text(R.id.ed_changci));
		openScenePicker();
		// An empty search with nothing tapped reports no scene, so the 1-2 picked before is kept.
		searchScene("");
		clickTag(100);
		assertEquals("1-2", text(R.id.ed_changci));
	}

	/** A photo of scene 10-1 moves to another script's scene 10-2 (picked from episode 10, found by number) with a new remark. */
	@Test
	public void editAPhotosScriptSceneAndRemark() throws Exception {
		phone = newPhone();
		String first = importScript(phone, tenEpisodes("十集短剧")), second = importScript(phone, tenEpisodes("十集短剧修订本"));
		loginAs(phone);
		JSONArray scenes = ((JSONObject) api("book/scene/list", "{\"bookId\":\"" + first + "\"}")).getJSONArray("scenes");
		// Index 9 of the first book's scene list is 10-1, since episodes 1 to 9 hold one scene
		// each.
		api("book/scene/pic/save", "{\"bookId\":\"" + first + "\",\"sceneId\":\"" + scenes.getJSONObject(9).getString("id") + "\",\"id\":\"\",\"pic\":\""
				+ picture(Color.YELLOW) + "\",\"picExt\":\"png\",\"comment\":\"旧备注\"}");
		clickTag(201);
		screen(YXTools.class);
		tapText("剧本拆解");
		waitUntil(() -> screenTexts().contains("十集短剧修订本"));
		tapRow(viewOf(ListView.class), 0);
		screen(YXScenarioSelectRole.class);
		waitUntil(() -> rows(find(R.id.scenario_select_role_listview)).size() == 1);
		clickTag(101);
		screen(YXScenarioCraigslist.class);
		// 11 rows are the whole script: ten episodes plus the second scene of episode 10.
		waitUntil(() -> ((ListView) find(R.id.secenario_craigslist_listview)).getCount() == 11);
		openPhoto(9);
		waitUntil(() -> text(R.id.tools_detailstv1).length() > 0);
		clickTag(200);
		screen(YXEdPhoto.class);
		assertEquals("十集短剧 10-1 旧备注", text(R.id.ed_juben) + " " + text(R.id.ed_changci) + " " + text(R.id.tools_edp_tv3));

		click(R.id.edphoto_rl1);
		screen(YXSlecelTheatre.class);
		// Both books must be listed in import order before row 1, the revised one, is picked.
		waitUntil(() -> rows(find(R.id.tools_slecelt_lv)).equals(Arrays.asList("十集短剧", "十集短剧修订本")));
		tapRow(find(R.id.tools_slecelt_lv), 1);
		clickTag(100);
		screen(YXEdPhoto.class);
		click(R.id.edphoto_rl2);
		screen(YXNumberSelection.class);
		// The picker starts on episode 10 of the newly picked book, which has the same two scenes.
		waitUntil(() -> rows(find(R.id.tools_number_selection_lv)).equals(Arrays.asList("10-1 场景10", "10-2 渡口")));
		type(R.id.tools_numbers_ed1, "10");
		type(R.id.tools_numbers_ed2, "2");
		ZWTApplicationBase.GetMainView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(Arrays.asList("10-2 渡口"), rows(find(R.id.tools_number_selection_lv)));
		clickTag(100);
		screen(YXEdPhoto.class);
		click(R.id.tools_edphoto_rl3);
		screen(YXToolsRemarks.class);
		type(R.id.personal_remarks_content, "袖口挽起");
		clickTag(100);
		screen(YXEdPhoto.class);
		assertEquals("十集短剧修订本 10-2 袖口挽起", text(R.id.ed_juben) + " " + text(R.id.ed_changci) + " " + text(R.id.tools_edp_tv3));
		clickTag(101);
		waitUntil(() -> "上传成功".equals(toast()));
		screen(TXToolsPhotoDetails.class);
		waitUntil(() -> text(R.id.tools_detailstv1).equals("十集短剧修订本"));
		assertEquals("袖口挽起 10-2", text(R.id.tools_detailstv2) + " " + text(R.id.tools_detailstv3));
		// Index 10 is 10-2, the last of the second book's 11 scenes. One picture there shows that
		// the edit was saved to the server.
		JSONObject moved = ((JSONObject) api("book/scene/list", "{\"bookId\":\"" + second + "\"}")).getJSONArray("scenes").getJSONObject(10);
		assertEquals(1, ((JSONObject) api("book/scene/show", "{\"bookId\":\"" + second + "\",\"id\":\"" + moved.getString("id") + "\"}"))
				.getJSONArray("pic").length());
	}
}
