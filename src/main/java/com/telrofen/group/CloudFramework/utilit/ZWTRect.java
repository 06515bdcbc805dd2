/*
 * Integer rectangle stored as edges, where width is right-left and height is bottom-top. Size
 * setters keep left/top fixed and move right/bottom.
 */
package com.telrofen.group.CloudFramework.utilit;

public  class ZWTRect {
	public  ZWTRect(){
	}
	public	ZWTRect(float l,float t,float r,float b){
		left=(int)l;
		top=(int)t;
		right=(int)r;
		bottom=(int)b;
	}
	/**
	 * A null point places the rectangle at 0,0, and a null size gives zero width and height.
	 */
	public ZWTRect(ZWTPoint pt_top_left,ZWTSize size){
		if(pt_top_left == null){
			left=0;
			top=0;
		}else {
			left = pt_top_left.x;
			top = pt_top_left.y;
		}
		if(size == null){
			right=left;
			bottom=top;
		}else{
			right=left+size.width;
			bottom=top+size.height;
		}
	}
	public ZWTRect(ZWTRect rt){
		this.left=rt.left;
		this.top=rt.top;
		this.right=rt.right;
		this.bottom=rt.bottom;
	}
	public ZWTSize GetSize(){
		return new ZWTSize(getWidth(),getHeight());
	}
	public void SetSize(ZWTSize size){
		this.right=this.left+size.width;
		this.bottom=this.top+size.height;
	}
	public ZWTPoint GetPoint(){
		return new ZWTPoint(left,top);
	}
	/**
	 * Moves only left/top, so the size changes. For example, 0,0,100,50 moved to 10,10 becomes 90
	 * by 40.
	 */
	public void SetPoint(ZWTPoint pt){
		this.left=pt.x;
		this.top=pt.y;
	}
	public int getWidth(){
		return right-left;
	}
	public void Setwidth(int w){
		this.right=this.left+w;
	}
	public int getHeight(){
		return bottom-top;
	}

	public void SetHeight(int h){
		this.bottom=this.top+h;
	}

	public int left=0;
	public int top=0;
	public int right=0;
	public int bottom=0;
}
