/*
 * A text view that uses the shared framework font, keeps its own framework rectangle, and can
 * measure its text and grow its height to fit wrapped lines. SetViewZWTRect stores the rectangle
 * and places the view through ZWTApplicationBase. GetZWTSize reads that rectangle, or the laid-out
 * size when none is set. GetAutoHeight wraps the text at that width, and SetAutoHeightLabel writes
 * the result back as the rectangle's height.
 */
package com.telrofen.group.CloudFramework.android.Control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTPoint;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;

public class ZWTLabel extends TextView{
	/**
	 * Null until SetViewZWTRect is called; the size and wrapping code reads it.
	 */
	private ZWTRect rect = null;
	
	/**
	 * This constructor makes a single-line label that ends in an ellipsis.
	 */
	public ZWTLabel(Context context) {
		super(context);
		SetOneLine();
		LoadFont();
	}

	/**
	 * Unlike the one-argument constructor, this one does not call SetOneLine, so the text can wrap
	 * over several lines; ZWTButton uses it for its label.
	 */
	public ZWTLabel(Context context, int flag) {
		super(context);
		LoadFont();
	}
	
	public void LoadFont(){
		if(ZWTBaseControlView.GetZWTBaseControFont() != null)
			setTypeface(ZWTBaseControlView.GetZWTBaseControFont());
	}
	
	public void SetViewZWTRect(ZWTRect rt){
		rect = new ZWTRect(rt);
		ZWTApplicationBase.SetViewZWTRect(this, rt);
	}
	
	public ZWTSize GetZWTSize(){
		if(rect == null)
			return new ZWTSize(getWidth(), getHeight());
		return rect.GetSize();
	}
	
	public ZWTRect GetZWTRect(){
		return new ZWTRect(rect);
	}
	
	public void SetViewZWTRect(int x, int y, int width, int height)
	{
		ZWTPoint point = new ZWTPoint(x, y);
		ZWTSize size = new ZWTSize(width, height);
		SetViewZWTRect(new ZWTRect(point, size));
	}
	
	/**
	 * Returns false when no rectangle is set; the view is placed again only when the height
	 * actually changes.
	 */
	public boolean SetAutoHeightLabel(){
		if(rect == null)
			return false;
		
		int height = GetAutoHeight();
		if(rect.getHeight() != height){
			rect.SetHeight(height);
			SetViewZWTRect(rect);
		}
		return true;
	}
	
	public int GetFonHeight() {
		return measureFontHeight(getPaint());
	}
	
	public int GetAutoHeight(){
		String strText = getText().toString();
		ZWTSize size = GetZWTSize();
		
		// Empty text keeps the current height.
		if(strText.length() == 0)
			return size.height;
		
		// The measuring Paint carries only the text size, not the label's typeface; the result is
		// 10 px plus lines times font height, so 3 lines of a 20 px font give 70.
		Paint paint = new Paint();
		paint.setTextSize(this.getTextSize());
		return 10 + wrapTextHeight(paint, strText,null);
	}
	
	public void SetOneLine(){
		this.setSingleLine(true);
		this.setEllipsize(TextUtils.TruncateAt.END);
		setGravity(Gravity.CENTER_VERTICAL);
	}
	
	public int GetTextWdith(String str){
		TextPaint paint = this.getPaint();
		
		// A null string or paint measures as 0; the float width is truncated to an int.
		if(paint == null || str == null)
			return 0;
		
		return (int) paint.measureText(str);
	}
	
	/**
	 * Measures the text as one unwrapped line: its full width by one font height.
	 */
	public ZWTSize GetTextZWTSize() {
		CharSequence text = getText();
		ZWTSize size;
		
		if(text == null)
			size = new ZWTSize(0, 0);
		else{
			String str = text.toString();
			size = new ZWTSize(GetTextWdith(str), GetFonHeight());
		}
		return size;
	}

	public void setTextColor(int red, int green, int blue) {
		super.setTextColor(Color.rgb(red, green, blue));
	}

	public void setHidden(boolean isHidden) {
		if(isHidden)
			this.setVisibility(GONE);
		else
			this.setVisibility(VISIBLE);
	}
	
	private static int measureFontHeight(Paint paint) {
		if (paint == null) {
			return 0;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so this is the full glyph height: ascent -15 and descent 4 give 19.
		return (int) (fm.descent - fm.ascent);
	}
	
	/**
	 * The wrap width is the whole rectangle width, with no padding subtracted.
	 */
	int getLineWidth()
	{
		return GetZWTSize().width;
	}
	
	private int wrapTextHeight(Paint paint, String strText, ArrayList<String> Array)
	{
		if (paint == null || strText == null || strText.length() == 0) {
			return 0;
		}

		int fontHeight = measureFontHeight(paint);

		int lineCount = 0;

		int lineStart = 0;

		int lineWidth = getLineWidth();

		int length = strText.length();

		// Grows a substring from lineStart one char at a time. A line ends when the substring gets
		// too wide, or at a line break, and any run of breaks is skipped. So "ab\n\ncd" at a wide
		// width counts 2 lines, not 3.
		for (int i = 0; i < length; i++) {
			
			String charString = strText.substring(lineStart, i + 1);

			// 当大于一行的宽度时；或者遇到硬回车符；
			if (paint.measureText(charString) > lineWidth || (strText.charAt(i) == '\n') || (strText.charAt(i) == '\r')) {
				// The line before a width break or a hard break is complete.
				lineCount++;

				// 连续多个换行
				for (; i < length && ((strText.charAt(i) == '\n') || (strText.charAt(i) == '\r')); i++)
					;

				// After a width break the char that overflowed starts the next line; after breaks
				// the first char past them starts it.
				lineStart = i;

				// 已经到文字很末尾
				if (i == length) {
					// Text ending in breaks stops here with lineStart equal to length, so no extra
					// line is added below.
					break;
				}
			}
		}

		// Counts the last, unfinished line.
		if (lineStart != length) {
			lineCount++;
		}
		
		return lineCount * fontHeight;
	}
}
