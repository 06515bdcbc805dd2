package com.ixdalia.YouXi.View.YXLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;

import com.ixdalia.YouXi.AppTestBase;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupNewsView;
import com.ixdalia.YouXi.View.YXTools.YXTools;
import com.ixdalia.YouXi.base.NetAPICallBackBase;
import com.ixdalia.YouXi.base.YouXiPromptLoginBac;
import com.ixdalia.YouXi.utils.SPManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class LoginTest extends AppTestBase {

	/** A refused password leaves the button working; the right one logs in, and a restart stays logged in. */
	@Test
	public void logInWithPhoneAndPassword() throws Exception {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		assertTrue(start() instanceof YXLoginView);
		click(R.id.main_btn_login);
		screen(YXLoginInputView.class);
		type(R.id.login_input_ev_username, "1234");
		click(R.id.login_input_btn1);
		assertEquals("手机号不正确哦", dialogText());
		type(R.id.login_input_ev_username, phone);
		click(R.id.login_input_btn1);
		assertEquals("说好的密码呢？", dialogText());
		type(R.id.login_input_ev_pwt, "wrong12");
		click(R.id.login_input_btn1);
		waitUntil(() -> "手机号或密码错误".equals(dialogText()));
		type(R.id.login_input_ev_pwt, "secret1");
		click(R.id.login_input_btn1);
		screen(YXGroupNewsView.class);
		assertEquals(phone, SPManager.getInstance(app).getString("phoneNumber", null));
		assertTrue(restart() instanceof YXGroupNewsView);
	}

	/** Register with the code the SMS fills in (a wrong code is refused, an empty confirmation asked for), then the app logs in by itself. */
	@Test
	public void registerThenLoggedIn() {
		String phone = newPhone();
		start();
		click(R.id.main_btn_regist);
		screen(YXRegistInputView.class);
		click(R.id.regist_agreement);
		screen(YXAgreeMentView.class).onToBack();
		screen(YXRegistInputView.class);
		type(R.id.regist_phone_number, phone);
		click(R.id.regist_phone_captchas_btn);
		waitUntil(() -> "验证码已发送".equals(toast()));
		type(R.id.regist_first_pwd, "secret1");
		type(R.id.regist_again_pwd, "secret1");
		((CheckBox) find(R.id.regist_input_checkbox)).setChecked(true);
		click(R.id.regist_input_btn);
		assertEquals("还没输入验证哦", dialogText());
		type(R.id.regist_phone_captchas, "000000".equals(sms(phone)) ? "111111" : "000000");
		type(R.id.regist_again_pwd, "");
		click(R.id.regist_input_btn);
		assertEquals("请再次输入密码", dialogText());
		type(R.id.regist_again_pwd, "secret1");
		click(R.id.regist_input_btn);
		waitUntil(() -> "验证码错误".equals(dialogText()));
		receiveSms(sms(phone));
		click(R.id.regist_input_btn);
		screen(YXGroupNewsView.class);
		assertEquals(phone, NetAPICallBackBase.GetStaticUserInfo().GetKeyValue("phone"));
	}

	@Test
	public void logInWithSmsCode() {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		start();
		click(R.id.main_btn_login);
		click(R.id.login_input_btn2);
		screen(YXCaptchasView.class);
		type(R.id.regist_phone_number, phone);
		String code = smsAfterClick(R.id.regist_phone_captchas_btn, phone);
		click(R.id.captchas_login);
		assertEquals("还没输入验证哦", dialogText());
		receiveSms(code);
		click(R.id.captchas_login);
		screen(YXGroupNewsView.class);
		assertEquals(phone, NetAPICallBackBase.GetStaticUserInfo().GetKeyValue("phone"));
	}

	/** The code sent again for a forgotten password (once the countdown ends) sets a new one, which then logs in. */
	@Test
	public void resetForgottenPasswordThenLogIn() {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		start();
		click(R.id.main_btn_login);
		type(R.id.login_input_ev_username, phone);
		click(R.id.login_input_btn3);
		screen(YXForgetPassword.class);
		smsAfterClick(R.id.regist_phone_captchas_btn, phone);
		type(R.id.regist_phone_captchas, resend(phone));
		type(R.id.regist_first_pwd, "newpass");
		click(R.id.set_password_login_btn);
		assertEquals("请再次输入密码", dialogText());
		type(R.id.regist_again_pwd, "newpas2");
		click(R.id.set_password_login_btn);
		assertEquals("两次输入的密码不一致哦", dialogText());
		type(R.id.regist_again_pwd, "newpass");
		click(R.id.set_password_login_btn);
		waitUntil(() -> "密码修改成功".equals(toast()));
		screen(YXLoginInputView.class);
		type(R.id.login_input_ev_pwt, "newpass");
		click(R.id.login_input_btn1);
		screen(YXGroupNewsView.class);
	}

	/** QQ sign-in on a new device binds a phone with a second code, sent once the countdown ends; after logging out, QQ logs straight in. */
	@Test
	public void thirdPartyLoginBindsPhoneOnce() throws Exception {
		String phone = newPhone();
		start();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, phone);
		click(R.id.main_btn_login);
		click(R.id.login_input_radiobtn_qq);
		screen(YXBoundPhoneView.class);
		type(R.id.regist_phone_number, phone);
		smsAfterClick(R.id.regist_phone_captchas_btn, phone);
		receiveSms(resend(phone));
		((CheckBox) find(R.id.bound_phone_checkbox)).setChecked(true);
		click(R.id.bound_phone_btn);
		screen(YXGroupNewsView.class);
		assertEquals("QQ用户", NetAPICallBackBase.GetStaticUserInfo().GetKeyValue("name"));
		NetAPICallBackBase.GetStaticUserInfo().ClearUserInfo();
		assertTrue(restart() instanceof YXLoginView);
		click(R.id.main_btn_login);
		click(R.id.login_input_radiobtn_qq);
		screen(YXGroupNewsView.class);
		assertEquals(phone, NetAPICallBackBase.GetStaticUserInfo().GetKeyValue("phone"));
	}

	/** Browsing without an account, a tool asks to log in first and leads to the login screen. */
	@Test
	public void loggedOutToolLeadsToLogin() {
		start();
		click(R.id.main_btn_stroll);
		screen(YXGroupNewsView.class);
		clickTag(201);
		screen(YXTools.class);
		clickTag(100);
		YouXiPromptLoginBac prompt = screen(YouXiPromptLoginBac.class);
		for (int i = 0; i < prompt.getChildCount(); i++)
			if (prompt.getChildAt(i) instanceof Button)
				prompt.getChildAt(i).performClick();
		screen(YXLoginInputView.class);
	}

	/** The phone's SMS store: its inbox holds the last message received. */
	public static class SmsStore extends AppTestBase.PhoneStore {
		static String last;

		@Override
		protected String column() {
			return "body";
		}

		@Override
		protected List<String> rows() {
			return Arrays.asList(last);
		}
	}

	/** After the 60 s countdown, taps the code button again (once the first send's reply is in) until a new code is sent. */
	private String resend(String phone) {
		String before = sms(phone);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		waitUntil(() -> {
			click(R.id.regist_phone_captchas_btn);
			return !sms(phone).equals(before);
		});
		return sms(phone);
	}

	/** The phone receives the SMS with this code: the SMS app stores it and tells who watches the store. */
	private void receiveSms(String code) {
		SmsStore.last = "【友戏】您的验证码是" + code + "，请勿告诉他人。";
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		idle();
	}
}
