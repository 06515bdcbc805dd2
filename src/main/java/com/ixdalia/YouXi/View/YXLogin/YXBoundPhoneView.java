/*
 * Binds a phone number to an account that was first opened through a third-party login, then signs
 * the user in. onInitView starts an observer on the SMS content URI and wires two buttons: one
 * requests a verification code, the other sends the number, the code and the third-party fields
 * from the constructor's dictionary. UpdataUI and ZWTNetServerError match replies against the ids
 * in m_CaptchasSN and m_SureSN. A successful bind stores the returned user, unregisters the
 * observer and opens the group news view.
 */
package com.ixdalia.YouXi.View.YXLogin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupNewsView;
import com.ixdalia.YouXi.base.YouXiLoginBaseView;
import com.ixdalia.YouXi.utils.CountDownButtonHelper;
import com.ixdalia.YouXi.utils.SmsObserverble;
import com.telrofen.group.CloudFramework.ZWTDictionary;

public class YXBoundPhoneView extends YouXiLoginBaseView implements View.OnClickListener {
	private EditText m_phoneNumberET;
	private EditText m_captchas;
	private CheckBox m_checkBox;
	private SmsObserverble m_observer;
	/**
	 * Ids returned by the request helpers; -1 means no request of that kind is outstanding.
	 */
	int m_CaptchasSN = -1;
	int m_SureSN = -1;
	private String phoneNumber;
	/**
	 * The handler is passed to the SMS observer; messages with what == 1 carry a string that is
	 * written into the code field.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String code = (String) msg.obj;
				m_captchas.setText(code);
			}
		};
	};
	/**
	 * Stays null with the one-argument constructor, and in that case sureLogin returns before
	 * sending anything.
	 */
	ZWTDictionary m_ThirdPartyDic = null;

	public YXBoundPhoneView(Context context) {
		super(context);
	}

	public YXBoundPhoneView(Context context, ZWTDictionary ThirdPartyDic) {
		super(context);
		m_ThirdPartyDic = ThirdPartyDic;
	}

	@Override
	public void onInitView() {
		super.onInitView();
		SetTitleText("绑定手机号");
		m_observer = new SmsObserverble(getContext(), handler);
		Uri uri = Uri.parse("content://sms");
		// notifyForDescendants is true, so changes under any path beneath the SMS URI are
		// reported; the observer is unregistered in UpdataUI once the bind succeeds.
		getContext().getContentResolver().registerContentObserver(uri, true, m_observer);
		initData();
	}

	@Override
	public View creatView() {
		return GetXMLView(R.layout.bound_phone_view);
	}

	private void initData() {
		m_phoneNumberET = (EditText) view.findViewById(R.id.regist_phone_number);
		m_captchas = (EditText) view.findViewById(R.id.regist_phone_captchas);
		m_checkBox = (CheckBox) view.findViewById(R.id.bound_phone_checkbox);
		Button loginBtn = (Button) view.findViewById(R.id.bound_phone_btn);
		Button captchasBtn = (Button) view.findViewById(R.id.regist_phone_captchas_btn);
		m_checkBox.setChecked(true);
		m_phoneNumberET.setHint("请输入手机号");
		loginBtn.setOnClickListener(this);
		captchasBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bound_phone_btn:
			sureLogin();
			break;
		case R.id.regist_phone_captchas_btn:
			getCaptchasCode(v);
			break;
		default:
			break;
		}
	}

	private void getCaptchasCode(View v) {
		// m_CaptchasSN is reset to -1 when the send ends, so another code can be requested once the
		// countdown has given the button back.
		if (m_CaptchasSN == -1) {
			phoneNumber = m_phoneNumberET.getText().toString();
			if (phoneNumber == null || phoneNumber.length() <= 0) {
				ShowMessageBox("请输入有效手机号");
				return;
			}
			if (!isPhone(phoneNumber)) {
				return;
			}
			new CountDownButtonHelper((Button) v, 60, 1).start();
			ZWTDictionary dic = new ZWTDictionary();
			dic.SetObject("phone", phoneNumber);
			// Code type "4" is also sent by the code login view.
			dic.SetObject("type", "4");
			m_CaptchasSN = RequestCodeUrl(dic);
		}
	}

	private void sureLogin() {
		phoneNumber = m_phoneNumberET.getText().toString();
		String captchasCode = m_captchas.getText().toString();
		if (phoneNumber == null || "".equals(phoneNumber)) {
			ShowMessageBox("请输入有效手机号");
			return;
		}
		if (!isPhone(phoneNumber)) {
			return;
		}
		if (captchasCode == null || "".equals(captchasCode)) {
			ShowMessageBox("还没输入验证码哦");
			return;
		}
		// An unchecked agreement box stops the bind with no message; initData starts the box
		// checked.
		if (!m_checkBox.isChecked()) {
			return;
		}
		if (m_ThirdPartyDic == null) {
			return;
		}
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("phone", phoneNumber);
		dic.SetObject("code", captchasCode);
		// The server's openId comes from the third-party "usid" entry, and userName comes from
		// "screen_name".
		dic.SetObject("openId", m_ThirdPartyDic.GetKeyValue("usid"));
		dic.SetObject("accessToken", m_ThirdPartyDic.GetKeyValue("accessToken"));
		dic.SetObject("platformName", m_ThirdPartyDic.GetKeyValue("platformName"));
		dic.SetObject("userName", m_ThirdPartyDic.GetKeyValue("screen_name"));
		m_SureSN = RequestBoundPhoneUrl(dic);
	}

	@Override
	protected void UpdataUI(int RequestID, Object dic, int IsCache) {
		if (m_CaptchasSN == RequestID) {
			ShowMessageBox("验证码已发送");
			m_CaptchasSN = -1;
		}
		if (m_SureSN == RequestID) {
			getContext().getContentResolver().unregisterContentObserver(m_observer);
			SetUserInfo(((ZWTDictionary) dic).GetKeyValueDic("user"));
			ShowView(new YXGroupNewsView(getContext()));
		}
	}

	@Override
	protected boolean ZWTNetServerError(int NetId) {
		if (m_CaptchasSN == NetId) {
			ShowMessageBox("验证码发送失败");
			m_CaptchasSN = -1;
		}
		if (m_SureSN == NetId) {
			m_SureSN = -1;
		}
		// Returns true for every id, whether it matched or not.
		return true;
	};
}
