/*
 * Shows the scenario list of the base view with a "分享" button added on the right of the title bar.
 * Choosing a row opens YXScenarioSelectRole with that row's dictionary.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.content.Context;

import com.ixdalia.YouXi.View.YXTools.YXTotalize.YXTotalizeScenarioList;
import com.telrofen.group.CloudFramework.ZWTDictionary;

public class YXScenario extends YXTotalizeScenarioList {
	
	public YXScenario(Context context){
		super(context);
	}
	
	@Override
	public void onInitView() {
		// The flag is added before super.onInitView so the base builds the right button.
		m_sytle |= ViewStyle.TITLE_BAR_RIGHT;
		super.onInitView();
		SetRightButtonText("分享");
	}

	/** Sharing picks one of the same scripts (YXScenarioScript). */
	@Override
	protected void OnRightCommand() {
		ShowView(new YXScenarioScript(getContext()));
	}

	@Override
	protected void ShowNewView(ZWTDictionary dic) {
		ShowViewParam(new YXScenarioSelectRole(getContext()), dic);
	}
}
