package com.ixdalia.YouXi.base;

import android.content.Context;
import android.view.View;

/**
 * Base of the login screens: a title bar with back and right buttons above the screen's XML view.
 */
public class YouXiLoginBaseView extends YouXiAPI {

	protected View view;
	public YouXiLoginBaseView(Context context) {
		super(context);
		m_sytle = ViewStyle.TITLE_BAR|ViewStyle.TITLE_BAR_BACK|ViewStyle.TITLE_BAR_RIGHT;
	}

	/** The screen's content, inflated by each subclass. */
	public View creatView()
	{
		return null;
	}

	@Override
	public void onInitView() {
		super.onInitView();
		view = creatView();
		SetViewZWTRect(view, 0, GetViewTop(), GetViewSize().width, GetViewSize().height);
		addControl(view);
	}
}
