/*
 * A control that, after the base drawing, repeats a bitmap in a grid over its whole area.
 */
package com.telrofen.group.CloudFramework.android.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControl;

public class ZWTImageView extends ZWTBaseControl{
	private Bitmap image;
	
	public ZWTImageView(Context context) {
		super(context);
	}

	public void setImage(Bitmap bmp){
		image = bmp;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// tile the image over the whole control
		if(image != null){
			int width  = image.getWidth();
			int height = image.getHeight();
			
			// Tiles start at 0,0 and the edge tiles are clipped: a 100x50 control with a 40x40
			// image draws 3 columns (0, 40, 80) and 2 rows (0, 40), 6 tiles.
			for(int y=0; y<getHeight(); y+=height){
				for (int x = 0; x < getWidth(); x+=width) {
		     		canvas.drawBitmap(image, x, y, null);
				}
			}
		}
	}
}
