/*
 * Lets the user write share text and shows how many of 500 characters remain while typing. The
 * right title-bar button opens an action sheet whose single item passes the text to
 * addCustomPlatforms. The class registers itself as the EditText's TextWatcher in onInitView, so
 * the counter updates on every edit.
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
import com.ixdalia.YouXi.utils.ActionSheetDialog;

public class YXPersonalFriendShareView extends YouXiAPI implements TextWatcher
{
	/**
	 * Holds the text as it was before the latest change; it is set in beforeTextChanged.
	 */
	private CharSequence temp;
	private EditText mEd;
	private TextView maxNumber;
	
	public YXPersonalFriendShareView(Context context) {
		super(context);
	}
	
	@Override
	public void onInitView() 
	{
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
		super.onInitView();
		SetTitleText("好友分享");
		SetRightButtonText("分享");
		View view = GetXMLView(R.layout.friendshare);
	
		mEd = (EditText) view.findViewById(R.id.personal_friendshare_content);
		mEd.addTextChangedListener(this);
		maxNumber = (TextView) view.findViewById(R.id.firendshare_edlength);
		
		
		if(view != null) addControl(view);
	}

	@Override
	public void afterTextChanged(Editable s) {
		temp.length();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		temp = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The remaining count is 500 minus the current length, so 120 typed characters show 380.
		maxNumber.setText(String.valueOf(500 - s.length()));
	
	}
	
	@Override
	protected void OnRightCommand() {
		setActionSheetDialog();
	}
	
	protected void setActionSheetDialog() {
		// A new dialog is built on each tap, and it can be dismissed with the back key or a touch
		// outside it.
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(
				getContext());
		actionSheetDialog.builder();
		actionSheetDialog.setCancelable(true);
		actionSheetDialog.setCanceledOnTouchOutside(true);

		actionSheetDialog.addSheetItem("分享", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					// This field initializer runs when the listener is created, so the shared text
					// is what the EditText held when the sheet opened, not what it holds when the
					// item is clicked.
					String string = mEd.getText().toString();
					@Override
					public void onClick(int which) {
						addCustomPlatforms(null, string, "", null, false);
					}
				});
		actionSheetDialog.show();
	}
	
	
	
	
	

}
