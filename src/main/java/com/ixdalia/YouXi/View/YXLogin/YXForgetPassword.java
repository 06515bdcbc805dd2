/*
 * Resets a password for a phone number through an SMS code. The constructor's phone pre-fills the
 * number field. One button requests a code with type "2"; the other validates the form and sends
 * the number, the code and both passwords, each passed through ZWTJniObject.GetAESBase64, also
 * with type "2". UpdataUI and ZWTNetServerError match replies against the two stored request ids:
 * a successful update shows a toast and goes back, and failures show a message and clear the id.
 */
package com.ixdalia.YouXi.View.YXLogin;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiLoginBaseView;
import com.ixdalia.YouXi.utils.CountDownButtonHelper;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.ZWTJniObject;

public class YXForgetPassword extends YouXiLoginBaseView implements View.OnClickListener {
	private EditText m_phoneNumberET;
	private EditText m_firstPwdET;
	private EditText m_againPwdET;
	private EditText m_phoneCaptchasET;

	/**
	 * Ids from the request helpers; -1 means no request of that kind is pending.
	 */
	private int m_CaptchasSN = -1;
	private int m_updatePasswordSN = -1;
	private String m_phone;

	public YXForgetPassword(Context context, String phone) {
		super(context);
		m_phone = phone;
	}

	@Override
	public void onInitView() {
		super.onInitView();
		SetTitleText("找回密码");
		initData();
	}

	@Override
	public View creatView() {
		return GetXMLView(R.layout.forget_password_view);
	}

	private void initData() {
		m_phoneNumberET = (EditText) view.findViewById(R.id.regist_phone_number);
		m_phoneCaptchasET = (EditText) view.findViewById(R.id.regist_phone_captchas);
		m_firstPwdET = (EditText) view.findViewById(R.id.regist_first_pwd);
		m_againPwdET = (EditText) view.findViewById(R.id.regist_again_pwd);
		m_firstPwdET.setHint("新密码");
		m_againPwdET.setHint("确认密码");
		Button captchasBtn = (Button) view.findViewById(R.id.regist_phone_captchas_btn);
		Button submitBtn = (Button) view.findViewById(R.id.set_password_login_btn);
		// The field is pre-filled but stays editable, and both actions read it again, so m_phone
		// follows what is typed at the time of sending.
		m_phoneNumberET.setText(m_phone);
		captchasBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_password_login_btn:
			submitNewPassword();
			break;
		case R.id.regist_phone_captchas_btn:
			getCaptchas(v);
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure: number present and valid, code present,
	 * password present and at least 6 characters, confirmation present and equal.
	 */
	private void submitNewPassword() {
		m_phone = m_phoneNumberET.getText().toString();
		String captchasCode = m_phoneCaptchasET.getText().toString();
		String firstPwd = m_firstPwdET.getText().toString();
		String againPwd = m_againPwdET.getText().toString();
		if (m_phone == null || "".equals(m_phone)) {
			ShowMessageBox("请输入有效手机号");
			return;
		}
		if (!isPhone(m_phone)) {
			return;
		}
		if (captchasCode == null || "".equals(captchasCode)) {
			ShowMessageBox("还没输入验证码哦");
			return;
		}
		if (firstPwd == null || "".equals(firstPwd)) {
			ShowMessageBox("说好的密码呢？");
			return;
		}
		// Length is counted in Java chars, so "12345" fails and "123456" passes.
		if (firstPwd.length() < 6) {
			ShowMessageBox("密码长度不能少于六位哦");
			return;
		}
		if (againPwd == null || "".equals(againPwd)) {
			ShowMessageBox("请再次输入密码");
			return;
		}
		if (!firstPwd.equals(againPwd)) {
			ShowMessageBox("两次输入的密码不一致哦");
			return;
		}
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("phone", m_phone);
		dic.SetObject("code", captchasCode);
		// Both fields are sent even though equality was already checked, and each one is encoded
		// separately.
		dic.SetObject("password", ZWTJniObject.GetAESBase64(firstPwd));
		dic.SetObject("rePassword", ZWTJniObject.GetAESBase64(againPwd));
		dic.SetObject("type", "2");
		// On success this id is left as it is, and the view goes back.
		m_updatePasswordSN = RequestUpdatePasswordUrl(dic);

	}

	private void getCaptchas(View v) {
		// m_CaptchasSN is reset to -1 when the send ends, so another code can be requested once the
		// countdown has given the button back.
		if (m_CaptchasSN == -1) {
			m_phone = m_phoneNumberET.getText().toString();
			if (m_phone == null || m_phone.length() <= 0) {
				ShowMessageBox("请输入有效手机号");
				return;
			}
			if (!isPhone(m_phone)) {
				return;
			}
			ZWTDictionary dic = new ZWTDictionary();
			dic.SetObject("phone", m_phone);
			dic.SetObject("type", "2");
			m_CaptchasSN = RequestCodeUrl(dic);
			// Here the countdown starts after the request is sent, unlike in the bind-phone view.
			new CountDownButtonHelper((Button) v, 60, 1).start();
		}
	}

	@Override
	protected void UpdataUI(int RequestID, Object dic, int IsCache) {
		// A successful send only frees the id; no message is shown, unlike in the bind-phone view.
		if (m_CaptchasSN == RequestID) {
			m_CaptchasSN = -1;
		}
		if (m_updatePasswordSN == RequestID) {
			ShowToastMessageBox("密码修改成功");
			onToBack();
		}
	}

	@Override
	protected boolean ZWTNetServerError(int NetId) {
		if (m_CaptchasSN == NetId) {
			ShowMessageBox("验证码发送失败");
			m_CaptchasSN = -1;
		}
		if (m_updatePasswordSN == NetId) {
			ShowMessageBox("密码修改失败");
			m_updatePasswordSN = -1;
		}
		// Returns true for every id, whether it matched or not.
		return true;
	}

}
