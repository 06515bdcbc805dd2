/*
 * An EditText that keeps its frame as a ZWTRect and places itself through
 * ZWTApplicationBase.SetViewZWTRect, with helpers for a length limit, an RGB text color and the
 * font height. GetZWTSize reports the stored rect once one is set, and the laid-out width and
 * height before that.
 */
package com.ixdalia.YouXi.Control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.widget.EditText;

import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;
import com.telrofen.group.CloudFramework.utilit.ZWTPoint;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

public class ZWTTextEdit extends EditText {
    /**
     * Holds the last rect passed to SetViewZWTRect; null until then.
     */
    ZWTRect m_rt = null;
    public ZWTTextEdit(Context context) {
        super(context);

    }

    // 设置控件位置
    public void SetViewZWTRect(ZWTRect rt) {
        m_rt = new ZWTRect(rt);
        ZWTApplicationBase.SetViewZWTRect(this, rt);
    }

    // 获取控件大小
    public ZWTSize GetZWTSize() {
        ZWTSize size = null;
        if (m_rt == null) {
            // Before any rect is set this is the laid-out size, which Android reports as 0 until
            // the view has been measured.
            size = new ZWTSize(getWidth(), getHeight());
        } else {
            size = m_rt.GetSize();
        }
        return size;
    }

    // 获取控件Rect
    public ZWTRect GetZWTRect() {
        return new ZWTRect(m_rt);
    }

    // 设置控件位置
    public void SetViewZWTRect(int x, int y, int width, int height) {
        ZWTPoint point = new ZWTPoint(x, y);
        ZWTSize size = new ZWTSize(width, height);
        SetViewZWTRect(new ZWTRect(point, size));
    }

    // 获取文字高度
    public int GetFonHeight() {
        return GetFonHeight(getPaint());
    }

    // 设置最大长度
    public void SetEditTextMaxLength(int maxLen) {
        // Replaces every existing input filter with just this length filter.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }

    // 设置文字颜色
    @SuppressWarnings("deprecation")
    public void setTextColor(int R, int G, int B) {
        setTextColor(Color.rgb(R, G, B));
    }

    /**
     * Returns 0 for a null paint, otherwise descent minus ascent, the full line height.
     */
    int GetFonHeight(Paint paint) {
        int Height = 0;

        if (paint == null) {

        } else {
            Paint.FontMetrics fm = paint.getFontMetrics();
            return  (int) (fm.descent - fm.ascent);
        }

        return Height;
    }
}
