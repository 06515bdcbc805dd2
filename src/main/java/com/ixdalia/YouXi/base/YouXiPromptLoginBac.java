/*
 * Builds a prompt screen under the default title bar: a line saying that login is needed, and a
 * button that opens the login input view. Both controls are placed from GetViewTop with scaled
 * offsets, the label 60 units down and the button 110, so the button sits below the label.
 */
package com.ixdalia.YouXi.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.ixdalia.YouXi.View.YXLogin.YXLoginInputView;
import com.telrofen.group.CloudFramework.android.Control.ZWTLabel;

/**
 * Shown to a logged-out user who asks for something that needs an account: back, or on to login.
 */
public class YouXiPromptLoginBac extends YouXiAPI {

	public YouXiPromptLoginBac(Context context) {
		super(context);
	}

	@Override
	public void onInitView() {
		super.onInitView();
		SetTitleText("提示");
		// Both controls use this width, and the button is inset by 40 scaled units on each side.
		int width = GetViewSize().width;
		ZWTLabel label = CreateTextView("登录后才能使用此功能");
		label.setTextColor(Color.DKGRAY);
		label.setTextSize(GetFontSize(30.0f));
		SetViewZWTRect(label, 0, GetViewTop() + GetScaleY(60.0f), width, GetScaleY(30.0f));
		addControl(label);
		Button login = new Button(getContext());
		login.setText("去登录");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowView(new YXLoginInputView(getContext()));
			}
		});
		SetViewZWTRect(login, GetScaleX(40.0f), GetViewTop() + GetScaleY(110.0f), width - GetScaleX(80.0f), GetScaleY(40.0f));
		addControl(login);
	}
}
