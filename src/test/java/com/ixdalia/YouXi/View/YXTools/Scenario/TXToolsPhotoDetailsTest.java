package com.ixdalia.YouXi.View.YXTools.Scenario;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXTools.ToolsTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TXToolsPhotoDetailsTest extends ToolsTestBase {

	/** A photo on the scene's page opens with its script, scene and remark; deleting it removes it from the server. */
	@Test
	public void viewAndDeleteAPhoto() throws Exception {
		String book = openScenes();
		String scene = ((JSONArray) api("book/scene/my/list", "{\"bookId\":\"" + book + "\"}")).getJSONObject(0).getString("id");
		api("book/scene/pic/save", "{\"bookId\":\"" + book + "\",\"sceneId\":\"" + scene + "\",\"id\":\"\",\"pic\":\"" + picture(Color.GREEN)
				+ "\",\"picExt\":\"png\",\"comment\":\"接戏看袖口\"}");
		tapRow(find(R.id.secenario_craigslist_listview), 0);
		screen(YXToolsTheatreBenView.class);
		waitUntil(() -> photo() != null);
		photo().performClick();
		idle();
		screen(TXToolsPhotoDetails.class);
		waitUntil(() -> ((TextView) find(R.id.tools_detailstv1)).getText().length() > 0 && shows((ImageView) find(R.id.tools_photo_detail), Color.GREEN));
		assertEquals("长安夜话 接戏看袖口 1-1", ((TextView) find(R.id.tools_detailstv1)).getText() + " "
				+ ((TextView) find(R.id.tools_detailstv2)).getText() + " " + ((TextView) find(R.id.tools_detailstv3)).getText());
		tapTag(201);
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		screen(YXToolsTheatreBenView.class);
		assertEquals(0, ((JSONObject) api("book/scene/show", "{\"bookId\":\"" + book + "\",\"id\":\"" + scene + "\"}")).getJSONArray("pic").length());
	}
}
