/*
 * Lets the user pick one of two card templates and hands the choice to a card editor. A click on
 * either template row reads the application's view list and takes its second-to-last entry as a
 * YXMyCardEditView. It sets that editor's template number to "1" or "2" and then calls onToBack.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiApplication;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

import java.util.ArrayList;

public class YXPersonalCardMod extends YouXiAPI implements View.OnClickListener
{

	public YXPersonalCardMod(Context context) {
		super(context);
	}
	
	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		SetTitleText("名片模板");
		View 			myView 		 	= GetXMLView(R.layout.personal_cardmod);
		LinearLayout 	blackCol 		= (LinearLayout) myView.findViewById(R.id.cardmod_balck);
		LinearLayout 	pinkCol	 		= (LinearLayout) myView.findViewById(R.id.cardmod_pink);
		blackCol.setOnClickListener(this);
		pinkCol.setOnClickListener(this);
		if (myView != null) {
			addControl(myView);
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.cardmod_balck:
			ArrayList<ZWTBaseView> array = YouXiApplication.GetZWTBaseViewList();
			// With fewer than two views in the list get throws, and if that entry is not a
			// YXMyCardEditView the cast throws, so this view must be opened straight from the
			// editor.
			YXMyCardEditView 	 myView = (YXMyCardEditView) array.get(array.size()-2);
			myView.setModNumber("1");
			// The number is set before onToBack so the editor already holds it when this view is
			// left.
			onToBack();
			break;
		case R.id.cardmod_pink:
			 array = YouXiApplication.GetZWTBaseViewList();
			 myView = (YXMyCardEditView) array.get(array.size()-2);
			myView.setModNumber("2");
			onToBack();
			break;
		}
	}

	

}
