/*
 * Shows the splash picture across the whole app area with no title bar, and a tap on it goes back.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;

/**
 * The welcome page again, full screen; a tap goes back.
 */
public class YXWelcomesActivity extends YouXiAPI {

	public YXWelcomesActivity(Context context) {
		super(context);
	}

	@Override
	public void onInitView() {
		// Style 0 leaves out the title bar, so the picture can start at 0,0.
		m_sytle = 0;
		super.onInitView();
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageResource(R.drawable.loading640to1136);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onToBack();
			}
		});
		SetViewZWTRect(image, 0, 0, GetAppSize().width, GetAppSize().height);
		addControl(image);
	}
}
