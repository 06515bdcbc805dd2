/*
 * Edits the user's nickname, which is pre-filled from the constructor, and saves it.
 * OnRightCommand rejects names longer than 20 characters; otherwise it hands the name to the
 * YXPersonalDataView beneath this screen and sends the edit request, keeping its id in
 * requestNewName. UpdataUI and ZWTNetServerError compare replies against that id to show a success
 * or failure toast, and only success closes the screen.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiApplication;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

import java.util.ArrayList;

public class YXPersonalModifyUserName extends YouXiAPI {

	private EditText userNameEd;
	private int requestNewName;
	private String name;

	public YXPersonalModifyUserName(Context context) {
		super(context);
	}

	public YXPersonalModifyUserName(Context context, String name) {
		super(context);
		this.name = name;
	}

	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
		super.onInitView();
		SetTitleText("昵称");
		SetRightButtonText("保存");
		View view = GetXMLView(R.layout.personal_data_modifyusername);
		userNameEd = (EditText) view.findViewById(R.id.usernameEd);
		// A null name from the one-argument constructor leaves the field empty.
		userNameEd.setText(name);

		if (view != null)
			addControl(view);
	}

	@Override
	protected boolean ZWTNetServerError(int NetId) {
		if (requestNewName == NetId) {
			// A failure only shows the toast, and the screen stays open.
			Toast.makeText(getContext(), "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
		return super.ZWTNetServerError(NetId);
	}

	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		if (requestNewName == NetId) {
			Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
			onToBack();
		}
	}

	@Override
	protected void OnRightCommand() {
		String string = userNameEd.getText().toString();
		// Length counts UTF-16 chars, so exactly 20 characters pass and 21 are rejected; an empty
		// name is not blocked.
		if (string.length() > 20) {
			ShowToastMessageBox("输入的文字超出限制！最大输入20个字符");
		} else {
			ArrayList<ZWTBaseView> array = YouXiApplication
					.GetZWTBaseViewList();
			// Requires at least two entries in the view list with a YXPersonalDataView second from
			// the end; otherwise the index or the cast throws.
			YXPersonalDataView dataView = (YXPersonalDataView) array.get(array.size() - 2);
			dataView.haveName(string);
			saveNameHttp(string);
		}

	}

	private void saveNameHttp(String userName) {
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("name", userName);
		requestNewName = RequestPersonalEditNameUrl(dic);
	}

}
