/*
 * Integer width/height pair; the float constructor truncates toward zero.
 */
package com.telrofen.group.CloudFramework.utilit;

public  class ZWTSize {
	public ZWTSize(float cx,float cy){
		width=(int)cx;
		height=(int)cy;
	}
	public ZWTSize(int cx,int cy){
		width=cx;
		height=cy;
	}
	public int width;
	public int height;
}
