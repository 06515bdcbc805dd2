/*
 * Shows a discussion topic (author, text, up to nine pictures, praise and follow controls) above a
 * pull-to-refresh list of its replies. On init and on each pull-down it sends a detail request and
 * a list request and remembers both returned ids. Each reply is routed by comparing its index with
 * those ids: RequestReturn turns the list reply into rows, and UpdataUI fills the header and hands
 * the rows to the adapter. Praise and follow taps flip their "0"/"1" flags at once and send the
 * matching request. UpdataUI updates icons and counts on success, and ZWTNetServerError restores
 * the flags on failure. The praise, follow, toolbar and share actions use values that exist only
 * after the detail reply has been shown.
 */
package com.ixdalia.YouXi.View.YXDiscovery;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdalia.YouXi.Control.RefreshListView;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.adapter.YXAdapterTalk;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupReportView;
import com.ixdalia.YouXi.View.YXPersonalCenter.YXPersonalMySmSZan;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiBaseView;
import com.ixdalia.YouXi.base.YouXiNetAPI;
import com.ixdalia.YouXi.utils.ActionSheetDialog;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YXTalkDetailsView extends YouXiAPI implements
		AdapterView.OnItemClickListener, View.OnClickListener, RefreshListView.OnRefreshListener {

	/**
	 * Topic id handed in through the view parameters or setId. It is sent with the detail and list
	 * requests and with a report.
	 */
	private String m_id;
	private TextView Topic, m_UserName, m_contentView, msgNumber, zanNumber,
			Time;
	private ImageView zanBtn;
	private LinearLayout mySoFa;
	private ZWTBaseControlView createWaitView;
	private YXAdapterTalk talkAdapter;
	private List<ZWTDictionary> list;
	private String msgNum;
	/**
	 * Id read from the detail reply's topic. Praise, follow and the discussion screen use this one
	 * rather than m_id, so they need the detail reply to have arrived.
	 */
	private String details_Id;
	/**
	 * Holds "1" or "0" as sent by the server, then flipped by each tap before the request returns.
	 * Taps act only on these two values.
	 */
	private String isHaveUp;
	private String isHaveAttention;
	private List<ImageView> imageList;
	private LinearLayout imageGroup1, imageGroup2, imageGroup3;
	/**
	 * MianIn comes from the view parameters and is consumed in onInitView. FirstIn makes only the
	 * first load show the wait view.
	 */
	private boolean MianIn = false, FirstIn = true;

	private RefreshListView refreshListView;
	/**
	 * Ids returned by the Request* calls. Each reply's index is compared with these to decide
	 * which branch handles it.
	 */
	private int requestlist, requestDelete;
	private int requestMainData;
	// follow / unfollow requests
	private int careForRequest;
	private ImageView careForBtn;
	private int cancleCareFor;
	private int requestZan = 0;
	private String topicUrl;
	private String topic2;
	private ArrayList<Object> array;
	/**
	 * Per-request cache buffers, created on first use in CheckCacheData and then reused for every
	 * later reply to the same request.
	 */
	StringBuffer m_MainDataCacheData = null;
	StringBuffer m_listCacheData = null;

	/**
	 * Nine picture paths from the last detail reply, in pic1..pic9 order, shared with the
	 * full-screen viewer.
	 */
	private List<String> pList;
	// set by pull-down refresh; the next item click is then ignored
	boolean isMore = false;

	public YXTalkDetailsView(Context arg0) {
		super(arg0);
	}

	@Override
	public void onInitViewParam(Map<String, Object> param) {
		ZWTDictionary Dic = (ZWTDictionary) param.get("ViewParamDic");
		String s = Dic.GetKeyValue("MianIn");
		// Only the exact value "1" sets the flag. onInitView then hands it on to
		// YXPersonalMySmSZan.JumpYeMian and clears it.
		if (s.equals("1")) {
			MianIn = true;
		}
		m_id = Dic.GetKeyValue("id");
		super.onInitViewParam(param);
	}

	public void setId(String stringId) {
		m_id = stringId;
	}

	@Override
	public void onInitView() {

		m_sytle = 15;
		super.onInitView();
		SetRightButtonBmp(GetResource(R.drawable.yx_discovery_more));

		SetTitleText("\u8bdd\u9898\u8be6\u60c5");

		// list with the topic as its header
		View view = GetXMLView(R.layout.discovery_makelistview);
		// refreshListView must be assigned before setMyInit, which attaches the adapter and
		// listeners to it.
		refreshListView = (RefreshListView) view
				.findViewById(R.id.makeRefreshListview);
		LinearLayout headLinear = (LinearLayout) refreshListView
				.getHeaderBottomView();
		GetXMLView(R.layout.discovery_view);
		View headview = GetXMLView(R.layout.discovery_talk);

		// The topic layout goes into the list's header area, so it scrolls together with the
		// replies.
		headLinear.addView(headview);

		YXDiscovery.LISTTYPE1 = 1;
		// The static flag is reset on every init and set only when this view was opened with
		// MianIn, so an earlier value does not carry over.
		YXPersonalMySmSZan.JumpYeMian = false;
		if (MianIn) {
			YXPersonalMySmSZan.JumpYeMian = true;
			MianIn = false;
		}

		setMyInit(headview);

		ZWTSize XmlSize = GetViewSize();
		SetViewZWTRect(view, 0, GetViewTop(), XmlSize.width, XmlSize.height);

		addControl(view);

		// The wait view is created before setNetDatas, which shows it on the first load.
		createWaitView = CreateWaitView(0, GetViewTop(), XmlSize.width,
				XmlSize.height);

		setNetDatas();
	}

	@Override
	protected int CreateDownToolBarViewBack() {
		m_NavigationId = -1;
		m_DownToolBar = new ArrayList<YouXiBaseView.DownToolBarMsg>();
		int i = 0;

		// There is one toolbar entry only, at index 0. OnNavigationBttonCommand uses it to open
		// the discussion screen.
		for (i = 0; i < 1; i++) {
			YouXiBaseView.DownToolBarMsg Msg = CreateDownToolBarMsg();
			switch (i) {
			case 0: {
				Msg.m_bmp = GetResource(R.drawable.yx_group_respond_normal);
				Msg.m_bmpSelect = GetResource(R.drawable.yx_group_respond_normal);
				Msg.m_text = "\u53c2\u4e0e\u8ba8\u8bba";
			}
				break;
			}
			Msg.m_sytle = 1;

			m_DownToolBar.add(Msg);
		}

		return super.CreateDownToolBarViewBack();
	}

	@Override
	protected void SetNavigationBttonCommand(int id, boolean isAction,
			String TmpData) {
		if (m_NavigationId != -1) {
			m_DownToolBar.get(m_NavigationId).m_button.SetFocus(false);
			m_DownToolBar.get(m_NavigationId).m_button.setEnabled(true);
		}

		// With the only button at index 0, id is never above 0. That button is therefore never
		// focused or disabled and stays tappable.
		if (id > 0) {
			m_DownToolBar.get(id).m_button.SetFocus(true);
			m_DownToolBar.get(id).m_button.setEnabled(false);
			m_NavigationId = id;
		}
	}

	@Override
	protected void OnNavigationBttonCommand(int id) {
		SetNavigationBttonCommand(id, false, null);

		boolean IsLogin = IsUserIDFromUserInfo();

		switch (id) {
		case 0: {
			// The discussion screen opens only when isPromptLoginBac returns true. It needs
			// details_Id and topic2 from the detail reply.
			boolean login = isPromptLoginBac(IsLogin);
			if (login) {
				ShowView(new YXPaOrDiView(getContext(), details_Id, topic2));
			}

		}
			break;
		default: {

		}
			break;
		}
	}

	private void setMyInit(View view) {
		zanBtn = (ImageView) view.findViewById(R.id.zan_btn);

		Topic = (TextView) view.findViewById(R.id.discovery_talk_topic);

		m_UserName = (TextView) view.findViewById(R.id.discovery_talk_username);

		mySoFa = (LinearLayout) view.findViewById(R.id.discovery_nosofa);

		careForBtn = (ImageView) view
				.findViewById(R.id.discovery_talk_guanzhu);

		m_contentView = (TextView) view.findViewById(R.id.discovery_talk_content);
		imageGroup1 = (LinearLayout) view.findViewById(R.id.talk_group_iv1);
		imageGroup2 = (LinearLayout) view.findViewById(R.id.talk_group_iv2);
		imageGroup3 = (LinearLayout) view.findViewById(R.id.talk_group_iv3);

		Time = (TextView) view.findViewById(R.id.discovery_talk_time);

		// the nine topic images
		imageList = new ArrayList<ImageView>();
		pList = new ArrayList<String>();

		imageList.add((ImageView) view.findViewById(R.id.discovery_talk_im1));
		imageList.add((ImageView) view.findViewById(R.id.discovery_talk_im2));
		imageList.add((ImageView) view.findViewById(R.id.discovery_talk_im3));
		imageList.add((ImageView) view.findViewById(R.id.discovery_talk_im4));
		imageList.add((ImageView) view.findViewById(R.id.discovery_talk_im5));
		imageList.add((ImageView) view.findViewById(R.id.discovery_talk_im6));
		imageList.add((ImageView) view.findViewById(R.id.discovery_talk_im7));
		imageList.add((ImageView) view.findViewById(R.id.discovery_talk_im8));
		imageList.add((ImageView) view.findViewById(R.id.discovery_talk_im9));

		// The touch listener returns false, so touches are not consumed and the click listener
		// still receives taps.
		for (int i = 0; i < imageList.size(); i++) {
			imageList.get(i).setOnClickListener(this);
			imageList.get(i).setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}

		msgNumber = (TextView) view.findViewById(R.id.dis_talk_msgtv);
		zanNumber = (TextView) view.findViewById(R.id.dis_talk_zan);

		talkAdapter = new YXAdapterTalk();
		list = new ArrayList<ZWTDictionary>();

		zanBtn.setOnClickListener(this);
		refreshListView.setOnItemClickListener(this);
		refreshListView.setOnRefreshListener(this);
		careForBtn.setOnClickListener(this);

		// The adapter starts with an empty list. UpdataUI later passes it each new list built by
		// RequestReturn.
		talkAdapter.setDatas(list);
		refreshListView.setAdapter(talkAdapter);
	}

	private void setNetDatas() {
		YXDiscovery.LISTTYPE1 = 1;

		ZWTDictionary dic = new ZWTDictionary();
		// Both requests carry the same id, and both returned ids are stored so the replies can be
		// told apart.
		dic.SetObject("id", m_id);

		// topic details
		requestMainData = RequestDiscoveryTopicDetailUrl(dic);

		// discussion list
		requestlist = RequestDiscoveryTopicDetailListUrl(dic);

		// Only the first load shows the full-screen wait view. A pull-down refresh relies on the
		// list's own indicator, and UpdataUI hides the wait view when the list reply arrives.
		if (FirstIn) {
			FirstIn = false;
			createWaitView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected boolean CheckCacheData(byte[] Data, StringBuffer Dest,
			int DwIndex) {
		// Detail and list replies each get their own buffer, created lazily. Any other request
		// passes the caller's Dest through to super unchanged.
		if (requestMainData == DwIndex) {
			if (m_MainDataCacheData == null) {
				m_MainDataCacheData = new StringBuffer();
			}
			Dest = m_MainDataCacheData;
		}


		if (requestlist == DwIndex) {
			if (m_listCacheData == null) {
				m_listCacheData = new StringBuffer();
			}
			Dest = m_listCacheData;
		}

		return super.CheckCacheData(Data, Dest, DwIndex);
	}

	@Override
	protected int RequestReturn(Object Obj, int DwIndex) {

		// The detail reply needs no parsing here; returning 1 lets UpdataUI read the raw
		// dictionary. Any unmatched index is left to super.
		if (requestMainData == DwIndex) {

		} else if (requestlist == DwIndex) {
			// Each list reply replaces the whole list rather than appending to it. The reply must
			// carry a "list" array whose elements are all ZWTDictionary. This runs on the network
			// thread, so the rows go into a new list, which the adapter takes over in UpdataUI.
			list = new ArrayList<ZWTDictionary>();
			array = ((ZWTDictionary) Obj).GetKeyValueArray("list");
			for (int i = 0; i < array.size(); i++) {
				Object Obj2 = array.get(i);
				list.add(((ZWTDictionary) Obj2));
			}
		} else {
			return super.RequestReturn(Obj, DwIndex);
		}

		return 1;
	}

	@Override
	protected void UpdataUI(int dwNetIndex, Object Obj, int IsCache) {

		// These are separate ifs, not else-ifs, so each stored id is checked independently against
		// the reply's index.
		if (requestMainData == dwNetIndex) {
			// topicUrl is kept for the share action.
			topicUrl = ((ZWTDictionary) Obj).GetKeyValue("topicUrl");
			setDetailsDatas(Obj);

		} 

		if (requestlist == dwNetIndex) {
			// An empty list shows the no-replies placeholder; otherwise the placeholder is hidden.
			if (list.size() == 0) {
				mySoFa.setVisibility(View.VISIBLE);
			} else {
				mySoFa.setVisibility(View.GONE);
			}

			talkAdapter.setDatas(list);
			refreshListView.onRefreshFinish(true);
			createWaitView.setVisibility(View.GONE);
		} 
		
		// The success handlers only adjust icons and counts. The flag was already flipped when the
		// tap sent the request.
		if (requestZan == dwNetIndex) {
			setClickData();
		}
		
		if (requestDelete == dwNetIndex) {
			CancelClickZan();
		}
		
		
		// The follow button, disabled on tap, is re-enabled here once the reply arrives.
		if (careForRequest == dwNetIndex) {
			Toast.makeText(getContext(), "\u5173\u6ce8\u6210\u529f", Toast.LENGTH_SHORT).show();
			careForBtn.setImageBitmap(GetResource(R.drawable.discovery_cancle_guanzhu));
			careForBtn.setEnabled(true);
		}

		if (cancleCareFor == dwNetIndex) {
			Toast.makeText(getContext(), "\u53d6\u6d88\u6210\u529f", Toast.LENGTH_SHORT).show();
			careForBtn.setImageBitmap(GetResource(R.drawable.discovery_talk_guanzhu));
			careForBtn.setEnabled(true);
		}
		
	}

	
	/**
	 * A failed praise takes back the state its tap flipped; a failed follow also frees the button.
	 */
	@Override
	protected boolean ZWTNetServerError(int dwNetIndex) {
		if (requestZan == dwNetIndex) {
			isHaveUp = "0";
		}
		if (requestDelete == dwNetIndex) {
			isHaveUp = "1";
		}
		if (careForRequest == dwNetIndex) {
			isHaveAttention = "0";
			careForBtn.setEnabled(true);
		}
		if (cancleCareFor == dwNetIndex) {
			isHaveAttention = "1";
			careForBtn.setEnabled(true);
		}
		return super.ZWTNetServerError(dwNetIndex);
	}

	private void CancelClickZan() {
		// The count shown on screen is the source, so "5" becomes "4". The text must be a whole
		// number, as set from upCount or by a previous tap.
		String count = zanNumber.getText().toString();

		zanNumber.setText(String.valueOf(Integer.valueOf(count) - 1));
		
		zanBtn.setImageBitmap(GetResource(R.drawable.yx_group_agree_normal));
		
		Toast.makeText(getContext(), "\u53d6\u6d88\u6210\u529f", Toast.LENGTH_SHORT).show();
		
	}

	private void setClickData() {
		// Same pattern as CancelClickZan but upward: "12" on screen becomes "13", with the
		// selected icon.
		String count = zanNumber.getText().toString();

		zanBtn.setImageBitmap(GetResource(R.drawable.yx_group_agree_selec));
		
		zanNumber.setText(String.valueOf((Integer.valueOf(count) + 1)));
		
		Toast.makeText(getContext(), "\u70b9\u8d5e\u6210\u529f", Toast.LENGTH_SHORT).show();
		
	}

	/**
	 * The reply carries a "topic" dictionary, and every field shown here comes from it.
	 */
	private void setDetailsDatas(Object Obj) {
		ZWTDictionary topic = ((ZWTDictionary) Obj)
				.GetKeyValueDic("topic");

		topic2 = topic.GetKeyValue("topic");
		String content = topic.GetKeyValue("content");

		String userName = topic.GetKeyValue("userName");
		String createTime = topic.GetKeyValue("createTime");
		msgNum = topic.GetKeyValue("dicussCount");
		String upCount = topic.GetKeyValue("upCount");
		details_Id = topic.GetKeyValue("id");
		isHaveUp = topic.GetKeyValue("isHaveUp");
		isHaveAttention = topic.GetKeyValue("isHaveAttention");
		// image paths of the topic
		pList.clear();
		
		pList.add(topic.GetKeyValue("pic1"));
		pList.add(topic.GetKeyValue("pic2"));
		pList.add(topic.GetKeyValue("pic3"));
		pList.add(topic.GetKeyValue("pic4"));
		pList.add(topic.GetKeyValue("pic5"));
		pList.add(topic.GetKeyValue("pic6"));
		pList.add(topic.GetKeyValue("pic7"));
		pList.add(topic.GetKeyValue("pic8"));
		pList.add(topic.GetKeyValue("pic9"));
		
		// Icons follow the server flags. Only "1" counts as followed or praised; any other value
		// shows the plain icon.
		if (isHaveAttention.equals("1")) {
			careForBtn.setImageBitmap(GetResource(R.drawable.discovery_cancle_guanzhu));
		} else {
			careForBtn.setImageBitmap(GetResource(R.drawable.discovery_talk_guanzhu));
		}
		
		if (isHaveUp.equals("1")) {
			zanBtn.setImageBitmap(GetResource(R.drawable.yx_group_agree_selec));
		} else {
			zanBtn.setImageBitmap(GetResource(R.drawable.yx_group_agree_normal));
		}

		setNetImages(pList);
		
		m_UserName.setText(userName);
		msgNumber.setText(msgNum + "\u4eba\u53c2\u4e0e");
		msgNumber.setVisibility(View.VISIBLE);
		zanNumber.setText(upCount);
		Topic.setText(topic2);
		// Empty content leaves the text view with its layout visibility, and the share action then
		// falls back to a default text.
		if (!content.equals("")) {
			m_contentView.setText(content);
			m_contentView.setVisibility(View.VISIBLE);
		}
		Time.setText(createTime);
		
		zanBtn.setVisibility(View.VISIBLE);
		careForBtn.setVisibility(View.VISIBLE);
		
	}

	private void setNetImages(List<String> m_list) {
		// Images fill a 3x3 grid: indexes 0-2 go in imageGroup1, 3-5 in imageGroup2 and 6-8 in
		// imageGroup3. For example, with pic1..pic4 set, groups 1 and 2 are shown and group 3 is
		// left as it was. Empty paths keep their slot but make it invisible, and this method only
		// ever shows groups.
		for (int i = 0; i < m_list.size(); i++) {
			if (m_list.get(i).equals("")) {
				imageList.get(i).setVisibility(View.INVISIBLE);
			} else {
				// Paths are relative, so the server base from the net API is prepended.
				String url = ((YouXiNetAPI) GetNetAPI()).GetServer() + m_list.get(i);
				AddWebImageView(url, imageList.get(i));
				if (i < 3) {
					this.imageGroup1.setVisibility(View.VISIBLE);
				}
				if ((i >= 3) && (i < 6) && (!m_list.get(i).equals(""))) {
					this.imageGroup2.setVisibility(View.VISIBLE);
				}

				if ((i >= 6) && (i < 9) && (!m_list.get(i).equals(""))) {
					this.imageGroup3.setVisibility(View.VISIBLE);
				}
				imageList.get(i).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void OnRightCommand() {
		setActionSheetDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isMore) {
			isMore = false;
		} else {
			// Positions are shifted by one, so position 1 opens list.get(0) and the header row is
			// not taken as a reply.
			ZWTDictionary dictionary = list.get(position - 1);
			YXPartDetailsView yx = new YXPartDetailsView(this.getContext());
			ShowViewParam(yx, dictionary);
		}
	}

	@Override
	public void onClick(View v) {
		boolean IsLogin = IsUserIDFromUserInfo();
		
		// A viewer is built on every click, including the praise and follow buttons, but is shown
		// only for the nine pictures. Picture ids im1..im9 map to positions 0..8 of pList.
		YXNewImageViewView NewImageView = new YXNewImageViewView(getContext(), pList);
		switch (v.getId()) {
		case R.id.discovery_talk_im1:
			NewImageView.SetNowPostion(0);
			ShowView(NewImageView);
			break;
		case R.id.discovery_talk_im2:
			NewImageView.SetNowPostion(1);
			ShowView(NewImageView);
			break;
		case R.id.discovery_talk_im3:
			NewImageView.SetNowPostion(2);
			ShowView(NewImageView);
			break;
		case R.id.discovery_talk_im4:
			NewImageView.SetNowPostion(3);
			ShowView(NewImageView);
			break;
		case R.id.discovery_talk_im5:
			NewImageView.SetNowPostion(4);
			ShowView(NewImageView);
			break;
		case R.id.discovery_talk_im6:
			NewImageView.SetNowPostion(5);
			ShowView(NewImageView);
			break;
		case R.id.discovery_talk_im7:
			NewImageView.SetNowPostion(6);
			ShowView(NewImageView);
			break;
		case R.id.discovery_talk_im8:
			NewImageView.SetNowPostion(7);
			ShowView(NewImageView);
			break;
		case R.id.discovery_talk_im9:
			NewImageView.SetNowPostion(8);
			ShowView(NewImageView);
			break;
		case R.id.zan_btn:
			boolean zan = isPromptLoginBac(IsLogin);
			if (zan) {
				
				// The flag is flipped as soon as the request is sent, so a second tap before the
				// reply sends the opposite request. A failed request restores the flag in
				// ZWTNetServerError.
				if (isHaveUp.equals("0")) {
					ZWTDictionary dic = new ZWTDictionary();
					dic.SetObject("newsId", details_Id);
					
					requestZan = RequestDiscoveryTopicDetailUpUrl(dic);
					isHaveUp = "1";

				} else if (isHaveUp.equals("1")) {
					ZWTDictionary dic = new ZWTDictionary();
					dic.SetObject("newsId", details_Id);
					requestDelete = RequestDiscoveryTopicDetailUnUpUrl(dic);
					isHaveUp = "0";
				}
				
			}
			break;
			
		case R.id.discovery_talk_guanzhu:
			boolean care = isPromptLoginBac(IsLogin);
			if (care) {
				if (isHaveAttention.equals("0")) {
					ZWTDictionary dic = new ZWTDictionary();
					dic.SetObject("newsId", details_Id);
					careForRequest = RequestDiscoveryTopicDetailFocusUrl(dic);
					// The button stays disabled until the reply or an error re-enables it, so only
					// one follow request is pending at a time.
					careForBtn.setEnabled(false);
					isHaveAttention = "1";
				} else if (isHaveAttention.equals("1")) {
					ZWTDictionary dic = new ZWTDictionary();
					dic.SetObject("newsId", details_Id);
					cancleCareFor = RequestDiscoveryTopicDetailUnFocusUrl(dic);
 					careForBtn.setEnabled(false);
					isHaveAttention = "0";
				}
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the report / share action sheet.
	 */

	protected void setActionSheetDialog() {
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(
				getContext());
		actionSheetDialog.builder();
		actionSheetDialog.setCancelable(true);
		actionSheetDialog.setCanceledOnTouchOutside(true);
		actionSheetDialog
				.addSheetItem(
						"\u4e3e\u62a5",
						ActionSheetDialog.SheetItemColor.Red,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {

								// A report uses the "yx_topic" kind and m_id, not the id from the
								// reply.
								ShowView(new YXGroupReportView(getContext(), "yx_topic", m_id));

							}
						});
		actionSheetDialog
				.addSheetItem(
						"\u5206\u4eab",
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Shares the topic title, the shown content (or a default text
								// when it is empty) and the topicUrl stored from the detail reply.
								String content = m_contentView.getText()
										.toString();
								if (content.equals("")) {
									content = "\u8fd9\u4e2a\u8bdd\u9898\u4e0d\u9519\uff0c\u5feb\u6765\u53c2\u4e0e\u5708\u5185\u8bdd\u9898\u8ba8\u8bba\u5427";
								}

								addCustomPlatforms(
										topic2,
										content,
										"\uff08\u70b9\u51fb\u94fe\u63a5\uff0c\u53c2\u4e0e\u5708\u5185\u8bdd\u9898\u8ba8\u8bba\uff09\uff08\u5206\u4eab\u81ea@\u53cb\u620f\u5c0f\u52a9\uff09",
										topicUrl, false);
							}
						});
		actionSheetDialog.show();
	}

	@Override
	public void onPullDownRefresh() {
		// Marks the refresh so the next item click is skipped, then reloads both the topic and its
		// list.
		isMore = true;
		setNetDatas();
	}

	@Override
	public void onLoadingMore() {
		// No further page is requested; the loading indicator is ended at once.
		refreshListView.onRefreshFinish(false);
	}

}
