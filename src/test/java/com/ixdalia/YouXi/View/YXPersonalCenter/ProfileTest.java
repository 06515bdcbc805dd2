/*
 * Checks the profile side of the personal centre: the 我的 hub's name and head picture, the editing
 * of each profile field, and what the screens do when the server cannot be reached. Pictures are
 * told apart by colour: a picture of one colour is put on the server or in the album, and shows
 * checks that a view displays that colour. editMyProfile sets the fields in turn, waits until the
 * server holds them, then restarts the app and reads each one back.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends PersonalTestBase {

	/** Job 1: the 我的 hub shows my name and head picture, and no message count while there is none. */
	@Test
	public void hubShowsMe() throws Exception {
		String phone = openPersonalCentre();
		// The default name is 友戏 plus the phone from index 7 on.
		assertEquals("友戏" + phone.substring(7), text(R.id.personal_username));
		assertEquals(View.GONE, find(R.id.personal_smsNumber_rl).getVisibility());
		assertEquals(View.GONE, find(R.id.personal_vip).getVisibility());
		uploadHead(Color.GREEN);
		// Leaving the tab for tag 202 and coming back to 203 reloads the hub, so the uploaded head
		// shows.
		clickTag(202);
		clickTag(203);
		waitUntil(() -> shows(find(R.id.personal_heat), Color.GREEN));
	}

	/** Job 2: head picture and background from the album, nickname, sex, birthday, introduction (kept for another try when saving it fails); all back after a restart. */
	@Test
	public void editMyProfile() throws Exception {
		openPersonalCentre();
		albumPicture(Color.RED);
		click(R.id.personal_modify);
		screen(YXPersonalDataView.class);
		click(R.id.data_heat_rl);
		tapText("从相册中选取");
		pickNewestPicture();
		screen(YXPersonalDataView.class);
		assertTrue(shows(find(R.id.personal_data_heatlogo), Color.RED));
		albumPicture(Color.BLUE);
		click(R.id.data_bg_rl);
		tapText("从相册中选取");
		pickNewestPicture();
		assertTrue(shows(find(R.id.data_bg), Color.BLUE));

		click(R.id.data_username_rl);
		screen(YXPersonalModifyUserName.class);
		type(R.id.usernameEd, "");
		clickTag(101);
		waitUntil(() -> "昵称不能为空".equals(dialogText()));
		type(R.id.usernameEd, "小青");
		clickTag(101);
		screen(YXPersonalDataView.class);
		assertEquals("保存成功", toast());
		click(R.id.data_sex_rl);
		tapText("女");
		click(R.id.data_content_rl);
		screen(YXPersonalModifyContentView.class);
		type(R.id.data_monfiy_content, "演过三部戏");
		try {
			System.setProperty("youxi.server", "http://127.0.0.1:1/");
			clickTag(101);
			waitUntil(() -> "网络异常，稍后再试试".equals(dialogText()));
		} finally {
			System.setProperty("youxi.server", SERVER);
		}
		// Half a second passes so a late change of page would show; the content editor must still
		// be on top.
		long end = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertTrue(shown() instanceof YXPersonalModifyContentView);
		List<ZWTBaseView> stack = ZWTApplicationBase.GetZWTBaseViewList();
		// The view just below the editor on the view stack is the profile page; its introduction
		// stays empty until a save succeeds.
		assertEquals("", stack.get(stack.size() - 2).<TextView>findViewById(R.id.data_content).getText().toString());
		clickTag(101);
		screen(YXPersonalDataView.class);
		click(R.id.data_birthday_rl);
		assertEquals(View.VISIBLE, find(R.id.main_wheelView).getVisibility());
		screenshot("personal-data");
		// Each drag moves its wheel that many rows: 90 rows reach 1990, which sits at position 90
		// as checked after the restart, and 2 and 4 rows give month 3 and day 5.
		dragWheel(R.id.my_wheelview_year, 90);
		dragWheel(R.id.my_wheelview_month, 2);
		dragWheel(R.id.my_wheelview_day, 4);
		assertEquals("1990.3.5", text(R.id.data_birthday));
		clickTag(100);
		screen(YXPersonalCenter.class);
		// The hub is left only once the server holds the background and birthday, so the restart
		// below can read them back.
		waitUntil(() -> !serverInfo("picBg").isEmpty() && !serverInfo("birthday").isEmpty());

		restart();
		clickTag(203);
		screen(YXPersonalCenter.class);
		waitUntil(() -> "小青".equals(text(R.id.personal_username)) && shows(find(R.id.personal_heat), Color.RED));
		assertEquals("演过三部戏", text(R.id.personal_content));
		click(R.id.personal_modify);
		screen(YXPersonalDataView.class);
		waitUntil(() -> shows(find(R.id.data_bg), Color.BLUE));
		assertEquals("女", text(R.id.data_sex));
		// After the restart the birthday is zero-padded, unlike the 1990.3.5 shown right after
		// picking.
		assertEquals("1990.03.05", text(R.id.data_birthday));
		click(R.id.data_birthday_rl);
		assertEquals(90, ((com.ixdalia.YouXi.View.YXPersonalCenter.WheelView.WheelView) find(R.id.my_wheelview_year)).getSelectedItemPosition());
	}

	/** With no reply yet (server out of reach), the profile, card editor and password page do not open half-built. */
	@Test
	public void screensWaitForTheirData() {
		String phone = newPhone();
		loginAs(phone);
		try {
			System.setProperty("youxi.server", "http://127.0.0.1:1/");
			// The hub's load fails, so the screens opened from it have no data to build on.
			clickTag(203);
			waitUntil(() -> "网络异常，稍后再试试".equals(dialogText()));
			click(R.id.personal_modify);
			assertTrue(shown() instanceof YXPersonalCenter);
			Dialog hubError = ShadowDialog.getLatestDialog();
			click(R.id.personal_mycard_ll);
			// The new dialog is told apart from the hub's by identity, since both carry the same
			// text.
			waitUntil(() -> ShadowDialog.getLatestDialog() != hubError && "网络异常，稍后再试试".equals(dialogText()));
			clickTag(101);
			tapText("编辑");
			assertTrue(shown() instanceof YXPersonalMyCardView);
			clickTag(100);
			clickTag(101);
			click(R.id.personal_idmanagement_rl);
			click(R.id.personal_account_password);
			assertTrue(shown() instanceof YXPersonalAccount);
			// The server is restored before going back, so the hub reloads and the profile then
			// opens.
			System.setProperty("youxi.server", SERVER);
			clickTag(100);
			clickTag(100);
			waitUntil(() -> find(R.id.personal_sms_mainview).getVisibility() == View.VISIBLE);
			click(R.id.personal_modify);
			screen(YXPersonalDataView.class);
		} finally {
			System.setProperty("youxi.server", SERVER);
		}
	}
}
