package com.ixdalia.YouXi.View.YXLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdalia.YouXi.AppTestBase;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupNewsView;
import com.ixdalia.YouXi.utils.SPManager;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	/** A refused password leaves the button working; the right one logs in, and a restart stays logged in. */
	@Test
	public void logInWithPhoneAndPassword() throws Exception {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		assertTrue(start() instanceof YXLoginView);
		click(R.id.main_btn_login);
		screen(YXLoginInputView.class);
		type(R.id.login_input_ev_username, phone);
		type(R.id.login_input_ev_pwt, "wrong12");
		click(R.id.login_input_btn1);
		waitUntil(() -> dialogText() != null);
		assertEquals("手机号或密码错误", dialogText());
		type(R.id.login_input_ev_pwt, "secret1");
		click(R.id.login_input_btn1);
		screen(YXGroupNewsView.class);
		assertEquals(phone, SPManager.getInstance(app).getString("phoneNumber", null));
		assertTrue(restart() instanceof YXGroupNewsView);
	}
}
