/*
 * Shows one picture and switches between FIT_CENTER at 1x and MATRIX while zoomed; m_scale holds
 * the zoom relative to the fitted picture. Pinches go through the scale detector, and drags and
 * double taps through the gesture detector; both are fed every touch event. zoomMatrix copies the
 * fitted matrix before the first zoom step, so scaling continues from what is on screen. fit drops
 * back to FIT_CENTER at 1x.
 */
package com.ixdalia.YouXi.Control;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen picture that fits the view, zooms with two fingers (1x to 4x), pans while zoomed
 * and fits again on a double tap. At 1x the drags are left to the pager around it.
 */
public class YouXiMartixImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private Matrix m_matrix = new Matrix();
	private float m_scale = 1f;
	private ScaleGestureDetector m_scaleDetector;
	private GestureDetector m_gestureDetector;

	public YouXiMartixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		m_scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the new total zoom to between 1 and 4. Example: at 3.5x a factor of 1.25
				// stops at 4, so the matrix is scaled by 4 / 3.5.
				float scale = Math.max(1f, Math.min(MAX_SCALE, m_scale * detector.getScaleFactor()));
				if (scale == 1f) {
					fit();
				} else {
					zoomMatrix();
					// The matrix already carries the old zoom, so postScale takes the ratio of new
					// to old and scales about the fingers' midpoint.
					m_matrix.postScale(scale / m_scale, scale / m_scale, detector.getFocusX(), detector.getFocusY());
					m_scale = scale;
					setImageMatrix(m_matrix);
				}
				return true;
			}
		});
		m_gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At 1x drags are ignored, so the picture stays fitted.
				if (m_scale > 1f) {
					m_matrix.postTranslate(-distanceX, -distanceY);
					setImageMatrix(m_matrix);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				fit();
				return true;
			}
		});
	}

	/** A new picture is shown fitted. */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor may call setImageDrawable before the detectors exist, and this
		// check skips fit then.
		if (m_scaleDetector != null) {
			fit();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		m_scaleDetector.onTouchEvent(event);
		m_gestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			// While zoomed or pinching, the parent may not take the gesture; at 1x with one finger
			// it can take the drag.
			getParent().requestDisallowInterceptTouchEvent(m_scale > 1f || event.getPointerCount() > 1);
		}
		return true;
	}

	/** Starts zooming from the fitted picture. */
	private void zoomMatrix() {
		if (getScaleType() != ScaleType.MATRIX) {
			m_matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
	}

	private void fit() {
		m_scale = 1f;
		setScaleType(ScaleType.FIT_CENTER);
	}
}
