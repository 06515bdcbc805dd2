/*
 * Pull-to-refresh list with a load-more footer. A header panel is measured once and hidden with a
 * negative top padding equal to its height. During a drag, onTouchEvent turns half the finger
 * travel into that padding and moves currentState between pull-down, release and refreshing.
 * Releasing in the release state pins the header open and calls the listener's onPullDownRefresh.
 * A scroll listener shows the footer and calls onLoadingMore once the last row is visible. Callers
 * end either operation with onRefreshFinish, or with onNoMoreData for the footer, and
 * isLoadingMore decides which panel is restored.
 */
package com.ixdalia.YouXi.Control;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalia.YouXi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListView extends ListView {

	private View headerView;//头布局控件
	private LinearLayout m_headerRL;
	private ImageView m_progressBar;
	private TextView m_refreshTV;
	private TextView m_refreshTimeTV;
	
	private View footerView;
	private ImageView m_footPB;
	private TextView m_footTV;
	
	/**
	 * Measured height of the header panel. The header is hidden at a top padding of minus this
	 * value and fully shown at padding 0.
	 */
	private int headerViewHeight; //头布局查看试,提前知道该下拉控件的高度
	private int footerViewHeight; //尾布局控件的高度
	/**
	 * Set when the footer starts loading and cleared by onRefreshFinish or onNoMoreData.
	 * onRefreshFinish uses it to tell a load-more finish from a pull-refresh finish.
	 */
	private boolean isLoadingMore = false;
	
	private Animation m_anim;
	private RotateAnimation upAnim;
	private RotateAnimation downAnim;
	
	/**
	 * Header states. The label text in refreshHeaderViewState follows them, and touch handling
	 * changes them only while the state is not REFRESHING.
	 */
	private final int PULL_DOWN_REFRESH = 0;//下拉刷新状态 : 下拉刷新
	private final int RELEASE_REFRESH = 1;  // 释放刷新
	private final int REFRESHING = 2;
	
	private int currentState = PULL_DOWN_REFRESH;
	/**
	 * Y of the touch that began the drag. It is set to -1 on release, so the next move re-anchors
	 * even if no down event reached this view.
	 */
	private int startY;
	private int firstVisibleItemPosition;
	private LinearLayout m_bottomLL;
	
	// 设置监听
	private OnRefreshListener mOnRefreshListener;
	
	/**
	 * This constructor builds only the header; the footer and its scroll listener are set up in
	 * the attribute constructor.
	 */
	public RefreshListView(Context context) {
		super(context);
		initAnimation();
		initHeaderView(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
		initHeaderView(context);
		initFootView(context);
		//android 2.3 app需要加上此句 取消滑到顶端或底部时的阴影
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	/**
	 * 初始化头布局
	 */
	private void initHeaderView(Context context) {

		headerView = View.inflate(context, R.layout.group_listview_refresh_header, null);
		m_headerRL = (LinearLayout)headerView.findViewById(R.id.group_refreddsh_heder_rl);
		m_progressBar = (ImageView)headerView.findViewById(R.id.group_refresh_header_progressbar);
		m_refreshTV = (TextView)headerView.findViewById(R.id.group_refresh_header_tv);
		m_refreshTimeTV = (TextView)headerView.findViewById(R.id.group_refresh_header_time_tv);
		m_bottomLL =(LinearLayout) headerView.findViewById(R.id.group_refresh_header_seceod_ll);
		m_refreshTimeTV.setText(getSystemTime());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		m_headerRL.setLayoutParams(params);
		
		// An unspecified spec lets the panel report its natural height before layout, and that
		// height is needed to hide it.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		m_headerRL.measure(w, h);
		headerViewHeight = m_headerRL.getMeasuredHeight();
		// A negative padding equal to the height pushes the panel entirely above the list's top.
		m_headerRL.setPadding(0, -headerViewHeight, 0, 0);
		
		// Added as a non-selectable header, so it takes no item clicks or selection.
		addHeaderView(headerView, null, false);

	}
	
	/**
	 * Exposes the lower part of the header, whose screen position isDisplaySecondHeaderView uses
	 * to decide when a pull may start.
	 */
	public LinearLayout getHeaderBottomView(){
		return m_bottomLL;
	}
	
	/**
	 * 初始化尾布局
	 */
	private void initFootView(Context context) {
		footerView = View.inflate(getContext(), R.layout.group_listview_refresh_foot, null);
		m_footPB = (ImageView)footerView.findViewById(R.id.group_refresh_foot_pb);
		m_footTV = (TextView)footerView.findViewById(R.id.group_refresh_foot_tv);
		
		//主动通知系统去按照 系统的规则去测量宽高
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		footerView.measure(w, h);
		
		footerViewHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerViewHeight, 0, 0);// 隐藏
		addFooterView(footerView);
		
		// 监听ListView滚动事件
		setOnScrollListener(new GroupOnScrollListener());
	}

	//ListView的焦点是放在孩子的身上,所以放在孩子的身上执行的
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean rs = true; 
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY == -1) {// 确保startY有效
				startY = (int) ev.getY();
			}
			float endY = ev.getY();
			// Half the finger travel moves the header, so the pull feels resisted. Example with a
			// header height of 80: a 200px pull gives a distance of 100 and a padding of 20, which
			// is above 0, so the state becomes RELEASE_REFRESH. A 100px pull gives a padding of
			// -30, and the state becomes or stays PULL_DOWN_REFRESH.
			float distanceY = (endY - startY)/2.0f;
			if(currentState != REFRESHING){
				// A pull only starts when the header's lower part is at or below the list's top,
				// which means the list is scrolled to its start.
				if(isDisplaySecondHeaderView()){
					int paddingTop = (int)(-headerViewHeight + distanceY);
					// When the padding would be at or above the hidden position, the move falls
					// through to normal list scrolling.
					if( -headerViewHeight < paddingTop){
						if(paddingTop > 0 && currentState != RELEASE_REFRESH){
							currentState = RELEASE_REFRESH;
							m_progressBar.setAnimation(m_anim);
							refreshHeaderViewState();
						}else if(paddingTop < 0 && currentState != PULL_DOWN_REFRESH){
							currentState = PULL_DOWN_REFRESH;
							refreshHeaderViewState();
						}
						m_headerRL.setPadding(0, paddingTop, 0, 0);
						// Consuming the move here keeps the list from scrolling while the header
						// is being stretched.
						return rs;
					}
				}
			}			
			break;
		case MotionEvent.ACTION_UP:
			startY = -1;
			// Released before crossing the threshold, so the header returns to hidden and no
			// refresh starts.
			if(currentState == PULL_DOWN_REFRESH){
				m_headerRL.setPadding(0, 0, 0, 0);
				m_headerRL.setPadding(0, -headerViewHeight, 0, 0);
			}else if (currentState == RELEASE_REFRESH) {
				currentState = REFRESHING;
				refreshHeaderViewState();
				// Padding 0 keeps the header fully visible for the whole refresh, until
				// onRefreshFinish hides it.
				m_headerRL.setPadding(0, 0, 0, 0);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onPullDownRefresh();
				}
				// The list saw no move (the pull consumed them): without this it takes the release
				// for a tap on the row under the finger and opens it.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		// Any exception from the base handling is discarded, and the event is then reported as not
		// handled.
		rs = false; 
		try {
			rs = super.onTouchEvent(ev);
		} catch (Exception e) {
		}
		return rs;
	}
	/**
	 * Compares screen Y positions. Returns true when the header's lower part sits at or below the
	 * list's top edge.
	 */
	private boolean isDisplaySecondHeaderView(){
		int[] location = new int[2];
	    getLocationOnScreen(location);
	    int listViewY = location[1];
	    m_bottomLL.getLocationOnScreen(location);
	    int secondHeaderViewY = location[1];
	    return listViewY <= secondHeaderViewY; 
	}
	/**
	 * Only updates the label text; the caller attaches the spinning animation separately.
	 */
	private void refreshHeaderViewState() {
		switch (currentState) {
		case PULL_DOWN_REFRESH:
			m_refreshTV.setText("下拉刷新");
			break;
		case RELEASE_REFRESH:
			m_refreshTV.setText("松开刷新");
			
			break;
		case REFRESHING:
			m_refreshTV.setText("正在刷新中...");
			break;
		}
	}
	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		// Linear interpolation keeps the loading spinner turning at constant speed.
		m_anim = AnimationUtils.loadAnimation(getContext(), R.anim.progress_bar_rotate_anim);
		m_anim.setInterpolator(new LinearInterpolator());
		
		
		//箭头向上转
		upAnim = new RotateAnimation(0f, -180f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		upAnim.setDuration(500);
		upAnim.setFillAfter(true);
		//箭头向下转
		downAnim = new RotateAnimation(-180f, -360f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		downAnim.setDuration(500);
		downAnim.setFillAfter(true);
	}
	/**
	 * Ends whichever operation is running. With isLoadingMore set, the footer is hidden and reset
	 * and the list jumps to its end. Otherwise the header is hidden and its state reset, and the
	 * time label is updated only when isSuccess is true.
	 */
	public void onRefreshFinish(boolean isSuccess) {
		if(isLoadingMore){
			//恢复原样
			footerView.setPadding(0, -footerViewHeight, 0, 0);
			m_footPB.setVisibility(View.VISIBLE);
			m_footTV.setText("加载更多中...");
			isLoadingMore = false;
			setSelection(getCount());
		}else{
			//恢复原样
			m_headerRL.setPadding(0, -headerViewHeight, 0, 0);
			currentState = PULL_DOWN_REFRESH;
			m_refreshTV.setText("下拉刷新");
			if(isSuccess){
				// 设置最后刷新的时间
				m_refreshTimeTV.setText("最后更新:" + getSystemTime());
			}
		}
	}
	
	/**
	 * Shows the footer permanently, with the no-more text and no spinner. Clearing isLoadingMore
	 * means a later onRefreshFinish resets the header instead of the footer.
	 */
	public void onNoMoreData(){
		footerView.setPadding(0, 0, 0, 0);
		m_footPB.clearAnimation();
		m_footPB.setVisibility(View.GONE);
		m_footTV.setText("暂无更多");
		m_footTV.setTextSize(14);
		isLoadingMore = false;
		setSelection(getCount());
	}
	
	/**
	 * 设置  TextView 的显示状态(显示/隐藏)
	 * @param visibility
	 */
	public void SetFootVisibility(int visibility){
		m_footTV.setVisibility(visibility);
		
	}
	
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}
	
	/**
	 * Overwrites the header time label directly, without the prefix that onRefreshFinish adds.
	 */
	public void setUpdataTime(String timeStr) {
		m_refreshTimeTV.setText(timeStr);
	}
	
	public void setBoolean(){
		
	}
	
	/**
	 * 上拉刷新/下拉更多 监听接口
	 */
	public interface OnRefreshListener {
		public void onPullDownRefresh(); //下拉刷新触发

		public void onLoadingMore(); //加载更多数据
	}
	
	/**
	 * Triggers load-more when scrolling goes idle or flings while the last adapter position is
	 * visible; that position counts the footer.
	 */
	class GroupOnScrollListener implements OnScrollListener {

		// 当状态变化时回调
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE ||
					 scrollState == OnScrollListener.SCROLL_STATE_FLING) && 
					 getLastVisiblePosition() == getCount()-1) {
					isLoadingMore = true;
					footerView.setPadding(0, 0, 0, 0);
					m_footPB.setVisibility(View.VISIBLE);
					m_footTV.setText("加载更多中...");
					m_footPB.setAnimation(m_anim);
					// Jumping to the end brings the now unpadded footer into view.
					setSelection(getCount());
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onLoadingMore();
					}
				}
			}
	
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstVisibleItemPosition = firstVisibleItem;
		}
	
	}
	
	/**
	 * 获取当前系统时间
	 * @return
	 */
	public String getSystemTime() {
		// A new formatter is made on each call; it formats the current local time as
		// year/month/day hours:minutes:seconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return dateFormat.format(new Date());
	}
	
}
