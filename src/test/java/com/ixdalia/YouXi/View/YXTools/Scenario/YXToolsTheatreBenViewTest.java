/*
 * Exercises the scene page's actions: finish, album photo, remark popup, font popup and brightness
 * popup. After each action it checks both the screen and the stored scene. Notes and settings come
 * back from the server as one Base64 field, which note decodes. Popups are reached through
 * Robolectric's record of the latest popup window rather than through the view tree.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXTools.ToolsTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class YXToolsTheatreBenViewTest extends ToolsTestBase {

	/** The scene as the server shows it to the user. */
	private JSONObject shown(String book, String scene) throws Exception {
		return (JSONObject) api("book/scene/show", "{\"bookId\":\"" + book + "\",\"id\":\"" + scene + "\"}");
	}

	private static JSONObject note(JSONObject scene) throws Exception {
		// The scene's note field is Base64 of UTF-8 JSON; it is decoded and parsed.
		return new JSONObject(new String(Base64.decode(scene.getString("note"), Base64.DEFAULT), "UTF-8"));
	}

	private PopupWindow popup() {
		// Read afresh each time, because every click of a tag may open a new popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A scene's page: its text; finish, a photo from the album, a note, font size and brightness, each kept by the server. */
	@Test
	public void readFinishPhotoNoteFontAndBrightness() throws Exception {
		String book = openScene(0, "李白：店家，上酒！\n杜甫：兄台慢饮。");
		String scene = ((JSONArray) api("book/scene/my/list", "{\"bookId\":\"" + book + "\"}")).getJSONObject(0).getString("id");
		assertTrue(screenTexts().contains("客栈 日 内"));
		assertTrue(screenTexts().contains("1-1"));

		click(R.id.ben_finish);
		// Finishing marks the button selected and stores state "1".
		waitUntil(() -> find(R.id.ben_finish).isSelected());
		assertEquals("1", shown(book, scene).getString("state"));

		albumPicture(Color.rgb(200, 30, 30));
		addPhoto();
		waitUntil(() -> photo() != null && shows(photo(), Color.rgb(200, 30, 30)));
		assertEquals(1, shown(book, scene).getJSONArray("pic").length());

		clickTag(204);
		View remark = popup().getContentView();
		((EditText) remark.findViewById(R.id.tools_beizhu_et)).setText("记住台词");
		((RadioButton) ((RadioGroup) remark.findViewById(R.id.yx_tools_theatre_rg)).getChildAt(1)).setChecked(true);
		remark.findViewById(R.id.theatre_finish).performClick();
		waitUntil(() -> "备注成功!".equals(toast()));
		assertEquals(View.VISIBLE, find(R.id.group_minebei).getVisibility());
		JSONObject msg = note(shown(book, scene)).getJSONObject("SceneMsg");
		assertEquals("记住台词 2", msg.getString("remarkText") + " " + msg.getString("emotion"));

		// Resetting toasts makes the wait below see a new 备注成功!, not the one from the remark.
		ShadowToast.reset();
		clickTag(201);
		((RadioButton) ((RadioGroup) popup().getContentView().findViewById(R.id.tools_theatre_rg)).getChildAt(2)).setChecked(true);
		// Dismissing the font popup is what saves the choice. The text size divided by
		// scaledDensity gives the size in sp, 18 for child 2.
		popup().dismiss();
		waitUntil(() -> "备注成功!".equals(toast()));
		assertEquals(18f, ((TextView) find(R.id.theatre_tv2)).getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01);

		clickTag(203);
		SeekBar light = popup().getContentView().findViewById(R.id.progresss);
		// The listener is called directly with progress 128, as if the user dragged the bar.
		shadowOf(light).getOnSeekBarChangeListener().onProgressChanged(light, 128, true);
		popup().getContentView().findViewById(R.id.tools_seekbar_btn).performClick();
		popup().dismiss();
		waitUntil(() -> {
			try {
				JSONObject set = note(shown(book, scene)).getJSONObject("scenarioSet");
				// The three settings are compared as one joined string. optString turns a missing
				// key into "", so the comparison fails instead of throwing.
				return (set.optString("font") + set.optString("brightness") + set.optString("Nights")).equals("10.51");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
