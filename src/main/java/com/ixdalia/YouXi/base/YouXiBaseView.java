/*
 * Builds the shared screen frame that the app's pages extend: an optional title bar with back and
 * right buttons, an optional four-entry bottom navigation bar, and layout sizes scaled from a
 * 320x480 design grid. The style bits in m_sytle are read when onInitView runs CreateTitleView and
 * then CreateDownToolBarView, and GetViewSize and GetViewTop use the same bits to report the area
 * left for page content. Navigation taps are turned back into an entry index and open the matching
 * page. Static flags and one static third-party helper are shared by every page: m_isumeng gates
 * the analytics, push, login and share calls, and m_isExit drives the press-back-twice exit on the
 * main page. The other methods are helpers for subclasses: popups, action sheets, wait and
 * empty-data overlays, list arrows, switches, photo capture and small string checks.
 */
package com.ixdalia.YouXi.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.YXDiscovery;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MainActivity;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupNewsView;
import com.ixdalia.YouXi.View.YXPersonalCenter.YXPersonalCenter;
import com.ixdalia.YouXi.View.YXTools.YXTools;
import com.ixdalia.YouXi.utils.ActionSheetDialog;
import com.ixdalia.YouXi.utils.YouXiThirdParty;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.ZWTJniObject;
import com.telrofen.group.CloudFramework.android.Control.ZWTButton;
import com.telrofen.group.CloudFramework.android.Control.ZWTLabel;
import com.telrofen.group.CloudFramework.android.Control.ZWTSwitchView;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControl;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;
import com.telrofen.group.CloudFramework.utilit.ZWTPoint;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base page that subclasses extend; they pick the bars by setting m_sytle and override the hooks
 * OnRightCommand, OnActionSheetCommand, onPopupWindowExit and the third-party callbacks.
 */
public class YouXiBaseView extends NetAPICallBackBase implements YouXiThirdParty.ThirdPartyListener{
	/**
	 * Bit set of ViewStyle flags, read at build time; by default there is a title bar with a back
	 * button but no right button and no bottom bar.
	 */
	protected int m_sytle = ViewStyle.TITLE_BAR|ViewStyle.TITLE_BAR_BACK;
	protected ZWTLabel m_titleView;
	//标题栏背景色
	protected int m_TitleColor = Color.rgb(255, 222, 0);
	//当前选中的导航按钮
	protected int m_NavigationId = 0;
	//主界面按返回键需确认退出
	protected boolean m_isMainView = false;
	/**
	 * Holds the map key that ShowViewParam uses to pass a ZWTDictionary to the next page.
	 */
	public static final class ViewParam
	{

		public static final String Dic = "ViewParamDic";
	}
	/**
	 * Single-bit flags that are OR-ed together into m_sytle and tested with a mask, for example
	 * TITLE_BAR|TITLE_BAR_RIGHT is 0x05.
	 */
	public static final class ViewStyle
	{
		public static final int TITLE_BAR = 0x01;			//标题栏
		public static final int TITLE_BAR_BACK = 0x02;		//带回退命令
		public static final int TITLE_BAR_RIGHT = 0x04;		//右侧按钮
		//下方横幅栏
		public static final int NAVIGATION_BTTON = 0x08;
	}
	
	/** 下方tool bar 信息 **/
	public class DownToolBarMsg
	{
		/**
		 * 1 puts icon and text side by side as one live layout; any other value draws icon over
		 * text into normal and focused bitmaps.
		 */
		public int m_sytle = 0;
		/**
		 * Entry index, set when the buttons are built and compared with m_NavigationId to mark the
		 * current page.
		 */
		public int m_id;
		public String m_text;
		public boolean m_isSelect = false;
		public Bitmap m_bmp;
		public Bitmap m_bmpSelect;
		public ZWTButton m_button;

		protected DownToolBarMsg()
		{
		}
	}
	
	/**
	 * One helper for all pages, so a third-party login started on one page gets its activity
	 * result through whichever page's onActivityResult is called.
	 */
	protected static  YouXiThirdParty m_YouXiThirdParty = new YouXiThirdParty();
	/**
	 * Starts push handling only when m_isumeng is on, then sets the light grey page background.
	 */
	public YouXiBaseView(Context context) {
		super(context);
		if(m_isumeng)
			PushAgent.getInstance(context).onAppStart();
		setBackgroundColor(Color.rgb(242, 242, 242));
		
	}
	//初始化，缩放比例等
	@Override
	public boolean isCheckScale() {
		// The first call sets the scale factors from the app size against a 320x480 design grid,
		// so 640 pixels wide gives a horizontal factor of 2.0, and also sets the control font.
		// super.GetAppSize is called on purpose, because the overridden GetAppSize itself depends
		// on the scale. Later calls return what the parent reports.
		boolean isChecked;
		if(!super.isCheckScale())
		{		
			ZWTSize size = super.GetAppSize();
			SetScaleX(size.width / 320.0f);
			SetScaleY(size.height / 480.0f);
			SetZWTBaseControFont("apple_li_hei.ttf");
			isChecked = true;
		}
		else
			isChecked = super.isCheckScale();	
		return isChecked;
	}
	
	@Override
	public int GetFontSize(double FontPx) {
		// Design sizes are given at twice the value passed on, so 30 becomes 15 before the parent
		// converts it.
		FontPx = FontPx / 2.0;
		return super.GetFontSize(FontPx);
	}

	//封装ZWT设置方法
	public void SetRectView(View view,ZWTRect rt)
	{
		// The layout params are RelativeLayout ones, so the view must sit in a RelativeLayout
		// parent for the margins to take effect.
		RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams (rt.getWidth(),rt.getHeight());
		layoutParams.leftMargin = rt.left;
		layoutParams.topMargin = rt.top;
		view.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onInitView() {
		// The title bar is built before the bottom bar, and both read m_sytle, so a subclass must
		// set its style flags before this runs; changing them later builds nothing new.
		super.onInitView();
		CreateTitleView();
		CreateDownToolBarView();
	}
	
	//不包括状态栏
	//父类统一接口，私有接口除外，采用get方式
	public ZWTSize GetViewSize()
	{
		// Starts from the overridden GetAppSize, which already removes 20 design units, then takes
		// off the title height and the bottom-bar height when each is enabled. Example: if the
		// parent reports 960 and the Y factor is 2, the result is 960 - 40 - 88 - 96 = 736.
		ZWTSize size = GetAppSize();
		if((m_sytle & ViewStyle.TITLE_BAR)!=0)
		{
			size.height -= GetViewTop();
		}
		if((m_sytle & ViewStyle.NAVIGATION_BTTON)!=0)
		{
			size.height -= GetDownToolBarHeight();
		}
		return size;
	}
	
	public int GetViewTop()
	{
		// Page content starts at 44 design units down when there is a title bar, and at 0
		// otherwise.
		int iTop = 0;
		if((m_sytle & ViewStyle.TITLE_BAR)!=0)
		{
			iTop = GetScaleY(44.0f);
		}
		return iTop;
	}
	
	private int GetTitleButtonLeft()
	{
		return GetScaleX(10.0f);
	}
	
	protected void CreateTitleView()
	{ 
		// The title label is centred between two side slots of equal width. The slot is 60 design
		// units, widened to the back bitmap plus the left margin when the bitmap does not fit. The
		// right button reuses that possibly widened width, so the label stays centred.
		if((m_sytle & ViewStyle.TITLE_BAR)!=0)
		{
			ZWTSize size = GetAppSize();
			Context context = getContext();
			int iViewHeight = GetViewTop();
			int iRightWidth = GetScaleX(60.0f);
			//背景颜色
				ZWTBaseControl view = new ZWTBaseControl(getContext());
				view.SetViewZWTRect(0, 0, size.width, iViewHeight);
				view.setBackgroundColor(m_TitleColor);
				addControl(view);
			//Title
				ZWTLabel titleView =  CreateTextView("");
				titleView.setTextSize(GetFontSize(30.0f));
				titleView.setTextColor(53,52,52);
				addControl(titleView);
				m_titleView = titleView;
				
			//左右按钮
			//backbutton
			
			if((m_sytle & ViewStyle.TITLE_BAR_BACK)!=0)
			{
				ZWTButton backButton = new ZWTButton(context);
				// Tags 100 and 101 mark the left and right title buttons; the bottom-bar buttons
				// use 200 and up, so the ranges do not overlap.
				backButton.setTag(100);
				backButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						OnLeftCommand();
					}
				});
				addControl(backButton);
				int iLeft = GetTitleButtonLeft();
				Bitmap bmp = GetResource(R.drawable.yx_back_button);
				// Widens the slot so that the image, drawn at iLeft, still fits inside the button.
				if(bmp.getWidth() > iRightWidth - iLeft)
					iRightWidth = iLeft  + bmp.getWidth();
				backButton.SetViewZWTRect(0, 0, iRightWidth, iViewHeight);
				// Centres the back image vertically in the bar, for example (88 - 40) / 2 = 24.
				int top =  (iViewHeight  - bmp.getHeight())/2;
				backButton.SetImageView(bmp,iLeft,top);
				
				
				m_LeftButton = backButton;
			}
			
			//Title bar right button
			if((m_sytle & ViewStyle.TITLE_BAR_RIGHT)!=0)
			{
				ZWTButton rightButton = new ZWTButton(context);
				rightButton.setTag(101);
				rightButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						OnRightCommand();
					}
				});
				
				rightButton.SetViewZWTRect(size.width  - iRightWidth, 0, iRightWidth, iViewHeight);
				addControl(rightButton);
				m_RightButton = rightButton;
			}
			// Width is the bar minus both slots, for example 640 - 2*120 = 400 starting at x 120.
			titleView.SetViewZWTRect(iRightWidth, 0 , size.width - 2 * iRightWidth, iViewHeight);
		}
		
	}
	
	protected void OnRightCommand()
	{
		
	}
	protected void OnLeftCommand()
	{
		// Back by default; pages override this to change the left button's action.
		onToBack();
	}
	
	protected void SetTitleText(String text)
	{
		// Does nothing when there is no title bar, because m_titleView is only set in
		// CreateTitleView.
		if(m_titleView == null || text == null )
			return ;
		// Two-character titles get two spaces between the characters, so the two-character title
		// for the tools page is shown as its first character, two spaces, then its second.
		if(text.length() == 2)
			text = text.substring(0, 1)+"  "+text.substring(1, text.length());
		m_titleView.setText(text);
	}
	//按钮
	protected ZWTButton m_RightButton = null;
	//设置按钮图片大小
	protected void SetRightButtonBmp(Bitmap bmp)
	{
		// Only has an effect on pages built with TITLE_BAR_RIGHT. The image's right edge sits one
		// title margin in from the button's right edge.
		if(m_RightButton != null)
		{
			ZWTSize size = m_RightButton.GetZWTSize();
			int left = size.width - bmp.getWidth() - GetTitleButtonLeft();
			int top = (size.height - bmp.getHeight()) / 2;
			m_RightButton.SetImageView(bmp, left, top);
		}
	}
	
	private ZWTButton m_LeftButton = null;
	protected void SetLeftButtonBmp(Bitmap bmp)
	{
		if(m_LeftButton != null)
		{
			// The left image keeps the same left margin used when the back button was built, and
			// is centred vertically.
			ZWTSize size = m_LeftButton.GetZWTSize();
			int top = (size.height - bmp.getHeight()) / 2;
			m_LeftButton.SetImageView(bmp,GetTitleButtonLeft(), top);
		}
	}
	
	protected ZWTLabel CreateTextView(String title)
	{
		// Returns a white, centred label that is not yet attached; callers add it themselves.
		ZWTLabel titleView = new ZWTLabel(getContext());
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		return titleView ;
	}
	
	//设置按钮text
	protected void SetRightButtonText(String RBText)
	{
		if(m_RightButton != null)
		{
			// Button width needed is the text's measured width plus one title margin on each side.
			// If the button is wider, the label is right-aligned inside it. Otherwise the button's
			// left edge moves out by the shortfall so its right edge stays put: a 120-wide button
			// with 140-wide text moves left by 20.
			ZWTLabel titleView =  CreateTextView(RBText);
			ZWTSize size = m_RightButton.GetZWTSize();
			titleView.setTextColor(Color.BLACK);
			int width = (int)(titleView.getPaint().measureText(RBText) + GetTitleButtonLeft() * 2);
			if(size.width > width)
			{
				SetViewZWTRect(titleView, size.width - width, 0, width, size.height);
			}
			else
			{
				SetViewZWTRect(titleView, width, size.height);
				ZWTRect rt = m_RightButton.GetZWTRect();
				rt.left -= (width - rt.getWidth());
				m_RightButton.SetViewZWTRect(rt);
			}
			m_RightButton.addControl(titleView);
		}
	}
	
	
	//底部导航栏
	protected int GetDownToolBarHeight()
	{
		// Bottom bar height in design units, also subtracted in GetViewSize.
		return GetScaleY(48.0f);
	}
	//创建工具栏条目信息
	protected DownToolBarMsg CreateDownToolBarMsg()
	{
		return new DownToolBarMsg();
	}
	//横幅栏控件
	protected ZWTBaseControlView m_NavigationView = null;
	protected ZWTBaseControlView CreatevDownToolBarView()
	{
		ZWTBaseControlView viewdowntoolbar;
		// The bar is created once and cached in m_NavigationView; later calls return the same
		// control. It is pinned to the bottom of GetAppSize.
		if(m_NavigationView != null)
		{
			viewdowntoolbar = m_NavigationView;
		}
		else
		{
			ZWTSize size = GetAppSize();
			
			int iHeight = GetDownToolBarHeight();
			int y = size.height - iHeight;
			viewdowntoolbar = new ZWTBaseControlView(getContext());
			viewdowntoolbar.SetViewZWTRect(0, y, size.width, iHeight);
			viewdowntoolbar.setBackgroundColor(Color.rgb(248, 248, 248));
			addControl(viewdowntoolbar);
			m_NavigationView = viewdowntoolbar;
		}
		return viewdowntoolbar;
	}
	
	protected int CreateDownToolBarViewBack()
	{
		// Ensures the bar exists and returns its top y, which the buttons use as their top. The
		// four entries are built only once, and their list order (group news, tools, discovery,
		// mine) must match the ids 0 to 3 handled in OnNavigationBttonCommand.
		CreatevDownToolBarView();
		int y = m_NavigationView.GetZWTRect().top;
		if(m_DownToolBar == null)
		{
			m_DownToolBar = new ArrayList<DownToolBarMsg> (); 
			for(int i=0; 4 > i; i++)
			{
				// Goes through CreateDownToolBarMsg so that subclasses can supply their own entry
				// objects.
				DownToolBarMsg Msg = CreateDownToolBarMsg();	
				switch(i){
				case 0:
					Msg.m_bmp = GetResource(R.drawable.yx_group_news);
					Msg.m_bmpSelect = GetResource(R.drawable.yx_group_news_select);
					Msg.m_text = "组讯";
					break;
				case 1:
					Msg.m_bmp = GetResource(R.drawable.yx_tool);
					Msg.m_bmpSelect = GetResource(R.drawable.yx_tool_select);
					Msg.m_text = "工具";
					break;
				case 2:
					Msg.m_bmp = GetResource(R.drawable.yx_discovery);
					Msg.m_bmpSelect = GetResource(R.drawable.yx_discovery_select);
					Msg.m_text = "发现";
					break;
				case 3:
					Msg.m_bmp = GetResource(R.drawable.yx_personal_center);
					Msg.m_bmpSelect = GetResource(R.drawable.yx_personal_center_select);
					Msg.m_text = "我的";
					break;
				}
				m_DownToolBar.add(Msg);
			}
		}
		return y;
	}
	
	protected ArrayList<DownToolBarMsg> m_DownToolBar = null;
	protected void CreateDownToolBarView()
	{
		// Only pages with NAVIGATION_BTTON get the bar, its entries and its buttons.
		if((m_sytle & ViewStyle.NAVIGATION_BTTON)!=0)
		{
			int y = CreateDownToolBarViewBack();
			CreateDownToolBarViewButton(y);
		}
	}
	
	@Override
	public ZWTSize GetAppSize() {
		// Every size here, including bar placement and GetViewSize, is based on this height minus
		// 20 design units.
		ZWTSize size = super.GetAppSize();
		size.height -= GetScaleY(20.0f);
		return size;
	}
	
	/** 工具栏底部按钮以及横线 **/
	protected void  CreateDownToolBarViewButton(int y)
	{
		ZWTSize size = GetAppSize();
		// Button height runs from the bar's top to the bottom of the app area, which equals the
		// bar height.
		int iHeight = size.height - y;
		// Entries share the width equally, for example 720 / 4 = 180; integer division can leave a
		// few pixels unused on the right.
		int width = size.width / m_DownToolBar.size();
		Context context = getContext();
		for(int i=0; i<m_DownToolBar.size(); i++)
		{
			DownToolBarMsg Msg = m_DownToolBar.get(i);
			ZWTButton button = new ZWTButton(context);
			// The tag encodes 200 plus the index, and the click handler subtracts 200 to get the
			// entry index back, so one listener class serves every button.
			button.setTag(200 + i);
			button.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					String ids = v.getTag().toString();
					Integer id = Integer.valueOf(ids);
					OnNavigationBttonCommand(id - 200);
				}
				
			});
			button.SetViewZWTRect(i*width, y, width, iHeight);
			addControl(button);
			Msg.m_button = button;
			Msg.m_id = i;
			SetNavigationBttonStyle(Msg);
		}
		//线
		ZWTBaseControl viewLine = new ZWTBaseControl(context);
		// One-unit grey divider along the top edge of the buttons, added after them so it is drawn
		// above them.
		viewLine.SetViewZWTRect(0, y, size.width, GetScaleY(1.0f));
		viewLine.setBackgroundColor(Color.rgb(209, 209, 209));
		addControl(viewLine);
	}
	
	private void SetNavigationBttonStyle(DownToolBarMsg Msg)
	{
		ZWTButton button = Msg.m_button;
		ImageView imageView;
		ZWTLabel textView;
		Bitmap bmp;
		ZWTSize size = button.GetZWTSize();
		bmp = Msg.m_bmp;
		// Side-by-side layout: the icon and text are centred together with a 5-unit gap. Example:
		// a 180 button, 48 icon, 10 gap and 40 text give icon x = (180 - 48 - 10 - 40) / 2 = 41
		// and text x = 41 + 48 + 10 = 99. The children are tagged so that
		// SetNavigationBttonCommand can find them.
		if(Msg.m_sytle == 1)
		{
			int nWidth = GetScaleX(5.0f);
			// 带有字 只显示一个状态
			textView = new ZWTLabel(getContext());
			textView.setTag("2");
			textView.setGravity(0x73);
			textView.setTextSize(GetFontSize(22));
			textView.setText(Msg.m_text);
			button.addControl(textView);
			ZWTSize sizeFont = textView.GetTextZWTSize();
			
			int x = (size.width-bmp.getWidth()-nWidth-sizeFont.width)/2;
			int y = (size.height-bmp.getHeight())/2;
			imageView = CreateImageView(bmp, x, y);
			imageView.setTag("1");
			button.addControl(imageView);
		
			
			x += bmp.getWidth() + nWidth; 
			textView.SetViewZWTRect(x, y, size.width-x, bmp.getHeight());
		}
		else
		{
			ZWTBaseControlView view = null;
			Bitmap		bmpFocus = null;
			Bitmap		bmpNormal = null;
			for (int j = 0; j < 2; j++) {
				
				// 不携带字 只显示一个状态 表示没有内容
				if (Msg.m_text == null || Msg.m_text.length() == 0) {
					button.setStateBmp(Msg.m_bmp, Msg.m_bmpSelect);
					continue;
				}
				
				// Stacked layout: a throwaway view lays out the icon 8 units from the top and the
				// label below it. It is drawn once per pass and snapshotted, so the button only
				// shows bitmaps.
				view = new ZWTBaseControlView(getContext());
				view.SetViewZWTRect(0, 0, size.width, size.height);
				
				int y = 0;
				// 上图
				{
					y += GetScaleY(8.0f);
					bmp = Msg.m_bmp;
					imageView = CreateImageView(bmp, (size.width - bmp.getWidth()) / 2, y);
					view.addControl(imageView);
					y += bmp.getHeight();
				}
				// 下字
				{
					textView = new ZWTLabel(getContext(), 0);
					textView.setText(Msg.m_text);
					textView.SetViewZWTRect(0, y, size.width, size.height - bmp.getHeight());
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(GetFontSize(22));
					view.addControl(textView);
				}
				// Pass 0 draws grey text with the normal icon as the idle image. Pass 1 swaps in
				// the selected icon and dark text as the focused image.
				switch (j) {
				case 0:
					textView.setTextColor(144, 144, 144);
					bmpNormal = view.GetViewBitmap();
					break;
				case 1:
					imageView.setImageBitmap(Msg.m_bmpSelect);
					textView.setTextColor(28, 28, 28);
					bmpFocus = view.GetViewBitmap();
					break;
				}
			}
			button.setStateBmp(bmpNormal, bmpFocus);
			// 切换标志 是否可用
			if (m_NavigationId == Msg.m_id) {
				button.SetFocus(true);
				button.setEnabled(false);
			}
		}
	}

	//ZWTButton 点击事件的回调执行
	protected void OnNavigationBttonCommand(int Id)
	{
		Context context = getContext();
		YouXiAPI view = null;
		switch(Id)
		{	
		case 0:// 组讯
			view = new YXGroupNewsView(context);
			break;
		case 1:// 工具
			view = new YXTools(context);
			break;
		case 2:// 发现
			view = new YXDiscovery(context);
			break;
		case 3:// 个人信息
			view = new YXPersonalCenter(context);
			break;
		}
		// An unknown id leaves view null and nothing happens. Tapping the tab of the page already
		// shown is ignored by comparing classes.
		if (view != null && getClass() != view.getClass())
		{
			view = (YouXiAPI)CreateOnlyView(view);
			ShowView(view);
		}
	}
	/** Shows bottom-bar entry id (icon and text side by side) as selected or not, with text as its label when given. */
	protected void SetNavigationBttonCommand(int id, boolean isSelect, String text)
	{
		// Uses the child tags set by the side-by-side layout, so it is only meaningful for entries
		// whose m_sytle is 1; a null text keeps the current label.
		DownToolBarMsg Msg = m_DownToolBar.get(id);
		Msg.m_isSelect = isSelect;
		((ImageView)Msg.m_button.GetViewTag(1)).setImageBitmap(isSelect ? Msg.m_bmpSelect : Msg.m_bmp);
		if(text != null)
			((ZWTLabel)Msg.m_button.GetViewTag(2)).setText(text);
	}
	/**
	 *  主界面按返回键时需再按一次才退出，返回true表示事件已处理
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only pages marked m_isMainView catch the back key; other pages pass it to the parent.
		if (keyCode == KeyEvent.KEYCODE_BACK && m_isMainView) {
			exit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// First press: shows a toast and posts a message with arg1 2 after 2000 ms, which clears
		// the flag. A second press before then clears the page list and leaves. The flag is
		// static, so it is shared by all pages.
		if (!m_isExit) {
			m_isExit = true;
			ShowToastMessageBox("再按一次退出程序");
			// 2秒后重置退出标志
			Message msg = new Message();
			msg.arg1 = 2;
			sendViewMessage(msg, 2000);
		} else {
			ArrayList<ZWTBaseView> list = GetZWTBaseViewList();
			if(list != null && list.size() > 0)
			{
				list.clear();
			}
			onToBack();
		}
	}

	@Override
	public void ViewMessageCallBack(Message msg) {
		// arg1 2 is reserved for the exit timer; subclasses must not use it for their own
		// messages, because those would be swallowed here.
		if (msg.arg1 != 2) {
			super.ViewMessageCallBack(msg);
		} else {
			m_isExit = false;
		}
	}
	/**
	 * listview item 设置icon样式
	 * */
	protected ZWTRect SetListItemIconImageView(ImageView image, int iWidth,int iHeight)
	{
		// Places the list-item icon at the right edge of a cell of the given size, centred
		// vertically, and returns the rect so the caller can lay out the rest of the row.
		Bitmap bmp = GetResource(R.drawable.yx_base_list_item_icon);
		ZWTPoint point = new ZWTPoint(iWidth - bmp.getWidth(),(iHeight - bmp.getHeight())/2);
		ZWTSize size = new ZWTSize(bmp.getWidth(),bmp.getHeight());
		ZWTRect rt = new ZWTRect(point,size);
		SetViewZWTRect(image,rt);
		return rt;
	}

	public String GetUmengViewClass()
	{
		// The class's toString, "class" plus the full name, is used as the page name for
		// analytics; subclasses can override it.
		return this.getClass().toString();
	}

	/**
	 * Static switch for all analytics, push, login and share calls; it is off by default, which
	 * turns each of them into a no-op.
	 */
	public static Boolean m_isumeng = false;
	
	
	/** 友盟统计 **/
	@Override
	public void OnForeground() {
		// Page-start and page-end analytics calls are paired through the foreground and background
		// callbacks under the same page name.
		super.OnForeground();
		if(m_isumeng)
		{
			String windowName = GetUmengViewClass();
			MobclickAgent.onPageStart(windowName); // 统计页面  
			MobclickAgent.onResume(getContext());
		}
	}
	
	@Override
	public void OnBackground() {
		super.OnBackground();
		if(m_isumeng)
		{
			String windowName = GetUmengViewClass();
			MobclickAgent.onPageEnd(windowName);
			MobclickAgent.onPause(getContext());
		}
	}
	
	/**
	 *    获取本字符串里面的所有邮箱地址
	 * @param Txt
	 * @return
	 */
	protected ArrayList<String> GetStringMailList(String Txt)
	{
		// Returns null, not an empty list, when no address is found. For each '@' followed
		// somewhere by ".com", it walks back over ASCII letters and digits only, so a dot or
		// underscore before the '@' ends the name. Example: '@' at index 12, ".com" 2 characters
		// later and letters back to index 9 give substring(9, 12+2+4) = characters 9 to 17. The
		// scan then jumps past the ".com".
		ArrayList<String> EmailList = null;
		for(int i=0; i<Txt.length(); i++)
		{
			char txt = Txt.charAt(i);
            if(txt == '@')
            {
            	String rest = Txt.substring(i,Txt.length());
            	int End =  rest.indexOf(".com");
            	if(End > 0)
            	{
            		// 向前找
            		int Start = i - 1;
            		while(Start >= 0)
            		{
            			if((Txt.charAt(Start) >= '0')&&(Txt.charAt(Start) <= '9'))
            			{
            				Start--;
            				continue;
            			}
            			if((Txt.charAt(Start) >= 'a')&&(Txt.charAt(Start) <= 'z'))
            			{
            				Start--;
            				continue;
            			}
            				
            			if((Txt.charAt(Start) >= 'A')&&(Txt.charAt(Start) <= 'Z'))
            			{
            				Start--;
            				continue;
            			}
            			Start++;
            			break;
            		}
            		// The scan ran past the text's start: the address begins the text.
            		if(Start < 0)
            			Start = 0;
            		if(Start >= 0)
            		{
            			String Email = Txt.substring(Start, i+End+4);
            			if(EmailList == null)
            			{
            				EmailList = new ArrayList<String>();
            			}
            			EmailList.add(Email);
            		}
            		i += End+4;
            	}
           }
		}
		return EmailList;
	}
	
	/*  第三方登录     */
	protected void  ThirdPartyLogin(int Style)
	{
		// Does nothing unless m_isumeng is set; the result comes back through ThirdPartyFinish or
		// ThirdPartyError.
		if(m_isumeng)
			m_YouXiThirdParty.ThirdPartyLogin(Style, GetApplication(), this);
	}
	
	@Override
	public void ThirdPartyFinish(ArrayMap<String, String> ThirdPartyInfo) {}
	
	
	@Override
	public void ThirdPartyError(int Msg) {
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the shared third-party helper, so subclasses that need
		// camera results must override this.
		m_YouXiThirdParty.onActivityResult(requestCode, resultCode, data);
	}
	
	/** 
	 *   分享
	 * 	参数：	1. 分享标题
	 * 		2. 分享内容
	 *     	3. 插图
	 *     	4. 链接地址 
	 *     	5. 插图类型    */
	public void addCustomPlatforms(String title,String Content,String bmp,String Url,boolean isBmp) {
		if(m_isumeng)
		{
			// An empty title falls back to the app name, null content becomes empty, and content
			// is cut to its first 50 characters.
			if(title == null || title.length() == 0)
				title = "友戏";
			if(Content == null)
				Content = "";
			else if(Content.length() > 50)
			{
				Content = Content.substring(0, 50);
			}
			m_YouXiThirdParty.addCustomPlatforms(GetApplication(), title, Content, bmp, Url,isBmp);
		}
	}

	/**  Actionsheet 调用手机拍照获取Bitmap **/
	public void setActionSheetDialog(Context context,final int RequestNumber,final  Activity activity)
	{
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context);
		actionSheetDialog.builder();
		actionSheetDialog.setCancelable(true);
		actionSheetDialog.setCanceledOnTouchOutside(true);
		actionSheetDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						// The camera result comes back through onActivityResult under
						// RequestNumber, where a page can pass it to takePhoto.
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						GetApplication().startActivityForResult(intent, RequestNumber);

					}
				});
		actionSheetDialog.addSheetItem("从相册中选取", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						ShowView(new MainActivity(GetApplication()));
					}
				});
		actionSheetDialog.show();
	}
	
	/** * 从相机中获取Bitmap* **/
	public  Bitmap  takePhoto(int RequestNumber, Intent data, String URLAddress)
	{
		Bitmap bitmap = null;
		// RequestNumber is compared with Activity.RESULT_OK, so callers pass the result code
		// there. The returned bitmap is the camera's "data" extra; it is returned even if saving
		// fails, and null is returned when the result is not OK or external storage is not
		// mounted.
		if (RequestNumber== Activity.RESULT_OK) {
			// 拍照成功后的处理，保存到手机sd卡
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile",
						"SD card is not avaiable/writeable right now.");

			} else {
				DateFormat format = new DateFormat();
				// HH is the 24-hour hour, and names only go down to seconds. Two shots in the same
				// second write to the same file.
				String imagename = format.format("yyyyMMdd_HHmmss",
						Calendar.getInstance(Locale.CHINA))
						+ ".jpg";

				bitmap = (Bitmap) data.getExtras().get("data");
				FileOutputStream imageOut = null ;
				File file = new File(URLAddress);
				if(!file.exists())
				{
					file.mkdirs();
				}
				// URLAddress is joined to the file name directly, so it must end with a path
				// separator.
				String FileName = URLAddress + imagename;
				try {
					imageOut = new FileOutputStream(FileName);

					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {// 关闭流
					if (imageOut != null) {
						try {
							imageOut.flush();
							imageOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
				}
	            
			}
		}
		return bitmap;
	}
	
	/** 遍历当前View是否存在  
	 * @Return  return: 返回NULL不存在，self：存在Class，并返回     **/
	protected ZWTBaseView getZWTBaseView(Class<?> cl)
	{
		ZWTBaseView view = null;
		ArrayList<ZWTBaseView> list = GetZWTBaseViewList();
		for(int i=0; i<list.size(); i++)
		{
			// Matches the exact class only, not subclasses, and returns the first match or null.
			if(cl.equals(list.get(i).getClass()))
			{
				view = list.get(i);
				break;
			}
		}
		return view;
	}
	/** 获取汉字拼音首字母 **/
	protected String GetChinesePYStr(String text)
	{
		//字符串拼音
		String PY = "";
			
		// Only the first character is converted. Empty text, or a character with no result, gives
		// "#", which can serve as a catch-all index bucket.
		if(text.length() > 0)
		{
			PY = ZWTJniObject.GetChinesePYStr(text.charAt(0));
			if(PY == null || PY.length() == 0)
				PY = "#";
		}
		else
		{
			PY = "#";
		}
		return PY;
	}
	
	//创建分割线
	protected ZWTBaseControl CreateLineView(ZWTRect rt)
	{
		// Returns a grey divider that is not yet attached; the caller adds it to a parent.
		ZWTBaseControl viewLine = new ZWTBaseControl(getContext());
		viewLine.setBackgroundColor(Color.rgb(222, 222, 222));
		SetViewZWTRect(viewLine, rt);
		return viewLine;
	}
	
	protected void setActionSheetDialog(String[] sheet)
	{
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getContext());
		actionSheetDialog.builder();
		actionSheetDialog.setCancelable(true);
		actionSheetDialog.setCanceledOnTouchOutside(true);
		for (int i = 0; i < sheet.length; i++) {
			// The first item is shown red and the rest blue; a click passes the dialog's which
			// value to OnActionSheetCommand.
			ActionSheetDialog.SheetItemColor color = ActionSheetDialog.SheetItemColor.Red;
			if(i > 0)
				color = ActionSheetDialog.SheetItemColor.Blue;
			actionSheetDialog.addSheetItem(sheet[i],color,new ActionSheetDialog.OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					OnActionSheetCommand(which);
				}
			});
		}
		actionSheetDialog.show();
	}
	
	protected void OnActionSheetCommand(int Sorter)
	{
		
	}
	/** 创建列表条目右侧的箭头 ，返回箭头占后长度  **/
	protected int  CreateListItmeIcon(ZWTBaseControlView ViewCell)
	{
		// The arrow's right edge sits 15 units in from the cell's right edge. The result is the
		// width the caller should reserve: for a 20-pixel arrow and factor 2, x = width - 50 and
		// 50 + 36 = 86 is returned. It returns 0 when the bitmap is missing.
		int iLeft = 0;
		Bitmap bmp = GetResource(R.drawable.right_arrow);
		ImageView image = new ImageView(getContext());
		if(bmp != null)
		{
			ZWTSize size = ViewCell.GetZWTSize();
			image.setImageBitmap(bmp);
			ZWTSize PicSize = new ZWTSize(bmp.getWidth(),bmp.getHeight());
			iLeft = PicSize.width + GetScaleX(15.0f);
			int top = (size.height  - PicSize.height)/2;
			SetViewZWTRect(image, size.width - iLeft, top,PicSize.width,PicSize.height);
			ViewCell.addControl(image);
			iLeft += GetScaleX(18.0f);
		}
		return iLeft;
	}
	
	/**  创建个性开关  **/
	protected ZWTSwitchView CreateSwitchView()
	{
		// The on, off and slider bitmaps must be given together before the switch can draw.
		ZWTSwitchView switchView = new ZWTSwitchView(getContext());
		Bitmap BmpOn = GetResource(R.drawable.yx_framework_switch_view_on);
		Bitmap BmpOff = GetResource(R.drawable.yx_framework_switch_view_off);
		Bitmap BmpSlipper = GetResource(R.drawable.yx_framework_switch_view_slipper);
	    switchView.onInitResource(BmpOn, BmpOff, BmpSlipper);
	   
	    return switchView;
	}
	// Switch View 标准设置：支持vewcell btn
	protected void  SetSwitchViewRt(ZWTSwitchView switchView,RelativeLayout parentView)
	{
		Bitmap BmpOn = GetResource(R.drawable.yx_framework_switch_view_on);
		// Right-aligned 26 units in from the page content width, and vertically centred in a
		// 36-unit row.
		int left = GetViewSize().width;
		left -= BmpOn.getWidth() + GetScaleX(26.0f);
		int top = (GetScaleY(36.0f) - BmpOn.getHeight()) / 2;
		SetViewZWTRect(switchView, left, top, BmpOn.getWidth(), BmpOn.getHeight());
		parentView.addView(switchView);
	}
	
	/**
	 * 创建弹出窗口
	 * */
	protected PopupWindow  CreatePopupWindow(View popupView, final View view,final int x,final int y,int width,int Height)
	{
		PopupWindow popupWindow;
		// A width or height of -1 means full width and content height; only when both are given
		// are they used as pixels.
		if(width != -1 && Height != -1)
			popupWindow = new PopupWindow(view,width,Height);
		else
		{
			popupWindow = new PopupWindow(view);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景  
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);  
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 	
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				onPopupWindowExit();
			}
		});
		int[] location = new int[2];
		// x and y are offsets from popupView's top-left corner on screen, not from the window's
		// origin.
		popupView.getLocationOnScreen(location);
		popupWindow.showAtLocation(popupView,Gravity.NO_GRAVITY, location[0]+x, location[1]+y);
		return popupWindow;
	}
	
	protected PopupWindow  CreatePopupWindow(View popupView, final View view, final int x,final int y)
	{
		return CreatePopupWindow(popupView, view, x, y, -1, -1);
	}
	
	protected PopupWindow  CreatePopupWindow(View popupView, final View view, final int y,int width,int Height)
	{
		return CreatePopupWindow(popupView, view, 0, y, width, Height);
	}
	protected void onPopupWindowExit(){}
	
	/** 取字符串开头的数字 **/
	protected int GetNumber(String s)
	{
		int iNumber = 0;
		if(s != null)
		{
			for(int i=0; i<s.length(); i++)
			{
				// Keeps only the leading digits: "123abc" gives 123, while "abc", "" and null give
				// 0. A digit run too long for an int makes Integer.parseInt throw.
				if((s.charAt(i) <'0')||(s.charAt(i) > '9'))
				{
					s = s.substring(0,i);
					break;
				}
			}
			if(s.length() != 0)
				iNumber = Integer.parseInt(s);
		}
		return iNumber;
	}
	
	//统一通过该接口传递参数

	protected void ShowViewParam(ZWTBaseView view,ZWTDictionary Param)
	{
		// The dictionary is passed under ViewParam.Dic, which the page being opened must read
		// under the same key.
		Map<String, Object> ParamMap = new HashMap<String, Object>();
		ParamMap.put(ViewParam.Dic, Param);
		ShowViewParam(view, ParamMap);
	}
	protected ArrayList<ZWTDictionary> GetArrayListZWTDictionary(ZWTDictionary dic,String key)
	{
		// Each element is cast to ZWTDictionary, so an array holding anything else throws
		// ClassCastException.
		ArrayList<Object> listTmp = dic.GetKeyValueArray(key);
		ArrayList<ZWTDictionary> list = new ArrayList<ZWTDictionary>();
		for(Object object : listTmp) 
		{  
			list.add((ZWTDictionary)object); 
		}
		return list;
	}
	
	 /** edittext **/
	protected String GetEditViewText(EditText editView) {  
		Editable text = editView.getText();
		if(text == null)
			return "";
		return text.toString();
	}  
	 // 判断是不是手机号 
	protected boolean isPhone(String Text)
	{
		boolean isTrue = true;
		// Accepts exactly 11 digits beginning with 1, so 10 or 12 digits fail. On failure it also
		// shows a message box, so callers should not show another.
		Pattern p = Pattern.compile("^(1[0-9])\\d{9}$");   
		Matcher m = p.matcher(Text);   
		if(!m.matches())
		{
			ShowMessageBox("手机号不正确哦");
			isTrue =  false;
		}
		return isTrue;
	}
	
	/**  创建显示没有数据的view  **/
	protected ZWTBaseControlView CreateNoDataMessage(ZWTRect Rt,String message)
	{
		// Returns the view hidden and unattached; the caller adds it and sets it visible when a
		// list comes back empty.
		ZWTBaseControlView view  = new ZWTBaseControlView(getContext());
		view.SetViewZWTRect(Rt);
		ZWTSize size = Rt.GetSize();
		//内容
		ZWTLabel label = new ZWTLabel(getContext(),0);
		label.setText(message);
		label.setTextSize(GetFontSize(24.0f));
		label.SetViewZWTRect(GetScaleY(10.0f), GetScaleY(35.0f), size.width - GetScaleY(20.0f), size.height - GetScaleY(35.0f));
		label.setTextColor(110, 110, 110);
		view.addControl(label);
		//隐藏..
		view.setVisibility(View.GONE);
		return view;
	}
	
	
	
	
	/**  显示请稍后view   **/
	protected  ZWTBaseControlView CreateWaitView(int x, int y,int width,int height)
	{
		ZWTBaseControlView waitView = new ZWTBaseControlView(getContext());
		waitView.addView(CreateWaitView());
		waitView.SetViewZWTRect(x, y, width, height);
		addControl(waitView);
		waitView.setVisibility(View.GONE);
		// While visible, the overlay takes every touch and returns true, so controls underneath
		// cannot be tapped during loading.
		waitView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if(e.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.performClick();
				}
				return true;
			}
		});
		return waitView;
	}
	
	protected LinearLayout CreateWaitView()
	{
		LinearLayout layout = new LinearLayout(getContext());
		layout.setBackgroundColor(Color.BLACK);
		// Alpha on the layout also fades its children, so the label and spinner are drawn at one
		// tenth opacity too.
		layout.setAlpha(0.1f);
		RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		ZWTLabel label = new ZWTLabel(getContext(), 0);
		label.setText("正在获取数据请稍候");
		label.setGravity(Gravity.CENTER);
		layout.addView(label);
		ProgressBar progressBar = new ProgressBar(getContext());
		layout.addView(progressBar);
		return layout;
	}	
	
	/**
	 * Static, so a first back press on one main page also arms the exit on any other page for the
	 * next two seconds.
	 */
	private static boolean m_isExit = false;//退出
}
