package com.ixdalia.YouXi.View.YXTools;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.ixdalia.YouXi.AppTestBase;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXTools.Scenario.TXToolsPhotoDetails;
import com.ixdalia.YouXi.View.YXTools.Scenario.YXScenario;
import com.ixdalia.YouXi.View.YXTools.Scenario.YXScenarioCraigslist;
import com.ixdalia.YouXi.View.YXTools.Scenario.YXScenarioSelectRole;
import com.ixdalia.YouXi.View.YXTools.Scenario.YXToolsTheatreBenView;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MainActivity;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The tools tab's tests: a script imported for a fresh user, and taps on what the screens show. */
public abstract class ToolsTestBase extends AppTestBase {
	/** Three scenes in two episodes: 李白 plays 1-1 and 1-2, 杜甫 1-1 and 2-1, 店家 2-1. */
	protected static final String SCRIPT = "{\"name\":\"长安夜话\",\"episodes\":["
			+ "{\"scenes\":[{\"site\":\"客栈\",\"time\":\"日\",\"place\":\"内\",\"roles\":[\"李白\",\"杜甫\"],\"text\":\"李白：店家，上酒！\\n杜甫：兄台慢饮。\"},"
			+ "{\"site\":\"长街\",\"time\":\"夜\",\"place\":\"外\",\"roles\":[\"李白\"],\"text\":\"李白独行长街。\"}]},"
			+ "{\"scenes\":[{\"site\":\"客栈\",\"time\":\"夜\",\"place\":\"内\",\"roles\":[\"杜甫\",\"店家\"],\"text\":\"店家：客官，打烊了。\"}]}]}";

	protected String phone;

	/** Imports a script for phone as a tester does; returns the book's id. */
	protected static String importScript(String phone, String script) throws Exception {
		return new JSONObject(http("test/book?phone=" + phone, script)).getString("id");
	}

	/** A new user with SCRIPT, logged in, on the tools tab; returns the book's id. */
	protected String openTools() throws Exception {
		phone = newPhone();
		String id = importScript(phone, SCRIPT);
		loginAs(phone);
		clickTag(201);
		screen(YXTools.class);
		return id;
	}

	/** From the tools tab: 剧本拆解, the script, its roles. */
	protected void openRoles() {
		tapText("剧本拆解");
		pickScript();
	}

	/** On the script list: the script, its roles. */
	protected void pickScript() {
		screen(YXScenario.class);
		waitUntil(() -> screenTexts().contains("长安夜话"));
		tapRow(viewOf(ListView.class), 0);
		screen(YXScenarioSelectRole.class);
		waitUntil(() -> rows(find(R.id.scenario_select_role_listview)).size() == 3);
	}

	/** A new user with SCRIPT who plays 杜甫 (1-1 and 2-1), on the scene list of the script. */
	protected String openScenes() throws Exception {
		String book = openTools();
		api("book/role/set", "{\"bookId\":\"" + book + "\",\"roleIds\":[\"" + roleId(book, "杜甫") + "\"]}");
		openRoles();
		clickTag(101);
		screen(YXScenarioCraigslist.class);
		waitUntil(() -> rows(find(R.id.secenario_craigslist_listview)).size() == 2);
		return book;
	}

	/** Opens the scene in row of the scene list (杜甫's scenes 1-1 and 2-1) and waits for its text. */
	protected String openScene(int row, String text) throws Exception {
		String book = openScenes();
		tapRow(find(R.id.secenario_craigslist_listview), row);
		screen(YXToolsTheatreBenView.class);
		waitUntil(() -> screenTexts().contains(text));
		return book;
	}

	/** Adds the album's first picture on the scene page shown, as its user does. */
	protected void addPhoto() throws Exception {
		clickTag(202);
		tapText("从相册中选取");
		screen(MainActivity.class);
		tapRow(viewOf(GridView.class), 0);
		clickTag(101);
		screen(YXToolsTheatreBenView.class);
	}

	/** Saves a green photo with this remark to the first of the user's scenes in book; returns the scene's id. */
	protected static String greenPhotoInFirstScene(String book, String comment) throws Exception {
		String scene = ((JSONArray) api("book/scene/my/list", "{\"bookId\":\"" + book + "\"}")).getJSONObject(0).getString("id");
		api("book/scene/pic/save", "{\"bookId\":\"" + book + "\",\"sceneId\":\"" + scene + "\",\"id\":\"\",\"pic\":\"" + picture(Color.GREEN)
				+ "\",\"picExt\":\"png\",\"comment\":\"" + comment + "\"}");
		return scene;
	}

	/** Opens the scene in row of the scene list and its first photo. */
	protected void openPhoto(int row) {
		tapRow(find(R.id.secenario_craigslist_listview), row);
		screen(YXToolsTheatreBenView.class);
		waitUntil(() -> photo() != null);
		photo().performClick();
		idle();
		screen(TXToolsPhotoDetails.class);
	}

	/** The first photo shown on the scene pages, or null. */
	protected static android.widget.ImageView photo() {
		return photo(ZWTApplicationBase.GetMainView());
	}

	private static android.widget.ImageView photo(View v) {
		if (v.getId() == R.id.tools_group_iv1 && v.isShown())
			return (android.widget.ImageView) ((ViewGroup) v).getChildAt(0);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (photo(((ViewGroup) v).getChildAt(i)) != null)
				return photo(((ViewGroup) v).getChildAt(i));
		return null;
	}

	protected static String roleId(String book, String name) throws Exception {
		org.json.JSONArray list = ((JSONObject) api("book/role/list", "{\"bookId\":\"" + book + "\"}")).getJSONArray("list");
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).getString("name").equals(name))
				return list.getJSONObject(i).getString("id");
		throw new AssertionError(name);
	}

	/** A call to an endpoint as the app makes it for the logged-in user; returns the reply's data. */
	protected static Object api(String path, String param) throws Exception {
		return data(path, new JSONObject(param).put("userId", me()));
	}

	/** Lets every reply pending arrive (a cached copy and the fresh one). */
	protected void quiet() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(50);
		}
	}

	/** The rows a list shows, each as its texts joined by spaces. */
	protected List<String> rows(ListView list) {
		settle();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(String.join(" ", texts(list.getChildAt(i))).trim());
		return rows;
	}
}
