/*
 * Shows a "分解进度" title-bar view with a back button and a "确定" button, with the
 * scenario_select_role_view layout filling the area below the title bar.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.content.Context;
import android.view.View;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

public class YXScenarioBreakSchedule extends YouXiAPI {
	
	private View m_ScheduleView;
	public YXScenarioBreakSchedule(Context context) {
		super(context);
		// The style is set in the constructor so it is already in place when onInitView calls
		// super.
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
	}
	
	@Override
	public void onInitView() {
		super.onInitView();
		SetTitleText("分解进度");
		SetRightButtonText("确定");
		m_ScheduleView = GetXMLView(R.layout.scenario_select_role_view);
		ZWTSize size = GetViewSize();
		SetViewZWTRect(m_ScheduleView, 0, GetViewTop(), size.width, size.height);
		addControl(m_ScheduleView);
	}

}
