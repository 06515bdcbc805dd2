/*
 * Shows the account screen: the user name and bound phone, plus rows for VIP, password change,
 * account binding and calling a phone number. Each time the view comes to the foreground it
 * requests the account info. UpdataUI then fills the two labels and keeps bindPhone, which the
 * password row needs before it opens.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.ZWTDictionary;

public class YXPersonalAccount extends YouXiAPI implements View.OnClickListener {

	private int requestuserInfo;
	private TextView m_userName, m_bindPhone;
	/**
	 * Stays null until the first user info response arrives; the password row checks it.
	 */
	private String bindPhone;

	public YXPersonalAccount(Context context) {
		super(context);
	}
	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		SetTitleText("账号管理");
		View view = GetXMLView(R.layout.personal_account);
		m_userName = (TextView) view.findViewById(R.id.personal_account_username);
		m_bindPhone = (TextView) view.findViewById(R.id.personal_account_bindphone);
		RelativeLayout callPhone = (RelativeLayout) view.findViewById(R.id.call_phone);
		RelativeLayout bindIdBtn = (RelativeLayout) view.findViewById(R.id.personal_account_bindid);
		RelativeLayout ModifyPwdBtn = (RelativeLayout) view.findViewById(R.id.personal_account_password);
		RelativeLayout VipBtn = (RelativeLayout) view.findViewById(R.id.personal_vipc);
		VipBtn.setOnClickListener(this);
		ModifyPwdBtn.setOnClickListener(this);
		callPhone.setOnClickListener(this);
		bindIdBtn.setOnClickListener(this);
		if (view != null) {
			addControl(view);
		}

	}

	@Override
	protected void UpdataUI(int HttpNetID, Object Obj, int netFlag) {
		if (requestuserInfo == HttpNetID) {
			ZWTDictionary Dic = (ZWTDictionary) Obj;
			// The name and phone are read from the nested "userInfoMsg" dictionary of the
			// response.
			ZWTDictionary userInfoZwtDictionary = Dic.GetKeyValueDic("userInfoMsg");
			String userName = userInfoZwtDictionary.GetKeyValue("name");
			bindPhone = userInfoZwtDictionary.GetKeyValue("phone");
			m_userName.setText(userName);
			m_bindPhone.setText(bindPhone);
		}
	}

	@Override
	public void OnForeground() {
		// Requesting here instead of in onInitView refreshes the name and phone every time the
		// view returns to the front, for example when coming back from one of the views it opens.
		super.OnForeground();
		ZWTDictionary dic = new ZWTDictionary();
		requestuserInfo = RequestPersonalAccountManageUrl(dic);
	}
	@Override
	protected void leftBtnOnClick() {
		super.leftBtnOnClick();
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: 000-00000000"));
		startActivity(intent);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_vipc:
			ShowView(new YXPersonalVIP(getContext()));
			break;
		case R.id.personal_account_password:
			// Opens only once the user info has brought the phone the code is sent to.
			if (bindPhone != null)
				ShowView(new YXPersonalMofdifyPwd(getContext(),bindPhone));
			break;
		case R.id.personal_account_bindid:
			ShowView(new YXBindIdView(getContext()));
			break;
		case R.id.call_phone:
			// Shows a dialog with the number and with confirm and cancel button texts; nothing is
			// dialed from this line.
			ShowWhiteDialog("000-00000000", "确定", "取消");
			break;
		default:
			break;
		}
	}

}
