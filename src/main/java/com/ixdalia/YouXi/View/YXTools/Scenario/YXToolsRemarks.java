/*
 * Edits a remark: the text passed under "edTime" fills the input field, and going back hands the
 * edited text to the YXEdPhoto view just below and then closes this view. The send button only
 * checks that the field is not empty.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiApplication;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

import java.util.ArrayList;
import java.util.Map;

public class YXToolsRemarks extends YouXiAPI {

	private EditText contentEd;

	private int requestOpinion;

	private String initialText;

	public YXToolsRemarks(Context context) {
		super(context);
	}

	@Override
	public void onInitViewParam(Map<String, Object> map) {
		super.onInitViewParam(map);
		ZWTDictionary dic = (ZWTDictionary) map.get("ViewParamDic");
		// This becomes the starting text of the input field in onInitView.
		initialText = dic.GetKeyValue("edTime");
	}

	// 回退监听事件
	@Override
	protected void OnLeftCommand() {
		// The edited text, not the initial one.
		String text = contentEd.getText().toString();
		// The view below must be a YXEdPhoto and the stack must hold at least two views, otherwise
		// the cast or the index fails.
		ArrayList<ZWTBaseView> array = YouXiApplication.GetZWTBaseViewList();
		YXEdPhoto edPhoto = (YXEdPhoto)array.get(array.size() - 2);
		edPhoto.getNewEdText(text);
		onToBack();
	}

	@Override
	public void onInitView() {
		// Title bar with a back button, set before the base initialisation runs.
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		SetTitleText("填写备注");
		SetRightButtonText("发送");
		View view = GetXMLView(R.layout.personal_remarks);
		contentEd = (EditText) view.findViewById(R.id.personal_remarks_content);
		contentEd.setText(initialText);
		if (view != null) {
			addControl(view);
		}
	}

	@Override
	protected void UpdataUI(int RequestId, Object msg, int nIsSuc) {
		if (requestOpinion == RequestId) {
			ShowToastMessageBox("发送成功!");
			onToBack();
		}

	}

	// 点击发送按钮
	@Override
	protected void OnRightCommand() {
		// Only an empty field produces a message; non-empty text starts no request here.
		if (contentEd.getText().toString().equals("")) {
			ShowMessageBox("请输入意见内容!");
		}
	}
}
