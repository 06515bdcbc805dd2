/*
 * Landing screen with login, register and browse-without-login buttons, each of which pushes its
 * view. It is flagged as the main view, and whenever the application view is refreshed it clears
 * the other views from the navigation stack first.
 */
package com.ixdalia.YouXi.View.YXLogin;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupNewsView;
import com.ixdalia.YouXi.base.YouXiAPI;

public class YXLoginView extends YouXiAPI implements View.OnClickListener{

	public YXLoginView(Context context) {
		super(context);
		m_isMainView = true;
	}
	@Override
	public void onInitView() {
		// The layout is added only when inflation returns a view, and m_sytle is set before the
		// base initialization runs.
		View view = GetXMLView(R.layout.main_login_rigist);
		if (view != null) {
			addControl(view);
		}
		m_sytle = 0;
		
		super.onInitView();
		
		createButton(view);
		
		
	}
	@Override
	public void OnApplicationViewUpdata() {
		// Clears the stack before the base refresh runs, so returning here discards earlier
		// screens.
		ClearOtherView();//清除导航栈中其他View
		super.OnApplicationViewUpdata();
	}
	
	private void createButton(View view){
		Button loginBtn = (Button) view.findViewById(R.id.main_btn_login);
		Button registBtn = (Button) view.findViewById(R.id.main_btn_regist);
		Button strollBtn  = (Button) view.findViewById(R.id.main_btn_stroll);
		loginBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		strollBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_btn_login:
			ShowView(new YXLoginInputView(getContext()));
			break;
		case R.id.main_btn_regist:
			ShowView(new YXRegistInputView(getContext()));
			break;
		// Browsing opens group news directly, with no login.
		case R.id.main_btn_stroll:
			ShowView(new YXGroupNewsView(getContext()));
			break;

		default:
			break;
		}
	}
	
	
	
	

}
