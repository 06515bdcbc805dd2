/*
 * Drives the personal centre's VIP page and its About screen through taps and typing. Each result
 * is then checked on screen, in the text handed to the share call or in a started intent, or on
 * the test server over http. Both tests start from openPersonalCentre, which logs in a new user
 * and returns the phone. In aboutPages, tag 100 leads back to the About screen between its pages,
 * so the rows are visited one after another.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXLogin.YXAgreeMentView;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;

public class AboutTest extends PersonalTestBase {

	/** Job 12: an activation code is refused; asking for VIP sends the reason, which the server keeps. */
	@Test
	public void vipCentre() throws Exception {
		String phone = openPersonalCentre();
		clickTag(101);
		click(R.id.personal_idmanagement_rl);
		click(R.id.personal_vipc);
		screen(YXPersonalVIP.class);
		waitUntil(() -> find(R.id.personal_vip_info).getVisibility() == View.VISIBLE);
		screenshot("personal-vip");
		// The default name is 友戏 plus the phone from index 7 on; for an 11-digit number that is
		// its last four digits.
		assertEquals("友戏" + phone.substring(7), text(R.id.personal_vip_username));
		click(R.id.personal_vip_comment_jihuo_btn);
		assertEquals("请输入激活码", toast());
		type(R.id.personal_vip_comment_et, "YX-2016-0001");
		click(R.id.personal_vip_comment_jihuo_btn);
		waitUntil(() -> "VIP激活码无效".equals(dialogText()));
		type(R.id.personal_vip_send_et, "想用全部工具");
		click(R.id.personal_vip_comment_send_btn);
		waitUntil(() -> "已收到您的VIP申请，我们会尽快与您联系".equals(toast()));
		// After sending, the reason field is emptied; the server's feedback for this phone must
		// hold the text with type 02, while isVip stays 0.
		assertEquals("", text(R.id.personal_vip_send_et));
		String kept = http("test/feedback?phone=" + phone, null);
		assertTrue(kept, kept.contains("\"content\":\"想用全部工具\"") && kept.contains("\"type\":\"02\""));
		assertEquals("0", serverInfo("isVip"));
	}

	/** Job 13: About: share the app, feedback, help, functions, privacy clause, rating, welcome page. */
	@Test
	public void aboutPages() throws Exception {
		String phone = openPersonalCentre();
		clickTag(101);
		click(R.id.personal_about_rl);
		screen(YXPersonalAboutView.class);
		screenshot("personal-about");
		assertEquals("版本号 : " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, text(R.id.about_vcode));

		click(R.id.friend_share);
		screen(YXPersonalFriendShareView.class);
		type(R.id.personal_friendshare_content, "一起来友戏");
		// The counter shows what is left: five characters typed leave 495, so it counts down from
		// 500.
		assertEquals("495", text(R.id.firendshare_edlength));
		clickTag(101);
		tapText("分享");
		assertEquals("一起来友戏", UMSocialService.LAST_SHARE.get(0).text);
		clickTag(100);

		click(R.id.feedback);
		screen(YXPersonalFeedBackView.class);
		clickTag(101);
		assertEquals("请输入意见内容!", dialogText());
		type(R.id.personal_feedback_content, "希望多些剧组");
		// The contact number differs from the login phone in its first three digits, so the lookup
		// by login phone only matches if the typed number was filed under comment.
		type(R.id.personal_feedback_phone, "199" + phone.substring(3));
		clickTag(101);
		screen(YXPersonalAboutView.class);
		assertEquals("发送成功!", toast());
		assertTrue(http("test/feedback?phone=" + phone, null).contains("\"comment\":\"199" + phone.substring(3) + "\""));

		click(R.id.help);
		screen(YXPersonalProblemView.class);
		assertEquals("file:///android_asset/problem-list.html", shadowOf(viewOf(WebView.class)).getLastLoadedUrl());
		clickTag(100);
		click(R.id.functionIntroduction);
		screen(YXPersonalFunctionView.class);
		assertTrue(shadowOf(viewOf(WebView.class)).getLastLoadDataWithBaseURL().data.length() > 0);
		clickTag(100);
		click(R.id.privacyclause);
		screen(YXAgreeMentView.class);
		// The privacy clause is loaded from the server, and the page the server serves is checked
		// as well.
		assertEquals(SERVER + "iphone/yx_yinsi.html", shadowOf(viewOf(WebView.class)).getLastLoadedUrl());
		assertTrue(http("iphone/yx_yinsi.html", null).contains("<title>友戏服务协议</title>"));
		clickTag(100);
		click(R.id.goscore);
		screen(YXGoPingFen.class);
		viewOf(Button.class).performClick();
		// Rating opens no screen in the app; it starts an intent with a market URI for the app's
		// package.
		Intent rate = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=com.ixdalia.YouXi", rate.getDataString());
		clickTag(100);
		click(R.id.weilcome);
		screen(YXWelcomesActivity.class);
		screenshot("personal-welcome");
		// Tapping the welcome page's picture returns to the About screen.
		viewOf(android.widget.ImageView.class).performClick();
		screen(YXPersonalAboutView.class);
	}
}
