/*
 * Password-setting screen that shows the phone number given to the two-argument constructor in
 * set_password_tv. With the one-argument constructor m_phoneNumber stays null, so initData sets
 * null text.
 */
package com.ixdalia.YouXi.View.YXLogin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiLoginBaseView;

public class YXSetPasswordView extends YouXiLoginBaseView {

	private String m_phoneNumber;
	public YXSetPasswordView(Context context) {
		super(context);
	}
	public YXSetPasswordView(Context context, String phoneNumber) {
		super(context);
		m_phoneNumber = phoneNumber;
	}
	@Override
	public void onInitView() {
		super.onInitView();
		SetTitleText("友戏密码设置");
		initData();
		
	}
	@Override
	public View creatView() {
		return GetXMLView(R.layout.set_password_view);
	}
	private void initData(){
		TextView textview = (TextView)view.findViewById(R.id.set_password_tv);
		textview.setText(m_phoneNumber);
	}

}
