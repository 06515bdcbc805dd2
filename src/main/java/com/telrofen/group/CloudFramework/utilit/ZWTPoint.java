/*
 * Integer 2D point; the float constructor truncates toward zero.
 */
package com.telrofen.group.CloudFramework.utilit;

public  class ZWTPoint {
	public ZWTPoint(float px,float py){
		x=(int)px;
		y=(int)py;
	}
	public ZWTPoint(int px,int py){
		x=px;
		y=py;
	}
	public int x;
	public int y;
}
