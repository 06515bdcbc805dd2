/*
 * Collects a feedback text and a contact string, checks both, and sends them to the server.
 * OnRightCommand validates the fields and stores the id returned by RequestPersonalYiJianGetUrl in
 * requestOpinion. UpdataUI compares each reply's NetId against that id, so only the feedback reply
 * shows the success toast and leaves the screen.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YXPersonalFeedBackView extends YouXiAPI{

	/**
	 * Id of the last feedback request, matched in UpdataUI; it stays 0 until a request is sent.
	 */
	private int requestOpinion;
	private EditText contentEd;
	private EditText phoneEd;
	
	public YXPersonalFeedBackView(Context context) {
		super(context);
	}
	
	@Override
	public void onInitView() 
	{
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
		super.onInitView();
		SetTitleText("意见反馈");
		SetRightButtonText("发送");
		View view = GetXMLView(R.layout.personal_feedback);
		
		contentEd = (EditText) view.findViewById(R.id.personal_feedback_content);
		phoneEd = (EditText) view.findViewById(R.id.personal_feedback_phone);
		
		
		if(view != null) addControl(view);
	}

	
	@Override
	protected void UpdataUI(int NetId, Object Obj , int IsCache) 
	{
		if(requestOpinion == NetId)
		{
			ShowToastMessageBox("发送成功!");
			onToBack();
		}
	}
	
	@Override
	protected void OnRightCommand()
	{
		if (contentEd.getText().toString().equals("")) 
		{
			ShowMessageBox("请输入意见内容!");
		} else {
			// The contact field must match either the mobile pattern or the email pattern; the
			// empty check below runs first and gives the same message.
			boolean isMobile = isMobileNum(phoneEd.getText().toString());
			boolean isMail = isEmail(phoneEd.getText().toString()); 
			if (phoneEd.getText().toString().equals("")) 
			{
				ShowMessageBox("请输入正确手机号码/邮箱!");
			} else if (isMobile == false && isMail == false) 
			{
				ShowMessageBox("请输入正确手机号码/邮箱!");
			} else 
			{
				//网络请求
				ZWTDictionary dic = new ZWTDictionary();
				// The contact text goes under the key "comment" and the feedback text under
				// "content".
				dic.SetObject("comment", phoneEd.getText().toString());
				dic.SetObject("content", contentEd.getText().toString());
				requestOpinion = RequestPersonalYiJianGetUrl(dic);
			}
		}
	}
	
	private boolean isMobileNum(String mobiles) { 
		// Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9, so 13812345678
		// passes while 12812345678 fails.
		Pattern p = Pattern.compile("^(1[3-9][0-9])\\d{8}$"); 
		Matcher m = p.matcher(mobiles); 
		 
		System.out.println(m.matches()+"---"); 
		return m.matches(); 
	} 
	
	private boolean isEmail(String strEmail) {
		String strPattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$"; 
		//正则表达式 
		Pattern p = Pattern.compile(strPattern); 
		Matcher m = p.matcher(strEmail); 
		 
		return m.matches(); 
	} 
	
}
