/*
 * Base class for the statistics views: it builds a two-row header whose first row lists the user's
 * roles, and pops up the full role list when the names do not fit. m_RoleList is shared with
 * subclasses, which fill it before calling UpdataRoleMessage. The arrow icon switches to the up
 * image when the popup opens and back in onPopupWindowExit, so CrateSceneMessageController must
 * run first to set m_imageView.
 */
package com.ixdalia.YouXi.View.YXTools.YXTotalize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YXTableViewBase;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.Control.ZWTButton;
import com.telrofen.group.CloudFramework.android.Control.ZWTLabel;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControl;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;

public class YXTotalizeRoleListBase extends YXTableViewBase
{
	public YXTotalizeRoleListBase(Context context) 
	{
		super(context);
	}
	
	/**
	 * Arrow icon inside the role button, set by CrateSceneMessageController.
	 */
	ImageView m_imageView = null;
	/**
	 * Roles shown in the header and popup; every entry is read as a ZWTDictionary with a "name".
	 */
	protected ArrayList<Object>  m_RoleList = new ArrayList<Object>();
	protected ZWTBaseControlView m_waitView = null;
	
	/**
	 * 创建消息控件
	 */
	protected ZWTBaseControlView CrateSceneMessageController(int Top)
	{
		// Row one at Top holds the button, its right-aligned arrow and the role label (tag "100").
		// Row two, one row lower, has a light blue background and an info label (tag "101"). The
		// whole header starts at GetViewTop().
		ZWTBaseControlView viewMain = new ZWTBaseControlView(getContext());
		int x = GetScaleX(13);
		int height = GetScaleY(35);
		ZWTButton button = new ZWTButton(getContext());
		button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				m_imageView.setImageBitmap(GetResource(R.drawable.yx_group_up_icon));
				OnRoleMessageList(v);
			}
		});
		ZWTSize size = GetViewSize();
		button.SetViewZWTRect(x,Top,size.width - (x*2), height);
		button.setTag("200");
		// Stays disabled until UpdataRoleMessage finds that the names overflow the label.
		button.setEnabled(false);
		viewMain.addControl(button);
		
		ImageView imageView = new ImageView(getContext());
		m_imageView = imageView;
		ZWTRect rt = button.GetZWTRect();
		Bitmap bmp = GetResource(R.drawable.yx_pull_down_icon);
		imageView.setTag("201");
		imageView.setImageBitmap(bmp);
		button.addControl(imageView);
		
		// Right-aligns and vertically centers the arrow, e.g. a 600-wide button, 20x12 bitmap and
		// height 50 give x 580 and y 19.
		int x2 = rt.getWidth() - bmp.getWidth();
		int y2 = (height - bmp.getHeight())/2;
		SetViewZWTRect(imageView, x2, y2, bmp.getWidth(), bmp.getHeight());
		
		ZWTLabel label = new ZWTLabel(getContext());
		label.setText("我的角色： ");
		label.setTextColor(136, 136, 136);
		label.setTextSize(GetFontSize(26));
		// The label is the button's rectangle minus the arrow width and a 5-unit gap, so text
		// stops before the arrow.
		rt.right -= bmp.getWidth() + GetScaleX(5);
		label.SetViewZWTRect(rt);
		label.setTag("100");
		viewMain.addControl(label);
		
		Top += height;
		ZWTBaseControl viewBack = new ZWTBaseControl(getContext());
		viewBack.SetViewZWTRect(0,Top,size.width,height);
		viewBack.setBackgroundColor(Color.rgb(0xe8, 0xf1, 0xfb));
		viewMain.addControl(viewBack);
		
		label = new ZWTLabel(getContext());
		label.SetViewZWTRect(x,Top,size.width - (x*2), height);
		label.setTextColor(119, 119, 119);
		label.setTextSize(GetFontSize(26));
		label.setTag("101");
		viewMain.addControl(label);
		
		viewMain.SetViewZWTRect(0,GetViewTop(),size.width,Top + height);
		return viewMain;
	}
	
	protected void UpdataRoleMessage(ZWTLabel label,ZWTButton button,ArrayList<Object> RoleSelectList)
	{
		if(label != null)
		{
			// Names are joined with "、". The loop stops at the first name that makes the text
			// wider than the label, keeping that name. The button is enabled only when this
			// happens, so the popup opens only when names are cut off.
			String str = "我的角色： ";
			ZWTSize size = label.GetZWTSize();
			boolean overflow = false;
			for (int i = 0; i < RoleSelectList.size(); i++) 
			{
				ZWTDictionary tmp = (ZWTDictionary)RoleSelectList.get(i);
				if(i > 0)
					str += "、"+tmp.GetKeyValue("name");
				else
					str += tmp.GetKeyValue("name");
				if(label.GetTextWdith(str) > size.width)
				{
					overflow = true;
					break;
				}
			}
			if(button != null)
				button.setEnabled(overflow);
			SpannableStringBuilder builder= new SpannableStringBuilder(str);
			ForegroundColorSpan  RoleColor2= new ForegroundColorSpan(Color.rgb(0x32, 0x8b, 0xf1));
			// Colors everything from index 5 onward blue, so the role names after the prefix stand
			// out.
			builder.setSpan(RoleColor2, 5, str.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			label.setText(builder);
		}
	}
	
	/**
	 * 显示角色列表
	 */
	protected void OnRoleMessageList(View view)
	{
		ZWTSize size = GetViewSize();
		ZWTButton button = (ZWTButton) view;
		ZWTRect rt = button.GetZWTRect();
		// height is the button's bottom edge, where the popup is anchored. MaxHeight covers the
		// rest of the view plus 5 scaled units, e.g. 800 - 50 + 5 = 755.
		int height = rt.getHeight() + rt.top;
		int MaxHeight = size.height - height + GetScaleX(5);
		
		//创建背景控制器
		ZWTBaseControlView MainView = new ZWTBaseControlView(getContext());
		MainView.SetViewZWTRect(0,0, size.width,MaxHeight);
		
		//创建背景图
		int ScrollHeight = (MaxHeight*9)/10;
		ZWTBaseControl BackView = new ZWTBaseControl(getContext());
		BackView.SetViewZWTRect(0,0, size.width,ScrollHeight);
		BackView.setBackgroundColor(Color.WHITE);
		MainView.addView(BackView);
		
		//创建滚动视图
		ScrollView scrollView = new ScrollView(getContext());
		MainView.addView(scrollView);
		// The scroll area keeps the button's left inset on both sides and starts 5 scaled units
		// down.
		SetViewZWTRect(scrollView, rt.left, GetScaleX(5), size.width - (rt.left * 2),ScrollHeight - GetScaleX(5));
		
		//创建文本
		ZWTLabel label = new ZWTLabel(getContext(), Gravity.NO_GRAVITY);
		label.setTextSize(GetFontSize(26));
		label.setTextColor(0x32, 0x8b, 0xf1);
		scrollView.addView(label);
		
		ArrayList<Object> RoleSelectList = m_RoleList;
		String str = "";
		for (int i = 0; i < RoleSelectList.size(); i++) 
		{
			ZWTDictionary tmp = (ZWTDictionary)RoleSelectList.get(i);
			// The popup separates names with spaces, unlike the header.
			if(i > 0)
				str += " "+tmp.GetKeyValue("name");
			else
				str += tmp.GetKeyValue("name");
		}
		label.setText(str);
		MainView.setBackgroundColor(Color.rgb(0x99, 0x99, 0x99));
		CreatePopupWindow(view, MainView,height, size.width, MaxHeight);
	}
	
	@Override
	protected void onPopupWindowExit() 
	{
		// Restores the down arrow that the button's click handler replaced when the popup opened.
		m_imageView.setImageBitmap(GetResource(R.drawable.yx_pull_down_icon));
	}
}
