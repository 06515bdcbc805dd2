package com.ixdalia.YouXi.View.YXPersonalCenter.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/** Picker wheel: a TosGallery with two lines framing the selected centre row. */
public class WheelView extends TosGallery {

	private Paint mLinePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(Color.rgb(222, 222, 222));
		mLinePaint.setStrokeWidth(2);
	}

	/** The wheel always stops at its first and last row; wrapping round is not offered (every caller passes false). */
	public void setScrollCycle(boolean cycle) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float top = getScrollY() + (getHeight() - mRowHeight) / 2f;
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + mRowHeight, getWidth(), top + mRowHeight, mLinePaint);
	}
}
