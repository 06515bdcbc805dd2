/*
 * Horizontal tab bar built from an array of labels. SetTabButton splits the view's width equally
 * and creates one button per label, each with a thin divider and two prerendered images. The
 * normal image has grey text; the selected image has dark text and a yellow underline, drawn by
 * composing an off-screen cell and taking its bitmap. One button is selected and disabled at a
 * time, starting with the first. A click moves the selection and passes the button's index, kept
 * in its tag, to the listener.
 */
package com.ixdalia.YouXi.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.telrofen.group.CloudFramework.android.Control.ZWTButton;
import com.telrofen.group.CloudFramework.android.Control.ZWTLabel;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTPoint;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

public class YouXiTabButton extends ZWTBaseControlView {

	ZWTButton m_SelectButton = null;
	YouXiTabButtonListener m_listener = null;
	public YouXiTabButton(Context context)
	{
		super(context);
	}
	
	public void SetTabButton(String []arrItem,YouXiTabButtonListener listener){
		
		ZWTSize size = GetZWTSize(); 

		
		// Each tab gets an equal share: 300 wide with 3 labels gives 100 per tab, and any
		// remainder is dropped. An empty array divides by zero.
		int width = size.width/arrItem.length,x=0,y=0;
		int height = size.height;
		Bitmap bmpNormal,bmpFocus;
		Context context = this.getContext();
		m_listener = listener;
		
		this.setBackgroundColor(Color.rgb(245, 245, 245));
		
		// The label area is narrowed by the divider's width, so the text centres in the part left
		// of the divider.
		ZWTRect rt = new ZWTRect(new ZWTPoint(0,0), new ZWTSize(width-GetScaleX(1.0f),height));
		
		for(int i=0;i<arrItem.length;i++)
		{
			ZWTButton button = new ZWTButton(context);
			button.setTag(i);
			
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The previous tab is re-enabled and the clicked one disabled, so tapping the
					// tab that is already selected does nothing.
					m_SelectButton.SetFocus(false);
					m_SelectButton.setEnabled(true);
					
					m_SelectButton = (ZWTButton)v;
					m_SelectButton.SetFocus(true);
					m_SelectButton.setEnabled(false);
					if (m_listener!=null) {
						m_listener.onTabButtonClick(Integer.parseInt(v.getTag().toString()));
					}
				}
			});
			button.SetViewZWTRect(x,y, width, height);
			
			View divider = new View(context);
			// A short vertical line at the tab's right edge, centred vertically.
			SetViewZWTRect(divider, width-1, (height-GetScaleY(23.0f))/2, GetScaleX(1.0f),GetScaleY(23.0f));
			
			divider.setBackgroundColor(Color.rgb(222, 222, 222));
			button.addControl(divider);
			
			bmpNormal = null;
			bmpFocus = null;
			for(int j=0;j<2;j++)
			{
				ZWTBaseControlView cellView = new ZWTBaseControlView(context);
				cellView.SetViewZWTRect(0,0, width, height);
				ZWTLabel textView = CreateTextView(arrItem[i], rt);
				cellView.addControl(textView);
				
				switch (j) {
				case 0:
					textView.setTextColor(Color.rgb(163, 163, 163));
					// The cell is drawn to a bitmap; this loop builds the normal image at j=0 and
					// the focused image at j=1.
					bmpNormal = cellView.GetViewBitmap();
					break;
				case 1:
					int selectColor = Color.rgb(50, 50, 50);
					int underlineWidth = width/2;
					textView.setTextColor(selectColor);
					View underline = new View(context);
					
					int viewHeight = GetScaleY(4.0f);
					SetViewZWTRect(underline, (width-underlineWidth)/2, height-viewHeight, underlineWidth,viewHeight);
					underline.setBackgroundColor(Color.rgb(255, 223, 0));
					cellView.addControl(underline);
					bmpFocus = cellView.GetViewBitmap();
					break;
				}
			}
			
			button.setStateBmp(bmpNormal, bmpFocus);
			if (i==0) {
				m_SelectButton = button;
				m_SelectButton.SetFocus(true);
				m_SelectButton.setEnabled(false);
			}
			
			addControl(button);
			x+=width;
		}
	}
	
	/**
	 * Returns -1 until SetTabButton has run; otherwise returns the index kept in the selected
	 * button's tag.
	 */
	public int GetSelect(){
		int iRt;
		if (m_SelectButton==null) {
			iRt=-1;
		}else {
			iRt = Integer.parseInt(m_SelectButton.getTag().toString());
		}
		return iRt;
	}
	
	/**
	 * Label
	 * @param str
	 * @param rt
	 * @return
	 */
	ZWTLabel CreateTextView(String str,ZWTRect rt){
		
		ZWTLabel textView = new ZWTLabel(this.getContext(), 0);
		textView.setTextSize(GetFontSize(14.0));
		textView.setText(str);
		textView.setGravity(Gravity.CENTER);
		SetViewZWTRect(textView, rt);
		return textView;
		
	}
	
	public interface YouXiTabButtonListener{
		void onTabButtonClick(int iIndex); //item 索引,从0开始
	}
}
