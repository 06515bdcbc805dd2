/*
 * Registration form that checks the phone, SMS code, password and confirmation, and the agreement
 * checkbox, then sends a registration request with both passwords encrypted and an optional VIP
 * code. The code button requests an SMS code and starts a countdown on itself. An SmsObserverble
 * registered on the SMS content URI posts a received code to handler, which fills the code field.
 * On registration success the observer is unregistered and a single login view from CreateOnlyView
 * is shown, which then logs in with the same phone number and password. m_CaptchasSN and
 * m_RegistSN hold pending request serials, with -1 meaning none, and are reset on server errors.
 */
package com.ixdalia.YouXi.View.YXLogin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiLoginBaseView;
import com.ixdalia.YouXi.utils.CountDownButtonHelper;
import com.ixdalia.YouXi.utils.SmsObserverble;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.ZWTJniObject;

//注册输入界面
public class YXRegistInputView extends YouXiLoginBaseView implements View.OnClickListener{

	private EditText m_phoneNumberEditText;//手机号码
	private EditText m_phoneCaptchasEditText;//短信验证码
	private EditText m_firstPwdEditText;//密码
	private EditText m_againPwdEditText;//确认密码
	private EditText m_vipRequestEditText;//VIP码
	private Button m_captchasbtn;//获取验证码按钮
	private CheckBox m_checkbox;//友戏软件注册许可及服务协议按钮
	/**
	 * Registered in onInitView and unregistered when registration succeeds.
	 */
	private SmsObserverble m_observer;//短信监听
	/**
	 * Set when a code is requested or a registration is submitted; later passed to the login view.
	 */
	private String phoneNumber;
	private int m_CaptchasSN = -1;
	private int m_RegistSN = -1;
	
	public YXRegistInputView(Context context) {
		super(context);
	}
	@Override
	public void onInitView() {
		super.onInitView();
		SetTitleText("注册");
		SetRightButtonText("登录");

		// The observer is given handler, so a detected code arrives as a message with what == 1.
		m_observer = new SmsObserverble(getContext(), handler);
		Uri uri = Uri.parse("content://sms" );
		getContext().getContentResolver().registerContentObserver(uri, true, m_observer);
		initData();
	}
	@Override
	protected void OnRightCommand() {
		YXLoginInputView loginView = new YXLoginInputView(getContext());
		// The view that CreateOnlyView returns replaces the new instance, so the instance shown is
		// not necessarily the one just created.
		loginView = (YXLoginInputView)CreateOnlyView(loginView);
		ShowView(loginView);
	}
	
	@Override
	public View creatView() {
		return GetXMLView(R.layout.regist_view);
	}
	private void initData(){
		m_phoneNumberEditText = (EditText)view.findViewById(R.id.regist_phone_number);
		// Phone and code fields use a numeric keyboard.
		m_phoneNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		m_phoneCaptchasEditText = (EditText)view.findViewById(R.id.regist_phone_captchas);
		m_phoneCaptchasEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		m_firstPwdEditText = (EditText)view.findViewById(R.id.regist_first_pwd);
		m_againPwdEditText = (EditText)view.findViewById(R.id.regist_again_pwd);
		m_vipRequestEditText = (EditText)view.findViewById(R.id.regist_vip_request);
		m_checkbox = (CheckBox)view.findViewById(R.id.regist_input_checkbox);
		Button agreement = (Button)view.findViewById(R.id.regist_agreement);
		m_captchasbtn = (Button)view.findViewById(R.id.regist_phone_captchas_btn);
		Button registBtn = (Button)view.findViewById(R.id.regist_input_btn);
		m_captchasbtn.setOnClickListener(this);
		agreement.setOnClickListener(this);
		registBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_phone_captchas_btn:
			getCaptchas(v);
			break;
		case R.id.regist_agreement:
			ShowView(new YXAgreeMentView(getContext()));
			break;
		case R.id.regist_input_btn:
			registing();
			break;
		default:
			break;
		}
	}
	
	private void registing(){
		// Ignores taps while a registration request is pending.
		if (m_RegistSN == -1) {
			String captchas = m_phoneCaptchasEditText.getText().toString();
			String password = m_firstPwdEditText.getText().toString();
			String againpwd = m_againPwdEditText.getText().toString();
			String requestcode = m_vipRequestEditText.getText().toString();
			phoneNumber = m_phoneNumberEditText.getText().toString();
			// Checks run in order: phone present and valid, code present, password present and at
			// least 6 characters, confirmation present and equal, agreement ticked. The first
			// failure shows its message and stops; e.g. "abc12" (5 characters) gets the length
			// message even if the confirmation matches.
			if (phoneNumber != null && !"".equals(phoneNumber)) {
				if (isPhone(phoneNumber)) {
					if (captchas == null || "".equals(captchas)) {
						ShowMessageBox("还没输入验证哦");
					}else if (password == null || "".equals(password)) {
						ShowMessageBox("说好的密码呢？");
					}
					else if (password.length() < 6) 
					{
						ShowMessageBox("密码长度不能少于六位哦");
					}
					else if (againpwd != null && !"".equals(againpwd)) {
						if (!password.equals(againpwd)) 
						{
							ShowMessageBox("两次输入的密码不一致哦");
						}
						else if (m_checkbox.isChecked() == false) {
							ShowMessageBox("请勾选《友戏软件注册许可及服务协议》");
						}else {
							// The VIP code is optional; an empty field is sent as "".
							if (requestcode == null) {
								requestcode = "";
							}
							if (m_RegistSN == -1) {
								ZWTDictionary dic = new ZWTDictionary();
								dic.SetObject("phone", phoneNumber);
								dic.SetObject("code", captchas);
								// Both passwords are encrypted with GetAESBase64, while the code
								// and VIP code are sent as typed.
								dic.SetObject("password", ZWTJniObject.GetAESBase64(password));
								dic.SetObject("rePassword", ZWTJniObject.GetAESBase64(againpwd));
								dic.SetObject("vipCode", requestcode);
								m_RegistSN = RequestRegistUrl(dic);
							}
						}
					}else {
						ShowMessageBox("请再次输入密码");
					}
				}
				}else {
					ShowMessageBox("请输入有效手机号");
				}	
		}
	}
	
	private void getCaptchas(View v){
		phoneNumber = m_phoneNumberEditText.getText().toString();
		if (phoneNumber == null || phoneNumber.length() <= 0) {
			ShowToastMessageBox("请输入有效手机号");
		}else if (isPhone(phoneNumber)) {
			ZWTDictionary dic = new ZWTDictionary();
			dic.SetObject("phone", phoneNumber);
			dic.SetObject("type", "1");
			m_CaptchasSN = RequestCodeUrl(dic);
			// The countdown starts as soon as the request is sent, not when the server confirms
			// it.
			new CountDownButtonHelper((Button)v, 60, 1).start();
		}
	}

	 
	@Override
	protected void UpdataUI(int RequestID,Object dic,int IsCache) {
		if (m_CaptchasSN == RequestID) {
			ShowToastMessageBox("验证码已发送");
		}
		if (m_RegistSN == RequestID) {
			// Stops listening for SMS once the account exists.
			getContext().getContentResolver().unregisterContentObserver(m_observer);
			YXLoginInputView loginView = new YXLoginInputView(getContext());
			 loginView = (YXLoginInputView)CreateOnlyView(loginView);
			// The password is re-read from the field when the response arrives; phoneNumber still
			// holds the value registing set.
			String password = m_firstPwdEditText.getText().toString();
			ShowView(loginView);
			// The login view is shown first, then told to log in with the new credentials.
			loginView.FromRegistToRequest(phoneNumber,password);
		}
	}
	@Override
	protected boolean ZWTNetServerError(int NetId) {
		// A failed code request clears its serial and shows a dialog.
		if (m_CaptchasSN == NetId){
			m_CaptchasSN = -1;
			ShowMessageBox("验证码发送失败");
		}
		if (m_RegistSN == NetId) {
			m_RegistSN = -1;
		}
		return true;
	}
	
	
	
	//短信验证码自动填入
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Only what == 1 is handled, and its obj is taken as the code string.
			if (msg.what == 1) {
				String code = (String) msg.obj;
				m_phoneCaptchasEditText.setText(code);
			}
		}
	};

	 
	 
}
