/*
 * Works the settings reached from the 我的 hub through tag 101: the cache, logging out, the account
 * details, changing the password and linking QQ. Each test logs in a fresh user and drives the
 * screens by taps and typing. It then checks toasts, dialogs, started intents, stored preferences
 * or the screen shown after a restart.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXLogin.YXLoginView;
import com.ixdalia.YouXi.utils.SPManager;

import org.junit.Test;

public class SettingsTest extends PersonalTestBase {

	/** Job 8: the cache size, clearing it, and logging out: the next start shows the login screen. */
	@Test
	public void cacheAndLogOut() throws Exception {
		openPersonalCentre();
		// A head picture on the server gives the hub something to load and cache before the size
		// is read.
		uploadHead(Color.GREEN);
		clickTag(202);
		clickTag(203);
		waitUntil(() -> shows(find(R.id.personal_heat), Color.GREEN));
		clickTag(101);
		screen(YXPersonalOption.class);
		screenshot("personal-option");
		// The size must be a number with two decimals and a k or M unit, such as 12.34 k.
		assertTrue(text(R.id.cachesize), text(R.id.cachesize).matches("\\d+\\.\\d\\d [kM]"));
		click(R.id.personal_clean_rl);
		tapText("确定");
		assertEquals("清除成功！", toast());
		assertEquals("", text(R.id.cachesize));
		clickTag(100);
		clickTag(101);
		assertEquals("", text(R.id.cachesize));
		click(R.id.cancellation);
		tapText("确定");
		screen(YXLoginView.class);
		assertTrue(restart() instanceof YXLoginView);
	}

	/** Job 9: account management shows my name and phone, and the service number goes to the dialler. */
	@Test
	public void accountManagement() {
		String phone = openPersonalCentre();
		clickTag(101);
		click(R.id.personal_idmanagement_rl);
		screen(YXPersonalAccount.class);
		waitUntil(() -> phone.equals(text(R.id.personal_account_bindphone)));
		assertEquals("友戏" + phone.substring(7), text(R.id.personal_account_username));
		click(R.id.call_phone);
		tapText("确定");
		// Confirming the service number starts a dial intent, not a call.
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
	}

	/** Job 10: change my password with an SMS code, then log in with it. */
	@Test
	public void changePassword() {
		String phone = openPersonalCentre();
		clickTag(101);
		click(R.id.personal_idmanagement_rl);
		// The password page is opened only after the account data has arrived, so it can show the
		// bound phone.
		waitUntil(() -> phone.equals(text(R.id.personal_account_bindphone)));
		click(R.id.personal_account_password);
		screen(YXPersonalMofdifyPwd.class);
		assertEquals(phone, text(R.id.personal_bindphone));
		type(R.id.personal_modifypwd1, "newpass");
		type(R.id.personal_modifypwd2, "newpass");
		clickTag(101);
		assertEquals("请输入验证码", toast());
		String code = smsAfterClick(R.id.getcode, phone);
		// The wrong code is chosen to differ from the real one, so the refusal is certain.
		type(R.id.discovery_comment_et, code.equals("000000") ? "111111" : "000000");
		clickTag(101);
		waitUntil(() -> "验证码错误".equals(dialogText()));
		type(R.id.discovery_comment_et, code);
		clickTag(101);
		waitUntil(() -> "修改成功".equals(toast()));
		// Two steps back lead to the options, where cancellation logs out.
		clickTag(100);
		clickTag(100);
		click(R.id.cancellation);
		tapText("确定");
		screen(YXLoginView.class);
		click(R.id.main_btn_login);
		logIn(phone, "newpass");
	}

	/** Job 11: link QQ through the sign-in stand-in; it stays linked after a restart, and a tap unlinks it. */
	@Test
	public void linkQQ() throws Exception {
		openPersonalCentre();
		clickTag(101);
		click(R.id.personal_idmanagement_rl);
		click(R.id.personal_account_bindid);
		screen(YXBindIdView.class);
		click(R.id.bindid_qqbtn);
		// Linking waits for the sign-in reply, which sets both the status text and the QQ name.
		waitUntil(() -> "QQ已绑定".equals(text(R.id.bindid_qqtv)));
		assertEquals("QQ用户", text(R.id.finish_qq_name));
		screenshot("personal-bind");
		restart();
		clickTag(203);
		clickTag(101);
		click(R.id.personal_idmanagement_rl);
		click(R.id.personal_account_bindid);
		screen(YXBindIdView.class);
		assertEquals("QQ用户", text(R.id.finish_qq_name));
		click(R.id.bindid_qqbtn);
		assertEquals("QQ未绑定", text(R.id.bindid_qqtv));
		// Unlinking leaves a single space stored under finish_qq.
		assertEquals(" ", SPManager.getInstance(app).getString("finish_qq", null));
	}
}
