/*
 * Swipe-to-reveal row: the first child is the content and the second is a delete panel laid out
 * just right of it. A ViewDragHelper drags either child horizontally. Whenever one moves,
 * onViewPositionChanged shifts the other by the same dx, so the two stay side by side. It also
 * updates status and tells the listener once per change to open, closed or swiping. On release the
 * row settles open or closed through smoothSlideViewTo, and computeScroll advances the slide each
 * frame. On each down event, the listener's onDown decides whether the gesture may drag the row.
 */
package com.ixdalia.YouXi.Control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 继承至FrameLayout,布局是:内容在前,删除布局在后
 */
public class YouXiSwipeView extends FrameLayout {


    /**
     * Both are taken from children 0 and 1, so the layout needs at least two children, with the
     * content first.
     */
    private View contentView;
    private View deleteView;
    private int contentWidth; //内容布局的宽度，在onMeasure中初始化
    private int deleteWidth; //删除布局的宽度，在onMeasure中初始化
    private int viewHeight; //自定义控件的高度，在onMeasure中初始化

    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Either child can be grabbed; dragging the delete panel moves the content along with
            // it.
            return child == contentView || child == deleteView ;
        }

        //水平方向拖动范围
        @Override
        public int getViewHorizontalDragRange(View child) {

            Log.e("TAG","getViewHorizontalDragRange()");

            // A positive range lets the helper start a horizontal drag over these children; the
            // value used is the delete panel's width.
            return deleteWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {

            Log.e("TAG","clampViewPositionHorizontal() left"+left+" dx="+dx);
            // The clamps keep the pair between closed and fully open. Example with content 300
            // wide and delete 100 wide: the content's left stays in -100..0 and the delete panel's
            // left in 200..300.
            if(child == contentView){
                if(left < -deleteWidth){
                    left = -deleteWidth;
                }else if(left > 0){
                    left = 0;
                }
            }else {
                if(left < contentWidth- deleteWidth){
                    left = contentWidth - deleteWidth;
                }else if(left > contentWidth){
                    left = contentWidth;
                }
            }
            return left;
        }

        //view的空间位置发生变化时被回调，，一般在这里对view的重新布局
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            Log.e("TAG","onViewPositionChanged()" + " left"+left +" dx="+dx);
            if(changedView == contentView){// 根据内容布局的移动，重新布局删除布局的位置
                deleteView.layout(deleteView.getLeft()+dx, deleteView.getTop()
                        , deleteView.getRight()+dx, deleteView.getBottom());
            }else{// 根据删除布局的移动，重新布局内容布局
                contentView.layout(contentView.getLeft()+dx, contentView.getTop()
                        , contentView.getRight()+dx, contentView.getBottom());
            }


            // The status checks make each listener callback fire once per transition, not on every
            // move.
            if ((contentView.getLeft()==-deleteWidth) && status != Status.OPEN) {
                status = Status.OPEN;
                if (onStatusChangeListener!=null) {
                    onStatusChangeListener.onOpen(YouXiSwipeView.this);
                }
            } else if (contentView.getLeft() == 0 && status != Status.CLOSE) {
                status = Status.CLOSE;
                if (onStatusChangeListener!=null) {
                    onStatusChangeListener.onClose(YouXiSwipeView.this);
                }
            } else if (contentView.getLeft()>-deleteWidth && contentView.getLeft()<0 && status != Status.SWIPING) {
                status = Status.SWIPING;
                if (onStatusChangeListener!=null) {
                    onStatusChangeListener.onSwiping(YouXiSwipeView.this);
                }
            }
        }

        //当view被松开时回调
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) { //xvel为自动滑动的水平速度

            // Past half the delete width the row opens; otherwise it closes. Example with a delete
            // width of 100: a content left of -60 is below -50, so the row opens, while -40 closes
            // it.
            if(contentView.getLeft() < -deleteWidth/2){
                open();
            }else{
                close();
            }
        }
    };
    private int preX = 0;
    private int preY = 0;
    /**
     * Set from the listener's onDown on each down event. While it is false, touches are still
     * consumed but the row does not move.
     */
    boolean needOpen = true;
    private ViewDragHelper dragHelper;



    public YouXiSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        dragHelper = ViewDragHelper.create(this, callback);

    }
    //-----------------------public methods--------------------------
    public void close() {
        // Slides only the content; onViewPositionChanged moves the delete panel along, and
        // postInvalidateOnAnimation starts the computeScroll loop that runs the slide.
        dragHelper.smoothSlideViewTo(contentView, 0, 0);
        ViewCompat.postInvalidateOnAnimation(this);
    }
    public void open() {
        dragHelper.smoothSlideViewTo(contentView, -deleteWidth, 0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        contentView = getChildAt(0);
        deleteView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are read after the base measure so they reflect the children's measured values.
        // They bound the drag and place the delete panel.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        contentView = getChildAt(0);
        deleteView = getChildAt(1);
        contentWidth = contentView.getMeasuredWidth();
        deleteWidth = deleteView.getMeasuredWidth();
        viewHeight = contentView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The frame puts both children at the left edge. This moves the delete panel to start at
        // the content's right edge, out of view while the row is closed.
        deleteView.layout(contentWidth, 0, contentWidth+deleteWidth, viewHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        int interceptX = 0;
        int interceptY = 0;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                interceptX = Math.abs(x - preX);
                interceptY = Math.abs(y - preY);
                break;
        }
        // Last pointer position, kept between events.
        preX = x;
        preY = y;
        if (needOpen) {//由监听者在按下时决定是否允许拖动
            dragHelper.processTouchEvent(event);

        }
        // Always returns true, so the rest of the gesture keeps arriving here even while dragging
        // is off.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            if(onStatusChangeListener!=null){
                // The listener can refuse a drag for this gesture. Without a listener, needOpen
                // keeps its last value, which starts as true.
                needOpen = onStatusChangeListener.onDown(this);
            }
        }

        // Intercepts only once the helper detects a drag, so taps still reach the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }
    /**
     * 打开的状态
     */
    private Status status = Status.CLOSE;
    enum  Status{
        OPEN, //打开状态
        CLOSE, //关闭状态
        SWIPING // 正在拖动
    }

    private  OnStatusChangeListener  onStatusChangeListener;

    public interface OnStatusChangeListener{
        boolean  onDown(YouXiSwipeView swipeMenuView);
        void onOpen(YouXiSwipeView swipeMenuView);
        void onClose(YouXiSwipeView swipeMenuView);
        void onSwiping(YouXiSwipeView swipeMenuView);
    }


    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }


    @Override
    public void computeScroll() {
        // continueSettling moves the view one step and returns true while the slide is unfinished,
        // so invalidation repeats until it settles.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
