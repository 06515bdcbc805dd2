/*
 * Shows a title bar and one button that opens the market listing for this app's own package,
 * through an ACTION_VIEW intent with a market: URI.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.ixdalia.YouXi.base.YouXiAPI;

/**
 * Rate the app: leads to the app's page in the app market.
 */
public class YXGoPingFen extends YouXiAPI {

	public YXGoPingFen(Context context) {
		super(context);
	}

	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		SetTitleText("去评分");
		Button button = new Button(getContext());
		button.setText("到应用市场给友戏评分");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The package name is read at run time, so the link follows the package the app is
				// built under.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
			}
		});
		SetViewZWTRect(button, GetScaleX(40.0f), GetViewTop() + GetScaleY(60.0f), GetViewSize().width - GetScaleX(80.0f), GetScaleY(40.0f));
		addControl(button);
	}
}
