/*
 * Shows a business card screen that stays hidden until its data arrives. onInitView builds a title
 * bar with a right menu button, inflates the layout and caches its widgets through setMyInit. Each
 * OnForeground sends a card request and keeps its id, and UpdataUI acts only on the response with
 * that id. That response picks the black or pink template, fills the text fields and head image,
 * is saved whole, and then the card is shown. The right button opens an action sheet whose edit
 * entry passes the saved response on and whose share entry hands a link to the share helper.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-我的名片
 */
public class YXPersonalMyCardView extends YouXiAPI{

	private LinearLayout mainBg;//主视图背景
	private TextView emailTv,phoneTv,userNameTv,companyTv,positionTv;//邮箱，手机，姓名，公司,职位
	private ImageView headLogoIv;//头像
	/**
	 * Four label views that are recoloured with the template, indexed in step with iconList.
	 */
	private List<TextView> nameList;
	private List<ImageView> iconList;
	/**
	 * Drawable ids for iconList under each template; entry i goes to iconList entry i.
	 */
	private int[] pinkIcons;
	private int[] blackIcons;
	
	private String templateNo;//模板Id 
	private int requestmyInfo;//请求我的名片信息
	private ZWTDictionary m_myInfo;//名片Data
	public YXPersonalMyCardView(Context context) {
		super(context);
	}
	@Override
	public void onInitView() {
		// m_sytle is assigned before super.onInitView() so the base setup sees the title bar, back
		// button and right button flags.
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
		super.onInitView();
		SetTitleText("我的名片");
		SetRightButtonBmp(GetResource(R.drawable.yx_discovery_more));
		
		View rootView = GetXMLView(R.layout.personal_mycard);
		setMyInit(rootView);
		
		if (rootView!=null) {
			addControl(rootView);
		}
	}

	@Override
	public void OnForeground() {
		super.OnForeground();
		
		ZWTDictionary pushitem = new ZWTDictionary();
		
		// An empty parameter dictionary is sent on every return to the foreground, so the card is
		// fetched again each time; the id kept here is what UpdataUI compares NetId against.
		requestmyInfo = RequestPersonalMyCardUrl(pushitem);
	}
	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		if (requestmyInfo == NetId) {
			ZWTLog(((ZWTDictionary) Obj).GetJsonString());
			
			String phone = ((ZWTDictionary) Obj).GetKeyValue("phone");
			String positionName=((ZWTDictionary) Obj).GetKeyValue("positionName");
			String company=((ZWTDictionary) Obj).GetKeyValue("company");
			String picHead=((ZWTDictionary) Obj).GetKeyValue("picHead");
			String email=((ZWTDictionary) Obj).GetKeyValue("email");
			String name=((ZWTDictionary) Obj).GetKeyValue("name");
			templateNo=((ZWTDictionary) Obj).GetKeyValue("templateNo");
			// Template "1" gives the black background with white text and the yellow icon set; any
			// other value gives the pink background with dark grey rgb(51,51,51) text and the pink
			// icon set.
			if (templateNo.equals("1")) {
				mainBg.setBackgroundResource(R.drawable.personal_mycard_black);
				emailTv.setTextColor(Color.WHITE);phoneTv.setTextColor(Color.WHITE);userNameTv.setTextColor(Color.WHITE);
				companyTv.setTextColor(Color.WHITE);positionTv.setTextColor(Color.WHITE);
				// The loop runs to iconList.size() (4) and uses the same i for nameList and the
				// icon array, so those must hold at least as many entries as iconList.
				for (int i = 0; i < iconList.size(); i++) {
					iconList.get(i).setImageResource(blackIcons[i]);
					nameList.get(i).setTextColor(Color.WHITE);
				}
			}else {
				emailTv.setTextColor(Color.rgb(51, 51, 51));phoneTv.setTextColor(Color.rgb(51, 51, 51));userNameTv.setTextColor(Color.rgb(51, 51, 51));
				companyTv.setTextColor(Color.rgb(51, 51, 51));positionTv.setTextColor(Color.rgb(51, 51, 51));
				mainBg.setBackgroundResource(R.drawable.personal_mycard_pink);
				for (int i = 0; i < iconList.size(); i++) {
					iconList.get(i).setImageResource(pinkIcons[i]);
					nameList.get(i).setTextColor(Color.rgb(51, 51, 51));
				}
			}
			
			
			
			emailTv.setText(email);phoneTv.setText(phone);userNameTv.setText(name);companyTv.setText(company);positionTv.setText(positionName);
			AddWebImageView(picHead, headLogoIv);
			// The whole response is kept so the edit entry of the action sheet can pass it on
			// unchanged.
			m_myInfo = (ZWTDictionary) Obj;
			// The card is only made visible here, after the colours and texts are set, so no
			// unstyled card is shown first.
			mainBg.setVisibility(View.VISIBLE);
			
		}
		
	}
	/**
	 * 初始化控件
	 * @param rootView
	 */
	private void setMyInit(View rootView){
		mainBg = (LinearLayout) rootView.findViewById(R.id.personal_mycard_bg);
		// Hidden until UpdataUI has applied a template and filled the fields.
		mainBg.setVisibility(View.GONE);
		
		emailTv = (TextView) rootView.findViewById(R.id.personal_mycard_emailtv);
		companyTv = (TextView)rootView.findViewById(R.id.personal_mycard_hometv);
		phoneTv =(TextView) rootView.findViewById(R.id.personal_mycard_phototv);
		userNameTv = (TextView) rootView.findViewById(R.id.personal_mycard_usernametv);
		positionTv = (TextView) rootView.findViewById(R.id.personal_mycard_zhiweitv);
		
		headLogoIv = (ImageView) rootView.findViewById(R.id.personal_mycard_heatlogoimg);
		
		nameList = new ArrayList<TextView>();
		nameList.add((TextView) rootView.findViewById(R.id.position_tv1));
		nameList.add((TextView) rootView.findViewById(R.id.position_tv2));
		nameList.add((TextView) rootView.findViewById(R.id.position_tv3));
		nameList.add((TextView) rootView.findViewById(R.id.position_tv4));
		
		iconList = new ArrayList<ImageView>();
		iconList.add((ImageView) rootView.findViewById(R.id.position_icon));
		iconList.add((ImageView) rootView.findViewById(R.id.position_email));
		iconList.add((ImageView) rootView.findViewById(R.id.position_photo));
		iconList.add((ImageView) rootView.findViewById(R.id.position_home));
		pinkIcons = new int[]{R.drawable.personal_position,R.drawable.personal_home,
				R.drawable.personal_phone,R.drawable.personal_sms};
		blackIcons = new int[]{R.drawable.personal_position_yellow,R.drawable.personal_home_yellow,
				R.drawable.personal_phone_yellow,R.drawable.personal_sms_yellow};
	}
	@Override
	protected void OnRightCommand() {
		setActionSheetDialog(new String[] { "编辑", "分享"});
	}

	@Override
	protected void OnActionSheetCommand(int which) {
		// Case 1 is handled as the first sheet entry (编辑) and case 2 as the second (分享); any other
		// value does nothing.
		switch (which) {
		case 1:
			//编辑: only once the card has loaded, as the edit view reads it at once
			if (m_myInfo != null)
				ShowViewParam(new YXMyCardEditView(getContext()),m_myInfo);
			break;
		case 2:
			//分享
			String webUrl ="http://android.myapp.com/myapp/detail.htm?apkName=com.ixdalia.YouXi&apkCode=9";
			// The share helper gets a title, a subtitle, an empty third argument and the link
			// built above.
			addCustomPlatforms("友戏", "（进入友戏App，拥有专属名片）","",webUrl,true);
			break;
		default:
			break;
		}
	}
	
}
