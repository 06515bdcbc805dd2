/*
 * Handles login by phone number and password, or by QQ, WeChat or Sina authorization, then sends a
 * login request and moves to the next view when it answers. Each pending request's serial is kept
 * in m_LoginSN or m_thirdLoginSN, with -1 meaning none is pending, which blocks a second submit.
 * RequestReturn stores user info and remembers the phone number from the response. UpdataUI
 * switches views and resets the serial, and ZWTNetServerError resets it on failure.
 * FromRegistToRequest lets the registration view log in right after sign-up.
 */
package com.ixdalia.YouXi.View.YXLogin;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupNewsView;
import com.ixdalia.YouXi.base.YouXiLoginBaseView;
import com.ixdalia.YouXi.utils.SPManager;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.ZWTJniObject;

// 登录输入界面
public class YXLoginInputView extends YouXiLoginBaseView implements View.OnClickListener{
	
	private EditText m_loginNameEditText;//手机号
	private EditText m_passWordEditText;//密码
	
	/**
	 * Serial of the pending password login; -1 when none is in flight, which is what lets OnLogin
	 * send a new one.
	 */
	private int m_LoginSN = -1;
	/**
	 * Serial of the pending third-party login request; -1 when none is in flight.
	 */
	private int m_thirdLoginSN = -1;
	/**
	 * Kept so that an account that is not yet bound can hand its authorization fields to
	 * YXBoundPhoneView.
	 */
	ZWTDictionary m_ThirdPartyDic = null;//第三方登录信息
	private String loginName;//手机号
	
	public YXLoginInputView(Context context) {
		super(context);
	}
	@Override
	public void onInitView() {
		super.onInitView();
		SetTitleText("登录");
		SetRightButtonText("注册");
		createButton();
	}
	@Override
	protected void OnRightCommand() {
		ShowView(new YXRegistInputView(getContext()));
	}
	@Override
	public View creatView() {
		return GetXMLView(R.layout.login_view);
	}
	
	private void createButton(){
		m_loginNameEditText = (EditText)view.findViewById(R.id.login_input_ev_username);
		m_passWordEditText = (EditText)view.findViewById(R.id.login_input_ev_pwt);
		Button loginBtn = (Button)view.findViewById(R.id.login_input_btn1);
		Button captchasLoginBtn = (Button)view.findViewById(R.id.login_input_btn2);
		Button forgetPasswordBtn = (Button) view.findViewById(R.id.login_input_btn3);
		
		RadioButton qqBtn = (RadioButton)view.findViewById(R.id.login_input_radiobtn_qq);
		RadioButton weixinBtn = (RadioButton)view.findViewById(R.id.login_input_radiobtn_weixin);
		RadioButton sinaBtn = (RadioButton)view.findViewById(R.id.login_input_radiobtn_sina);
		
		// Prefills the phone number that the last successful login saved under "phoneNumber";
		// nothing is set when none was saved.
		loginName = SPManager.getInstance(getContext()).getString("phoneNumber",null);
		if (loginName != null && loginName != "") {
			m_loginNameEditText.setText(loginName);
		}
		
		loginBtn.setOnClickListener(this);
		captchasLoginBtn.setOnClickListener(this);
		forgetPasswordBtn.setOnClickListener(this);
		qqBtn.setOnClickListener(this);
		weixinBtn.setOnClickListener(this);
		sinaBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_input_btn1:
			OnLogin();
			break;
		case R.id.login_input_btn2:
			ShowView(new YXCaptchasView(getContext()));
			break;
		case R.id.login_input_btn3:
			String phone = m_loginNameEditText.getText().toString();
			ShowView(new YXForgetPassword(getContext(),phone));
			break;
		case R.id.login_input_radiobtn_qq:
			ThirdPartyLogin(1);
			break;
		case R.id.login_input_radiobtn_weixin:
			ThirdPartyLogin(2);
			break;
		case R.id.login_input_radiobtn_sina:
			ThirdPartyLogin(3);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void ThirdPartyFinish(ArrayMap<String, String> ThirdPartyInfo)
	{
		ShowToastMessageBox("第三方授权成功");
		// Ignores further authorization callbacks while a third-party login request is still
		// pending.
		if (m_thirdLoginSN == -1)
		{
			ZWTDictionary dic = new ZWTDictionary();
			// Copies every key/value pair of the authorization result into a framework dictionary
			// for the request.
			for (int i = 0; i < ThirdPartyInfo.size(); ++i)
			{
				String key = ThirdPartyInfo.keyAt(i);
				dic.SetObject(key, ThirdPartyInfo.get(key));
			}
			// A separate copy is kept because dic itself is handed to the request.
			m_ThirdPartyDic = new ZWTDictionary(dic);
			m_thirdLoginSN = RequestThirdLoginUrl(dic);
		}
	}
	
	@Override
	public void ThirdPartyError(int type)
	{
		ShowToastMessageBox("第三方授权失败，再试一试吧");
	}
	
	private void OnLogin(){
		// Drops taps while a login is pending, so a double tap sends only one request.
		if (m_LoginSN == -1) {
			loginName = m_loginNameEditText.getText().toString();
			if (loginName == null || loginName.length() <= 0) {
				ShowMessageBox("手机号还没有输入哦");
			} else if (isPhone(loginName)) {
				String password = m_passWordEditText.getText().toString();
				if (password == null || password.length() <= 0) {
					ShowMessageBox("说好的密码呢？");
				} else {
					HttpLoginRequest(password);
				}
			}
		}
		
	}
	
	private void HttpLoginRequest(String password){
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("phone", loginName);
		// The password is sent encrypted through GetAESBase64, never as typed.
		dic.SetObject("password", ZWTJniObject.GetAESBase64(password));
		dic.SetObject("loginType", "0");
		m_LoginSN = RequestLoginUrl(dic);
	}
	
	/**
	 * Called by the registration view after sign-up succeeds. It skips the input checks and the
	 * pending guard, and sets loginName so that RequestReturn saves the new number.
	 */
	public void FromRegistToRequest(String number,String password)
	{
		loginName = number;
		HttpLoginRequest(password);
	}
	
	@Override
	protected int RequestReturn(Object dic,int NetId) {
		
		// For a password login, stores the "user" sub-dictionary and saves the phone number for
		// prefill next time.
		if (m_LoginSN == NetId)
		{
			SetUserInfo(((ZWTDictionary)dic).GetKeyValueDic("user"));
			SPManager.getInstance(getContext()).save("phoneNumber",loginName);
		}
		// For a third-party login, loginName is saved only when isBind is "1". It holds whatever
		// was last prefilled or typed, not a value from the response.
		if (m_thirdLoginSN == NetId && ((ZWTDictionary)dic).GetKeyValue("isBind").equals("1"))
		{
			SPManager.getInstance(getContext()).save("phoneNumber",loginName);
		}
		return 0;
	}

	@Override
	protected void UpdataUI(int RequestID,Object dic,int IsCache) {
		// A bound account is logged in and taken to group news; otherwise the stored authorization
		// goes to YXBoundPhoneView to bind a phone. Either way the serial is reset so a new
		// attempt can start.
		if (m_thirdLoginSN == RequestID)
		{
			ZWTDictionary ThirdPartyDic = (ZWTDictionary)dic;
			if (ThirdPartyDic.GetKeyValue("isBind").equals("1"))
			{
				SetUserInfo(ThirdPartyDic.GetKeyValueDic("user"));
				ShowView(new YXGroupNewsView(getContext()));
			}
			else
			{
				ShowView(new YXBoundPhoneView(getContext(),m_ThirdPartyDic));
			}
			m_thirdLoginSN = -1;
		}
		if (m_LoginSN == RequestID) {
			ShowView(new YXGroupNewsView(getContext()));
			m_LoginSN = -1;
		}
	}
	@Override
	protected boolean ZWTNetServerError(int NetId) {
		// Clearing the serials allows a retry; true is returned for unrelated ids as well.
		if (m_thirdLoginSN == NetId)
		{
			m_thirdLoginSN = -1;
			ShowToastMessageBox("第三方验证失败，再试一试吧");
		}
		if (m_LoginSN == NetId){
			m_LoginSN = -1;
		}
		return true;
	}
	 
}
