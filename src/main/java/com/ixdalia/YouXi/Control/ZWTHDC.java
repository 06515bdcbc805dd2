/*
 * Wraps an Android Canvas, either one supplied by the caller or one drawing into a bitmap owned
 * here (ARGB_8888). Drawing calls forward to the canvas; only bitmap-backed instances can be
 * cropped, composited from, saved as JPEG or recycled.
 */
package com.ixdalia.YouXi.Control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class ZWTHDC {
	/**
	 * Stays null for the Canvas constructor, so GetBitmap returns null and drawHDC copies nothing
	 * from such an instance.
	 */
	public Bitmap m_bmp=null;
	Canvas m_canvas;
	ZWTHDC(Canvas canvas)
	{
		m_canvas=canvas;
	}
	ZWTHDC(int width,int height)
	{
		Bitmap bmp=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		m_canvas=new Canvas(bmp);
		m_bmp=bmp;
	}
	public void SetCanvas(Canvas canvas)
	{
		m_canvas=canvas;
	}
	public Bitmap GetBitmap(int x,int y,int width,int height)//截取图像
	{
		// Rejects a null bitmap, an empty size or an origin at or past the right or bottom edge; a
		// negative origin is moved to 0 instead.
		if (m_bmp!=null&&width>=1&&height>=1&&m_bmp.getWidth()>x&&m_bmp.getHeight()>y) {
			if (x<0) {
				x=0;
			}
			if (y<0) {
				y=0;
			}
			int[]array=new int[width*height];
			if (m_bmp.getWidth()>=x+width&&m_bmp.getHeight()>=y+height) {
				m_bmp.getPixels(array, 0, width, x, y, width, height);
			}
			else
			{
				// The copied region is shrunk to fit the bitmap, but the returned bitmap is always
				// width by height, so its rows keep that stride.
				int Nwidth=width,Nheight=height;
				if (m_bmp.getWidth()<x+width) {
					Nwidth=m_bmp.getWidth()-x;
				}
				if (m_bmp.getHeight()<y+height) {
					Nheight=m_bmp.getHeight()-y;
				}
				m_bmp.getPixels(array, 0, width, x, y, Nwidth, Nheight);
			}
			// Pixels outside the copied area stay 0, which is transparent in ARGB_8888.
			return Bitmap.createBitmap(array, width, height, Bitmap.Config.ARGB_8888);
		}
		return null;
	}
	public void drawRect(float left, float top, float right, float bottom, Paint paint)//绘制矩形
	{
		m_canvas.drawRect(left, top, right, bottom, paint);
	}
	public void drawText(String text, float x, float y, Paint paint)//绘制文字
	{
		m_canvas.drawText(text, x, y, paint);
	}
	public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint)//绘制线
	{
		m_canvas.drawLine(startX, startY, stopX, stopY, paint);
	}
	public void drawCircle(int cx,int cy,int radius,Paint paint)//绘制圆
	{
		// The circle is drawn as an oval in its bounding square.
		RectF rect=new RectF(cx-radius, cy-radius, cx+radius, cy+radius);
		m_canvas.drawOval(rect, paint);
	}
	public void drawHDC(ZWTHDC hdc)
	{
		if (hdc.m_bmp!=null) {
			// Copies the whole source bitmap at the origin.
			m_canvas.drawBitmap(hdc.m_bmp, 0, 0, null);
		}
	}
	public void drawHDC(int x,int y,int width,int height,ZWTHDC hdc)
	{
		// Samples the rectangle from hdc and draws it at the same position here.
		Bitmap bmp=hdc.GetBitmap(x, y, width, height);
		if (bmp!=null) {
			m_canvas.drawBitmap(bmp, x, y, null);
		}
	}
	public void drawHDC(int x,int y,Bitmap bmp)
	{
		if (bmp!=null) {
			m_canvas.drawBitmap(bmp, x, y, null);
		}
	}
	public byte[] Bitmap2Bytes(Bitmap bm)//bitmap转字节数组
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	public Bitmap Bytes2Bitmap(byte[] b)//字节数组转bitmap
	{
		// Empty input gives null, as does data that BitmapFactory cannot decode.
		if(b.length!=0)
		{
			return BitmapFactory.decodeByteArray(b,0,b.length);	
		}
		else
		{
			return null;
		}
	}
	public boolean SaveJpg(String filePath)
	{
		if (m_bmp!=null) {
			// Any exception while opening or writing the file yields false.
			try{
				FileOutputStream out=new FileOutputStream(filePath);
				m_bmp.compress(Bitmap.CompressFormat.JPEG,100, out);
				out.close();
				return true;
			}
			catch (Exception e) {
			}
			return false;
		}
		return false;
	}
	public void Relase()
	{
		if (m_bmp!=null) {
			// After recycling, the bitmap cannot be drawn or read, though m_bmp still refers to
			// it.
			m_bmp.recycle();
		}
	}
}
