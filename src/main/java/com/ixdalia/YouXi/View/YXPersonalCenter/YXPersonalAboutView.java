/*
 * Shows the about screen: a label with the app version and rows that each open another view.
 * setMyInit attaches this listener to every row, and onClick maps each row's ID to the view it
 * shows. UpdataUI prints the JSON of a response whose ID equals requestabout to standard output
 * and changes no widget.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXLogin.YXAgreeMentView;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.ZWTDictionary;

public class YXPersonalAboutView extends YouXiAPI implements View.OnClickListener{
	private int requestabout;

	public YXPersonalAboutView(Context context) {
		super(context);
	}
	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		SetTitleText("关于");
		View view = GetXMLView(R.layout.personal_about);
		 setMyInit(view);
		 TextView vCode = (TextView)view.findViewById(R.id.about_vcode);
		 String version = getVersion();
		 // If getVersion returns null, string concatenation puts the text "null" after the prefix.
		 vCode.setText("版本号 : "+ version);
		if (view != null) {
			addControl(view);
		} 
	}
	/**
	 * Registers this view as the click listener for all seven rows; onClick tells them apart by
	 * ID.
	 */
	private void setMyInit(View view) {
		RelativeLayout friendShareBtn = (RelativeLayout) view.findViewById(R.id.friend_share);
		 RelativeLayout feedBackBtn = (RelativeLayout) view.findViewById(R.id.feedback);
		 TextView privacyClauseBtn = (TextView) view.findViewById(R.id.privacyclause);
		 RelativeLayout functionBtn = (RelativeLayout) view.findViewById(R.id.functionIntroduction);
		 RelativeLayout helpBtn = (RelativeLayout) view.findViewById(R.id.help);
		 RelativeLayout welComeBtn = (RelativeLayout) view.findViewById(R.id.weilcome);
		 RelativeLayout goScoreBtn = (RelativeLayout) view.findViewById(R.id.goscore);
		 goScoreBtn.setOnClickListener(this);
		 welComeBtn.setOnClickListener(this);
		 helpBtn.setOnClickListener(this);
		 functionBtn.setOnClickListener(this);
		 privacyClauseBtn.setOnClickListener(this);
		 feedBackBtn.setOnClickListener(this);
		 friendShareBtn.setOnClickListener(this);
	}
	   /**
	    * Looks up this application's own package info with no flags and returns its versionName.
	    * On NameNotFoundException it prints the stack trace and returns null.
	    */
	   public String getVersion() {
	        PackageManager packageManager = GetApplication().getPackageManager();
	        PackageInfo packInfo;
	        String version = null;
	        try {
	            packInfo = packageManager.getPackageInfo(GetApplication().getPackageName(),0);
	            version = packInfo.versionName;
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	        return version;
	    }
	@Override
	protected void UpdataUI(int HttpNetID, Object Obj, int netFlag) {
		if (requestabout == HttpNetID) {
			ZWTDictionary Dic = (ZWTDictionary)Obj;
			// The whole response is printed as JSON; nothing on screen is updated.
			String returnString = Dic.GetJsonString();
			System.out.println(returnString);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.privacyclause:
			ShowView(new YXAgreeMentView(getContext()));
			break;
		case R.id.friend_share:
			ShowView(new YXPersonalFriendShareView(getContext()));
			break;
		case R.id.functionIntroduction:
			ShowView(new YXPersonalFunctionView(getContext()));
			break;
		case R.id.goscore:
			ShowView(new YXGoPingFen(getContext()));
			break;
		case R.id.help:
			// The help view receives the page name as its second constructor argument.
			ShowView(new YXPersonalProblemView(getContext(), "problem-list.html"));
			break;
		case R.id.feedback:
			ShowView(new YXPersonalFeedBackView(getContext()));
			break;
		case R.id.weilcome:
			ShowView(new YXWelcomesActivity(getContext()));
			break;
		default:
			break;
		}
	}

}
