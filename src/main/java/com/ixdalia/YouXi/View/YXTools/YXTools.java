/*
 * Builds the main tools screen: a grid of icon buttons whose columns are worked out from the view
 * width, each opening a tool after a login check. The first button carries a VIP badge chosen from
 * the user's isVip value, and OnForeground swaps the badge when that value changes. The right
 * title button opens YXAddDoc.
 */
package com.ixdalia.YouXi.View.YXTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXTools.Scenario.YXScenario;
import com.ixdalia.YouXi.View.YXTools.YXTotalize.YXTotalizeScenarioList;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiPromptLoginBac;
import com.telrofen.group.CloudFramework.android.Control.ZWTButton;
import com.telrofen.group.CloudFramework.android.Control.ZWTLabel;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

public class YXTools extends YouXiAPI {

	public YXTools(Context context) {
		super(context);
		m_NavigationId = 1;
	}
	
	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_RIGHT | ViewStyle.NAVIGATION_BTTON;
		// Like the style flags, m_isMainView is set before super.onInitView() so the base class
		// sees it.
		m_isMainView = true;
		super.onInitView();
		this.SetTitleText("工具");
		this.SetRightButtonText("上传新剧本");
		
		CreateToolButton();
	}

	void CreateToolButton() {
		int bkColor = Color.rgb(0xf2, 0xf2, 0xf2);
		this.setBackgroundColor(bkColor);
		
		Bitmap bkBmp = this.GetResource(R.drawable.yx_tool_scenario);
		
		int offSetX = GetScaleX(30);
		int offSetY = GetScaleY(25);
		// Every button uses this cell size, taken from the first icon plus scaled margins.
		int btnWidth = bkBmp.getWidth() + offSetX;
		int btnHeight = bkBmp.getHeight() + offSetY;
		
		ZWTSize sz = GetViewSize();
		// number of buttons per row: the largest count whose total width is still below the view width
		int X = -1;
		// Example: width 720 and btnWidth 200 give X = 3, since 720 > 600 but not 720 > 800. If
		// the width is not above one cell, X is 0, and the modulo below needs X above 0.
		for (int x= 0; sz.width > btnWidth * x; x++) {
			X = x;
		}
		
		Context context = this.getContext();
		int top = GetViewTop() + GetScaleY(18);
		// Centres the row: with 720 and 3 × 200, left is 60.
		int left = (sz.width - btnWidth * X) / 2;
		
		for (int i = 0; i < 3; i++) {
			// x is the column. When it wraps to 0 after the first button, top moves down by one
			// cell height plus a scaled gap.
			int x = i %X;
			
			if (i > 0 && x == 0) {
				top += (btnHeight + GetScaleY(10));
			}
			
			ZWTButton button = new ZWTButton(context);
			// The tag is the index plus 100, and the click handler subtracts 100 to get the index
			// back for OnToolCommand.
			final int tag = i + 100;
			button.setTag(tag);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = Integer.valueOf(v.getTag().toString());
					YXTools.this.OnToolCommand(index - 100);
				}
			});
			
			ZWTLabel zwtLabel = new ZWTLabel(context, 0);
			zwtLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			zwtLabel.setTextColor(Color.rgb(0x77, 0x77, 0x77));
			zwtLabel.setTextSize(GetFontSize(26));
			
			Bitmap bmp = null;
			switch (i) {
			case 0:
				bmp = bkBmp;
				zwtLabel.setText("剧本拆解");
				break;
			case 1:
				bmp = this.GetResource(R.drawable.yx_tool_again_scape);
				zwtLabel.setText("拍照接戏");
				break;
			case 2:
				bmp = this.GetResource(R.drawable.yx_tool_totalize);
				zwtLabel.setText("场次统计");
				break;
			case 3:
				bmp = this.GetResource(R.drawable.yx_tool_calendar);
				zwtLabel.setText("日程");
				break;
			}
			
			// A button is added and placed only when a bitmap was chosen for its index.
			if (bmp != null) {
				// ix centres the icon horizontally in the cell. iy places the label just below the
				// icon, filling the rest of the cell's height.
				int ix = (btnWidth - bmp.getWidth()) / 2;
				int iy = bmp.getHeight() + GetScaleY(5);
				button.SetImageView(bmp, ix, 0);
				this.addControl(button);
				button.SetViewZWTRect(left + x * btnWidth, top, btnWidth, btnHeight);
				button.setStateColor(bkColor, Color.rgb(0xea, 0xea, 0xea));
				
				this.SetViewZWTRect(zwtLabel, 0, iy, btnWidth, btnHeight - iy);
				button.addControl(zwtLabel);
				
				if (i == 0) {
					int bkW = bmp.getWidth();
					int bkH = bmp.getHeight();
					
					// The value is stored in m_isVip so OnForeground can detect a change. The VIP
					// icon is used only for exactly "1".
					String _isVip = m_UserInfo.GetKeyValue("isVip");
					m_isVip = _isVip;
					if (_isVip != null && _isVip.length() > 0 && m_isVip.equals("1")) {
						bmp = this.GetResource(R.drawable.yx_tool_vip_icon);
					} else {
						bmp = this.GetResource(R.drawable.yx_tool_no_vip_icon);
					}
					// The badge sits at the icon's bottom-right corner: its offsets are the icon's
					// right and bottom edges minus the badge size.
					m_VipImageView = this.CreateImageView(bmp, ix + bkW - bmp.getWidth(), bkH - bmp.getHeight());
					button.addControl(m_VipImageView);
				}
			}
		}
	}
	
	String m_isVip;
	ImageView m_VipImageView = null;

	@Override
	protected void OnRightCommand() {
		YXAddDoc addDoc = new YXAddDoc(getContext());
		this.ShowView(addDoc);
	}

	@Override
	public void OnForeground() {
		super.OnForeground();
		
		if (m_VipImageView != null) {
			String _isvip = m_UserInfo.GetKeyValue("isVip");
			// The badge is redrawn when either value is null or the new value differs from the
			// last one seen.
			if (_isvip == null || m_isVip == null || (m_isVip.equals(_isvip) == false)) {
				m_isVip = _isvip;
				
				Bitmap bmp;
				if (_isvip != null && _isvip.length() > 0 && m_isVip.equals("1")) {
					bmp = this.GetResource(R.drawable.yx_tool_vip_icon);
				} else {
					bmp = this.GetResource(R.drawable.yx_tool_no_vip_icon);
				}
				m_VipImageView.setImageBitmap(bmp);
			}
		}
	}
	
	protected void OnToolCommand(int tag) {
		// Without a user id, every tool shows the login prompt instead of opening.
		if (this.IsUserIDFromUserInfo() == false) {
			YouXiPromptLoginBac loginBac = new YouXiPromptLoginBac(this.getContext());
			this.ShowView(loginBac);
			return;
		}
		
		switch (tag) {
		case 0:
			YXScenario yxScenario = new YXScenario(getContext());
			this.ShowView(yxScenario);
			break;
		case 1:
			// Tool 1 only shows a toast and opens no view.
			this.ShowToastMessageBox("程序员正在努力开发中.....");
			break;
		case 2:
			YXTotalizeScenarioList totalizeScenarioList= new YXTotalizeScenarioList(this.getContext());
			this.ShowView(totalizeScenarioList);
			break;
		}
	}
}
