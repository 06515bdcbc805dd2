/*
 * A text reader view that paints stored marks under the text and runs a long-press selection with
 * a magnifier. SetDictionary loads mark entries (each a dictionary with integer-string Start, End
 * and bColor), a scene message and a label dictionary. drawText splits each drawn line into runs
 * by covering mark and gives each run a fill or underline. A long press switches m_mode from 1 to
 * 2 and seeds m_EndPoint; in mode 2 OnMouseEvent moves or clears that end point. OnPaint then
 * renders the base text offscreen, turns both points into m_StartIndex/m_EndIndex, and overlays
 * the green highlight, handles and magnifier panel.
 */
package com.ixdalia.YouXi.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.utilit.ZWTPoint;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;

public class YouxXiRichEditorView extends ZWTRichEditorView {
	ZWTDictionary m_labelDic=null;//标记字典
	ZWTDictionary m_roleDic=null;//角色字典
	ZWTDictionary m_SceneMsg=null;//场景描述消息
	int m_StartIndex,m_EndIndex;//用户选中开始和结束位置
	/**
	 * Holds only ZWTDictionary entries, filtered in SetDictionary; their Start and End values go
	 * through Integer.parseInt, so a missing or non-numeric value throws during painting.
	 */
	ArrayList<Object>m_ColorArray=null;
	int m_y;//选中字符Y坐标
	/**
	 * Added to every touch y before it is divided into a line number; nothing here changes it from
	 * 0.
	 */
	int m_StartY=0;
	/**
	 * 0 picks the light colors below and any other value the dark ones; written by SetNights.
	 */
	int m_ViewColor;//标记无底色底色
	/**
	 * Movable end of the selection; null means no selection, and OnPaint draws a highlight only
	 * when it is set.
	 */
	ZWTPoint m_EndPoint=null;
	/**
	 * 1 passes touches to the base view; 2 means a selection is active and this class consumes all
	 * touches.
	 */
	int m_mode=1;
	public YouxXiRichEditorView(Context context) {
		super(context);
		SetLongClick();
	}
	@Override
	public void SetDictionary(ZWTDictionary dic,ZWTDictionary roleDic)//设置标记字典和角色字典
	{
		// A null input is replaced by an empty dictionary, so the lookups below find nothing
		// instead of failing.
		if (dic==null) {
			dic=new ZWTDictionary();
		}
		ArrayList<Object> array=dic.GetKeyValueArray("list");
		// Rebuilt on every call, so marks held from before are dropped in favour of the input
		// list.
		m_ColorArray= new ArrayList<Object>();
		if (array!=null&&array.size()>0) {
			for (int i = 0; i < array.size(); i++) {
				Object item=array.get(i);
				// Exact class check, which keeps the later casts to ZWTDictionary valid.
				if (item.getClass()==ZWTDictionary.class) {
					m_ColorArray.add(item);
				}
			}
		}
		m_SceneMsg=new ZWTDictionary();
		ZWTDictionary msgDic=dic.GetKeyValueDic("SceneMsg");
		if (msgDic!=null) {
			// Copied through JSON, so m_SceneMsg is a separate dictionary from the caller's.
			String msg=msgDic.GetJsonString();
			if (msg!=null&&msg.length()>0) {
				m_SceneMsg.LoadJsonString(msg);
			}
		}
		ZWTDictionary temp=dic.GetKeyValueDic("scenarioSet");
		String labelS="";
		if (temp!=null) {
			labelS=temp.GetJsonString();
		}
		// Labels and the role dictionary are replaced only when the scenarioSet JSON differs from
		// the current labels; the same text keeps the existing m_labelDic.
		if (m_labelDic==null||!m_labelDic.GetJsonString().equals(labelS)) {
			m_labelDic=new ZWTDictionary(labelS);
			m_roleDic=roleDic;
			m_labelDic.GetKeyValue("Nights");
		}
	}
	@Override
	public ZWTDictionary GetMainlabelDic()//获取主标记字典
	{
		return m_labelDic;
	}
	public ZWTDictionary GetAddNote()//获取要保存的批注字典
	{
		// Returns null when there are neither labels nor marks.
		ZWTDictionary dic=null;
		if (m_labelDic!=null) {
			dic=new ZWTDictionary();
			dic.SetObject("scenarioSet", m_labelDic);
		}
		if (m_ColorArray!=null&&m_ColorArray.size()>0) {
			if (dic==null) {
				dic=new ZWTDictionary();
			}
			dic.SetObject("list", m_ColorArray);
		}
		return dic;
	}
	/**
	 * Returns the first mark whose range equals the selection or contains m_StartIndex or
	 * m_EndIndex, ends inclusive; e.g. mark 10..20 with selection 5..12 matches through the end
	 * index.
	 */
	ZWTDictionary GetlabelDic()//获取范围内的标记字典
	{
		ZWTDictionary dic=null;
		for (int i = 0; i < m_ColorArray.size(); i++) {
			ZWTDictionary dicTmp=(ZWTDictionary)m_ColorArray.get(i);
			int IStart=Integer.parseInt(dicTmp.GetKeyValue("Start"));
			int IEnd=Integer.parseInt(dicTmp.GetKeyValue("End"));
			if ((IStart==m_StartIndex&&IEnd==m_EndIndex)||(m_StartIndex>=IStart&&IEnd>=m_StartIndex)||(m_EndIndex>=IStart&&IEnd>=m_EndIndex)) {
				dic=dicTmp;
				break;
			}
		}
		return dic;
	}
	public void RemoveDictionary()//移除范围内的标记字典
	{
		ZWTDictionary dic=GetlabelDic();
		if (dic!=null) {
			// Removes the matched entry and repaints so its styling disappears.
			m_ColorArray.remove(dic);
			this.setNeedsDisplay();
		}
	}
	int GetNightsColor()//获取阅读器背景色
	{
		if (m_ViewColor==0) {
			return Color.WHITE;
		}
		else
		{
			return Color.rgb(60, 60, 60);
		}
	}
	int GetNightsTextColor()//获取阅读器文字颜色
	{
		if (m_ViewColor==0) {
			return Color.rgb(150, 150, 150);
		}
		else
		{
			return Color.WHITE;
		}
	}
	void SetNights(int IsNights)//设置阅读器背景色
	{
		// Needs m_labelDic set by SetDictionary; values other than 0 and 1 skip the write but are
		// still stored in m_ViewColor.
		if (IsNights==0) {
			m_labelDic.SetObject("Nights", "0");
		}
		else if(IsNights==1)
		{
			m_labelDic.SetObject("Nights", "1");
		}
		if (m_ViewColor!=IsNights) {
			m_ViewColor=IsNights;
		}
	}
	@Override
	public boolean SetText(String strText)//设置阅读器文字
	{
		boolean result=false;
		if (super.SetText(strText)==true) {
			// Selection indices reset to -1 only when the base view accepts the text.
			m_StartIndex=-1;
			m_EndIndex=m_StartIndex;
			m_y=0;
			result=true;
		}
		return result;
	}
	@Override
	public int GetStartX()//获取左边距
	{
		// Left margin in pixels, also used to snap highlight x values and as the left edge of full
		// highlight lines.
		return 24;
	}
	@Override
	public Paint GetFont()//获取字体
	{
		// The label "font" code picks the size: 1 gives 50, 2 (also used when absent) gives 40,
		// and 3 or any other value gives 30.
		int fontN=2;
		if (m_labelDic!=null) {
			String str=m_labelDic.GetKeyValue("font");
			if (str!=null&&str.length()>0) {
				fontN=Integer.parseInt(str);
			}
		}
		Paint mF=new Paint();
		mF.setTextSize(30);
		if (fontN==1) {
			mF.setTextSize(50);
		}
		else if(fontN==2)
		{
			mF.setTextSize(40);
		}
		else if(fontN==3)
		{
			mF.setTextSize(30);
		}
		mF.setAntiAlias(true);
		return mF;
	}
	@Override
	public int GetAutoTextHeght()//自适应高度
	{
		return super.GetAutoTextHeght()+30;
	}
	@Override
	public void OnPaint(ZWTHDC hdc)//固定绘制函数，要绘制阅读器就必须实现
	{
		ZWTSize size=this.GetZWTSize();
		// Offscreen surface the size of the view, so base text can be sampled for the magnifier
		// before being copied to hdc.
		ZWTHDC NewHdc=new ZWTHDC(size.width, size.height);
		int FondHeight=this.GetFonHeight(GetFont());
		super.OnPaint(NewHdc);
		ZWTPoint startPoint=GetStartPoint();
		if (startPoint!=null&&m_EndPoint!=null) {
			int startY=0;
			int EndY=0;
			int lineS=0,lineE=0;
			if (startPoint.y<=m_EndPoint.y) {
				startY=startPoint.y+this.m_StartY;
				lineS=(startPoint.y+this.m_StartY)/FondHeight;
				lineE=(m_EndPoint.y+this.m_StartY)/FondHeight;
				EndY=(lineE-lineS+1)*FondHeight;
			}
			else//反选
			{
				startY=m_EndPoint.y+this.m_StartY;
				lineS=(m_EndPoint.y+this.m_StartY)/FondHeight;
				lineE=(startPoint.y+this.m_StartY)/FondHeight;
				EndY=(lineE-lineS+1)*FondHeight;
			}
			// Snaps startY to the top of its line: 120 becomes 100, so lineE = 2 + 4 - 1 = 5.
			startY=(startY/FondHeight)*FondHeight;
			lineS=startY/FondHeight;
			lineE=startY/FondHeight+EndY/FondHeight-1;
			int startX=startPoint.x;
			int EndX=m_EndPoint.x;
			// On one line the x values are swapped so startX is leftmost; across lines startX must
			// belong to the upper point.
			if (lineE==lineS)
			{
				if (startX>EndX) {
					startX=m_EndPoint.x;
					EndX=startPoint.x;
				}
			}
			else
			{
				if (startPoint.y>m_EndPoint.y) {
					startX=m_EndPoint.x;
					EndX=startPoint.x;
				}
			}
			Paint mPaint=GetFont();
			int m_x=GetStartX();
			// Maps x to a character index on the line, then snaps a nonzero x to that character's
			// edge plus the margin.
			m_StartIndex=GetlineIndex(lineS,startX,mPaint);
			if (startX!=0) {
				startX=GetlineIndexX(lineS,m_StartIndex,mPaint)+m_x;
			}
			m_EndIndex=GetlineIndex(lineE, EndX, mPaint);
			if (EndX!=0) {
				EndX=GetlineIndexX(lineE, m_EndIndex, mPaint)+m_x;
			}
			mPaint.setColor(Color.argb(128, 0, 255, 0));
			mPaint.setStyle(Paint.Style.FILL);
			// Number of lines the highlight covers.
			int count=EndY/FondHeight;
			// Back to view coordinates: with startY 100 and m_StartY 0, startY becomes 102 and
			// EndY 304, then startY 112 after the shift below.
			startY=startY-m_StartY+2;
			EndY+=startY+2;
			if (EndX>this.getWidth()-m_x) {
				EndX=this.getWidth()-m_x;
			}
			startY+=10;
			// Several lines are filled as a first line from startX to the right edge, full-width
			// middle lines only when count is over 2, and a last line from the margin to EndX.
			if (lineE==lineS) {//单行绘制
				this.drawRect(NewHdc, startX, startY, EndX, EndY, mPaint);
			}
			else
			{
				this.drawRect(NewHdc, startX, startY, this.getWidth()-m_x, startY+FondHeight, mPaint);
				if (count>2) {
					this.drawRect(NewHdc, m_x, startY+FondHeight, this.getWidth()-m_x, EndY-FondHeight, mPaint);
				}
				this.drawRect(NewHdc, m_x, EndY-FondHeight, EndX, EndY, mPaint);
			}
			DrawEllipseInRect(NewHdc, startX, startY, EndX, EndY);
			// Base content goes onto hdc first so the magnifier panel lands on top.
			hdc.drawHDC(NewHdc);
			drawBigText(hdc, NewHdc, m_EndPoint.x, m_EndPoint.y);
			return;
		}
		hdc.drawHDC(NewHdc);
	}
	/**
	 * Draws a 200 by 100 panel showing unscaled pixels from a 200 by 100 region of NewHdc centred
	 * near (x, y).
	 */
	void drawBigText(ZWTHDC hdc,ZWTHDC NewHdc,int x,int y)
	{
		int y_S=y,x_S=x;
		int width=200;
		int height=100;
		int viewWidth=getWidth();
		// Keeps the panel inside the view's right edge.
		if (x+width>viewWidth) {
			x=viewWidth-width;
		}
		int sampleX=x;
		Bitmap bmp;
		if (x+width==viewWidth) {
			// When clamped, sampling centres on the touch x unless that runs past the edge; e.g.
			// width 1080, x 1000: panel x 880, sampleX 900, 1100 >= 1080, so sampling starts at
			// 880.
			sampleX=sampleX-viewWidth+x_S+100;
			if (sampleX+width>=viewWidth) {
				bmp=NewHdc.GetBitmap(viewWidth-width, y_S-100/2, width, height);	
			}
			else
			{
				bmp=NewHdc.GetBitmap(sampleX, y_S-100/2, width, height);	
			}
		}
		else 
		{
			if (x<=100) {
				bmp=NewHdc.GetBitmap(0, y_S-100/2, width, height);	
			}
			else
			{
				bmp=NewHdc.GetBitmap(x-100, y_S-100/2, width, height);	
			}
		}
		int gap=80;
		int panelHeight=100;
		// The panel sits 180 pixels above the touch; if that top would be 0 or less it goes 180
		// below instead.
		int y2=y-panelHeight-gap;
		if (y2>0) {
			y2=y-panelHeight-gap;
		}
		else//屏幕上方空间不足
		{
			y2=y+panelHeight+gap;
		}
		Paint mPaint=new Paint();//画矩形外框
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		hdc.drawRect(x, y2, x+width, y2+panelHeight, mPaint);
		mPaint.setColor(Color.WHITE);//填充矩形为白色
		mPaint.setStyle(Paint.Style.FILL);
		hdc.drawRect(x, y2, x+width, y2+panelHeight, mPaint);
		// bmp can be null when GetBitmap rejects the region, in which case drawHDC draws nothing.
		hdc.drawHDC(x, y2,bmp);
	}
	/**
	 * Handles: at the start a vertical bar of font height plus 5 with a circle of radius 10, and
	 * at the end a bar rising from EndY with a circle 10 below.
	 */
	void DrawEllipseInRect(ZWTHDC canvas,int StartX,int StartY,int EndX,int EndY)//画圆形连线
	{
		Paint mPaint=GetFont();
		int H=GetFonHeight(mPaint);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.rgb(0, 255, 0));
		canvas.drawLine(StartX, StartY-10, StartX, StartY-10+H+5, mPaint);
		canvas.drawCircle(StartX, StartY, 10, mPaint);
		canvas.drawLine(EndX, EndY, EndX, EndY-H-5, mPaint);
		canvas.drawCircle(EndX, EndY+10, 10, mPaint);
	}
	class TextMessage//用来存储每个文字的信息
	{
		ZWTDictionary dic;//每个文字的字典
		int EndIndex;//每个文字在字典所在范围的位置
	}
	@Override
	public void drawText(ZWTHDC hdc,String str,int Point,int x,float y,Paint mPainter)//重绘此函数绘制文字
	{
		int Point_E=Point;
		TextMessage[]Array=null;
		for (int i = 0; m_ColorArray!=null&&i < m_ColorArray.size(); i++) {
			ZWTDictionary dicTmp=(ZWTDictionary)m_ColorArray.get(i);
			int IStart=Integer.parseInt(dicTmp.GetKeyValue("Start"));
			int IEnd=Integer.parseInt(dicTmp.GetKeyValue("End"));
			// Matches a mark that starts inside str, ends inside it, or starts before and ends
			// after Point.
			if ((Point<=IStart&&IStart<=str.length()+Point)||(Point<IEnd&&IEnd<=str.length()+Point)||(IStart<Point&&Point<IEnd)) {
				int m_Length=0;//文字内需要绘制的长度
				int m_index=0;//文字内位置
				if (IStart<=str.length()+Point) {
					if (IEnd<=str.length()+Point) {
						// With Point 100 and 20 characters: mark 105..112 covers indices 5..11;
						// mark 95..108 gives m_index -5, so length 8 from index 0; mark 110..130
						// covers 10..19.
						m_index=IStart-Point;
						if (m_index>0) {//起始点在范围内，字符串也在范围内
							m_index=IStart-Point;
							m_Length=IEnd-IStart;
						}
						else//起始点不在范围内
						{
							m_Length=m_index+IEnd-IStart;
							m_index=0;
						}
					}
					else//结束点不在范围内
					{
						if (Point>IStart) {//范围起始点在字符串范围内
							m_index=0;
							m_Length=str.length();
						}
						else//范围起始点不在字符串范围内
						{
							m_index=IStart-Point;
							m_Length=str.length()-(IStart-Point);
						}
					}
				}
				if (m_Length>0) {
					if (Array==null) {
						// Allocated only on the first hit; with no marks the plain black draw at
						// the end is used.
						Array=new TextMessage[str.length()];
					}
					for (int j = 0; j < m_Length&&m_index+j<str.length(); j++) {
						if (Array[m_index+j]==null) {
							Array[m_index+j]=new TextMessage();
						}
						Array[m_index+j].dic=dicTmp;
					}
				}
			}
		}
		if (Array!=null) {//按每个文字的样式分段绘制
			ZWTSize size=new ZWTSize(0,GetFonHeight(mPainter));
			ZWTPoint pointTmp=new ZWTPoint(x, y);
			ZWTDictionary m_dic=null;
			int i;
			int startIndex=0;
			for (i = 0; i < str.length(); i++) {
				// A run ends when the mark changes, including marked to unmarked, and then
				// [startIndex, i) is drawn.
				if ((Array[i]!=null&&m_dic!=Array[i].dic)||(Array[i]==null&&m_dic!=null)) {
					TextMessage message=Array[i];
					if(message==null)
					{
						 message=new TextMessage();
					}
					if (startIndex!=i)
					{
						String textS=str.substring(startIndex, i);
						// Run width, used for styling and to advance x for the next run.
						size.width=(int)mPainter.measureText(textS);
						if (m_dic!=null) {//画其它样式
							// bColor is passed as both style index and flag: 2 fills, 1
							// underlines, 0 draws no style.
							int bcolor=Integer.parseInt(m_dic.GetKeyValue("bColor"));
							DrawOther(hdc,bcolor,pointTmp,size, bcolor,mPainter);
							DrawNoteLineName(hdc, pointTmp, size);//画线
							DrawRoleName(hdc,textS,pointTmp,mPainter);//画角色名
							// The mark's End relative to this line is compared with the run's end
							// index to decide on a button.
							int iEndIndex=Integer.parseInt(m_dic.GetKeyValue("End"))-Point_E;
							if (iEndIndex==i) {
								DrawNoteButton(hdc, pointTmp, size);//画按钮
							}
						}
						else
						{
							DrawRoleName(hdc,textS,pointTmp,mPainter);//画普通文字
						}
						pointTmp.x+=size.width;
					}
					m_dic=null;
					if (Array[i]!=null) {
						m_dic=Array[i].dic;
					}
					startIndex=i;
				}
			}
			// Draws the last run, which the loop leaves pending.
			if (startIndex!=i) {
				String textS=str.substring(startIndex, i);
				if (m_dic!=null) {//画其它样式
					int bcolor=Integer.parseInt(m_dic.GetKeyValue("bColor"));
					size.width=(int)mPainter.measureText(textS);
					DrawOther(hdc,bcolor,pointTmp,size, bcolor,mPainter);
					DrawNoteLineName(hdc, pointTmp, size);//画线
					DrawRoleName(hdc,textS,pointTmp,mPainter);//画角色名
					int iEndIndex=Integer.parseInt(m_dic.GetKeyValue("End"))-startIndex;
					if (iEndIndex==i) {
						DrawNoteButton(hdc, pointTmp, size);//画按钮
					}
				}
				else
				{
					DrawRoleName(hdc,textS,pointTmp,mPainter);//画普通文字
				}
			}
			return;
		}
		mPainter.setColor(Color.rgb(0, 0, 0));
		hdc.drawText(str, x, y, mPainter);
	}
	void DrawNoteButton(ZWTHDC hdc,ZWTPoint pointTmp,ZWTSize size)//画按钮
	{
	}
	void DrawNoteLineName(ZWTHDC hdc,ZWTPoint pointTmp,ZWTSize size)//画线
	{
		ZWTPoint pointStart=new ZWTPoint(pointTmp.x, pointTmp.y);
		// Line along the baseline spanning the run width.
		ZWTPoint pointEnd=new ZWTPoint(pointTmp.x+size.width, pointTmp.y);    								
		Paint mPainter=new Paint();
		mPainter.setStrokeWidth(2);                                                                                                                                                                        
		mPainter.setColor(Color.rgb(94, 57, 255));
		hdc.drawLine(pointStart.x,pointStart.y,pointEnd.x,pointEnd.y,mPainter);
	}
	void DrawRoleName(ZWTHDC hdc,String text,ZWTPoint pointTmp,Paint mPainter)//画角色
	{
		// Black as unmarked text, not the fill or line color that DrawOther left in the paint.
		mPainter.setColor(Color.rgb(0, 0, 0));
		hdc.drawText(text, pointTmp.x, pointTmp.y, mPainter);
	}
	void DrawOther(ZWTHDC hdc,int cIndex,ZWTPoint pointTmp,ZWTSize size,int bcolor,Paint mPainter)//绘制其它标记样式
	{
		if (bcolor!=0) {
			// Top of the text box: baseline minus font height plus 2.
			int y=pointTmp.y-size.height+2;
			if(cIndex==2)//底色
			{
				mPainter.setColor(Color.rgb(0, 255, 0));
				mPainter.setStyle(Paint.Style.FILL);
				// A fill starting above the surface is clipped at 0 and skipped when wholly above.
				if (y<0) {
					if (y+1+size.height>0) {
						this.drawRect(hdc, pointTmp.x, 0, pointTmp.x+size.width, y+1+size.height, mPainter);
					}
				}
				else
				{
					this.drawRect(hdc, pointTmp.x, y, pointTmp.x+size.width, y+1+size.height, mPainter);
				}
			}
			else if(cIndex==1)//线
			{
				mPainter.setColor(Color.rgb(0, 0, 255));
				// Underline 2 pixels below the baseline, drawn only when y is not negative.
				y=y+size.height;
				if (y>=0) {
					mPainter.setStrokeWidth(2);
					hdc.drawLine(pointTmp.x, y, pointTmp.x+size.width, y, mPainter);
				}
			}
		}
	}
	int abs(int number)
	{
		if (number<0) {
			return number*-1;
		}
		return number;
	}
	/**
	 * True (keep the selection untouched) when the points are under 20 pixels apart on both axes,
	 * or move 20 or more only sideways while the selection spans at least 2 font heights; e.g.
	 * height 50 needs 100 apart.
	 */
	public boolean CheckPointCancel(ZWTPoint point1,ZWTPoint point2)
	{
		int m=20;
		if (abs(point1.x-point2.x)>=m||abs(point1.y-point2.y)>=m) {
			Paint mPaint=GetFont();
			int FontHeight=GetFonHeight(mPaint);
			ZWTPoint startPoint=GetStartPoint();
			if (abs(point1.y-point2.y)<m&&abs(startPoint.y-m_EndPoint.y)/FontHeight>1) {
				return true;
			}
			return false;
		}
		else
		{
			return true;
		}
	}
	/**
	 * Makes point the new selection end; needs m_EndPoint and the start point set and a nonzero
	 * font height.
	 */
	public void UpdataPoint(ZWTPoint point)
	{
		Paint mPaint=GetFont();
		int FontHeight=GetFonHeight(mPaint);
		int m_CY=abs(m_EndPoint.y-point.y);
		int m_count=m_CY/FontHeight;
		ZWTPoint startPoint=GetStartPoint();
		m_CY=abs(startPoint.y-point.y);
		int count=m_CY/FontHeight;
		if (count<2) {
			if (abs(m_EndPoint.x-point.x)-abs(startPoint.x-m_EndPoint.x)<0) {

			}
			else
			{

			}
		}
		else
		{
			if (m_count<count) {
				if (startPoint.y<point.y) {
				}
				else
				{
				}
			}
			else
			{
				if (startPoint.y>point.y) {
				}
				else
				{
				}
			}
		}
		m_EndPoint=point;
	}
	/**
	 * Accepts a point whose y lies between the start and end y inclusive, in either order, and
	 * moves the end there.
	 */
	public boolean CheckPoint(ZWTPoint point)
	{
		ZWTPoint startPoint=GetStartPoint();
		if (startPoint.y>=m_EndPoint.y) {
			if (m_EndPoint.y<=point.y&&point.y <= startPoint.y) {
				UpdataPoint(point);
				return true;
			}
		}
		else
		{
			if (startPoint.y<=point.y&&point.y <= m_EndPoint.y) {
				UpdataPoint(point);
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean OnMouseEvent(ZWTPoint point,Integer MouseMsg)//鼠标事件
	{
		// In mode 2, message 0 keeps, moves or clears the selection, message 2 drags the end
		// point, and every message is consumed.
		if (m_mode==2) {
			ZWTPoint startPoint=GetStartPoint();
			if (MouseMsg.intValue()==0) {
				if (startPoint!=null&&m_EndPoint!=null) {
					if (this.CheckPointCancel(point, startPoint)||this.CheckPointCancel(point, m_EndPoint)) {
						return true;
					}
					if (this.CheckPoint(point)==false) {
						// A point outside the selection's vertical span clears it and returns to
						// normal touch handling.
						m_EndPoint=null;
						m_mode=1;
					}
					this.setNeedsDisplay();
				}
			}
			else if (MouseMsg.intValue()==2) {
				if (startPoint==null) {
					return true;
				}
				m_EndPoint=point;
				this.setNeedsDisplay();
			}
			return true;
		}
		else {
			return super.OnMouseEvent(point,MouseMsg);
		}
	}
	@Override
	public boolean performLongClick() {
		if (m_mode==1) {
			m_mode=2;
			int m_x=GetStartX();
			ZWTPoint startPoint=GetStartPoint();
			// A start x of 20 or more selects from the margin to the right edge on that line;
			// otherwise a 40-pixel span from the margin.
			if (startPoint.x>=20) {
				m_EndPoint=new ZWTPoint(this.getWidth()-m_x,startPoint.y);
				startPoint.x=m_x;
			}
			else
			{
				startPoint.x=m_x;
				m_EndPoint=new ZWTPoint(startPoint.x+40,startPoint.y);
			}
			this.setNeedsDisplay();
			System.out.println("开始绘制");
		}
		return super.performLongClick();
	}
}
