/*
 * Edits the personal introduction text and saves it to the server. The starting text comes from
 * the constructor and fills the EditText, and a counter shows how many of 50 characters remain. On
 * save, the new text goes straight to the YXPersonalDataView beneath this screen, and then a
 * request is sent. Its id in requestContent lets UpdataUI close the screen on success and lets
 * ZWTNetServerError restore the old text on failure.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiApplication;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

import java.util.ArrayList;

public class YXPersonalModifyContentView extends YouXiAPI implements TextWatcher {

	private EditText m_Content;
	private String introduce;
	private int requestContent;
	/**
	 * Checked before saving; when it is true, no request is sent and a toast is shown instead.
	 */
	private boolean isLongContent;
	private TextView maxTv;

	public YXPersonalModifyContentView(Context context) {
		super(context);
	}

	public YXPersonalModifyContentView(Context context, String introduce) {
		super(context);
		this.introduce = introduce;
	}

	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
		super.onInitView();
		SetTitleText("个人简介");
		SetRightButtonText("保存");
		View view = GetXMLView(R.layout.personal_monfiy_content);
		m_Content = (EditText) view.findViewById(R.id.data_monfiy_content);
		m_Content.addTextChangedListener(this);
		maxTv = (TextView) view.findViewById(R.id.maxid);
		m_Content.setText(introduce);

		if (view != null)
			addControl(view);
	}

	@Override
	protected void OnRightCommand() {
		String string = m_Content.getText().toString();
		ArrayList<ZWTBaseView> array = YouXiApplication.GetZWTBaseViewList();
		// Requires the view list to hold at least two entries with a YXPersonalDataView second
		// from the end; otherwise the index or the cast throws.
		YXPersonalDataView dataView = (YXPersonalDataView) array.get(array.size() - 2);
		dataView.haveContent(string);
		// The data view is updated before the request goes out, so it shows the new text while the
		// save is still pending.
		saveContentHttp(string);
	}

	@Override
	protected boolean ZWTNetServerError(int NetId) {
		if (requestContent == NetId) {
			// When the save request fails, the personal data view below gets back the
			// introduction passed in at construction.
			ArrayList<ZWTBaseView> array = YouXiApplication.GetZWTBaseViewList();
			((YXPersonalDataView) array.get(array.size() - 2)).haveContent(introduce);
		}
		return super.ZWTNetServerError(NetId);
	}

	private void saveContentHttp(String newContent) {
		if (isLongContent) {
			ShowToastMessageBox("你输入的字数已经超过了限制！");
		} else {
			ZWTDictionary dic = new ZWTDictionary();
			dic.SetObject("introduce", newContent);
			requestContent = RequestPersonalEditIntroductionUrl(dic);
		}
	}

	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		if (requestContent == NetId) {
			ShowToastMessageBox("保存成功");
			onToBack();
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence c, int start, int before, int count) {
		// For example, 12 characters leave 38, and more than 50 characters give a negative number.
		maxTv.setText(String.valueOf(50 - c.length()));
	}

}
