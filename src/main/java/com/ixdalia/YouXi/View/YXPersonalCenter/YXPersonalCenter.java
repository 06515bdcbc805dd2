/*
 * Builds the personal-centre main screen: a profile header, message badges and rows that open
 * sub-views. Each time the screen comes to the foreground, OnForeground either shows guest
 * defaults when no user id is present or starts a profile request whose id is kept in myInfo.
 * RequestReturn and UpdataUI pick out that id, and UpdataUI fills the header from the response.
 * setNewHeadImage and setNewBgImage let another view push a newly chosen picture. The flags they
 * set stop later profile responses from replacing that picture.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.ZWTDictionary;

public class YXPersonalCenter extends YouXiAPI implements View.OnClickListener
{
	/**
	 * Set to true by setNewBgImage and setNewHeadImage; while a flag is true, UpdataUI leaves the
	 * matching image untouched.
	 */
	private boolean			  	ModifyBgImage,ModifyHeadImage;
	private ZWTDictionary 		userInfo;
	private ImageView		   	vipLogo,headLogo,mainBg,smsRound,careForIv;
	private TextView			userName,content,smsNumber;
	private LinearLayout		mainView;
	private RelativeLayout		myCardBtn,mySmsBtn,myArtistBtn,smsRl;
	private String				picHead,picBg;
	/**
	 * Public and static, so other classes can set it. OnForeground then clears the header text and
	 * images to defaults before the next profile request and resets the flag.
	 */
	public  static  boolean     REIN=false;
	/**
	 * Id of the latest profile request.
	 */
	private int 				myInfo;
	
	public YXPersonalCenter(Context context) {
		super(context);
		m_NavigationId=3;
	}

	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_RIGHT | ViewStyle.NAVIGATION_BTTON;
		m_isMainView=true;
		super.onInitView();
		SetTitleText("我的");
		SetRightButtonBmp(GetResource(R.drawable.personal_opstion_t));
		View myView = GetXMLView(R.layout.personal_main_view);
		setMyViewinit(myView);
		if (myView != null) {
			addControl(myView);
		}
	}
	@Override
	protected void OnRightCommand() {
		ShowView(new YXPersonalOption(getContext()));
	}
	@Override
	public void OnForeground() 
	{
		super.OnForeground();
		// A guest gets default header content and no request is sent.
		if (!IsUserIDFromUserInfo())
		{
			careForIv.setVisibility(View.GONE);
			smsRound.setVisibility(View.GONE);
			mainView.setVisibility(View.VISIBLE);
			mainBg.setImageDrawable(getResources().getDrawable(R.drawable.personal_heat_view));
			headLogo.setImageDrawable(getResources().getDrawable(R.drawable.default_logo));
			userName.setText("游客");
			content.setText("");
			careForIv.setVisibility(View.GONE);
			smsRound.setVisibility(View.GONE);
		}
		else
		{
			if(REIN)
			{
				userName.setText("");
				content.setText("");
				mainBg.setImageDrawable(getResources().getDrawable(R.drawable.personal_heat_view));
				headLogo.setImageDrawable(getResources().getDrawable(R.drawable.default_logo));
				REIN=false;
			}
			ZWTDictionary dictionary = new ZWTDictionary();
			// The new id replaces the old one, so a response to an earlier request no longer
			// matches myInfo and is ignored in UpdataUI.
			myInfo = RequestPersonalInfoUrl(dictionary);
		}
			
	}
	@Override
	protected int RequestReturn(Object dic, int NetId) 
	{
		if(myInfo == NetId)
		{
			// Profile responses return 1 here rather than going to the base implementation.
			return 1;
		}
		else
		{
			return super.RequestReturn(dic, NetId);
		}
	}

	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) 
	{
		if(myInfo == NetId)
		{
			// The profile is read from the "userInfoMsg" sub-dictionary. It is kept in userInfo for
			// YXPersonalDataView, so userInfo is null until the first response arrives.
			userInfo 			 = ((ZWTDictionary) Obj).GetKeyValueDic("userInfoMsg"); 
			String isVip     = userInfo.GetKeyValue("isVip");
			String name      = userInfo.GetKeyValue("name");
			String introduce = userInfo.GetKeyValue("introduce");
			picHead 		 = userInfo.GetKeyValue("picHead");
			picBg   		 = userInfo.GetKeyValue("picBg");
			String msgCount  = userInfo.GetKeyValue("msgCount");
			String isHaveNewComment = userInfo.GetKeyValue("isHaveNewComment");
			
			// myMessageCount drives the small dot, while msgCount further down drives the numbered
			// badge; each is hidden on "0".
			if(userInfo.GetKeyValue("myMessageCount").equals("0"))
			{
				smsRound.setVisibility(View.GONE);
			}
			else
			{
				smsRound.setVisibility(View.VISIBLE);
			}
			
			if(isVip.equals("0"))
			{
				vipLogo.setVisibility(View.GONE);
			}
			else
			{
				vipLogo.setVisibility(View.VISIBLE);
			}
			
			// Example: msgCount "5" shows the badge with the text 5, and "0" hides the whole
			// badge.
			if(msgCount.equals("0"))
			{
				smsRl.setVisibility(View.GONE);
			}
			else
			{
				smsRl.setVisibility(View.VISIBLE);
				smsNumber.setText(msgCount);
			}
			
			userName.setText(name);
			content.setText(introduce);
			
			// The server picture is applied only while no local picture has been set. An empty
			// picBg shows the bundled background instead of loading an image from the web.
			if(!ModifyBgImage)
			{
				ModifyBgImage = false;
				if(!picBg.equals("")){
					AddWebImageView(picBg,mainBg);
				}
				if(picBg.equals("")){
					mainBg.setImageDrawable(getResources().getDrawable(R.drawable.personal_heat_view));
				}
			}
			// The head image follows the same rule: an empty picHead falls back to default_logo.
			if(!ModifyHeadImage)
			{
				ModifyHeadImage = false;
				if(!picHead.equals("")){
					AddWebImageView(picHead,headLogo);
				}
				if(picHead.equals("")){
					headLogo.setImageDrawable(getResources().getDrawable(R.drawable.default_logo));
				}
			}
			
			// Only "1" shows the new-comment dot; any other value hides it.
			if(isHaveNewComment.equals("1"))
			{
				careForIv.setVisibility(View.VISIBLE);
			}
			else
			{
				careForIv.setVisibility(View.GONE);
			}
			mainView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows a newly picked head bitmap at once and sets ModifyHeadImage so later profile responses
	 * keep it.
	 */
	public void setNewHeadImage(Bitmap bitmap) {
		headLogo.setImageBitmap(bitmap);
		ModifyHeadImage = true;
	}
	/**
	 * Same as setNewHeadImage, for the background picture.
	 */
	public void setNewBgImage(Bitmap bitmap) {
		mainBg.setImageBitmap(bitmap);
		ModifyBgImage=true;
	}

	/**
	 * Binds the layout's widgets to fields and registers this view as click listener for six
	 * tappable items. The other methods use these fields, so they stay null until this has run.
	 */
	private void setMyViewinit(View view) {
		mainView   		= (LinearLayout) view.findViewById(R.id.personal_sms_mainview);
		smsRound 	    = (ImageView)    view.findViewById(R.id.sms_yuan);
		
		careForIv	    = (ImageView)    view.findViewById(R.id.personal_guanzhu_dian);
		mainBg   		= (ImageView) 	 view.findViewById(R.id.personal_main_view_bg);
		vipLogo   		= (ImageView) 	 view.findViewById(R.id.personal_vip);
		headLogo 		= (ImageView) 	 view.findViewById(R.id.personal_heat);
		userName 		= (TextView)  	 view.findViewById(R.id.personal_username);
		content  		= (TextView)  	 view.findViewById(R.id.personal_content);
		smsRl    		= (RelativeLayout) 	view.findViewById(R.id.personal_smsNumber_rl);
		smsNumber		= (TextView)  	 view.findViewById(R.id.personal_smsNumber_tv);
		mySmsBtn 		= (RelativeLayout) view.findViewById(R.id.personal_mysms_ll);
		myArtistBtn		= (RelativeLayout) view.findViewById(R.id.personal_artist_ll);
		RelativeLayout  GuanZhuTalkBtn	= (RelativeLayout) view.findViewById(R.id.personal_guanzhu_ll);
		RelativeLayout 	MyShouCangBtn   = (RelativeLayout) view.findViewById(R.id.personal_shoucang_ll);
		myCardBtn  		= (RelativeLayout) view.findViewById(R.id.personal_mycard_ll);
		ImageView 		DataBtn   		= (ImageView) view.findViewById(R.id.personal_modify);
		
		myCardBtn.setOnClickListener(this);
		DataBtn.setOnClickListener(this);
		mySmsBtn.setOnClickListener(this);
		myArtistBtn.setOnClickListener(this);
		GuanZhuTalkBtn.setOnClickListener(this);
		MyShouCangBtn.setOnClickListener(this);
		
		// Guests see default images at once, before any request is made.
		if(!IsUserIDFromUserInfo())
		{
			mainBg.setImageDrawable(getResources().getDrawable(R.drawable.personal_heat_view));
			headLogo.setImageDrawable(getResources().getDrawable(R.drawable.default_logo));
		}
		
	}

	@Override
	public void onClick(View v) 
	{
		// Login state is read once per click. Each row opens its view only when isPromptLoginBac
		// returns true for that state.
		boolean isLogin = IsUserIDFromUserInfo();
		switch (v.getId()) {
			case R.id.personal_modify:
				boolean promptModify = isPromptLoginBac(isLogin);
				// Opens only once the profile has loaded, as the data view reads it at once.
				if(promptModify == true && userInfo != null)
				{
					ShowView(new YXPersonalDataView(getContext(),userInfo));
				}
				
				break;

			case R.id.personal_shoucang_ll:
				boolean promptSC = isPromptLoginBac(isLogin);
				if(promptSC == true)
				{
					ShowView(new YXPersonalMyShouCangView(getContext()));
				}
				
				break;
			case R.id.personal_guanzhu_ll:
				boolean promptGZ = isPromptLoginBac(isLogin);
				if(promptGZ == true)
				{
					ShowView(new YXPersonalMyAttention(getContext()));
				}				
				break;
			case R.id.personal_artist_ll:
				boolean promptArtist = isPromptLoginBac(isLogin);
				if(promptArtist == true)
				{
					ShowView(new YXPersonalArtist(getContext()));
				}
				
				break;
			case R.id.personal_mycard_ll:
				boolean promptMyCard = isPromptLoginBac(isLogin);
				if(promptMyCard == true)
				{
					ShowView(new YXPersonalMyCardView(getContext()));
				}
				break;
			case R.id.personal_mysms_ll:
				boolean promptSms = isPromptLoginBac(isLogin);
				if(promptSms == true)
				{
					ShowView(new YXPersonalMySmsView(getContext()));
				}
				break;
			default:
				break;
		}
	}
}
