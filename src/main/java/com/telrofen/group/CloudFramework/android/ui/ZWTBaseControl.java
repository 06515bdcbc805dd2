/*
 * A View that keeps its own logical rectangle, forwards added views to a parent it is given, and
 * can detect long presses and paint a rounded-corner background. addControl works only after
 * SetParent has stored a parent, and onDestroy clears that parent and the shape once. Long presses
 * need SetLongClick to create the TouchMessage and SetTouchListener to route events through
 * handleTouch into it. TouchMessage owns a Timer whose task posts OnLongClick back to this view.
 * SetRoundView installs a ZWTShape background, and the color and style setters then change that
 * shape in place.
 */
package com.telrofen.group.CloudFramework.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.MotionEvent;
import android.view.View;

import com.telrofen.group.CloudFramework.utilit.ZWTPoint;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.Timer;
import java.util.TimerTask;

public class ZWTBaseControl extends View {
	
	public ZWTBaseControl(Context context)
	{
		super(context);
	}
	
	/** 父窗口*/
	private ZWTBaseView parent = null;
	/**
	 * Stores the view that addControl forwards to; onDestroy sets it back to null.
	 */
	public void SetParent(ZWTBaseView parent)
	{
		this.parent = parent;
	}
	/** 添加窗口*/
	public boolean addControl(View   view)
	{
		// Returns false and adds nothing while no parent is set, for example before SetParent or
		// after onDestroy.
		boolean bIsAdd = false;
		if (parent!=null)
		{
			parent.addControl(view);
			bIsAdd = true;
		}
		return bIsAdd;
	}
	/** 窗口是否被摧毁 */
	private boolean destroyed=false;
	public boolean isDestroy()
	{
		return destroyed;
	}
	/** 窗口被销毁，释放父窗口和圆角对象的引用 */
	public void onDestroy()
	{
      // The flag makes repeat calls do nothing; once set, destroyed never goes back to false.
      if (!destroyed)
      {
    	  this.parent = null;
    	  this.roundShape = null;
    	  destroyed=true;
      }
	}
	
	/** 通过主窗口取得assets下的图片资源，主窗口不存在时返回null */
	protected static Bitmap GetFileResource(String FileName)
	{
		// Returns null when ZWTApplicationBase has no main view yet, so callers must check the
		// result.
		ZWTBaseView mainView = ZWTApplicationBase.GetMainView();
		if (mainView == null)
		{
			return null;
		}
	    return mainView.GetAssetsBmp(FileName);
	}	
	
	/** 设置View的位置和大小 */
	public void SetViewZWTRect(
					   int left ,   /* 坐标点X                       */
					   int top  ,   /* 坐标点Y                       */
					   int width,   /* 坐标宽度                      */
					   int height   /* 坐标高度                      */
			           )
	{
       SetViewZWTRect(new ZWTPoint(left,top),new ZWTSize(width,height));
	}
	public void SetViewZWTRect(
			       ZWTPoint  left,  /* 坐标点                    */
			       ZWTSize   width  /* 坐标宽度和高度            */
	               )
	{
		SetViewZWTRect(new ZWTRect(left ,  width));
	}
	private ZWTRect rect = null;
	public void SetViewZWTRect(ZWTRect rt)
	{
		// Keeps its own ZWTRect built from rt, which GetZWTSize reads, then has ZWTApplicationBase
		// place the view.
		rect = new ZWTRect(rt);
		ZWTApplicationBase.SetViewZWTRect(this,rt);
	}
	/** 取得ViewZWTRect大小，这个值不会因为任意缩放改变，永远代表的是逻辑情况下的这个View的大小 */
    public ZWTSize GetZWTSize()
    {
    	// Before any SetViewZWTRect call, this falls back to the laid-out pixel size, which is 0x0
    	// until layout has run.
    	if (rect==null){
    		return new ZWTSize(this.getWidth(),this.getHeight());
    	}else {
    		return rect.GetSize();
    	}
    }
    public ZWTRect GetZWTRect()
    {
    	return new ZWTRect(rect);
    }
	
	/** 根据tag查找得到关联的View */
	public View GetViewTag(int viewtag)
	{
		// Tags are compared as text, so viewtag 5 matches a tag of Integer 5 or "5". Non-positive
		// values never match, and only this control is checked.
		if (viewtag<=0) 
			return null;
		String viewtagString = viewtag+"";
		Object tag = getTag();
		if (tag!=null){
			if (viewtagString.equals(tag.toString())){
				return this;
			}else {
				return null;
			}
		}else {
			return null;
		}
	}
	
	/**
	 * Bit flags for SetRoundViewStyle that can be ORed together; for example 1|2 = 3 rounds only
	 * the two top corners.
	 */
	static public final int   RoundViewTopLeft     = 1;
	static public final int   RoundViewTopRight    = 2;
	static public final int   RoundViewBottomLeft  = 4;
	static public final int   RoundViewBottomRight = 8;
	/** 长按检测 */
	private class TouchMessage
	{
		ZWTBaseControl owner = ZWTBaseControl.this;
		
		/**
		 * The long press fires 3000 ms after touch down, then again every 1000 ms until stop or
		 * move cancels the timer. The timer's daemon thread posts OnLongClick to the UI thread.
		 */
		final void start(int x,int y)
		{
			downPoint = new ZWTPoint(x,y);
			// A cancelled Timer cannot take new tasks, so stop and move set it to null and the
			// next start creates a fresh one.
			if (timer==null)
			{
				timer =  new Timer(true);			
			}
			TimerTask task = new TimerTask() 
			{
				public void run()
				{
				   owner.post(new Runnable()
				   {
					   public void run()
					   {
						   owner.OnLongClick();
					   }
				   });
				}
		    };		    
		    timer.schedule(task, 3000, 1000); 	
		}
		final void move(int x,int y)
		{
			if (timer!=null)
			{
				ZWTPoint Point1  = downPoint;  
				ZWTPoint Point2  = new ZWTPoint(x,y);
				int  XPixel = Math.abs(Point1.x - Point2.x);
			    int  YPixel = Math.abs(Point1.y - Point2.y);
			    // Cancels once the finger strays more than 20 pixels on either axis. Example: down
			    // at (100,100), move to (115,125) gives YPixel 25, so the long press is dropped.
			    if ((XPixel>20) || (YPixel>20))
			    {
			    	timer.cancel();
			    	timer = null;
			    }
			}
		}
		final void stop()
		{
			if (timer!=null)
			{
				timer.cancel();
				timer = null;
			}
		}
	   private ZWTPoint     downPoint   = null;
	   /**
	    * A null timer means no long press is pending.
	    */
	   Timer  timer      = null;		
	};	
	/**
	 * Stays null until SetLongClick; handleTouch ignores every event while it is null.
	 */
	private TouchMessage touchMessage  = null;
	
	public void SetTouchListener()
	{
		final ZWTBaseControl control=this;
		this.setOnTouchListener( new View.OnTouchListener()
	    { 
			  public boolean onTouch(View v, MotionEvent event) 
			  {
				  // Returns true when handleTouch consumes the event. Otherwise it calls
				  // performClick on ACTION_UP and returns false, so normal View handling
				  // continues.
				  boolean click = true;
		          if (!control.handleTouch(v, event)) 
		          {
		        	 if (event.getAction() == MotionEvent.ACTION_UP)
		        	 {
		                 v.performClick();
		        	 }	        		 	            
		           	 click = false;
		          }
		           return click;
		      } 
	    });
	}
	
	public void SetLongClick()
	{
		// Repeat calls keep the existing TouchMessage and its timer.
		if (touchMessage==null)
		{
			touchMessage = new TouchMessage();	
		}
	}
	/**
	 * Acts only after SetLongClick has been called. It takes ACTION_DOWN, so that the gesture's
	 * UP or CANCEL reaches it, and returns false otherwise, so the listener in SetTouchListener
	 * calls performClick on ACTION_UP.
	 */
	protected  boolean handleTouch(View v,MotionEvent event) 
	{
		boolean click = false;
		if (touchMessage!=null)
		{
            int x = (int)event.getX();
            int y = (int)event.getY();
            switch (event.getAction() )
            {
            
                    case MotionEvent.ACTION_DOWN:
                    {
                    	click = true;
                        touchMessage.start(x, y);
                    }
                    break;

                case MotionEvent.ACTION_UP : 
                case MotionEvent.ACTION_CANCEL :
                	{
                		touchMessage.stop();
                	}
                	break;

                case MotionEvent.ACTION_MOVE:
                	{
                		touchMessage.move(x, y);
                	}
                    break;
            }
			
		}
		return click;
	}
	 
	@Override
	public boolean performClick()
	{
		return super.performClick();
	}
	
	/**
	 * Runs on the UI thread through post, once after the 3 s hold and then every second until the
	 * timer is cancelled.
	 */
	public void OnLongClick()
	{
		performLongClick();
	}	
	
	/** 圆角 */
	private class ZWTShape  extends Shape
	{
		/**
		 * A m_RoundSize of 0 turns drawing off completely, and a m_RoundStyle of 0 draws a plain
		 * rectangle.
		 */
		public  int               m_RoundSize = 0;
		public  int               m_Color     = Color.WHITE;
		public  int               m_RoundStyle= 0;
		private ZWTBaseControl owner          = ZWTBaseControl.this;
		@Override
		public void draw(Canvas canvas, Paint paint)
		{
			if (m_RoundSize>0)
			{
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(m_Color);   
				paint.setAntiAlias(true);
				// Sizes the fill from the owner's logical size, not from the drawable's bounds.
				ZWTSize zwtSize = owner.GetZWTSize();
				if (m_RoundStyle==0)
				{
					canvas.drawRect(0, 0, zwtSize.width,zwtSize.height, paint);
				}else {
					RectF bounds = new RectF(0,0,zwtSize.width,zwtSize.height);
					// Fills a fully rounded rectangle, then squares off each corner whose flag is
					// clear by filling an m_RoundSize square over it. Example: style 3 on 100x50
					// with size 10 fills (0,40)-(10,50) and (90,40)-(100,50).
					canvas.drawRoundRect(bounds,m_RoundSize,m_RoundSize,paint);	
					if ((m_RoundStyle&RoundViewTopLeft)==0)
					{
						canvas.drawRect(0, 0, m_RoundSize,m_RoundSize, paint);
					}
					
					if ((m_RoundStyle&RoundViewTopRight)==0)
					{
						canvas.drawRect(zwtSize.width-m_RoundSize, 0, zwtSize.width,m_RoundSize, paint);
					}
					
					if ((m_RoundStyle&RoundViewBottomLeft)==0)
					{
						canvas.drawRect(0, zwtSize.height-m_RoundSize, m_RoundSize,zwtSize.height, paint);
					}
					
					if ((m_RoundStyle&RoundViewBottomRight)==0)
					{
						canvas.drawRect(zwtSize.width-m_RoundSize, zwtSize.height-m_RoundSize, zwtSize.width,zwtSize.height, paint);
					}
				}
			}
		}
	}
	private ZWTShape roundShape = null;
	public void SetRoundView(int RoundSize)
	{
		if (roundShape==null)
		{
		   roundShape = new ZWTShape();
		}
		// Draw reads the fields at draw time, so setting the size after installing the background
		// still takes effect.
		this.setBackgroundDrawable(new ShapeDrawable(roundShape));	
		roundShape.m_RoundSize = RoundSize;
	}
	public void SetRoundViewColor(int color)
	{
		if (roundShape!=null)
		{
			// Does nothing before SetRoundView. There is no invalidate here, so the new color
			// shows only on the next redraw.
			roundShape.m_Color = color;
		}
	}
	public void SetRoundViewStyle(int RoundStyle)
	{
		if (roundShape!=null)
		{
			// Redraws only when the style actually changes.
			if (roundShape.m_RoundStyle!=RoundStyle)
			{
				roundShape.m_RoundStyle = RoundStyle;
				invalidate();
			}
		}
	}
};
