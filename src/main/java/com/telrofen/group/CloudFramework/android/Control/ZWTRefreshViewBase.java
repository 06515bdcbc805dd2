package com.telrofen.group.CloudFramework.android.Control;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Pull-Down Refresh base class
 */
public abstract class ZWTRefreshViewBase extends LinearLayout {

	protected float lastTouchY; // last touch point Y
	private int headerHeight = 0; // the header height

	private ZWTLabel statusLabel = null; // status text
	private ZWTRefreshViewListener refreshListener = null; // refresh listener
	private ProgressBar progressBar = null; // ProgressBar

	protected ViewGroup contentView = null; // content view
	protected RelativeLayout headerLayout = null; // head layout
	protected OnTouchListener pullTouchListener = null; // pull touch listener of the content view

	/**
	 * Setup the refresh listener
	 * 
	 * @param listener
	 *            refresh listener(callback)
	 */
	public void SetOnRefreshViewListener(final ZWTRefreshViewListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * Finish refreshing
	 */
	public void finishRefreshing() {
		final MarginLayoutParams p = (MarginLayoutParams) headerLayout
				.getLayoutParams();
		// The check makes repeat calls a no-op once the header is already hidden. Views are
		// touched here, so call this on the UI thread and not from onRefresh's worker thread.
		if (p.topMargin != -headerHeight) {
			p.topMargin = -headerHeight;
			headerLayout.setLayoutParams(p);
			setRefreshing(false);
		}
	}

	/**
	 * Create the header layout
	 * 
	 * @return the header view(layout)
	 */
	protected final RelativeLayout createHeaderLayout() {
		final RelativeLayout header = new RelativeLayout(this.getContext());
		MarginLayoutParams params = new MarginLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		header.setLayoutParams(params);

		LinearLayout headerContent = new LinearLayout(this.getContext());
		LinearLayout.LayoutParams lpLinearLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerContent.setLayoutParams(lpLinearLayout);
		headerContent.setGravity(Gravity.CENTER);

		ProgressBar bar = new ProgressBar(this.getContext());
		headerContent.addView(bar);
		this.progressBar = bar;

		statusLabel = new ZWTLabel(this.getContext(), 0);
		headerContent.addView(statusLabel);

		header.addView(headerContent);

		// The header is added as the first child of a vertical layout, so it sits above whatever
		// the subclass adds after it.
		this.setOrientation(LinearLayout.VERTICAL);
		this.addView(header);

		setRefreshing(false);

		return header;
	}

	/**
	 * update the refreshing status
	 * 
	 * @param isRefreshing
	 *            is refreshing
	 */
	private void setRefreshing(final boolean isRefreshing) {
		if (!isRefreshing) {
			if (statusLabel != null && progressBar != null) {
				statusLabel.setText(" ↓下拉可以刷新 \n  更新数据");
				progressBar.setVisibility(View.GONE);
				// A lastTouchY of 0 means "no DOWN recorded yet", and MOVE ignores pulls until
				// DOWN sets it again. A real raw Y of exactly 0 is treated the same way.
				lastTouchY = 0f;
			}
		} else {
			if (statusLabel != null && progressBar != null) {
				statusLabel.setText(" 正在更新数据中 \n  请稍后");
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.LinearLayout#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The header height is measured once and the header is hidden by a negative top margin,
		// e.g. 120px high gives topMargin -120. headerLayout and contentView must be set before
		// the first layout. If the height measures 0, this block reruns on every changed layout.
		if (changed && headerHeight == 0) {
			final View header = headerLayout;
			headerHeight = header.getHeight();
			MarginLayoutParams headerParam = (MarginLayoutParams) header
					.getLayoutParams();
			headerParam.topMargin = -headerHeight;

			contentView.setOnTouchListener(pullTouchListener = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean rs = handlePullTouch(event);
					if (!rs && event.getAction() == MotionEvent.ACTION_DOWN) {
						v.performClick();
					}
					return rs;
				}
			});
		}
	}

	/**
	 * Handling the pull view touch message.
	 * 
	 * @param event
	 *            MotionEvent
	 * @return is handled
	 */
	protected final boolean handlePullTouch(MotionEvent event) {
		boolean rs = false;

		// The subclass decides whether a pull may begin. When it says no, the event is left
		// unconsumed and the header is untouched.
		if ((rs = setIsAbleToPull(event)) == true) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getRawY();
				// DOWN is never consumed, so the content still receives it for scrolling and
				// clicks.
				rs = false;
				break;

			case MotionEvent.ACTION_UP:
				MarginLayoutParams headerLayoutParams = (MarginLayoutParams) headerLayout
						.getLayoutParams();
				// Releasing before the header is fully shown (margin 0) snaps it back to hidden. A
				// full pull has already started the refresh on the move that showed the header.
				if (headerLayoutParams.topMargin != 0) {
					headerLayoutParams.topMargin = -headerHeight;
					headerLayout.setLayoutParams(headerLayoutParams);
				}
				rs = false;
				break;

			case MotionEvent.ACTION_MOVE:
				// Example with the header 200 high and DOWN at 300: a move to 420 gives margin
				// 120-200 = -80. A move to 560 gives 60, which is clamped to 0 and starts the
				// refresh.
				int distance = (int) (event.getRawY() - lastTouchY);
				if (distance > 0 && lastTouchY != 0) {
					headerLayoutParams = (MarginLayoutParams) headerLayout
							.getLayoutParams();
					// Once the header is fully shown, further downward moves are not consumed.
					if (headerLayoutParams.topMargin == 0) {
						rs = false;
					} else {
						int margin = distance - headerHeight;
						if (margin > 0) {
							margin = 0;
						}
						// The header is relaid out, and the event consumed, only when the margin
						// actually changes.
						if (margin != headerLayoutParams.topMargin) {
							headerLayoutParams.topMargin = margin;
							headerLayout.setLayoutParams(headerLayoutParams);
							rs = true;
							if (margin == 0) {
								startRefresh();
							}
						}
					}
				} else {
					rs = false;
				}
				break;

			default:
				rs = false;
				break;
			}
		}
		return rs;
	}

	/**
	 * The child must implement it for judge if the pull can start.
	 * 
	 * @param event
	 *            the touch message
	 * @return is able to pull
	 */
	protected abstract boolean setIsAbleToPull(MotionEvent event);

	/**
	 * Start refreshing
	 */
	private void startRefresh() {
		setRefreshing(true);

		final ZWTRefreshViewBase instance = this;

		// onRefresh runs on a newly created thread, not the UI thread. The listener must post any
		// view changes, including finishRefreshing, back to the UI thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				if (instance.refreshListener != null)
					instance.refreshListener.onRefresh();
			}
		});

		thread.start();
	}

	/**
	 * Initialize the pull refresh view with context.
	 * 
	 * @param context
	 *            Context
	 */
	public ZWTRefreshViewBase(Context context) {
		super(context);
	}

	/**
	 * ZWTRefreshViewBase Listener (Callback)
	 */
	public interface ZWTRefreshViewListener {
		/** refresh callback method */
		public abstract void onRefresh();
	}

}
