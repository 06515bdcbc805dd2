/*
 * Changes the password using a verification code requested for the phone number passed to the
 * constructor. The code button sends a type "3" code request and starts a countdown helper on that
 * button. The save button checks the code and both password entries, encodes the password with
 * ZWTJniObject.GetAESBase64 and sends the change request. requestPwd holds that request's id, or
 * -1 when none is pending, and both reply handlers reset it. The clipboard manager is kept in a
 * static field so the static paste method can read it.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.utils.CountDownButtonHelper;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.ZWTJniObject;

public class YXPersonalMofdifyPwd extends YouXiAPI implements View.OnClickListener{

	private EditText pwdEd1;
	private EditText pwdEd2;
	private String m_phone;
	private EditText pwdCode;
	/**
	 * The value -1 marks that no request of that kind has been made.
	 */
	private int requestCode = -1;
	private int requestPwd = -1;
	/**
	 * Static, so every instance shares it, and it stays null until some instance runs onInitView;
	 * paste depends on that.
	 */
	private static ClipboardManager cmb;
	
	public YXPersonalMofdifyPwd(Context context) {
		super(context);
	}

	public YXPersonalMofdifyPwd(Context context,String phone) {
		super(context);
		m_phone = phone;
	}

	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
		super.onInitView();
		SetTitleText("修改密码");
		SetRightButtonText("保存");
		View view = GetXMLView(R.layout.personal_modifypwd);
		Button codeBtn = (Button) view.findViewById(R.id.getcode);
		pwdEd1 = (EditText) view.findViewById(R.id.personal_modifypwd1);
		pwdEd2 = (EditText) view.findViewById(R.id.personal_modifypwd2);
		pwdCode = (EditText) view.findViewById(R.id.discovery_comment_et);
		TextView bindPhoneTv = (TextView) view.findViewById(R.id.personal_bindphone); 
		bindPhoneTv.setText(m_phone);
		codeBtn.setOnClickListener(this);
		
		cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);  
		// The clipboard is emptied each time this screen is built.
		cmb.setText("");
		if(view != null) addControl(view);
	}
	
	public static String paste(Context context) {  
	        // Returns the trimmed clipboard text, so "  1234 " gives "1234".
	        return cmb.getText().toString().trim();  
	    }  
		
	@Override
	protected void OnRightCommand() {
		// Taps are ignored while a change request is pending. UpdataUI and ZWTNetServerError reset
		// requestPwd when it ends.
		if (requestPwd == -1) {
			String code = GetEditViewText(pwdCode);
			String pwd1 = GetEditViewText(pwdEd1);
			String pwd2 = GetEditViewText(pwdEd2);
			if (code.length() == 0) {
				ShowToastMessageBox("请输入验证码");
			} else if (pwd1.length() < 6 || pwd2.length() < 6) 
			{
				ShowToastMessageBox("密码由6位至18位数字、字母组成");
			} else 
			{
				boolean hasSpace1 = pwd1.contains(" ");
				boolean hasSpace2 = pwd2.contains(" ");
				
				if (hasSpace1) { // 判断是否有空格
					ShowToastMessageBox("密码由6位至18位数字、字母组成");
				} else if (hasSpace2) {
					ShowToastMessageBox("密码由6位至18位数字、字母组成");
				} else if(pwd1.equals(pwd2))
				{
					// Only the first entry is encoded; both entries are equal at this point, and
					// the encoded value is sent as both password and rePassword.
					pwd1 = ZWTJniObject.GetAESBase64(pwd1);
					//网络请求
					ZWTDictionary dic = new ZWTDictionary();
					//手机号
					dic.SetObject("phone", m_phone);
					dic.SetObject("type", "3");
					//验证码
					dic.SetObject("code", code);
					//AES加密密码
					dic.SetObject("password", pwd1);
					dic.SetObject("rePassword", pwd1);
					requestPwd = RequestPersonalChangePWDUrl(dic);
				}else {
					ShowToastMessageBox("两次密码不一致");
				}
			}
		}
	}
	
	@Override
	protected void UpdataUI(int NetId, Object Obj , int IsCache) 
	{
		if(requestPwd == NetId)
		{
			requestPwd = -1;
			ShowToastMessageBox("修改成功");
		}
	}

	@Override
	protected boolean ZWTNetServerError(int NetId) {
		if (requestPwd == NetId)
			requestPwd = -1;
		// Returns true without calling the superclass, whichever request failed.
		return true;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode:
			// 调用接口
			ZWTDictionary dic = new ZWTDictionary();
			dic.SetObject("phone", m_phone);
			dic.SetObject("type", "3");
			dic.SetObject("name", "");
			requestCode = RequestCodeUrl(dic);

			// Each tap sends a fresh code request and then creates and starts a new helper for the
			// button that was tapped.
			CountDownButtonHelper countDown = new CountDownButtonHelper(
					(Button) v, 60, 1);
			countDown.start();
			break;
		}

	}
}
