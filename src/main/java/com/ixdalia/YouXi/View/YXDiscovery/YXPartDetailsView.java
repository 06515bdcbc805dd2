/*
 * Shows one discovery post (topic, author, time, text, avatar and up to nine pictures) inside a
 * pull-to-refresh control, with a bottom toolbar for comment, like and collect. onInitViewParam
 * stores the ids, onInitView builds the layout, and every OnForeground sends the detail request
 * whose ID is kept in requestMainData. UpdataUI routes each response by request ID: the detail
 * response goes to setContentDatas and unlocks the toolbar, while like and collect responses
 * adjust their counts. A like or collect tap flips its flag as it sends, and ZWTNetServerError
 * flips it back if the request fails.
 */
package com.ixdalia.YouXi.View.YXDiscovery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupReportView;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.utils.ActionSheetDialog;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.Control.ZWTRefreshControlView;
import com.telrofen.group.CloudFramework.android.Control.ZWTRefreshViewBase;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YXPartDetailsView extends YouXiAPI implements View.OnClickListener {
	private String m_Id;
	private String m_CommentId="";
	private String m_newsId;
	/**
	 * Each of these four IDs is -1 while no request of its kind is pending; a tap only sends when
	 * its ID is -1, and both UpdataUI and ZWTNetServerError set it back to -1.
	 */
	private int requestZan=-1;
	private int requestDeleteZan=-1;
	private int requestCollection=-1;
	private int requestDeleteCollection=-1;
	/**
	 * Both flags hold the server strings "0" or "1" and stay null until setContentDatas runs,
	 * which is why toolbar taps wait for isShowView.
	 */
	private String isHavePraise;
	private String isHaveCollection;
	/**
	 * Counts are kept as strings straight from the server and are parsed, changed by one and
	 * written back on each like or collect response.
	 */
	private String collectionNumber;
	/**
	 * Stays false until the first detail response arrives, so OnNavigationBttonCommand ignores
	 * every tap made before the flags and counts exist.
	 */
	private boolean isShowView=false;
	private String upCount;
	private TextView topic;
	private TextView userName;
	private TextView time;
	private TextView m_contentView;
	private ImageView partLogo;
	private ImageView jxLogo;
	private String commentUrl;
	private RelativeLayout goneView;
	ZWTRefreshControlView m_refreshView=null;
	private boolean isFlash=true;
	
	/**
	 * Buffer handed to the base cache check for the detail request when the caller passes none.
	 */
	StringBuffer m_CacheData=null;

	private LinearLayout groupPics1;
	private LinearLayout groupPics2;
	private LinearLayout groupPics3;
	/**
	 * Nine image views in layout order im1 to im9, so list index i shows picture i and matches the
	 * position given to the viewer.
	 */
	private List<ImageView> ImageList;
	private List<String> imgUrl;
	private ArrayList<Object> listPics;
	private String topicText;
	private int requestMainData;
	
	public YXPartDetailsView(Context context){
		super(context);
	}
	 
	@Override
	public  void onInitViewParam(Map<String,Object> dic){
		ZWTDictionary ViewDic=(ZWTDictionary)dic.get("ViewParamDic");
		m_Id=ViewDic.GetKeyValue("id");
		m_newsId=ViewDic.GetKeyValue("newsId");

		super.onInitViewParam(dic);
	}
	@Override
	public void onInitView() {
		m_sytle=15;
		
		super.onInitView();
		SetRightButtonBmp(GetResource(R.drawable.yx_discovery_more));

		this.SetTitleText("内容详情");
		
		View view = GetXMLView(R.layout.discovery_partdetails);
		setMyInitView(view);

		// The handler's callback runs on the thread that created it, so finishRefreshing reaches
		// the refresh control through a message rather than being called inside onRefresh.
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				m_refreshView.finishRefreshing();
				return false;
			}
		});
		
		if(view!=null){
			m_refreshView= new ZWTRefreshControlView(this.getContext());
			ZWTSize size=GetViewSize();
			int top= GetViewTop();
			m_refreshView.SetViewZWTRect(0,top, size.width, size.height);
			m_refreshView.SetRefreshView(view);
			addControl(m_refreshView);	
			// A pull only waits 500 ms and then closes the indicator; it does not send the detail
			// request again, which happens only in OnForeground.
			m_refreshView.SetOnRefreshViewListener(new ZWTRefreshViewBase.ZWTRefreshViewListener(){
				@Override
				public void onRefresh() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendMessage(new Message());
				}
			});
		}
		
	}

	@Override
	protected int CreateDownToolBarViewBack(){
		// Builds three entries in the order comment, like, collect, so the list index is the same
		// type number used by OnNavigationBttonCommand and SetNavigationBttonCommand.
		m_DownToolBar=new ArrayList<DownToolBarMsg>();
		for(int i=0;i<3;i++)
		{
			DownToolBarMsg Msg=CreateDownToolBarMsg();
			switch(i){
			case 0:
				Msg.m_bmp=GetResource(R.drawable.yx_group_respond_normal);
				Msg.m_bmpSelect=GetResource(R.drawable.yx_group_respond_selec);
				Msg.m_text="评论";
				break;
			case 1:
				Msg.m_bmp=GetResource(R.drawable.yx_group_agree_normal);
				Msg.m_bmpSelect=GetResource(R.drawable.yx_group_agree_selec);
				Msg.m_text="赞";
				break;
			case 2:
				Msg.m_bmp=GetResource(R.drawable.yx_group_store_up_normal);
				Msg.m_bmpSelect=GetResource(R.drawable.yx_group_store_up_selector);
				Msg.m_text="收藏";
				break;
			}
			
			Msg.m_sytle=1;
			m_DownToolBar.add(Msg);
		}

		return super.CreateDownToolBarViewBack();
	}
	
	@Override
	protected void SetNavigationBttonCommand(int type,boolean IsSelect,String Command){
		// A command of "0" is swapped for that button's label, so a zero count shows as text; for
		// example SetNavigationBttonCommand(1,false,"0") displays "赞".
		if(Command!=null&&Command.equals("0")&&m_DownToolBar.size()>type){
			DownToolBarMsg Msg=m_DownToolBar.get(type);
			Command=Msg.m_text;
		}
		super.SetNavigationBttonCommand(type,IsSelect,Command);
	}

	@Override
	protected void OnNavigationBttonCommand(int type){
		// Commenting works without a login; like and collect go through isPromptLoginBac first and
		// only act when it returns true.
		boolean isLogin=IsUserIDFromUserInfo();
		if(isShowView){
			switch (type) {
				case 0:
					// 评论
					ShowView(new YXCommentView(getContext(),m_CommentId,m_newsId));
					break;
				case 1: // 赞
					isLogin = isPromptLoginBac(isLogin);
					if(isLogin){
						// The flag flips as soon as the request is sent, so the button state
						// changes at once, while the count only moves when UpdataUI gets the
						// response.
						if(isHavePraise.equals("0")){
							if(requestZan==-1){
								ZWTDictionary ts=new ZWTDictionary();
								ts.SetObject("newsId", m_newsId);
								ts.SetObject("commentId", m_Id);
								requestZan=RequestDiscoveryTopicDetailUpUrl(ts);
								isHavePraise="1";
							}
						}else if(isHavePraise.equals("1")){
							if(requestDeleteZan==-1){
								ZWTDictionary ts=new ZWTDictionary();
								ts.SetObject("newsId", m_newsId);
								ts.SetObject("commentId", m_Id);
								requestDeleteZan=RequestDiscoveryTopicDetailUnUpUrl(ts);
								isHavePraise="0";
							}
						}
					}
					break;
				case 2: // 收藏
					isLogin = isPromptLoginBac(isLogin);
					if(isLogin){
						if(isHaveCollection.equals("0")){//未收藏
							if(requestCollection==-1){
								ZWTDictionary ts=new ZWTDictionary();
								// Collecting sends the comment's own id (m_CommentId) under the
								// key "newsId", whereas liking sends both m_newsId and m_Id.
								ts.SetObject("newsId", m_CommentId);
								requestCollection=RequestDiscoveryTopicRecommedCollectedUrl(ts);
								isHaveCollection="1";
							}
						}else if(isHaveCollection.equals("1")){//已收藏，需要删除
							if(requestDeleteCollection==-1){
								ZWTDictionary ts=new ZWTDictionary();
								ts.SetObject("newsId", m_CommentId);
								requestDeleteCollection=RequestDiscoveryTopicRecommedUnCollectedUrl(ts);
								isHaveCollection="0";
							}
						}
					}
					break;
			}
		}		
	}

	/**
	 * Binds the layout's views; the nine image views and the topic text all use this class as
	 * their click listener, and onClick tells them apart by view id.
	 */
	private void setMyInitView(View view){
		topic = (TextView) view.findViewById(R.id.discovery_partdetails_topic);
		userName = (TextView) view.findViewById(R.id.part_name);
		time = (TextView) view.findViewById(R.id.part_time);
		m_contentView = (TextView) view.findViewById(R.id.part_content);
		partLogo = (ImageView) view.findViewById(R.id.part_logo);
		jxLogo = (ImageView) view.findViewById(R.id.discovery_part_adapter_jx_logo);
		goneView = (RelativeLayout) view.findViewById(R.id.part_gone);

		ImageList = new ArrayList<ImageView>();
		ImageList.add((ImageView) view.findViewById(R.id.discovery_part_im1));
		ImageList.add((ImageView) view.findViewById(R.id.discovery_part_im2));
		ImageList.add((ImageView) view.findViewById(R.id.discovery_part_im3));
		ImageList.add((ImageView) view.findViewById(R.id.discovery_part_im4));
		ImageList.add((ImageView) view.findViewById(R.id.discovery_part_im5));

		ImageList.add((ImageView) view.findViewById(R.id.discovery_part_im6));
		ImageList.add((ImageView) view.findViewById(R.id.discovery_part_im7));
		ImageList.add((ImageView) view.findViewById(R.id.discovery_part_im8));
		ImageList.add((ImageView) view.findViewById(R.id.discovery_part_im9));
		for(int i=0;i<ImageList.size();i++){
			ImageList.get(i).setOnClickListener(this);
		}
		imgUrl=new ArrayList<String>();

		topic.setOnClickListener(this);
		groupPics1 = (LinearLayout) view.findViewById(R.id.part_linear1);
		groupPics2 = (LinearLayout) view.findViewById(R.id.part_linear2);
		groupPics3 = (LinearLayout) view.findViewById(R.id.part_linear3);
	}

	private void setNetWork(){
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("id", m_Id);

		// The returned ID is what UpdataUI and CheckCacheData compare against to recognise the
		// detail response.
		requestMainData = RequestDiscoveryTopicRecommedDetailUrl(dic);
	}

	@Override
	public void OnForeground(){
		super.OnForeground();

		setNetWork();
	}
	
	@Override 
	protected boolean CheckCacheData(byte[] Data,StringBuffer CacheData,int RequestID) {
		// Only for the detail request with no buffer given does this substitute m_CacheData; every
		// other request reaches the base check unchanged.
		if(requestMainData==RequestID&&CacheData==null){
			m_CacheData=new StringBuffer();
			CacheData=m_CacheData;
		}
		return super.CheckCacheData(Data,CacheData,RequestID);
	};

	@Override
	protected void UpdataUI(int RequestID,Object Data,int isCache){
		// The detail response fills the page, shows the part_gone block, ends any refresh in
		// progress and unlocks the toolbar.
		if(requestMainData==RequestID){
			setContentDatas(Data);
			goneView.setVisibility(View.VISIBLE);
			m_refreshView.finishRefreshing();
			isFlash = true;
			isShowView=true;
		}

		if(requestZan==RequestID){
			requestZan=-1;
			// Adds one to the like count, e.g. "4" becomes "5", and shows the like button as
			// selected.
			int i=Integer.parseInt(upCount)+1;
			upCount=String.valueOf(i);
			SetNavigationBttonCommand(1, true, upCount);
		}
		if(requestDeleteZan==RequestID){
			requestDeleteZan=-1;
			// Subtracts one; at zero or below the label replaces the number, e.g. "1" becomes 0
			// and the button reads "赞".
			int i=Integer.parseInt(upCount)-1;
			upCount=String.valueOf(i);
			if(i<=0){
				SetNavigationBttonCommand(1, false, "赞");
			}else{
				SetNavigationBttonCommand(1, false, upCount);
			}
		}
		if(requestCollection==RequestID){
			requestCollection=-1;
			// An empty count (shown as the label, see setContentDatas) counts as 0.
			Integer valueOf = collectionNumber.equals("") ? 0 : Integer.valueOf(collectionNumber);
			collectionNumber=String.valueOf(valueOf+1);
			SetNavigationBttonCommand(2, true, collectionNumber);
		}
		if(requestDeleteCollection==RequestID){
			requestDeleteCollection=-1;
			Integer valueOf = collectionNumber.equals("") ? 0 : Integer.valueOf(collectionNumber);
			// "1" becomes "0", which the string comparison below turns into the "收藏" label instead
			// of a zero.
			collectionNumber=String.valueOf(valueOf-1);
			if(collectionNumber.equals("0")){
				SetNavigationBttonCommand(2, false, "收藏");
			}else{
				SetNavigationBttonCommand(2, false, collectionNumber);
			}
		}
	}

	@Override
	protected boolean ZWTNetServerError(int RequestID){
		// A failed request frees its button and takes back the state its tap flipped.
		if(requestZan==RequestID){
			requestZan=-1;
			isHavePraise="0";
		}
		if(requestDeleteZan==RequestID){
			requestDeleteZan=-1;
			isHavePraise="1";
		}
		if(requestCollection==RequestID){
			requestCollection=-1;
			isHaveCollection="0";
		}
		if(requestDeleteCollection==RequestID){
			requestDeleteCollection=-1;
			isHaveCollection="1";
		}
		return super.ZWTNetServerError(RequestID);
	}

	@SuppressWarnings("unchecked")
	public void setContentDatas(Object Data){
		// commentUrl and pics come from the top level of the response; every other field,
		// including the comment id kept in m_CommentId, comes from the nested "comment"
		// dictionary.
		commentUrl=((ZWTDictionary)Data).GetKeyValue("commentUrl");
		ZWTDictionary comment=((ZWTDictionary)Data).GetKeyValueDic("comment");
		topicText=comment.GetKeyValue("topic");
		String user=comment.GetKeyValue("userName");
		String content=comment.GetKeyValue("content");
		String times=comment.GetKeyValue("createTime");
		String commentNumber=comment.GetKeyValue("dicussCount");
		isHavePraise=comment.GetKeyValue("isHavePraise");
		isHaveCollection=comment.GetKeyValue("isHaveCollection");
		collectionNumber=comment.GetKeyValue("collectionCount");
		upCount=comment.GetKeyValue("upCount");
		m_CommentId=comment.GetKeyValue("id");
		String headUrl=comment.GetKeyValue("picHead");
		String state=comment.GetKeyValue("state");
		listPics=((ZWTDictionary)Data).GetKeyValueArray("pics");
		// State "0" hides the jx logo. Any other value shows it.
		if(state.equals("0")){
			jxLogo.setVisibility(View.GONE);
		}else{
			jxLogo.setVisibility(View.VISIBLE);
		}
		// An empty avatar URL or the literal text "null" falls back to the bundled default logo.
		if(!TextUtils.isEmpty(headUrl)&&!headUrl.equals("null")){
			AddWebImageView(headUrl, partLogo);
		}else{
			partLogo.setImageResource(R.drawable.default_logo);
		}
		// The like button always gets upCount as its command; the flag only decides whether it is
		// selected, and a "0" count becomes the label in SetNavigationBttonCommand.
		if(isHavePraise.equals("1")){
			SetNavigationBttonCommand(1, true, upCount);
		}else{
			SetNavigationBttonCommand(1, false, upCount);
		}
		if(isHaveCollection.equals("1")){
			SetNavigationBttonCommand(2, true, collectionNumber);
		}else{
			// When not collected, an empty or zero count shows the "收藏" label, e.g. "" or "0",
			// while "3" shows 3.
			if(collectionNumber.equals("")||Integer.valueOf(collectionNumber)==0){
				SetNavigationBttonCommand(2, false, "收藏");
			}else{
				SetNavigationBttonCommand(2, false, collectionNumber);
			}
		}
		// Here the selected state marks a non-zero comment count, not something the user did.
		if(commentNumber.equals("0")){
			SetNavigationBttonCommand(0, false, "评论");
		}else{
			SetNavigationBttonCommand(0, true, commentNumber);
		}
		setNetImages();
		topic.setText(topicText);
		userName.setText(user);
		m_contentView.setText(content);
		time.setText(times);
	}
	
	@Override
	protected void OnRightCommand(){
		setActionSheetDialog();
	}
	
	protected void setActionSheetDialog() {

		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getContext());
		actionSheetDialog.builder();
		actionSheetDialog.setCancelable(true);
		actionSheetDialog.setCanceledOnTouchOutside(true);
		// Report opens YXGroupReportView with type "yx_comment" and the post id m_Id.
		actionSheetDialog.addSheetItem("举报", ActionSheetDialog.SheetItemColor.Red,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						//点击后回调（此处为跳转-举报）
						ShowView(new YXGroupReportView(getContext(), "yx_comment", m_Id));
					}
				});
		// Share uses topicText as the title, the text currently shown in the content view (null if
		// there is none), a fixed suffix and commentUrl as the link.
		actionSheetDialog.addSheetItem("分享", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						//点击后回调（此处为跳转-分享）
						String content = null;
						if(m_contentView !=null && m_contentView.getText() !=null){
							content = m_contentView.getText().toString();
						}
						addCustomPlatforms(topicText, content,
								"（点击链接，参与圈内话题讨论）（分享自@示例账号）",
								commentUrl, false);
					}
				});
		actionSheetDialog.show();
	}


	@Override
	public void onClick(View v) {
		// A new viewer sharing the imgUrl list is built on every click, including topic clicks,
		// and is shown only for an image view that already has a drawable, so empty slots do
		// nothing.
		YXNewImageViewView NewImageView=new YXNewImageViewView(getContext(),imgUrl, 3);
		switch(v.getId()){
		// Tapping the topic text leaves the page rather than opening anything.
		case R.id.discovery_partdetails_topic:
			onToBack();
			break;
		case R.id.discovery_part_im1:if(ImageList.get(0).getDrawable()!=null){NewImageView.SetNowPostion(0);ShowView(NewImageView);}break;
		case R.id.discovery_part_im2:if(ImageList.get(1).getDrawable()!=null){NewImageView.SetNowPostion(1);ShowView(NewImageView);}break;
		case R.id.discovery_part_im3:if(ImageList.get(2).getDrawable()!=null){NewImageView.SetNowPostion(2);ShowView(NewImageView);}break;
		case R.id.discovery_part_im4:if(ImageList.get(3).getDrawable()!=null){NewImageView.SetNowPostion(3);ShowView(NewImageView);}break;
		case R.id.discovery_part_im5:if(ImageList.get(4).getDrawable()!=null){NewImageView.SetNowPostion(4);ShowView(NewImageView);}break;
		case R.id.discovery_part_im6:if(ImageList.get(5).getDrawable()!=null){NewImageView.SetNowPostion(5);ShowView(NewImageView);}break;
		case R.id.discovery_part_im7:if(ImageList.get(6).getDrawable()!=null){NewImageView.SetNowPostion(6);ShowView(NewImageView);}break;
		case R.id.discovery_part_im8:if(ImageList.get(7).getDrawable()!=null){NewImageView.SetNowPostion(7);ShowView(NewImageView);}break;
		case R.id.discovery_part_im9:if(ImageList.get(8).getDrawable()!=null){NewImageView.SetNowPostion(8);ShowView(NewImageView);}break;

		}
	}
	/**
	 * Runs from setContentDatas after each detail response; it only makes views visible and never
	 * hides slots left over from an earlier load.
	 */
	private void setNetImages(){
		// Picture i goes into ImageList[i], which holds nine views, so at most nine pictures fit.
		// Indexes 0–2 reveal the first row, 3–5 the second and 6–8 the third. imgUrl is refilled
		// with each URL for the full-screen viewer.
		imgUrl.clear();
		for(int i=0;i<listPics.size();i++){
			AddWebImageView(listPics.get(i).toString(),ImageList.get(i));
			ImageList.get(i).setVisibility(View.VISIBLE);
			imgUrl.add(listPics.get(i).toString());
			if(i >= 0 && i<=2)
			{
				groupPics1.setVisibility(View.VISIBLE);
			}else if(i >=3 && i<=5)
			{
				groupPics2.setVisibility(View.VISIBLE);
			}else if(i >=6 && i<=8)
			{
				groupPics3.setVisibility(View.VISIBLE);
			}
		}
	}
}
