/*
 * Shows the group-news screen: a tab strip over a pager with one content page per group title, a
 * total-count line, a sort-order popup and a picture-display toggle. onInitView restores the saved
 * sort order and builds the layout. OnForeground requests the titles, RequestReturn stores them in
 * titleList, and the first UpdataUI for that request builds contentList and the adapter. titleList
 * and contentList are paired by index, and each page in contentList receives m_order and
 * m_Picture. pagerCurrent tracks the selected page, and the sort, filter and screening calls act
 * on it.
 */
package com.ixdalia.YouXi.View.YXGroupNews;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiPromptLoginBac;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;

/**
 * Description 组讯主页面
 */
public class YXGroupNewsView extends YouXiAPI implements View.OnClickListener{
	private TabPageIndicator indicator;
	private ViewPager m_pager;
	private TextView m_endUpdataText;
	private TextView m_sumTv;
	private TextView m_sortTv;
	private SpannableStringBuilder ssb;
	private RelativeLayout m_endUpdataRL;
	private Button m_displayPicBtn;
	private ImageView m_sortImage;
	/**
	 * Serial of the title request, or -1 when none is outstanding. HttpTitleRequest sends only at
	 * -1, and only ZWTNetServerError resets it, so after a success later foregrounds do not
	 * refetch.
	 */
	private int m_titleRequestSN = -1;
	private String GroupCount;
	private View m_newsView;
	/**
	 * Toggles between 1 and 2 through the display-picture button and is pushed to every content
	 * page.
	 */
	private int m_Picture = 1;
	private ArrayList<ZWTDictionary> titleList=new ArrayList<ZWTDictionary>();
	private ArrayList<YXGroupContentDetailView> contentList=new ArrayList<YXGroupContentDetailView>();
	private String m_sum = "0"; //组讯总条数
	private String m_order = "2"; //默认是按照更新时间排序
	/**
	 * Set by the page-change listener and read by the screening, sort and filter code.
	 */
	private int pagerCurrent = 0; //当前在第几个页面
	private int m_posi = 0;
	private ViewPagerAdapter adapter;

	public YXGroupNewsView(Context context) {
		super(context);
	}
    private void initStartView(){

		// The order is restored from the user info key "GroupNews". A null or empty value falls
		// back to "2". onInitView calls this before super.onInitView.
		m_order = m_UserInfo.GetKeyValue("GroupNews");

		if(m_order == null || m_order.equals("")){

			m_order = "2";

		}

    	m_isMainView = true;

    	// Adds the right button and the bottom navigation on top of the style bits already set.
    	m_sytle=m_sytle | ViewStyle.TITLE_BAR_RIGHT | ViewStyle.NAVIGATION_BTTON;
	}

	@Override
	public void OnApplicationViewUpdata(){
		ClearOtherView();
		super.OnApplicationViewUpdata();
	}
	@Override
	public void onInitView() {
		initStartView();
		super.onInitView();
		SetTitleText("组讯");
		SetRightButtonText("筛选");
	    SetLeftButtonBmp(GetResource(R.drawable.yx_group_add_icon));
		initData();
	}
	@Override
	public void OnForeground(){
		super.OnForeground();
		// This runs on every foreground, but HttpTitleRequest sends only while no serial is held.
		HttpTitleRequest();
	}
	@Override
	protected void OnRightCommand(){
		super.OnRightCommand();

		ZWTDictionary dic = new ZWTDictionary();
		// The current page index is passed to the screening view as a string.
		dic.SetObject("pagerCurrent", pagerCurrent+"");
		ShowViewParam(new YXGroupScreeningView(getContext()),dic);
	}
	@Override
	public void OnLeftCommand(){
		// Without a user ID the login prompt is shown instead of the compose view.
		if(!IsUserIDFromUserInfo()){
			ShowView(new YouXiPromptLoginBac(getContext()));
		} else {
			ShowView(new YXGroupSendView(getContext()));
		}

	}
	//组标题
	private void HttpTitleRequest(){
		if(m_titleRequestSN == -1){
			ZWTDictionary dic = new ZWTDictionary();
			m_titleRequestSN = RequestTeamMessageTypeUrl(dic);
		}

	}
	private void initData(){
		ZWTSize size = GetViewSize();
		// Any earlier layout is removed first, so repeated calls do not stack copies.
		if(m_newsView != null){
			removeControl(m_newsView);
		}
		m_newsView = GetXMLView(R.layout.group_new_view);
		SetViewZWTRect(m_newsView, 0, GetViewTop(), size.width, size.height);
		addControl(m_newsView);
        m_pager = (ViewPager) m_newsView.findViewById(R.id.pager);
        indicator = (TabPageIndicator)m_newsView.findViewById(R.id.indicator);
        //组结束动画
        m_endUpdataRL = (RelativeLayout) m_newsView.findViewById(R.id.group_end_updata_display);
        m_endUpdataText = (TextView) m_newsView.findViewById(R.id.group_end_updata_text);

        LinearLayout sortLL = (LinearLayout) m_newsView.findViewById(R.id.group_time_sort_rl);
        m_sortImage = (ImageView) m_newsView.findViewById(R.id.base_time_sort_image);
        m_displayPicBtn = (Button) m_newsView.findViewById(R.id.group_display_pic_btn);
        m_sumTv = (TextView) m_newsView.findViewById(R.id.group_content_count_tv);
        // The count starts as plain text. SetCountGroup later replaces it with a coloured version.
        m_sumTv.setText("共 "+m_sum+" 条组讯");
        m_sortTv =(TextView) m_newsView.findViewById(R.id.base_time_sort_tv);
        // Only "2" picks the update-time label. Any other non-empty order picks the second label.
        if(m_order != null && !m_order.equals("")){

        	if(m_order.equals("2")){

        		m_sortTv.setText("按更新时间排序");

        	} else {

        		m_sortTv.setText("按开机时间排序");

        	}

        }
        sortLL.setOnClickListener(this);
        m_displayPicBtn.setOnClickListener(this);

	}
	
	
	public void setViewPagerOrIndicator(){
		// The adapter and indicator are wired only once. Later title responses reach the tabs
		// through indicator.notifyDataSetChanged in UpdataUI.
		if(adapter == null){
			adapter = new ViewPagerAdapter();
	        m_pager.setAdapter(adapter);
	        indicator.setViewPager(m_pager);
	        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Selecting a page loads its data and records its index. The size check skips
					// positions that have no page.
					if(contentList.size() > position){
						contentList.get(position).initData();
						pagerCurrent = position;
					}
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				@Override
				public void onPageScrollStateChanged(int arg0) {}
			});
		}

	}

	//显示列表
    public void setContentList(){
    	// Builds one detail view per title at the same index and gives each the current order.
    	// onInitView runs on the views only after all of them exist.
    	contentList.clear();
    	for(int i=0;i<titleList.size();i++){
    		YXGroupContentDetailView contentView = new YXGroupContentDetailView(getContext(), titleList.get(i));
    		contentList.add(contentView);
    		contentView.setCustomRadio(m_order);
    		contentView.setOnUpdataEndListener(new YXGroupContentDetailView.OnUpdataEndListener() {
				@Override
				public void onChange(String no_read_toastCount,boolean showAnim) {
					// The difference is computed before SetCountGroup overwrites m_sum. With a new
					// total of "20" and m_sum "15" it is 5. If the new total is smaller, it is
					// clamped to 0.
					int updataCount = GetNumber(no_read_toastCount)-GetNumber(m_sum);
					if(updataCount < 0){
						updataCount = 0;
					}
					SetCountGroup(no_read_toastCount);
					if(showAnim){
						SetEndUpdataAnim(updataCount);
					}
				}
			});
    	}
    	for(int i=0;i<contentList.size();i++){
    		contentList.get(i).onInitView();
    	}
    }
    //设置组讯条数
    public void SetCountGroup(String countNew){
    	m_sum = countNew;
    	GroupCount = "共 "+m_sum+" 条组讯";
    	ssb = new SpannableStringBuilder(GroupCount);//共 15 条组讯
    	// Only the number is coloured, because the prefix "共 " is 2 characters. For m_sum "15" the
    	// span covers indices 2 to 4.
    	ssb.setSpan(new ForegroundColorSpan(Color.rgb(50, 139, 241)), 2, m_sum.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	m_sumTv.setText(ssb);
    }
    private void SetEndUpdataAnim(int updataCount){
    	//更新N条
    	m_endUpdataText.setText("更新"+updataCount+"条组讯");
    	// Moves the banner from its place down by its own height over 1500 ms.
    	TranslateAnimation tranAnim=new TranslateAnimation(
    			TranslateAnimation.RELATIVE_TO_SELF, 0f,
    			TranslateAnimation.RELATIVE_TO_SELF, 0f,
    			TranslateAnimation.RELATIVE_TO_SELF, 0f,
    			TranslateAnimation.RELATIVE_TO_SELF, 1f);
    	tranAnim.setDuration(1500);
    	m_endUpdataRL.startAnimation(tranAnim);
    }
    public class ViewPagerAdapter extends PagerAdapter {
    	@Override
    	public int getCount() {
    		// The page count follows contentList. Titles come from titleList, and the title lookup
    		// guards against the lists differing in length.
    		return contentList.size();
    	}
    	@Override
    	public CharSequence getPageTitle(int position) {
    		return (titleList.size()>position) ? titleList.get(position).GetKeyValue("name"):"";
    	}
    	@Override
    	public boolean isViewFromObject(View arg0, Object arg1) {
    		return arg0 == arg1;
    	}
    	@Override
    	public void destroyItem(ViewGroup container, int position, Object object) {
    		container.removeView((View) object);
    	}
    	@Override
    	public Object instantiateItem(ViewGroup container, int position) {
    		YXGroupContentDetailView view = null;
    		// Returns null without adding a view when no page exists at that position.
    		if(contentList.size() > position){
    			view = contentList.get(position);
	    		container.addView(view);
    		}
    		return view;
    	}
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_time_sort_rl:
			// The arrow points up while the popup is open. A selection or onPopupWindowExit sets
			// it back to the pull-down icon.
			m_sortImage.setBackgroundResource(R.drawable.yx_group_up_icon);
			timeSortPopupWindow(v);
			break;
		case R.id.group_display_pic_btn:
			if(m_Picture == 1){
				m_Picture = 2;
				m_displayPicBtn.setBackgroundResource(R.drawable.yx_group_filter_onpic);
			}else{
				m_Picture = 1;
				m_displayPicBtn.setBackgroundResource(R.drawable.yx_group_filter);
			}
			for (YXGroupContentDetailView view : contentList) {
				view.setIsPicDisplay(m_Picture);
			}
			break;
		default:
			break;
		}
	}
	private void timeSortPopupWindow(View buttonView) {
        View view = View.inflate(getContext(), R.layout.yx_base_text_checkbox,null);
        RadioButton button1 = (RadioButton) view.findViewById(R.id.scenario_sort_radio_btn1);
        RadioButton button2 = (RadioButton) view.findViewById(R.id.scenario_sort_radio_btn2);
        // The radio states mirror m_order. The popup is placed in the count line's parent, offset
        // by that parent's measured height.
        button1.setChecked("2".equals(m_order));
		button1.setText("按更新时间排序");
        button2.setChecked("1".equals(m_order));
		button2.setText("按开机时间排序");
        View mainview = (View) m_sumTv.getParent();
        int top = mainview.getMeasuredHeight();
        final PopupWindow popup = CreatePopupWindow(mainview, view, 0, top);
		((RadioGroup)view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first button maps to order 2 and the second to order 1. The popup closes
				// after either choice.
				if(R.id.scenario_sort_radio_btn1 == checkedId){
					SetOrderFromPopup(2);
				}else if(R.id.scenario_sort_radio_btn2 == checkedId){
					SetOrderFromPopup(1);
				}

				popup.dismiss();
				m_sortImage.setBackgroundResource(R.drawable.yx_pull_down_icon);
			}
		});

    }
	public void SetOrderFromPopup(int checkedId){

		// Choosing the order already in use changes nothing.
		if(Integer.parseInt(m_order) == checkedId){

			return;

		}

		m_order = checkedId+"";
		//修改排序
		m_sortTv.setText("2".equals(m_order) ? "按更新时间排序":"按开机时间排序");
		// The label is updated even when no page exists at pagerCurrent.
		if(contentList == null || contentList.size() <= pagerCurrent || pagerCurrent < 0){
			return;
		}
		//刷新当前排序
		for (int i=0; i<contentList.size(); i++) {
			// Only the visible page re-sorts at once. The other pages store the order and have
			// setIsFirstIn(false) called on them.
			if(i==pagerCurrent){
				contentList.get(pagerCurrent).setSortMode(m_order);
			} else {
				contentList.get(i).setCustomRadio(m_order);
				contentList.get(i).setIsFirstIn(false);
			}
		}
		m_sortImage.setBackgroundResource(R.drawable.yx_pull_down_icon);

	}
	@Override
	protected void onPopupWindowExit() {

		m_sortImage.setBackgroundResource(R.drawable.yx_pull_down_icon);

	}
	//http 请求返回
	@Override
	protected int RequestReturn(Object dic, int netId) {
		int retn = 0;
		// Responses are matched by serial, and other requests go to the base class. The title list
		// is replaced wholesale from "groups" while holding titleList's lock, the same lock
		// itemIsScreen takes.
		if(m_titleRequestSN == netId){
			synchronized (titleList) {
				ZWTDictionary dicTmp = (ZWTDictionary)dic;
		    	ArrayList<Object> list = dicTmp.GetKeyValueArray("groups");
		    	titleList.clear();
			    if(list.size() > 0){
				    for (Object obj : list) {
						ZWTDictionary dicTmp1 = (ZWTDictionary)obj;
						titleList.add(dicTmp1);
					}	
			    }
			    retn = 1;
			}
		}else{
			retn = super.RequestReturn(dic, netId);
		}
		
		return retn;
	}
	@Override
	protected void UpdataUI(final int RequestID, final Object dic, final int IsCache){
		if(m_titleRequestSN == RequestID){
			// The first response builds the pages and the pager. Later ones only refresh the tabs.
			// In both cases the first page is reloaded.
			if(adapter != null && indicator != null){
				indicator.notifyDataSetChanged();
			}else{
				setContentList();
				setViewPagerOrIndicator();
				indicator.setVisibility(View.VISIBLE);
			}
			if(contentList.size() > 0){
				contentList.get(0).initData(); //刷新列表
			}
		}
		
	}


	/**
	 * Finds the page whose title "id" matches the filter's "groupId", checking only indices that
	 * have a content view. It switches the tabs there and loads that page with the filter. A null
	 * filter or an id with no match does nothing.
	 */
	protected void itemIsScreen(ZWTDictionary dic){

		if(dic != null){

			synchronized (titleList){

				for (int i=0; i<titleList.size(); i++) {

					if(i>=contentList.size()){

						break;

					}

					String id = titleList.get(i).GetKeyValue("id");

					if(id.equals(dic.GetKeyValue("groupId"))){

						
						m_posi = i;
						contentList.get(m_posi).setIsFirstIn(true);
						indicator.setCurrentItem(m_posi);
						contentList.get(m_posi).initData(dic,true);

						break;

					}

				}

				return;

			}

		}

	}
	/**
	 * With onlyRush true nothing happens. Otherwise the current page, if there is one, reloads
	 * without a filter.
	 */
	protected void itemIsScreen(boolean onlyRush){

		if(!onlyRush && contentList.size() > pagerCurrent){

			m_posi = pagerCurrent;
			contentList.get(m_posi).initData(null, false);

		}

		return;

	}

	@Override
	protected boolean ZWTNetServerError(int NetId) {
		// Clearing the serial lets the next OnForeground send the title request again.
		if(m_titleRequestSN == NetId){
			m_titleRequestSN = -1;
		}
		
		return true;
	}
}
