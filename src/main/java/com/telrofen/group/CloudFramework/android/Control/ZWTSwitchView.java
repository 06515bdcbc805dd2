package com.telrofen.group.CloudFramework.android.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControl;

/** On/off switch drawn from two background bitmaps and a knob; a tap flips it. */
public class ZWTSwitchView extends ZWTBaseControl {

	/** Told after a tap has flipped the switch, never after setChecked. */
	public interface OnChangedListener {
		void OnChanged(ZWTSwitchView view, boolean checkState);
	}

	private Bitmap bmpOn;
	private Bitmap bmpOff;
	private Bitmap bmpSlipper;
	private boolean checked = false;
	private OnChangedListener listener = null;

	public ZWTSwitchView(Context context) {
		super(context);
		setClickable(true);
	}

	/** bmpOn is the background while checked, bmpOff while not; bmpSlipper is the knob. */
	public void onInitResource(Bitmap bmpOn, Bitmap bmpOff, Bitmap bmpSlipper) {
		this.bmpOn = bmpOn;
		this.bmpOff = bmpOff;
		this.bmpSlipper = bmpSlipper;
		invalidate();
	}

	/** Sets the state quietly: the listener is not called. */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		checked = !checked;
		invalidate();
		if (listener != null) {
			listener.OnChanged(this, checked);
		}
		return super.performClick();
	}

	/** Background of the current state, knob at the left when off and at the right when on. */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap back = checked ? bmpOn : bmpOff;
		if (back != null) {
			canvas.drawBitmap(back, 0, 0, null);
		}
		if (bmpSlipper != null) {
			int left = checked ? getWidth() - bmpSlipper.getWidth() : 0;
			canvas.drawBitmap(bmpSlipper, left, (getHeight() - bmpSlipper.getHeight()) / 2, null);
		}
	}
}
