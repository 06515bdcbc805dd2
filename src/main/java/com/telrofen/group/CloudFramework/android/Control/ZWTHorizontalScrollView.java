/*
 * A horizontal scroll view that reports its scroll offset to a listener once scrolling seems to
 * have settled, and can scroll on request through a Handler. onScrollChanged compares getScrollX
 * with lastScrollX. While they differ it records the new value and measures the children's total
 * width once. When a change arrives at the same offset, it posts a callback that reports the
 * offset 200 ms later. Lifting the finger also reports the offset right away.
 */
package com.telrofen.group.CloudFramework.android.Control;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.telrofen.group.CloudFramework.utilit.ZWTPoint;

public class ZWTHorizontalScrollView extends HorizontalScrollView{
    /**
     * The listener gets the horizontal offset; this class ignores the int it returns.
     */
    public interface YouXiHorizontalScrollViewListener {        int onScroll(int x);   }     
    YouXiHorizontalScrollViewListener scrollListener = null;
    /**
     * Sum of the children's widths, filled by computeChildrenWidth; it stays 0 until the first
     * real scroll change.
     */
    private int childrenWidth = 0;
    /**
     * Last offset seen by onScrollChanged; starts at 0.
     */
    private int lastScrollX;    
    private Handler scrollHandler = null;
    
	public ZWTHorizontalScrollView( Context context ) {
		super( context );
	}
	public ZWTHorizontalScrollView( Context context, AttributeSet attrs ) {
		super( context , attrs);
	}
	
	public void setOnScrollListener(YouXiHorizontalScrollViewListener Listener){
		scrollListener = Listener;
	}
	
	public void SetOnScrollTo(int x, int y){
		final ZWTHorizontalScrollView scrollView = this;
		ZWTPoint point = new ZWTPoint(x, y);
		// The Handler is made once, on the looper of the thread making the first call, so each
		// scroll runs as a later message on that thread rather than inside this call.
		if(scrollHandler == null)
			scrollHandler = new Handler(new Handler.Callback(){ 
				@Override
	    		public boolean handleMessage(Message msg) {
	    			ZWTPoint point = (ZWTPoint) msg.obj;
	    			scrollView.scrollTo(point.x, point.y);
	    			return false;
	    		}
	    	});
		
		Message msg = new Message();
		msg.obj = point;
		scrollHandler.sendMessage(msg);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		int newPosition = this.getScrollX();
		// An unchanged offset counts as settled: after scrolling to 300, lastScrollX is 300, and
		// the next change reported at 300 posts the delayed report.
		if(lastScrollX - newPosition == 0){
			if(scrollListener == null){
				return;
			}
			final ZWTHorizontalScrollView view = this;
			// Each settled event posts its own callback, so several reports can arrive for one
			// stop.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Rect outRect = new Rect();
					view.getDrawingRect(outRect);
					// Each branch reports the current offset; at the left edge that is 0. The
					// right-edge test compares the children's width plus padding with the visible
					// rect's right edge.
					if(view.getScrollX() == 0){ // 靠最左边   
						view.scrollListener.onScroll(0);
					}else if(childrenWidth + view.getPaddingLeft() + view.getPaddingRight() == outRect.right) { // 靠最右边   
						view.scrollListener.onScroll(view.getScrollX()); 
					} else {
						view.scrollListener.onScroll(view.getScrollX());
					}
				}
			},  200); 
					
		}
		else{
			lastScrollX = this.getScrollX();
			computeChildrenWidth();
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	 @Override
	    public boolean onTouchEvent(MotionEvent ev) {
	        switch (ev.getAction()){
	        // The report comes before the base class handles the release, so it gives the offset
	        // at the moment of lift.
	        case MotionEvent.ACTION_UP:	
	        {
	        	if (scrollListener != null) {
	        		scrollListener.onScroll(this.getScrollX());
	        	}
	        	performClick();
	        }
	        }
	        return super.onTouchEvent(ev);
	    }
	    
	 @Override  
	    public boolean performClick(){  
		 // Calls the super implementation, which generates an AccessibilityEvent  
		 // and calls the onClick() listener on the view, if any  
		    return super.performClick();  
	    }  
	
	/**
	 * Sums only while the total is 0 or less: once it is positive it is never recomputed, and if
	 * every child still has width 0 the next call tries again.
	 */
	private void computeChildrenWidth(){		
		if(childrenWidth <= 0){
			for (int i = 0; i < this.getChildCount(); i++) {			
				childrenWidth += this.getChildAt(i).getWidth();
			}
		}
	}
}
