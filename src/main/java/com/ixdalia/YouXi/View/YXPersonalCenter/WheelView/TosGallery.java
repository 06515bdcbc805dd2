package com.ixdalia.YouXi.View.YXPersonalCenter.WheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

/**
 * Vertical strip of all adapter rows, the selected one centred. A drag moves it, a fling runs on,
 * and both come to rest on a row, which becomes the selection and is reported.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	/** Rows shown when the height is not fixed by the layout. */
	private static final int VISIBLE_ROWS = 5;

	/** Size of a row; the gallery stretches every row to its own width. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	protected int mRowHeight = 0;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastY;
	private int mMinFlingVelocity, mMaxFlingVelocity;

	private final Runnable mAnimation = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** Makes one row per adapter item and selects the first, without telling the listener. */
	public void setAdapter(SpinnerAdapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		mSelectedPosition = 0;
		mScroller.forceFinished(true);
		scrollTo(0, 0);
	}

	/** Moves the wheel to position at once and reports it to the listener. */
	public void setSelection(int position) {
		mSelectedPosition = Math.max(0, Math.min(position, getChildCount() - 1));
		mScroller.forceFinished(true);
		scrollTo(0, mSelectedPosition * mRowHeight);
		fireSelected();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int rowWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int rowHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mRowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(rowWidthSpec, getChildMeasureSpec(rowHeightSpec, 0, child.getLayoutParams().height));
			mRowHeight = Math.max(mRowHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(VISIBLE_ROWS * mRowHeight, heightMeasureSpec));
	}

	/** Row i sits i rows below the centre row; scrolling by i rows centres it. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = (b - t - mRowHeight) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, top + i * mRowHeight, r - l, top + (i + 1) * mRowHeight);
		}
		if (mScroller.isFinished() && mVelocityTracker == null) {
			scrollTo(0, mSelectedPosition * mRowHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		int target = getScrollY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, Math.max(0, Math.min(maxScroll(), getScrollY() + (int) (mLastY - event.getY()))));
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
			int velocity = (int) mVelocityTracker.getYVelocity();
			if (Math.abs(velocity) > mMinFlingVelocity) {
				mScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, maxScroll());
				target = mScroller.getFinalY();
			}
			// fall through: come to rest on the row nearest to where the motion ends
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			snapTo(target);
			break;
		}
		return true;
	}

	/** Ends the motion on the row nearest to y and selects it, telling the listener if it changed. */
	private void snapTo(int y) {
		int position = mRowHeight == 0 ? 0 : Math.round(y / (float) mRowHeight);
		position = Math.max(0, Math.min(position, getChildCount() - 1));
		if (mScroller.isFinished()) {
			mScroller.startScroll(0, getScrollY(), 0, position * mRowHeight - getScrollY());
		} else {
			mScroller.setFinalY(position * mRowHeight);
		}
		postOnAnimation(mAnimation);
		if (position != mSelectedPosition && getChildCount() > 0) {
			mSelectedPosition = position;
			fireSelected();
		}
	}

	private int maxScroll() {
		return Math.max(0, (getChildCount() - 1) * mRowHeight);
	}
}
