/*
 * Draws the 27 index labels in equal cells down the view and turns a finger's vertical position
 * into one of them. onDraw and onTouchEvent both split the height by WORDS.length, so the cell a
 * label is drawn in is the cell that selects it. m_touchIndex keeps the last reported cell between
 * events, so the listener hears only changes.
 */
package com.ixdalia.YouXi.Control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Vertical strip of the letters A-Z and "#" that reports the letter under the finger. */
public class QuickIndexBar extends View {

	/** Told on touch down and on each move onto another letter. */
	public interface OnTouchIndexChange {
		void onChange(String word);
	}

	private static final String[] WORDS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchIndexChange m_listener;
	private int m_touchIndex = -1;

	public QuickIndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_paint.setColor(Color.GRAY);
		m_paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchIndexChange(OnTouchIndexChange listener) {
		m_listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellHeight = getHeight() / (float) WORDS.length;
		m_paint.setTextSize(Math.min(cellHeight * 0.8f, getWidth() * 0.8f));
		// Centres each glyph in its cell: ascent is negative, so cellHeight minus ascent minus
		// descent, halved, puts the text's middle on the cell's middle.
		float baseline = (cellHeight - m_paint.ascent() - m_paint.descent()) / 2;
		for (int i = 0; i < WORDS.length; i++) {
			canvas.drawText(WORDS[i], getWidth() / 2f, i * cellHeight + baseline, m_paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Example: a height of 540 gives 20 px cells, and y = 205 maps to 205 * 27 / 540 = 10,
			// which is "K". The clamp keeps drags above or below the bar on "A" or "#".
			int index = (int) (event.getY() * WORDS.length / getHeight());
			index = Math.max(0, Math.min(WORDS.length - 1, index));
			if (index != m_touchIndex) {
				m_touchIndex = index;
				if (m_listener != null) {
					m_listener.onChange(WORDS[index]);
				}
			}
			break;
		default:
			// UP, CANCEL and every other action reset it, so touching the same letter again
			// reports it anew.
			m_touchIndex = -1;
			break;
		}
		return true;
	}
}
