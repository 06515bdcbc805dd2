/*
 * Base for screens with an optional tab bar above their content. onInitView asks CreateTableTitle
 * for a bar; the null array passed here gives none, while an override that supplies titles gets a
 * bar that moves GetViewTop down by its scaled height.
 */
package com.ixdalia.YouXi.base;

import android.content.Context;

import com.ixdalia.YouXi.Control.YouXiTabButton;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControl;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

public class YXTableViewBase extends YouXiAPI implements YouXiTabButton.YouXiTabButtonListener {
	protected YouXiTabButton m_tableButton = null;
	public YXTableViewBase(Context context){
		super(context);
	}
	@Override
	public void onInitView()
	{
		super.onInitView();
		String[] array = null;
		m_tableButton = CreateTableTitle(array);
		if(m_tableButton != null)
		{
			addControl(m_tableButton);
		}
	}
	private int GetTabButtonHeight()
	{
		return GetScaleY(36.0f);
	}
	@Override
	public int GetViewTop() {
		int top = super.GetViewTop();
		if(m_tableButton != null)
		{
			top += GetTabButtonHeight();
		}
		return top;
	}
	//创建分类
	protected YouXiTabButton CreateTableTitle(String[] array)
	{
		if(array == null)
		{
			return null;
		}
		YouXiTabButton tableButton = new YouXiTabButton(getContext());
		ZWTSize rt = GetViewSize();
		// Uses the parent's top so the bar sits directly above the area that GetViewTop then
		// reports.
		tableButton.SetViewZWTRect(0, super.GetViewTop(), rt.width, GetTabButtonHeight());
		tableButton.SetTabButton(array, this);
		return tableButton;
	}
	@Override
	public void onTabButtonClick(int index) {
		
	}
	//创建Cell圆角背景
	protected ZWTBaseControl CreateListItmeRoundBack(ZWTBaseControlView ViewCell)
	{
		ZWTRect rt = ViewCell.GetZWTRect();
		ZWTSize size = rt.GetSize();
		int x =GetScaleX(10.0f);
		// Narrows the cell by a scaled 10 and offsets it by half that, e.g. width 320 at scale 1
		// gives width 310 at x 5, leaving equal margins.
		size.width-=x;
		ZWTBaseControl backGround = new ZWTBaseControl(getContext());
		x /=2;
		backGround.SetRoundView(GetScaleX(10.0f));
		backGround.SetViewZWTRect(x, 0, size.width, size.height);
		backGround.setTag(100);
		ViewCell.addControl(backGround);
		return backGround;
	}
}
