/*
 * Signs a user in with a phone number and an SMS verification code. One button asks the server to
 * send a code, and the other submits the number and code. The observer registered on the SMS
 * content URI can post a code into the code field through the handler. The stored request ids let
 * UpdataUI recognise the login reply, and a successful login stores the returned user, unregisters
 * the observer and opens the group news view.
 */
package com.ixdalia.YouXi.View.YXLogin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupNewsView;
import com.ixdalia.YouXi.base.YouXiLoginBaseView;
import com.ixdalia.YouXi.utils.CountDownButtonHelper;
import com.ixdalia.YouXi.utils.SmsObserverble;
import com.telrofen.group.CloudFramework.ZWTDictionary;

public class YXCaptchasView extends YouXiLoginBaseView implements View.OnClickListener {
	private EditText m_phoneNumberET;
	private EditText m_captchas;
	private SmsObserverble m_observer;
	/**
	 * Ids returned by the request helpers and compared in UpdataUI and ZWTNetServerError; -1 means
	 * none is pending.
	 */
	private int m_CaptchasSN = -1;
	private int m_CaptchasLoginSN = -1;
	private String m_phone;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String code = (String) msg.obj;
				m_captchas.setText(code);
			}
		};
	};

	public YXCaptchasView(Context context) {
		super(context);
	}

	@Override
	public void onInitView() {
		super.onInitView();
		SetTitleText("验证码登录");
		m_observer = new SmsObserverble(getContext(), handler);
		Uri uri = Uri.parse("content://sms");
		getContext().getContentResolver().registerContentObserver(uri, true, m_observer);
		initData();
	}

	@Override
	public View creatView() {
		return GetXMLView(R.layout.captchas_view);
	}

	private void initData() {
		m_phoneNumberET = (EditText) view.findViewById(R.id.regist_phone_number);
		m_captchas = (EditText) view.findViewById(R.id.regist_phone_captchas);
		Button loginBtn = (Button) view.findViewById(R.id.captchas_login);
		Button captchasBtn = (Button) view.findViewById(R.id.regist_phone_captchas_btn);
		loginBtn.setOnClickListener(this);
		captchasBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.captchas_login:
			OnLogin();
			break;
		case R.id.regist_phone_captchas_btn:
			getCaptchasCode(v);
			break;
		default:
			break;
		}
	}

	private void OnLogin() {
		m_phone = m_phoneNumberET.getText().toString();
		String captchasCode = m_captchas.getText().toString();
		// Checks run in order: number present, code present, then isPhone. A number that isPhone
		// rejects returns without a message here.
		if (m_phone == null || "".equals(m_phone)) {
			ShowMessageBox("手机号还没有输入哦");
			return;
		}
		if (captchasCode == null || "".equals(captchasCode)) {
			ShowMessageBox("还没输入验证哦");
			return;
		}
		if (isPhone(m_phone)) {
			ZWTDictionary dic = new ZWTDictionary();
			dic.SetObject("phone", m_phone);
			dic.SetObject("code", captchasCode);
			m_CaptchasLoginSN = RequestCaptchasLoginUrl(dic);
		}
	}

	private void getCaptchasCode(View v) {
		m_phone = m_phoneNumberET.getText().toString();
		if (m_phone == null || m_phone.length() <= 0) {
			ShowMessageBox("手机号还没有输入哦");
			return;
		}
		if (!isPhone(m_phone)) {
			return;
		}
		// Each tap that passes the checks sends a new request and overwrites m_CaptchasSN.
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("phone", m_phone);
		dic.SetObject("type", "4");
		m_CaptchasSN = RequestCodeUrl(dic);
		// The countdown starts only after the request has been issued.
		new CountDownButtonHelper((Button) v, 60, 1).start();
	}

	@Override
	protected void UpdataUI(int RequestID, Object dic, int IsCache) {
		// Only the login reply is handled; a code-send reply falls through without clearing
		// m_CaptchasSN.
		if (m_CaptchasLoginSN == RequestID) {
			getContext().getContentResolver().unregisterContentObserver(m_observer);
			SetUserInfo(((ZWTDictionary) dic).GetKeyValueDic("user"));
			ShowView(new YXGroupNewsView(getContext()));
		}
	};

	@Override
	protected boolean ZWTNetServerError(int NetId) {
		if (m_CaptchasSN == NetId) {
			m_CaptchasSN = -1;
		}
		if (m_CaptchasLoginSN == NetId) {
			m_CaptchasLoginSN = -1;
		}
		// Returns true for every id; failures reset the matching id but show no message.
		return true;
	};
}
