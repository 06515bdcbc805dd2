/*
 * Wraps one text string into lines that fit the view width, draws those lines from the top down
 * and scrolls them vertically when the user drags. SetText and SetFont replace m_LineArray with an
 * empty list and then call GetAutoTextHeght, which fills the list through GetDrawTextHeight. A
 * filled list is reused as it is, so onDraw and OnPaint only read it. OnMouseEvent turns drag
 * messages into changes of m_StartY, the pixel offset that OnPaint subtracts from every line's
 * baseline. GetlineIndexX and GetlineIndex convert between a character index in the whole text and
 * a pixel x inside one wrapped line.
 */
package com.ixdalia.YouXi.Control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControl;
import com.telrofen.group.CloudFramework.utilit.ZWTPoint;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;

public class ZWTRichEditorView extends ZWTBaseControl {
    /**
     * Created on the first draw that has text, then reused; later draws only swap in the new
     * canvas.
     */
    ZWTHDC m_hdc = null;
    /**
     * Vertical scroll offset in pixels, where 0 puts the first line at the top; OnMouseEvent keeps
     * it from going below 0 and caps how far the text can scroll past the bottom edge.
     */
    private int m_StartY = 0;

    // 开始点
    private ZWTPoint m_StartPoint = null;

    // 文字集合
    private String m_strText = null;
    /**
     * Wrapped lines in text order; an empty list means the text still has to be wrapped, because
     * GetDrawTextHeight fills it only when it is empty.
     */
    private ArrayList<String> m_LineArray = null;

    // 资源
    private Paint m_font = null;

    public ZWTRichEditorView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 255, 255));
        SetTouchListener();
    }

    // 可绘制的行宽
    private int GetLineWidth() {
        // The text width left after a margin of GetStartX on both sides; GetStartX returns 0, so
        // this is the full view width.
        return GetZWTSize().width - (GetStartX() * 2);
    }

    // 获取字体高度
    public int GetFonHeight(Paint paint) {
        // ascent is negative and descent positive, so the difference is the full line height: for
        // example, ascent -28 and descent 7 give 35.
        Paint.FontMetrics fm = paint.getFontMetrics();
        return  (int) (fm.descent - fm.ascent);
    }

    // 获取内容高度
    private int GetDrawTextHeight(Paint mPaint, String strText, ArrayList<String> LineArray) {
        int Height = 0;
        // Null paint or empty text gives a height of 0 and leaves the list untouched.
        if (mPaint == null || strText == null || strText.length() == 0) {

        } else {
            String str = null;
            int FontHeight = GetFonHeight(mPaint);
            // Wraps only when there is no usable list; a list that is already filled is trusted,
            // and its height is its line count times the font height.
            if (LineArray == null || LineArray.size() <= 0) {
                int strStart = 0;                           // 开始字串段
                int TextWidth = GetLineWidth();             // 绘制区域
                int LineCount = 0;                          // 行数
                int i = 0;
                // Grows a candidate from strStart one character at a time and measures it. A line
                // ends when the candidate is wider than the line or the character is a line break.
                // The overflowing character is kept out of the line and starts the next one: if 10
                // characters fit, at i = 10 the line is characters 0..9 and strStart becomes 10.
                for (i = 0; i < strText.length(); i ++) {
                    str = strText.substring(strStart, i + 1);
                    float Width = mPaint.measureText(str);
                    if ((Width > TextWidth) || (strText.charAt(i) == '\n')
                            || (strText.charAt(i) == '\r'))  {
                        if (LineArray != null) {
                            str = m_strText.substring(strStart, i);
                            LineArray.add(str);
                        }
                        LineCount ++;
                        // 如果 \n 或 \r 需要查找到第一个非 \n 和 \r 的字符
                        while (i < strText.length()) {
                            if (strText.charAt(i) != '\n' && strText.charAt(i) != '\r') {
                                break;
                            }
                            i ++;
                        }
                        strStart = i;
                        // The text ended in line breaks, so there is no tail left to add.
                        if (i == strText.length()) {
                            break;
                        }
                    }
                }
                // 如果当前的字符没有进行处理
                if (strStart != strText.length())  {
                    LineCount ++;
                    if (LineArray != null) {
                        str = strText.substring(strStart, i);
                        LineArray.add(str);
                    }
                }

               Height = (LineCount * FontHeight); // 需要绘制的高度
            } else {
                // 不需要计算，直接返回高度
                Height = (LineArray.size() * FontHeight);
            }
        }

        return Height;
    }

    // 绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn for empty text, so an empty or never-wrapped view shows only its
        // background.
        if (m_strText == null || m_strText.length() == 0) {
            return;
        }

        if (m_hdc == null) {
            m_hdc = new ZWTHDC(canvas);
        } else {
            m_hdc.SetCanvas(canvas);
        }

        OnPaint(m_hdc);
    }

    // 绘制
    public void OnPaint(ZWTHDC hdc) {
        ZWTSize size = GetZWTSize();
        // 开始绘制
        int xStart = GetStartX();
        Paint font = GetFont(); // 绘制的字体
        int FontHeight = GetFonHeight(font);
        int strStart = 0;
        for (int i = 0; i < m_LineArray.size(); i ++) {
            // 当前行的
            int TextY = (int)((i + 1) * FontHeight) - m_StartY;

            if (TextY >= 0) {
                String str = m_LineArray.get(i);
                drawText(hdc, str, strStart, xStart, TextY, font);
            }

            strStart += m_LineArray.get(i).length();

            // 已经绘制完成
            if (TextY >= size.height) {
                break;
            }
        }
    }

    // 事件消息处理
    public boolean OnMouseEvent(ZWTPoint eventPoint, Integer MouseMsg) {
        // Message 0 (press) records the start point and message 2 (move) scrolls; all other
        // messages are ignored, and the event is always reported as handled.
        switch (MouseMsg) {
            case 0:         // 开始
                m_StartPoint = eventPoint;
                break;

            case 2:         // 移动
                // A finger moving up gives a positive step, which raises m_StartY and shows later
                // lines.
                int MoveStep = m_StartPoint.y - eventPoint.y;
                int Textheight = GetAutoTextHeght();
                ZWTSize size = GetZWTSize();
                // Caps the step so the text's bottom stops at the view's bottom. With text 1000,
                // view 400, m_StartY 580 and step 40: 1000 - 620 = 380 <= 400, so the step becomes
                // 20 and m_StartY ends at 600.
                if (Textheight - (m_StartY + MoveStep)  <= size.height) {
                    MoveStep = Textheight - size.height - m_StartY;
                }

                if (MoveStep != 0) {
                    // Scrolling up when already at the top does nothing; otherwise the step is cut
                    // so m_StartY stops at exactly 0.
                    if (MoveStep < 0) {
                        if (m_StartY == 0) {
                            break;
                        } else if (m_StartY + MoveStep < 0) {
                            MoveStep = m_StartY * (-1);
                        }
                    }

                    m_StartY += MoveStep;
                    m_StartPoint = eventPoint;
                    setNeedsDisplay();
                }
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Returns false and changes nothing for empty text or text equal to the current one; otherwise
     * it stores the text and wraps it again, keeping the current scroll offset.
     */
    public boolean SetText(String strText) {
        boolean bRet = false;
        do {
            if (strText == null || strText.length() == 0) {
                break;
            }

            if (m_strText != null && m_strText.equals(strText)) {
                break;
            }

            m_strText = strText;
            m_LineArray = new ArrayList<String>();
            GetAutoTextHeght();
            bRet = true;
        } while (false);

        return bRet;
    }

    // 获取自动换行后的文字总高度
    public int GetAutoTextHeght() {
        // Besides returning the height, this fills m_LineArray when it is empty, so callers use it
        // to wrap the text again.
        return GetDrawTextHeight(GetFont(), m_strText, m_LineArray);
    }

    // 文字开始绘制的地点
    public int GetStartX() {
        return 0;
    }

    // 获取字体
    public Paint GetFont() {
        // Creates a default font on first use (size 30, black); a null passed to SetFont clears
        // m_font, so the default comes back here.
        if (m_font == null) {
            Paint mpaint = new Paint();
            mpaint.setTextSize(30.0f);
            mpaint.setColor(Color.rgb(0, 0, 0));
            m_font = mpaint;
        }

        return m_font;
    }

    // 设置字体
    public void SetFont(Paint font) {
        // A font with the same text size as the current one is ignored. Otherwise the lines are
        // wrapped again, because wrapping depends on the measured width.
        if (font == null || m_font == null || font.getTextSize() != m_font.getTextSize()) {
            m_font = font;
            m_LineArray = new ArrayList<String>();
            GetAutoTextHeght();
        }
    }

    // 获取制定位置的开始的宽度
    public int GetlineIndexX(int Line, int index, Paint mPaint) {
        int xStart = 0;
        do {
            if (m_LineArray == null) {
                break;
            }

            int i = 0;
            for (i = 0; i < Line && i < m_LineArray.size(); i ++) {
                index -= m_LineArray.get(i).length();
            }

            if (index < 1) {
                break;
            }

            String strLine = m_LineArray.get(Line);

            if (index >= strLine.length()) {
                xStart = (int)mPaint.measureText(strLine);
            } else {
                String strLenTmp = strLine.substring(0, index);

                // 计算文字宽度
                xStart = (int)mPaint.measureText(strLenTmp);
            }
        } while (false);

        return xStart;
    }

    /**
     * The inverse of GetlineIndexX. It adds up the lengths of the lines before Line, returns that
     * start for x 0, and otherwise adds the count of the first prefix whose width reaches x. If
     * "efgh" measures 10/20/30/40 and x is 25, then "efg" reaches it and the result is 4 + 3 = 7;
     * an x beyond the line gives the line's end.
     */
    public int GetlineIndex(int Line, int x, Paint mPaint) {
        int index = 0;
        do {
            if (m_LineArray == null) {
                break;
            }

            int i = 0;
            for (i = 0; i < Line && i < m_LineArray.size(); i ++) {
                index += m_LineArray.get(i).length();
            }

            if (x == 0) {
                break;
            }

            String str = m_LineArray.get(Line);
            for (i = 0; i < str.length(); i ++) {
                String strCount = str.substring(0, i + 1);
                int xcount = (int)mPaint.measureText(strCount);
                if (xcount >= x) {
                    index += i + 1;
                    return index;
                }
            }
            index += i;
        } while (false);

        return index;
    }

    public void setNeedsDisplay() {
        invalidate();
    }

    public void drawText(ZWTHDC canvas, String text, int location, int x, float y, Paint font){
        canvas.drawText(text, x, y, font);
    }

    // 绘制矩形
    public void drawRect(ZWTHDC canvas, float left, float top, float right, float bottom, Paint paint) {
        // A top above the view is clamped to 0, and a rectangle whose bottom is at or above 0 is
        // skipped entirely.
        do {
            // 判断
            if (top < 0) {
                top = 0;
            }

            if (bottom <= 0) {
                break;
            }

            canvas.drawRect(left, top, right, bottom, paint);
        } while (false);
    }

    // 获取按下的起点
    public ZWTPoint GetStartPoint() {
        return m_StartPoint;
    }
    public void SetDictionary(ZWTDictionary labelDic, ZWTDictionary roleDic) {}
    public ZWTDictionary GetMainlabelDic() {
        return new ZWTDictionary();
    }
}
