package com.ixdalia.YouXi.View.YXTools.Scenario;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXTools.ToolsTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class TXToolsPhotoDetailsTest extends ToolsTestBase {

	/** A photo on the scene's page opens with its script, scene and remark; deleting it removes it from the server. */
	@Test
	public void viewAndDeleteAPhoto() throws Exception {
		String book = openScenes();
		String scene = greenPhotoInFirstScene(book, "接戏看袖口");
		openPhoto(0);
		waitUntil(() -> text(R.id.tools_detailstv1).length() > 0 && shows(find(R.id.tools_photo_detail), Color.GREEN));
		assertEquals("长安夜话 接戏看袖口 1-1", text(R.id.tools_detailstv1) + " " + text(R.id.tools_detailstv2) + " " + text(R.id.tools_detailstv3));
		clickTag(201);
		waitUntil(() -> "删除成功".equals(toast()));
		screen(YXToolsTheatreBenView.class);
		assertEquals(0, ((JSONObject) api("book/scene/show", "{\"bookId\":\"" + book + "\",\"id\":\"" + scene + "\"}")).getJSONArray("pic").length());
	}
}
