/*
 * A detail screen for one complaint post that shows its text, up to nine pictures, its counts and
 * its comments, and lets the user comment, reply, praise and collect. onInitViewParam reads the
 * post id and the entry flag, and onInitView builds the list with a header and a bottom comment
 * bar and then calls setNetWork to request the detail. When the detail answer reaches UpdataUI,
 * the header is filled and the comment list is requested. Each request's ID is kept in an int
 * field and matched in RequestReturn, UpdataUI and ZWTNetServerError. Changed counts are passed to
 * an optional onRequestNewData listener.
 */
package com.ixdalia.YouXi.View.YXDiscovery;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdalia.YouXi.Control.RefreshListView;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.adapter.YXAdapterMakeCoStick;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupReportView;
import com.ixdalia.YouXi.View.YXPersonalCenter.YXPersonalMySmSZan;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiNetAPI;
import com.ixdalia.YouXi.utils.ActionSheetDialog;
import com.ixdalia.YouXi.utils.KeyBordUtils;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.Control.ZWTRefreshControlView;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, item-click and refresh listener, so the single onClick switch handles
 * picture taps, send, praise, the comment icon and collect.
 */
public class YXMakeCoStickView extends YouXiAPI implements View.OnClickListener,AdapterView.OnItemClickListener,RefreshListView.OnRefreshListener{
	
	private TextView Content;
	private TextView messageNumber;
	private TextView Collection;
	private TextView zanNumber;
	private TextView Address;
	private ImageView zanBtn;//收藏btn,赞icon,评论icon,
	private ImageView commentIv;
	private LinearLayout collectionBtnLl;
	private ImageView collectionBtn;
	private EditText makeCoEd;
	/**
	 * True only until the first setNetWork call, so the wait view is shown on opening but not on a
	 * pull-down refresh.
	 */
	private boolean FirstIn = true;
	private ImageView sendBtn;
	private YXAdapterMakeCoStick adapter;
	private RefreshListView refreshListView;
	private List<ZWTDictionary> listData;
	/**
	 * Comment list, row position and adapter handed over by SendZanWork, so that the praise reply
	 * in UpdataUI can update that same row.
	 */
	private List<ZWTDictionary> newList;
	private int newPostion;
	private View mainView;
	public static int FIRSTIN = 0;
	private String commentCreateId;
	private ZWTDictionary makeDic;
	private boolean MainIn;
	
	private LinearLayout imageGroup1;
	private LinearLayout imageGroup2;
	private LinearLayout imageGroup3;
	private List<ImageView> imageList;
	private List<String> picList;
	
	/**
	 * Praise count of the tapped comment row, read before the request so the reply can write it
	 * plus or minus one.
	 */
	private String adapterupCount;
	private FrameLayout bottomLayout;
	
	private RelativeLayout m_SoFa;
	ZWTRefreshControlView m_refreshView = null;
	
	/**
	 * Per-request cache buffers, created lazily in CheckCacheData: one for the detail, one for the
	 * comment list.
	 */
	StringBuffer m_MainDataCacheData = null;
	StringBuffer m_ListCacheData= null;
	
	private String dicussCount;
	private String content2;
	private String userName;
	private String topicUrl;

	/**
	 * Header praise and collect state as the strings "1" or "0"; the tap handlers act only on
	 * these two values.
	 */
	private String isHaveUp;
	private String isCollection;
	private String m_id;
	private ZWTDictionary dictionary;
	
	/**
	 * IDs returned by the Request*Url calls; the callbacks compare an incoming ID against these to
	 * choose their branch.
	 */
	private int requestMainData;
	private int requestcomment;
	private int requestViewZan;
	private int requestCancleViewZan;
	private int requestCollection;
	private int requestZan;
	private int requestCancleZan;
	private int requestList;
	private boolean isSendComment = true;
	/**
	 * Set by a pull-down refresh; the next item tap only clears it and opens no reply.
	 */
	private boolean isMore = false;
	private int cancleCollection;
	private boolean isCollectionClick = true;
	
	private onRequestNewData m_onRequestNewData;
	
	private ZWTBaseControlView createWaitView;
	
	/**
	 * Lets the opening screen mirror new comment, praise and collect counts, each passed as the
	 * new count in text form.
	 */
	public interface onRequestNewData{
		void setNewDicussCount(String dicussCount);
		void setNewUpCount(String upCount);
		void setNewCollectionCount(String collectionCount);
	}
	
	public YXMakeCoStickView(Context context) {
		super(context);
	}
	

	
	@Override
	public void onInitViewParam(Map<String, Object> ViewParam){
		
		// This must run before onInitView, which reads MainIn and passes m_id to the detail
		// request.
		makeDic = (ZWTDictionary)ViewParam.get("ViewParamDic");
		
		if (makeDic.GetKeyValue("MianIn").equals("1")) {
			MainIn = true;
		}
		
		// Post id used in every detail, praise, collect, comment and report request on this
		// screen.
		m_id = makeDic.GetKeyValue("id");
		super.onInitViewParam(ViewParam);
	}

	
	/**
	 * sendBtn and makeCoEd are found in the bottom bar before setMyInitView runs, because
	 * setMyInitView sets the alpha and the listeners on them.
	 */
	public void onInitView() {
		m_sytle = 15;
		super.onInitView();
	
		SetRightButtonBmp(GetResource(R.drawable.yx_discovery_more));
		SetTitleText("吐槽详情");
		
		mainView =GetXMLView(R.layout.discovery_makelistview);
		
		refreshListView = (RefreshListView) mainView.findViewById(R.id.makeRefreshListview);
		// The post itself is placed in the list's header area, so the comments scroll beneath it.
		View headView = GetXMLView(R.layout.discovery_makeco_stick);//设置listview头部
		LinearLayout headerBottomView = refreshListView.getHeaderBottomView();
		headerBottomView.addView(headView);
		
		//初始化底部评论栏
		ZWTBaseControlView bttonView = CreatevDownToolBarView();
		View bttom = GetXMLView(R.layout.discovery_make_bttomview);
		bottomLayout = (FrameLayout) bttom.findViewById(R.id.discovery_makeco_stick_fl);
		makeCoEd = (EditText) bttom.findViewById(R.id.makeco_et);
		sendBtn = (ImageView) bttom.findViewById(R.id.makeco_stick_send);
		bttonView.addControl(bttom);//将控件添加到底部工具栏中

		// The static flag is reset on every opening and set only when the entry flag was "1";
		// MainIn is then cleared, so it takes effect once.
		YXPersonalMySmSZan.JumpYeMian = false;
		if (MainIn) {
			YXPersonalMySmSZan.JumpYeMian = true;
			MainIn = false;
		}
		YXDiscovery.LISTTYPE2 = 1;
		
		// Needs headView for the header widgets and the bottom bar for sendBtn, which is found
		// just above.
		setMyInitView(headView);

		ZWTSize size = GetViewSize();
		SetViewZWTRect(mainView, 0, GetViewTop(), size.width, size.height);
		addControl(mainView);
		
		// Covers the content area until the first comment list result hides it in UpdataUI.
		createWaitView = CreateWaitView(0, GetViewTop(), size.width, size.height);
		setNetWork();
	}
	
	@Override
	protected void CreateDownToolBarViewButton(int CurMewPostion){
		
	}
	
	@Override
	protected void OnRightCommand(){
		
	    // The right title button, given the "more" bitmap in onInitView, opens the report/share
	    // sheet.
	    setActionSheetDialog();
	}


	public void onToBack() {
		super.onToBack();
	}

	
	private void setMyInitView(View Parent) {
		
		// Starts empty, so UpdataUI sees zero rows if no list result has been parsed.
		listData = new ArrayList<ZWTDictionary>();
		adapter = new YXAdapterMakeCoStick();
		

		Content = (TextView) Parent.findViewById(R.id.d1);
		messageNumber = (TextView) Parent.findViewById(R.id.discovery_makeco_stick_mess);
		Collection = (TextView) Parent.findViewById(R.id.discovery_makeco_stick_shoucang);
		zanNumber = (TextView) Parent.findViewById(R.id.discovery_makeco_stick_zan);
		Address = (TextView) Parent.findViewById(R.id.discovery_makeco_stick_address);
		
		m_SoFa = (RelativeLayout) Parent.findViewById(R.id.discovery_makeco_nosofa);
		
		commentIv = (ImageView) Parent.findViewById(R.id.makeco_pinglun_iv);
		
		imageGroup1 = (LinearLayout) Parent.findViewById(R.id.image_groupiv1);
		imageGroup2 = (LinearLayout) Parent.findViewById(R.id.image_groupiv2);
		imageGroup3 = (LinearLayout) Parent.findViewById(R.id.image_groupiv3);
		imageList = new ArrayList<ImageView>();
		picList = new ArrayList<String>();
		// The order matters: index i matches pic(i+1) in setNetImages and viewer position i in
		// onClick.
		imageList.add((ImageView) Parent.findViewById(R.id.makeco_iv1));
		imageList.add((ImageView) Parent.findViewById(R.id.makeco_iv2));
		imageList.add((ImageView) Parent.findViewById(R.id.makeco_iv3));
		imageList.add((ImageView) Parent.findViewById(R.id.makeco_iv4));
		imageList.add((ImageView) Parent.findViewById(R.id.makeco_iv5));
		imageList.add((ImageView) Parent.findViewById(R.id.makeco_iv6));
		imageList.add((ImageView) Parent.findViewById(R.id.makeco_iv7));
		imageList.add((ImageView) Parent.findViewById(R.id.makeco_iv8));
		imageList.add((ImageView) Parent.findViewById(R.id.makeco_iv9));
		for (int i = 0; i <imageList.size(); i++) {
			
			imageList.get(i).setOnClickListener(this);
		}
		collectionBtnLl = (LinearLayout) Parent.findViewById(R.id.makeco_stick_shoucang_ll);
		collectionBtn = (ImageView) Parent.findViewById(R.id.makeco_stick_shoucang);
		zanBtn = (ImageView) Parent.findViewById(R.id.discovery_makeco_stick_zanbtnnumber);
		// 150 of 255 dims the send icon while the input is empty; the text watcher raises it to
		// 255 once there is text.
		sendBtn.setAlpha(150);		
		commentIv.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		zanBtn.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnItemClickListener(this);
		collectionBtnLl.setOnClickListener(this);
		
		makeCoEd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: typing "a" gives length 1 and a full-alpha icon; deleting it gives
				// length 0 and the dimmed icon.
				if (s.length() == 0 | s.equals("")) {
					sendBtn.setAlpha(150);
				}else {
					
					sendBtn.setAlpha(255);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private void setNetWork() {
		
		// Kept as a field because UpdataUI reuses this same id dictionary for the comment list
		// request and for later list reloads.
		dictionary = new ZWTDictionary();
		dictionary.SetObject("id", m_id);
		requestMainData = RequestDiscoveryComplainDetailUrl(dictionary);
		// 如果是第一次进入界面，就加载等待界面
		if (FirstIn) {
			createWaitView.setVisibility(View.VISIBLE);
			FirstIn = false;
		}
	}
	
	
	/**
	 * The buffer for this request is chosen here and created on first use, so each request ID
	 * always gets the same buffer across calls; any other ID passes the incoming one unchanged.
	 */
	protected boolean CheckCacheData(byte[] CacheData, StringBuffer CurCacheData, int RequestID) {
		
		if (requestMainData == RequestID) {
			if (m_MainDataCacheData == null) {
				m_MainDataCacheData = new StringBuffer();
			}
			CurCacheData = m_MainDataCacheData;
		}
		
		if (requestList == RequestID) {
			if (m_ListCacheData == null) {
				m_ListCacheData = new StringBuffer();
			}
			CurCacheData = m_ListCacheData;
		}
		
		
		return super.CheckCacheData(CacheData,CurCacheData,RequestID);
	}
	
	/**
	 * For the list request, listData is replaced with the entries under "list", and each entry is
	 * cast to ZWTDictionary. This runs on the network thread, so the rows go into a new list, which
	 * the adapter shown takes over in UpdataUI. Details return 1 without parsing here, because UpdataUI reads them
	 * from Obj. Any other ID goes to super.
	 */
	protected int RequestReturn(Object RequestSource, int RequestID) {
		
	     if (requestMainData == RequestID) {
				
				
			}else if (requestList == RequestID) {
				
				listData = new ArrayList<ZWTDictionary>();
				
				ZWTDictionary dictionary = (ZWTDictionary) RequestSource;
				ArrayList<Object> list = dictionary.GetKeyValueArray("list");
				
				for (int i = 0; i < list.size(); i++) {
					Object Obj = list.get(i);
					ZWTDictionary dic = (ZWTDictionary) Obj;
					listData.add(dic);
				}
				
			}else {
				
				return super.RequestReturn(RequestSource, RequestID);
			}
		
		return 1;
	}

	protected void UpdataUI(int id, Object Obj, int IsCache, String MessageError) {
		
		if (requestMainData == id) {

			// Detail answer: the top level holds the share URL and "topic" holds the post fields
			// and counts.
			topicUrl = ((ZWTDictionary) Obj).GetKeyValue("topicUrl");
			ZWTDictionary dic = ((ZWTDictionary)Obj).GetKeyValueDic("topic");
			content2 = dic.GetKeyValue("content");
			dicussCount = dic.GetKeyValue("dicussCount");
			String address = dic.GetKeyValue("address");
			String upCount = dic.GetKeyValue("upCount");
			String collectionCount = dic.GetKeyValue("collectionCount");
			isHaveUp = dic.GetKeyValue("isHaveUp");
			isCollection = dic.GetKeyValue("isHaveCollection");
			
			// Cleared first, so picList always holds exactly nine entries, including empty ones,
			// matching the nine image views.
			picList.clear();
			picList.add(dic.GetKeyValue("pic1"));
			picList.add(dic.GetKeyValue("pic2"));
			picList.add(dic.GetKeyValue("pic3"));
			picList.add(dic.GetKeyValue("pic4"));
			picList.add(dic.GetKeyValue("pic5"));
			picList.add(dic.GetKeyValue("pic6"));
			picList.add(dic.GetKeyValue("pic7"));
			picList.add(dic.GetKeyValue("pic8"));
			picList.add(dic.GetKeyValue("pic9"));
			
			setNetImages(picList);
			
			// Any value other than "1" shows the normal icon, but the tap handler acts only on "0"
			// or "1".
			if(isHaveUp.equals("1")){
				zanBtn.setImageBitmap(GetResource(R.drawable.yx_group_agree_selec));
			}else{
				zanBtn.setImageBitmap(GetResource(R.drawable.yx_group_agree_normal));
			}
			
			if (isCollection.equals("1")) {
				collectionBtn.setImageBitmap(GetResource(R.drawable.yx_group_store_up_selector));
			}else {
				collectionBtn.setImageBitmap(GetResource(R.drawable.yx_group_store_up_normal));
				
			}
			
			// The counts are written as text; later collect and praise replies parse these
			// TextViews back to numbers.
			Content.setText(content2);
			messageNumber.setText(dicussCount);
			Collection.setText(collectionCount);
			zanNumber.setText(upCount);
			Address.setText("楼主  发布于  "+address);
			
			// These controls become visible only now that isHaveUp and isCollection are set, which
			// their click handlers read.
			commentIv.setVisibility(View.VISIBLE);
			zanBtn.setVisibility(View.VISIBLE);
			collectionBtn.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			
			ZWTDictionary zwtDic = new ZWTDictionary();
			zwtDic.SetObject("id", m_id);
			// The comment list is requested only after the detail arrives, so the header is filled
			// before the list appears.
			requestList = RequestDiscoveryComplainDetailListUrl(dictionary);
			
		}
		
		if (requestList == id) {

			// m_SoFa is the empty-state view, shown only when the parsed list has no rows.
			if (listData.size() == 0) {
				
				m_SoFa.setVisibility(View.VISIBLE);
			}else {
				m_SoFa.setVisibility(View.GONE);
			}
			// The adapter is given the list built in RequestReturn and set again on each reload,
			// then the refresh spinner and the wait view are ended.
			adapter.setDatas(listData);
			adapter.notifyDataSetChanged();
			refreshListView.setAdapter(adapter);
			refreshListView.onRefreshFinish(true);
			createWaitView.setVisibility(View.GONE);
		}
		
		// The comment reply also reloads the list so the new comment appears, and it raises the
		// shown count locally.
		if (requestcomment == id) {
			isSendComment = true;
			ShowToastMessageBox("评论成功");
			requestList = RequestDiscoveryComplainDetailListUrl(dictionary);
			// Example: dicussCount "3" becomes "4", which is shown and passed to the listener.
			dicussCount = String.valueOf(Integer.valueOf(dicussCount).intValue()+1);
			messageNumber.setText(dicussCount);
			if (m_onRequestNewData!=null) {
				m_onRequestNewData.setNewDicussCount(dicussCount);
			}

			makeCoEd.setText("");
			makeCoEd.setHint("");
			// Reply mode ends with the post, so the next comment goes to the complaint itself.
			userName = null;
			commentCreateId = null;
			sendBtn.setAlpha(150);
		}
		
		// The reply body is printed only to standard output; the count comes from the TextView,
		// for example "7" becomes "8".
		if (requestCollection == id) {
			isCollectionClick = true;
			
			String jsonString = ((ZWTDictionary) Obj).GetJsonString();
			System.out.println(jsonString);
			
			String shouCangsize = Collection.getText().toString();
			Collection.setText(String.valueOf(Integer.valueOf(shouCangsize).intValue()+1));
			if (m_onRequestNewData!=null) {
				m_onRequestNewData.setNewCollectionCount(String.valueOf(Integer.valueOf(shouCangsize).intValue()+1));
			}
			collectionBtn.setImageBitmap(GetResource(R.drawable.yx_group_store_up_selector));
		}
		
		// The reverse of the collect branch: "8" becomes "7" and the icon goes back to normal.
		if (cancleCollection == id) {
			isCollectionClick = true;
			
			String shouCangsize = Collection.getText().toString();
			Collection.setText(String.valueOf(Integer.valueOf(shouCangsize).intValue()-1));
			if (m_onRequestNewData!=null) {
				m_onRequestNewData.setNewCollectionCount(String.valueOf(Integer.valueOf(shouCangsize).intValue()-1));
			}
			collectionBtn.setImageBitmap(GetResource(R.drawable.yx_group_store_up_normal));
		}
		
		// Example: a row captured with upCount "5" becomes "6" with isHavePraise "1"; the adapter
		// from SendZanWork redraws it.
		if (requestZan == id) {
			
			ZWTDictionary dictionaty = newList.get(newPostion);
			dictionaty.SetObject("isHavePraise", "1");
			dictionaty.SetObject("upCount", String.valueOf(Integer.valueOf(adapterupCount).intValue()+1));
			adapter.notifyDataSetChanged();
			
		}
		
		if (requestCancleZan == id) {
			
			ZWTDictionary dictionaty = newList.get(newPostion);
			dictionaty.SetObject("upCount", String.valueOf(Integer.valueOf(adapterupCount).intValue()-1));
			dictionaty.SetObject("isHavePraise", "0");
			adapter.notifyDataSetChanged();
			
		}
		
		// Header un-praise: the shown count drops by one, isHaveUp goes to "0", and zanNumber is
		// made clickable again.
		if (requestCancleViewZan == id) {
			
			String iszanNumber = zanNumber.getText().toString();
			zanNumber.setText(String.valueOf(Integer.valueOf(iszanNumber).intValue()-1));
			if (m_onRequestNewData!=null) {
				m_onRequestNewData.setNewUpCount(String.valueOf(Integer.valueOf(iszanNumber).intValue()-1));
			}
			zanBtn.setImageBitmap(GetResource(R.drawable.yx_group_agree_normal));
			isHaveUp = "0";
			zanNumber.setClickable(true);
			
		}
		
		// Header praise: the shown count rises by one, for example "2" to "3", and isHaveUp goes
		// to "1".
		if (requestViewZan == id) {
			
			String iszanNumber = zanNumber.getText().toString();
			zanNumber.setText(String.valueOf(Integer.valueOf(iszanNumber).intValue()+1));
			if (m_onRequestNewData!=null) {
				m_onRequestNewData.setNewUpCount(String.valueOf(Integer.valueOf(iszanNumber).intValue()+1));
			}
			zanBtn.setImageBitmap(GetResource(R.drawable.yx_group_agree_selec));
			isHaveUp = "1";
			zanNumber.setClickable(true);
		}
		
		
	}

	/**
	 * Shows a network toast for comment praise requests and for the detail request. A failed
	 * comment reopens sending, and a failed collect or uncollect reopens the button and takes back
	 * the state its tap flipped. Only non-detail IDs are passed to super. For the detail request
	 * the method returns false.
	 */
	@Override
	protected boolean ZWTNetServerError(int RequestID) {
		
		boolean isReturn = false;
		
		if (requestZan == RequestID) {
			Toast.makeText(getContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}
		if (requestCancleZan == RequestID) {
			Toast.makeText(getContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}
		if (requestcomment == RequestID) {
			isSendComment = true;
		}
		if (requestCollection == RequestID) {
			isCollectionClick = true;
			isCollection = "0";
		}
		if (cancleCollection == RequestID) {
			isCollectionClick = true;
			isCollection = "1";
		}
		
		if (requestMainData == RequestID) {
			Toast.makeText(getContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}else {
			
			isReturn =  super.ZWTNetServerError(RequestID);
			
		}

		return isReturn;
	}
	
	
	/**
	 * 发起点赞或取消赞动作
	 */
	public void SendZanWork(int newPostion,List<ZWTDictionary>newList,YXAdapterMakeCoStick adapter) {
		
		// The row's position, list and adapter are stored because the reply is handled later in
		// UpdataUI, which needs them to update that row.
		this.newPostion = newPostion;
		this.newList = newList;
		this.newList.size();
		newList.size();
		this.adapter = adapter;
		ZWTDictionary dictionary = newList.get(newPostion);
		String listIsHavePraise = dictionary.GetKeyValue("isHavePraise");
		String mId = dictionary.GetKeyValue("id");
		String newsId = dictionary.GetKeyValue("newsId");
		String ccid = dictionary.GetKeyValue("createId");
		adapterupCount = dictionary.GetKeyValue("upCount");
		
		// A praised row ("1") sends an un-praise and an unpraised row ("0") sends a praise; any
		// other value sends nothing.
		if (listIsHavePraise.equals("1")) {
			
			ZWTDictionary dic = new ZWTDictionary();
			dic.SetObject("newsId", newsId);
			dic.SetObject("commentId", mId);
			dic.SetObject("commentCreateId", ccid);
			requestCancleZan = RequestDiscoveryTopicDetailUnUpUrl(dic);
			
		}else if (listIsHavePraise.equals("0")) {
			
			ZWTDictionary dic = new ZWTDictionary();
			dic.SetObject("newsId", newsId);
			dic.SetObject("commentId", mId);
			dic.SetObject("commentCreateId", ccid);
			requestZan = RequestDiscoveryTopicDetailUpUrl(dic);
		}
		
	}
	
	/**
	 * Relabels the three buttons of the given view as report and share and routes their taps to
	 * this view's onClick.
	 */
	public void setBtn(View v){
		
		Button reportBtn = (Button) v.findViewById(R.id.btn_take_photo);
		Button shareBtn = (Button) v.findViewById(R.id.btn_pick_photo);
		Button cancleBtn = (Button) v.findViewById(R.id.btn_cancel);
		reportBtn.setText("举报");
		shareBtn.setText("分享");
		reportBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// The login check runs once per tap; only the send, praise and collect branches use it.
		boolean IsUserIDFromUserInfo = IsUserIDFromUserInfo();
		
		// The viewer gets the whole nine-entry picList, and the tapped view sets the starting
		// index.
		YXNewImageViewView imageViewView = new YXNewImageViewView(getContext(), picList);
		switch (v.getId()) {
		case R.id.makeco_iv1:
			imageViewView.SetNowPostion(0);
			ShowView(imageViewView);
			break;
		case R.id.makeco_iv2:
			imageViewView.SetNowPostion(1);
			ShowView(imageViewView);
			break;
		case R.id.makeco_iv3:
			imageViewView.SetNowPostion(2);
			ShowView(imageViewView);
			break;
		case R.id.makeco_iv4:
			imageViewView.SetNowPostion(3);
			ShowView(imageViewView);
			break;
		case R.id.makeco_iv5:
			imageViewView.SetNowPostion(4);
			ShowView(imageViewView);
			break;
		case R.id.makeco_iv6:
			imageViewView.SetNowPostion(5);
			ShowView(imageViewView);
			break;
		case R.id.makeco_iv7:
			imageViewView.SetNowPostion(6);
			ShowView(imageViewView);
			break;
		case R.id.makeco_iv8:
			imageViewView.SetNowPostion(7);
			ShowView(imageViewView);
			break;
		case R.id.makeco_iv9:
			imageViewView.SetNowPostion(8);
			ShowView(imageViewView);
			break;

		case R.id.makeco_stick_send://评论
			
			// Sends only when logged in and the input is not empty; the keyboard is closed before
			// the request.
			boolean login = isPromptLoginBac(IsUserIDFromUserInfo);
			if (login) {
				if (!makeCoEd.getText().toString().equals("")) {
					KeyBordUtils.closeKeybord(GetApplication());
					sendWork();
				}
				break;
			}
			
		case R.id.discovery_makeco_stick_zanbtnnumber://点赞
			
			boolean login2 = isPromptLoginBac(IsUserIDFromUserInfo);
			if (login2) {
				// zanNumber is made non-clickable until a praise or un-praise reply sets it back.
				if (isHaveUp.equals("0")){
					ZWTDictionary dic = new ZWTDictionary();
					dic.SetObject("newsId", m_id);
					requestViewZan = RequestDiscoveryTopicDetailUpUrl(dic);
					zanNumber.setClickable(false);
				}else if(isHaveUp.equals("1")){
					ZWTDictionary dic = new ZWTDictionary();
					dic.SetObject("newsId", m_id);
					requestCancleViewZan = RequestDiscoveryTopicDetailUnUpUrl(dic);
					zanNumber.setClickable(false);
				}
			}

			break;

		case R.id.makeco_pinglun_iv://评论icon
			
			// Focuses the input and opens the keyboard without any request; replying is set up by
			// onItemClick.
			makeCoEd.requestFocus();
			KeyBordUtils.openKeybord(makeCoEd, getContext());

			break;
	
		case R.id.makeco_stick_shoucang_ll://收藏
			
			boolean login3 = isPromptLoginBac(IsUserIDFromUserInfo);
			if (login3) {
				// isCollectionClick blocks further taps until a reply arrives. isCollection flips
				// at once, before the server answers, and back if the request fails.
				if (isCollectionClick) {
					
					if (isCollection.equals("0")) {
						isCollectionClick = false;
						ZWTDictionary dictionary = new ZWTDictionary();
						dictionary.SetObject("newsId", m_id);
						requestCollection = RequestDiscoveryTopicDetailCollectUrl(dictionary);
						isCollection = "1";
						
					}else if (isCollection.equals("1")) {
						isCollectionClick = false;
						ZWTDictionary dictionary = new ZWTDictionary();
						dictionary.SetObject("newsId", m_id);
						cancleCollection = RequestDiscoveryTopicDetailUnCollectUrl(dictionary);
						isCollection = "0";
						
					}
				}
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * After a comment row was tapped, userName prefixes the content with a reply marker and
	 * commentCreateId names that comment's author. Only one comment request can be in flight,
	 * because isSendComment is cleared here and set back when the reply or failure arrives.
	 */
	public void sendWork(){
		
		ZWTDictionary dic = new ZWTDictionary();
		String content = makeCoEd.getText().toString();
		dic.SetObject("newsId", m_id);
		dic.SetObject("commentCreateId", commentCreateId);
		if (userName == null) {
			dic.SetObject("content",content);
		}else {
			dic.SetObject("content"," 回复"+userName +":"+content);
		}
		
		if (isSendComment) {
			isSendComment = false;
			requestcomment = RequestDiscoveryTopicDetailChatUrl(dic);
		}
	}



	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Position 1 maps to listData index 0, because the list position is offset by one for the
		// header.
		if (isMore) {
			isMore = false;
		}else {
			ZWTDictionary dictionaty = listData.get(position-1);
			userName = dictionaty.GetKeyValue("userName");
			commentCreateId = dictionaty.GetKeyValue("createId");
			
			// The hint shows whom the reply goes to; userName and commentCreateId stay set until a
			// comment is posted.
			makeCoEd.setHint(" "+"回复"+userName+":");
			makeCoEd.requestFocus();
			// toggleSoftInput opens the keyboard if it is hidden, so the user can type the reply
			// at once.
			InputMethodManager imm = (InputMethodManager) makeCoEd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		
	}
	

	private void setNetImages(List<String>picList1){
		
		// Empty entries hide their own image view; a non-empty entry loads server plus path and
		// shows its row group.
		for (int i = 0; i < picList1.size(); i++) {
			
			if (TextUtils.isEmpty(picList1.get(i)) || picList1.get(i).equals("")) {
				imageList.get(i).setVisibility(View.INVISIBLE);
			}else {
				AddWebImageView(((YouXiNetAPI) GetNetAPI()).GetServer()+picList1.get(i), imageList.get(i));
				// Indices 0–2 belong to the first row group, 3–5 to the second and 6–8 to the
				// third. Example: only pic1 and pic4 set shows groups one and two. Groups are only
				// shown here, never hidden.
				if (i<3) {
					imageGroup1.setVisibility(View.VISIBLE);
				}
				if (i>=3 && i<6 ) {
					
					if (!picList1.get(i).equals("")) {
						imageGroup2.setVisibility(View.VISIBLE);
					}
				}
				if (i>=6 && i<9) {
					
					if (!picList1.get(i).equals("")) {
						imageGroup3.setVisibility(View.VISIBLE);
					}
				}
				imageList.get(i).setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	
	/**
	 * The report item opens the report view for this post id under the "yx_topic" type.
	 */
	protected void setActionSheetDialog() {
		
		ActionSheetDialog dialog = new ActionSheetDialog(getContext());
		dialog.builder();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.addSheetItem("举报", ActionSheetDialog.SheetItemColor.Red,
				new ActionSheetDialog.OnSheetItemClickListener(){

					@Override
					public void onClick(int which) {
						YXGroupReportView reportView = new YXGroupReportView(getContext(), "yx_topic", m_id);
						ShowView(reportView);
					}
					
				});
		
		dialog.addSheetItem("分享", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener(){
					
					@Override
					public void onClick(int which) {
						
						// content2 and topicUrl are set only by the detail answer, so the share
						// text and link come from the last loaded detail.
						String title = "友戏";
						String text = content2;
						String broadcast = "（点击链接任性吐槽，爆料圈里那些事儿）（分享自@示例账号）";
						String webUrl = topicUrl;
						boolean lianxu = false;
						addCustomPlatforms(title, text, broadcast, webUrl, lianxu);
					}
		});
		
		dialog.show();
	}

	
	
	/**
	 * Optional; every count update checks it for null before calling it.
	 */
	public void SetOnNewNumberListener(onRequestNewData m_onRequestNewData){
		
		this.m_onRequestNewData = m_onRequestNewData;
	}
	
	
	
	
	@Override
	public void onPullDownRefresh() {
		
		// Reloads the detail, which then reloads the comment list; isMore makes the next item tap
		// do nothing.
		isMore = true;
		setNetWork();
	}
	@Override
	public void onLoadingMore() {
		
		// Ends the loading-more state at once with false; no further pages are requested.
		refreshListView.onRefreshFinish(false);
	}
	



}
