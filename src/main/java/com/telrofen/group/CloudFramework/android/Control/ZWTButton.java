/*
 * A button control that switches its background between a normal and a pressed look, each either a
 * bitmap or a color, and can hold a centered text label and an image child. setStateColor and
 * setStateBmp fill the two ZWTButtonMessage records. SetFocus applies the matching record through
 * setDrawable, but only when the focus value changes. handleTouch drives SetFocus from press and
 * release and fires the click on release.
 */
package com.telrofen.group.CloudFramework.android.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;

public class ZWTButton extends ZWTBaseControlView{
	/**
	 * One state's look: a null drawable means no bitmap, and a color of -1 means no color.
	 */
	class ZWTButtonMessage
	{
		BitmapDrawable drawable = null;
		/**
		 * Because -1 means unset, the color int -1 (opaque white, 0xFFFFFFFF) cannot be used as a
		 * state color.
		 */
		int   		   color = -1;
	};
	
	private ZWTButtonMessage normalState = null;
	private ZWTButtonMessage focusState  = null;
	private boolean			focused = false;
	private ImageView 		imageView = null;
	private ZWTLabel 			textLabel = null;
	
	public ZWTButton(Context context) {
		super(context);
	}
	
	/**
	 * Makes the current background drawable fully transparent; with no background it does nothing.
	 */
	public void SetBackgroundAlpha(){
		Drawable drawable = getBackground();
		if(drawable!=null){
			drawable.setAlpha(0);
		}
	} 
	
	/**
	 * Replaces both records with color-only ones and drops any bitmaps; nothing is repainted until
	 * SetFocus next changes the focus value.
	 */
	public void setStateColor(int normalColor, int focusColor)
	{
		focusState = new ZWTButtonMessage();
		focusState.color = focusColor;
		
		normalState = new ZWTButtonMessage();
		normalState.color = normalColor;
	}
	
	/**
	 * A null bitmap keeps that side's earlier record; only the normal bitmap is shown at once.
	 */
	public void setStateBmp(Bitmap bmpNormal, Bitmap bmpFocus)
	{
		if(bmpNormal != null)
		{
			normalState = new ZWTButtonMessage();
			normalState.drawable = new BitmapDrawable(bmpNormal);
			setDrawable(normalState);
		}
		
		if(bmpFocus != null)
		{
			focusState = new ZWTButtonMessage();
			focusState.drawable = new BitmapDrawable(bmpFocus);
		}
		
		SetTouchListener();
	}
	
	public boolean GetFocus(){
		return focused;
	}
	
	/**
	 * The drawable is applied before the color, so when a record has both the color wins; a null
	 * record leaves the background as it is.
	 */
	void setDrawable(ZWTButtonMessage background)
	{
		if(background != null)
		{
			if(background.drawable != null)
				setBackgroundDrawable(background.drawable);
			
			if(background.color != -1)
				setBackgroundColor(background.color);
		}
	}
	
	public void SetFocus(boolean isFocus)
	{
		// Repeated calls with the same value do not reapply the background.
		if(focused != isFocus)
		{
			focused = isFocus;
			
			if(focused)
				setDrawable(focusState);
			else
				setDrawable(normalState);
		}
	}
	
	@Override
	protected final boolean handleTouch(View v, MotionEvent event) {
		// Touches on other views return false; press sets focus, release clears it, clicks and
		// consumes the event, and other actions go to the base handler.
		if(v == this)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					SetFocus(true);
				}break;
				case MotionEvent.ACTION_UP:
				{
					SetFocus(false);
					v.performClick();
					return true;
				}
			}
			return super.handleTouch(v, event);
		}
		return false;
	}
	
	public void SetImageView(Bitmap bmp, int x, int y)
	{
		// The new view is built before the old one is removed, then added in its place.
		ImageView newImageView = CreateImageView(bmp, x, y);
		
		if(imageView != null)
			removeControl(imageView);
		
		imageView = newImageView;
		addControl(newImageView);
	}
	
	public void SetText(String str)
	{
		// The label is created once, sized to the button's size at that moment, and reused on
		// later calls.
		if(textLabel == null)
		{
			textLabel = new ZWTLabel(getContext(), 0);
			textLabel.SetViewZWTRect(0, 0, GetZWTSize().width, GetZWTSize().height);
			textLabel.setGravity(Gravity.CENTER);
			addControl(textLabel);
		}
		
		textLabel.setText(str);
	}
	
	/**
	 * Returns null until SetText has been called.
	 */
	public ZWTLabel GetTextView()
	{
		return textLabel;
	}
}
