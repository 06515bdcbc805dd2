/*
 * A RelativeLayout container that records the views it adds, links them to itself by reflection,
 * and destroys and detaches them on onDestroy. It finds views by tag through its children and
 * their own GetViewTag methods. It passes mouse events to tracked controls in insertion order
 * after converting the coordinates. Positioning goes through ZWTApplicationBase. It also offers
 * helpers for asset loading, snapshots, screen size, scaled font size and a sensitive-word check.
 * The scale factors, font and word-list path are static, so every instance shares them.
 */
package com.telrofen.group.CloudFramework.android.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrofen.group.CloudFramework.ZWTJniObject;
import com.telrofen.group.CloudFramework.utilit.ZWTObject;
import com.telrofen.group.CloudFramework.utilit.ZWTPoint;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ZWTBaseControlView extends RelativeLayout {
	
	/** 控件集合 */
	private ArrayList<View>    controls  = null;
	/** 添加控件的方法 */
	public void addControl(View  view)
	{
		if (view==null){
			return;
		}else if (view == this){
			return;
		}
		
		if (controls == null)
			controls = new ArrayList<View>();
		
		controls.add(view);
		
		if (view!=null)
		{
    		try {
    			// Looks up SetParent(ZWTBaseView) through ZWTObject and calls it with this. A view
    			// without that method, or one whose call throws, is still added.
    			Method method = ZWTObject.GetObjectMethod(view, "SetParent",ZWTBaseView.class);
    			if (method!=null){
    			   method.invoke(view, this);
    			}
    		}catch(Exception ex){
    		}
		}
		
		// The view is already in controls before addView runs, so if addView throws the list keeps
		// the view.
		this.addView(view);
	}
	/** 摧毁控件 */
	private void destroyControl(View view)
	{
		if (view!=null)
		{
    		try {
    			// Calls the view's onDestroy() if it has one and ignores any failure.
    			Method method = ZWTObject.GetObjectMethod(view, "onDestroy");
    			if (method!=null){
    			   method.invoke(view);
    			}
    		}catch(Exception ex){
    		}
		}
	}
	/** 删除添加过的控件 */
	public void removeControl(View controlview)
	{
		if (controlview==null){
			return;
		}else {
			// The destroy call and list removal happen only when controls exists, but removeView
			// always runs, so a view added by other means is still detached.
			if (controls!=null)
			{
               destroyControl(controlview);
               controls.remove(controlview);
			}
		    this.removeView(controlview);
		}
			
	}
	public ArrayList<View>  GetListControl()
	{
		// Returns a shallow copy, so callers can iterate while controls changes. The result is an
		// empty list, never null, when nothing was added.
		ArrayList<View> copy=new ArrayList<View>();
		if (controls!=null)
		{
			for(View obj : controls)
			{
			   copy.add(obj);
			}
			return copy;
		}else {
			return copy;
		}
	}
	
	public void ZWTLog(String ZWTString)
	{
		ZWTJniObject.ZWTLog(ZWTString);
	}

	/** 窗口是否被销毁 */
	private boolean destroyed=false;
	public boolean isDestroy()
	{
		return destroyed;
	}
	/** 窗口被销毁，析构上面动态创建的View */
	public void onDestroy()
	{
      if (!destroyed)
      {
    	  // Set before the loop so a re-entrant call does nothing.
    	  destroyed=true;
    	  /** 遍历控件链表 */
    	  if (controls!=null)
    	  {
    		  for(View obj : controls)
              {
                 destroyControl(obj);
                 // removeViewInLayout detaches the child without requesting a layout or
                 // invalidate, unlike removeView.
                 this.removeViewInLayout(obj);
              }
              controls.clear();
              controls = null;
    	  }
      }
	}
	/** 根据tag查找得到关联的View */
	public View GetViewTag(int viewtag)
	{
		if (viewtag<=0){
			return null;
		}else {
			String viewtagString = viewtag+"";
			Object tag = this.getTag();
			if (tag!=null){
				if (viewtagString.equals(tag.toString())){
					return this;
				}
			}

            // The search order is this view's tag, then each direct child's tag, then the child's
            // own GetViewTag through reflection. This makes a depth-first search where the first
            // match wins.
            for(int num=0;num<this.getChildCount();num++)
            {
		     	View v      = this.getChildAt(num);
		     	Object tag1 = v.getTag();
                if(tag1!=null){
			       if (viewtagString.equals(tag1.toString())){
			          return v;
			       }
                }
                try
		        {
	    			Method method = ZWTObject.GetObjectMethod(v, "GetViewTag",int.class);
	    			if (method!=null){
	    			   Object value = method.invoke(v, viewtag);
	    			   if (value!=null){
	    				   return (View)value;
	    			   }
	    			}
	    		}catch(Exception ex){
	    			
	    		}
		     }
			return null;
		}
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		 return super.onKeyDown(keyCode, event);
	}
	
	public ZWTBaseControlView(Context context) {
		super(context);
	}
	/** 取得本窗口的截屏 */
	public  Bitmap GetViewBitmap()
	{
		return GetViewBitmap(this);
	}
	/** 取得窗口中任何控件的截屏图像，如果获取图象失败则返回为null值*/
	public  Bitmap GetViewBitmap(View view)
	{
		return convertViewToBitmap(view);
	}
	/** View转换为Bitmap对象，用于截屏 */
    static public Bitmap convertViewToBitmap(View view)
    {
    	Bitmap bitmap = null;
    	if (view!=null)
    	{
	    	try {
		    	// A 0 UNSPECIFIED spec lets the view measure at its wanted size; layout then moves
		    	// it to (0,0). The result is the view's own drawing cache, not a separate bitmap.
		    	int size = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
				view.measure(size,size);
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				view.buildDrawingCache();
				bitmap =view.getDrawingCache();
	    	}catch(Exception ex)
	    	{
	    		bitmap = null;
	    	}
    	}
		return bitmap;
    }
    
    /** 设置View的位置和大小 */
    public void SetViewZWTRect(
    		       View      view,  /* 被设置的View                  */
			       int       left,  /* 坐标点X                       */
			       int       top,   /* 坐标点Y                       */
			       int       width, /* 坐标宽度                      */
			       int       Height /* 坐标高度                      */
	               )
    {
    	SetViewZWTRect(view,new ZWTPoint(left ,top),new ZWTSize(width,Height));
    }
    public void SetViewZWTRect(
    		       View      view,  /* 被设置的View                  */
			       int       width, /* 坐标宽度                      */
			       int       Height /* 坐标高度                      */
	               )
    {
		// Places the view at (0,0).
		SetViewZWTRect(view,0,0,width,Height);
    }
	public void SetViewZWTRect(
			       View       view,
			       ZWTPoint   left,
			       ZWTSize    width
	               )
	{
		SetViewZWTRect(view,new ZWTRect(left ,width));
	}
	public void SetViewZWTRect(View view,ZWTRect ViewZWTRect)
	{
		// Only positions the view; unlike the rect-only overloads, no rect is recorded for the
		// child.
		ZWTApplicationBase.SetViewZWTRect(view,ViewZWTRect);
	}

	private ZWTRect rect = null;
	public void SetViewZWTRect(
		       int       left,
		       int       top,
		       int       width,
		       int       height
            )
    {
   	    SetViewZWTRect(new ZWTPoint(left,top),new ZWTSize(width,height));
    }
    public void SetViewZWTRect(
    		   ZWTPoint  point,
    		   ZWTSize   size
            )
    {
    	SetViewZWTRect(new ZWTRect(point,size));
    }
    public void SetViewZWTRect(ZWTRect rt)
    {
    	// Records this view's own logical rect, which GetZWTSize returns.
    	rect = new ZWTRect(rt);
    	ZWTApplicationBase.SetViewZWTRect(this,rt);
    }
    /** 取得ViewZWTRect大小，这个值不会因为任意缩放改变，永远代表的是逻辑情况下的这个View的大小 */
    public ZWTSize GetZWTSize()
    {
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
	
	/** 创建ImageView控件，保持图像大小*/
	public ImageView CreateImageView(
			                         Bitmap img,
			                         int    left,
			                         int    top
			                        )
	{
		ImageView image = new ImageView(this.getContext());
		image.setImageBitmap(img);
		// img must not be null; the view takes the bitmap's pixel width and height.
		SetViewZWTRect(image,left,top,img.getWidth(),img.getHeight());
		return image;
	};
	
	/** 取得assets下的资源文本文件，读取失败时返回空字符串 */
	public String GetAssetsString(
			                      String FileName /* 文件名字*/
			                     )
	{
		byte[] tr = GetAssetsByte(FileName);
		if (tr!=null)
		{
			// Decodes the bytes with the platform default charset.
			return new String(tr);
		}else {
			return "";
		}
	};
	/** 取得assets下的二进制资源，打开失败时返回null */
	public byte[] GetAssetsByte(
			                      String FileName /* 文件名字*/
			                    )
	{
		InputStream in = openAsset(FileName);
		if (in!=null)
		{ 
			return ZWTObject.GetInputStream(in);
		}else {
			return null;
		}
	};
	/** 从Assets打开资源文件 */
	private InputStream openAsset(String FileName)
	{
		InputStream in = null;
		Context     con = this.getContext();
		try{
			 in = con.getAssets().open(FileName);
		}catch(Exception ex){
			 in = null;
		}
		return in;
	};
	/** 取得assets下的图片资源，打开失败时返回null */
	public Bitmap GetAssetsBmp(
			                   String FileName  /* 文件名字          */
	                          )
	{
	    InputStream in = openAsset(FileName);	
	    if (in!=null)
	    {
	        // decodeStream returns null when the data cannot be decoded as an image.
	        return BitmapFactory.decodeStream(in);
	    }else {
	    	return null;
	    }
	}
	
	/**
	 * Static, so shared by every instance; 0 means not set.
	 */
	static private float scaleX = 0.0f;/** X方向缩放比例系数           */
	static private float scaleY = 0.0f;/** Y方向缩放比例系数           */
	public boolean isCheckScale()
	{
		// Scaling counts as on when either factor is nonzero. An unset axis then scales to 0; for
		// example scaleX 1.5 and scaleY 0 give GetScaleX(100) = 150 and GetScaleY(100) = 0.
		if ((scaleX!=0.0f) || (scaleY!=0.0f)){
			return true;
		}else {
			return false;
		}
	}
	/** 按X轴缩放比例换算数值，未设置缩放比例时原样返回 */
	public int GetScaleX(float Number)
	{
		if(!isCheckScale()){
			return (int)Number;
		}else {
			// The cast truncates toward zero: 33 * 1.5 = 49.5 becomes 49.
			return (int)((float)Number*scaleX);
		}
	}
	/** 按Y轴缩放比例换算数值，未设置缩放比例时原样返回 */
	public int GetScaleY(float Number)
	{
		if(!isCheckScale()){
			return (int)Number;
		}else {
			return (int)((float)Number*scaleY);
		}
	}
	/** 设置X轴的缩放倍数 */
	public void SetScaleX(float scaleXvalue)
	{
		scaleX = scaleXvalue;
	}
	/** 设置Y轴的缩放倍数 */
	public void SetScaleY(float scaleYvalue)
	{
		scaleY = scaleYvalue;
	}
	
	/** 发送UI消息 */
	public void sendViewMessage(Message message)
	{
		// Both overloads go through the application object; ViewMessageCallBack is empty here.
		ZWTApplicationBase.GetApplication().sendViewMessage(this, message);
	}
	public void sendViewMessage(Message message,long delayMillis)
	{
		ZWTApplicationBase.GetApplication().sendViewMessageDelayed(this, message,delayMillis);
	}
	//处理消息的一些回调函数
	public void  ViewMessageCallBack(Message p)
	{
		
	}
	
	/** 取得本窗口在窗口中的位置 */
	public  ZWTPoint CreateMousePoint()
	{
		return CreateMousePoint(this);
	}
	
	/** 取得View在窗口中的位置 */
	public  ZWTPoint CreateMousePoint(View v)
	{
		int[] position = new int[2];
		// Fills position with the view's top-left corner in window coordinates.
		v.getLocationInWindow(position);
		return new ZWTPoint(position[0],position[1]);
	}

	/// 处理鼠标事件消息的虚函数接口
	public boolean OnMouseEvent(ZWTPoint mousePoint,Integer MouseMsg)
	{
		// Offers the message to each control that has OnMouseEvent(ZWTPoint, Integer), in
		// insertion order. Each one is passed mousePoint moved into its own coordinates. Stops at
		// the first true; an exception counts as false.
		boolean rs=false;
		if (controls!=null)
		{
			Method method = null;
			ZWTPoint tempPoint=null;
			for (View comp:controls)
			{
				try
				{
					method = ZWTObject.GetObjectMethod(comp, "OnMouseEvent",ZWTPoint.class,Integer.class);
					if (method==null) 
						continue;
					tempPoint=CreateMousePoint(comp);
					ZWTPoint here=CreateMousePoint();
					// Converts to the child's coordinates. Example: this at (0,100), child at
					// (50,150) and mousePoint (60,70) give (60+0-50, 70+100-150) = (10,20).
					rs=(Boolean)method.invoke(comp, new ZWTPoint(mousePoint.x+here.x-tempPoint.x,mousePoint.y+here.y-tempPoint.y),MouseMsg);
				}catch(Exception ex){
					rs=false;
				}
				if (rs)
					return rs;
			}
		}
		else
			rs=false;
		return rs;
	}
	/** 取得XML布局生成的View*/
	public View GetXMLView(int XMLid)
	{
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		if (inflater==null)
		{
			return null;
		}else {
			// attachToRoot is false, so this supplies layout params but the new view is not added.
			return inflater.inflate(XMLid, this,false);
		}
	}
	public static View GetStaticXMLView(Context context,int XMLid)
	{
		// Uses View.inflate with no root, so no parent layout params are applied.
		return inflate(context,XMLid,null);
	}
	
	 //获取android设备的序列号
    protected static String getSerialNumber() {
         String serial = "";
         try {
              // Reads the ro.serialno system property through reflection. It returns "" when the
              // property is null or any step throws.
              Class<?> c = Class.forName("android.os.SystemProperties");
              Method get = c.getMethod("get", String.class);
              serial = (String) get.invoke(c, "ro.serialno");
              if(serial==null){
                  serial = "";
              }
         } catch (Exception e) {
              serial = "";
         }
         return serial;
    }
	/** 取得屏幕显示大小 */
	public ZWTSize GetAppSize()
    {
		return GetStaticAppSize(this.getContext());
    }
	/** 取得屏幕显示大小 */
	public static ZWTSize GetStaticAppSize(Context context)
    {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Reports the default display's width and height in pixels.
        return new ZWTSize(display.getWidth(),display.getHeight());
    }
	/** 取得绝对字体大小 */
	public int GetFontSize(
						   double FontPx
			              )
	{
		return GetStaticFontSize(getContext(),FontPx);
	}
	
	/** 取得绝对字体大小，会根据较小的缩放比例和屏幕密度对字体大小适应 */
	public static int GetStaticFontSize(
			                     Context context,
			                     double FontPx
			                    )
	{
		// Uses the smaller of scaleX and scaleY, so the result is 0 until both are set. ppi is the
		// diagonal pixel count divided by the diagonal in inches, i.e. the mean density. Example:
		// 720x1280 at 320 dpi on both axes, scale 1, FontPx 20 gives ppi = 320. Then the size =
		// 160*20/320 * 320*720/(300*720) = 10.67, truncated to 10.
		double scale = 1.0;
		if (scaleX>scaleY){
			scale =  (double)scaleY;
		}else {
			scale =  (double)scaleX;
		}
		ZWTSize appSize = GetStaticAppSize(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
		double inchesSquared = Math.pow((double)((double)appSize.width/(double)dm.xdpi),2)
		           + Math.pow((double)appSize.height/(double)dm.ydpi,2) ;
		double diagonalInches = Math.sqrt(inchesSquared);
		double diagonalPixels = Math.sqrt(appSize.width*appSize.width + appSize.height*appSize.height);
		double ppi    = diagonalPixels/diagonalInches;
		double FontDpi= 160.0;
		// Integer truncation drops the fraction, and both factors at 0 give 0.
		return (int)(((double)(FontDpi * (double)scale * (double)FontPx)/ppi*(double)dm.xdpi*720)/(double)(300*appSize.width));
	}
	/** 是否是敏感词汇 */
	public int IsStaticSensitiveWord(
			                 String CheckWord /* 待检查的词汇      */
	                         )
	{
		return IsStaticSensitiveWord(this.getContext(),CheckWord);
	}
	static private String sensitiveWordPath = null;
	
	/** 是否是敏感词汇，首次调用时把词库从assets复制到应用目录 */
	public static int IsStaticSensitiveWord(
			                 Context context,
			                 String CheckWord /* 待检查的词汇      */
	                         )
	{
		 int Index = -1;
		 // The first call copies the asset into the app files dir and keeps the absolute path. On
		 // failure the path becomes "", so later calls return -1 without trying again.
		 if (sensitiveWordPath==null)
         {
			 sensitiveWordPath = "SensitiveWord.db";
             AssetManager assets = context.getAssets();
             try 
             {
                  InputStream is = assets.open(sensitiveWordPath);
                  // The path becomes absolute only after the asset has opened.
                  sensitiveWordPath = context.getFilesDir()+"/"+sensitiveWordPath;
                  FileOutputStream fos = new FileOutputStream(
                		                                new File(sensitiveWordPath)
                		                              );
                  byte[] buffer = new byte[1024];
                  int end = 0;
                  while ((end = is.read(buffer)) != -1) 
                  {
                      fos.write(buffer, 0, end);
                  }
                  is.close();
                  fos.close();
             } catch (Exception ex) {
                  sensitiveWordPath="";
             }
         }
		 // Returns -1 when the word list is unavailable, otherwise the native result.
		 if ( (sensitiveWordPath==null) || 
		      (sensitiveWordPath.length()==0)
			)
		 {
			return Index;
		 }
		 else
		 {
			 return ZWTJniObject.IsSensitiveWord(sensitiveWordPath,CheckWord);
		 }
	}
	
	static private Typeface font = null;
	public static boolean SetZWTBaseControFont(Context context,String strFilename)
	{
		// Replaces the one shared font for all instances.
		font = Typeface.createFromAsset(context.getAssets(), strFilename);
		if(font!=null)
			return true;
		else
			return false;
	}
	
	public boolean SetZWTBaseControFont(String strFilename)
	{
		return ZWTBaseControlView.SetZWTBaseControFont(this.getContext(),strFilename);
	}
	
	public static Typeface GetZWTBaseControFont()
	{
		return font;
	}
	
	public void SetTouchListener()
	{
		final ZWTBaseControlView control=this;
		this.setOnTouchListener( new View.OnTouchListener()
	    { 
			  public boolean onTouch(View v, MotionEvent event) 
			  {
				  // Same contract as ZWTBaseControl. Because handleTouch here returns false, the
				  // listener calls performClick on ACTION_UP and returns false unless a subclass
				  // overrides it.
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
	
	@Override
	public boolean performClick()
	{
		return super.performClick();
	}
	
	protected boolean handleTouch(View v,MotionEvent event) 
	{
		// Never consumes touches here; subclasses override it to take events.
		return false;
	}


};
