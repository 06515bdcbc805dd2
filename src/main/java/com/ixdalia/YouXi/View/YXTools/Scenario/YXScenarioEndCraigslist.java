/*
 * Shows the list of scenes that match a chosen filter. It reads three things from the view
 * parameters: the filter dictionary, the scenario dictionary and the filter definitions. Each time
 * the view comes to the foreground it requests the scene table. When the response whose id matches
 * m_SceneTableSN arrives, UpdateListArrayData rebuilds m_ListArray from the selected tab, keeping
 * only rows with isMy "1" when the filter asked for them, and CraigsEndAdapter shows that list.
 * The pull-down button flips between two icons and opens a popup that sums up the active filters,
 * roles and isMy choice. Closing the popup calls changeState again, so the icon and m_pull_down_up
 * stay in step. Tapping a row opens YXToolsTheatreBenView.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.Control.YouXiAutoWrapView;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXTools.YXTotalize.YXTotalizeSceneList;
import com.ixdalia.YouXi.utils.CommonAdapter;
import com.ixdalia.YouXi.utils.ViewHolder;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YXScenarioEndCraigslist extends YXTotalizeSceneList {
	private ZWTDictionary m_filtersDic;//请求场次返回条件
	private ArrayList<ZWTDictionary> m_screenList;//筛选list
	private TextView m_countText;//筛选结果场次
	/**
	 * True while the popup is shown and the up icon is displayed; changeState flips it on both
	 * opening and closing.
	 */
	protected boolean m_pull_down_up=false;
	protected ImageButton m_pullDownBtn;//下拉按钮
	protected CraigsEndAdapter m_adapter;
	/**
	 * Starts true and is set false in onInitViewParam unless the filter's isMy is "1"; when true,
	 * only rows marked isMy "1" are listed.
	 */
	protected boolean m_isMy=true;
	
	public YXScenarioEndCraigslist(Context context) {
		super(context);
	}
	
	@Override
	public void onInitViewParam(Map<String, Object> ViewDictionary) {
		super.onInitViewParam(ViewDictionary);
		// Parameters are read only while no scenario dictionary has been set, so a later call
		// keeps the filters, roles and definitions from the first one.
		if(m_ScenarioDic==null){
			m_filtersDic=(ZWTDictionary) ViewDictionary.get("ViewParamDic");
			m_filtersDic=new ZWTDictionary(m_filtersDic);
			m_ScenarioDic=(ZWTDictionary) ViewDictionary.get("HASHMAP");
			m_RoleList=m_ScenarioDic.GetKeyValueArray("SelectRoleList");
			m_screenList=(ArrayList<ZWTDictionary>) ViewDictionary.get("ScreeenList");	
			//判断是否可以更改Listview
			if(!(m_filtersDic.GetKeyValue("isMy").equals("1")))
				m_isMy=false;	
		}	
	}
	
	@Override
	public void onInitView() {
		// The style flag and the empty list are both set before the base implementation runs; the
		// list created here is the one later cleared and refilled and handed to the adapter.
		m_sytle|=ViewStyle.TITLE_BAR_RIGHT;
		m_ListArray=new ArrayList<Object>();
		super.onInitView();
	}
	
	@Override
	protected void onInitControl() {	
		
		// The right button is labelled re-filter, and OnRightCommand answers it by going back to
		// the previous view rather than opening a new one.
		SetRightButtonText("重新筛选");
		
		View yxScenarioCraigslistView=GetXMLView(R.layout.scenario_craigslist_end_view);
		ZWTSize size=GetViewSize();
		SetViewZWTRect(yxScenarioCraigslistView, 0, GetViewTop(), size.width, size.height);
		addControl(yxScenarioCraigslistView);
		
		//初始化布局
		initData(yxScenarioCraigslistView);
	}
	
	@Override
	public void OnForeground() {
		super.OnForeground();
		
		//请求网络获取场次数据
		 if(m_ScenarioDic!=null){
			 String bookId=m_ScenarioDic.GetKeyValue("id");
			 String volume=m_ScenarioDic.GetKeyValue("jiNo");
			 String scene=m_ScenarioDic.GetKeyValue("sceneNo");
			 HttpScreenReturnRequest(bookId, volume, scene);
		 }
	}
	
	@Override
	protected void OnRightCommand() {
		//返回上一级
		onToBack();
	}
	
	@Override
	public void onTabButtonClick(int tabButtonID) {
		// Switching tabs rebuilds the list from the arrays already held, without a new request.
		UpdateListArrayData();
		if(m_adapter!=null)
			m_adapter.notifyDataSetChanged();
	}
	
	protected void UpdateListArrayData(){
		ArrayList<Object> array;
		// Tab 0 lists m_ScenesArray and any other tab lists m_ScenesIdsArray.
		if(m_tableButton.GetSelect()==0)array=m_ScenesArray;
		else array=m_ScenesIdsArray;
		// The list is cleared and refilled in place rather than replaced, because the adapter was
		// constructed with this same list object.
		m_ListArray.clear();
		if(array!=null)
			for(int i=0;i<array.size();i++){
				ZWTDictionary dic=GetListViewDic(array.get(i));
				String str= dic.GetKeyValue("isMy");
				// This reduces to keeping every row when m_isMy is false, and otherwise only rows
				// whose isMy is "1". For example, rows marked "1", "0", "1" with m_isMy true leave
				// two entries.
				if(!m_isMy||(m_isMy&&str.equals("1")))
					m_ListArray.add(dic);
			}
			
	}
	
	private void initData(View yxScenarioCraigslistView) {
		m_countText=(TextView) yxScenarioCraigslistView.findViewById(R.id.scenario_craigslist_number_lefttv);
		m_pullDownBtn=(ImageButton) yxScenarioCraigslistView.findViewById(R.id.scenario_base_sort_ib);
		m_listView=(ListView) yxScenarioCraigslistView.findViewById(R.id.secenario_craigslist_listview);
		
		// Shows a count of 0 until the first response arrives.
		SetTextColorFromSSB(0);
		m_pullDownBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//更改按钮 显示popup
				changeState();
			}
		});
		
		SetOnItemClickListener();
	}
	
	private void SetOnItemClickListener(){
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ZWTDictionary dic=new ZWTDictionary();
				dic.SetObject("bookID", m_ScenarioDic.GetKeyValue("id"));
				// position indexes the filtered m_ListArray, which is the adapter's data, so the
				// scene id matches the tapped row. The list passed as scenesIdList is the
				// unfiltered m_ScenesArray whatever tab is selected.
				dic.SetObject("scenesID", ((ZWTDictionary)m_ListArray.get(position)).GetKeyValue("id"));
				dic.SetObject("scenesIdList", m_ScenesArray);
				ShowViewParam(new YXToolsTheatreBenView(getContext()),dic);
			}
		});
	}
	
	/**
	 * Builds "筛选结果：N场" and colours only the number. For example, sum 12 gives a prefix of length
	 * 5, so the blue span covers characters 5 to 7.
	 */
	private void SetTextColorFromSSB(int sum){
		if(m_countText!=null){
			String str=""+sum;
			String content="筛选结果：";
			int len=content.length();
			content=content+str+"场";
			
			SpannableStringBuilder SSB=new SpannableStringBuilder(content);
			ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.rgb(50, 139, 241));
			SSB.setSpan(colorSpan, len, len+str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			m_countText.setText(SSB);
		}
	}
	
	//更改按钮并显示筛选类容
	protected void changeState() {
		// When the popup was open, only the down icon is restored, since closing already happened.
		// Otherwise the up icon is shown and a new popup is created.
		if(m_pull_down_up){
			m_pullDownBtn.setImageResource(R.drawable.yx_pull_down_icon);
		}else{
			m_pullDownBtn.setImageResource(R.drawable.yx_group_up_icon);
			
			//PopupWindow
			ShowPoPupWindow();
		}
		m_pull_down_up=!m_pull_down_up;
	}
	
	protected void ShowPoPupWindow() {
		//填充title 部分
		View popView=View.inflate(getContext(), R.layout.scenario_craigslist_end_pop, null);
		TextView isMyText=(TextView) popView.findViewById(R.id.scenario_craigslist_end_ismy_text);
		YouXiAutoWrapView wrapView=(YouXiAutoWrapView) popView.findViewById(R.id.scenario_select_role_gridview);
		LinearLayout parentLL=(LinearLayout) popView.findViewById(R.id.scenario_craigslist_end_parent_ll);
		
		//筛选内容
		ShowScreenRequest(parentLL);
		//角色
		ShowSelectedRole(wrapView);
		//是否展示我可读的文档
		String isMy=m_filtersDic.GetKeyValue("isMy");
		if("1".equals(isMy)){
			isMyText.setText("是");
		}else{
			isMyText.setText("否");
		}
		
		// The popup is anchored to the button's parent and offset by that parent's measured
		// height, so it opens just below the row holding the button.
		View pullDownBtnParent=(View) m_pullDownBtn.getParent();
		int OffY=pullDownBtnParent.getMeasuredHeight();
		
		CreatePopupWindow(pullDownBtnParent, popView, 0, OffY);
	}
	
	private void ShowScreenRequest(LinearLayout parentLL) {
		// For each filter definition, its "key" is looked up in the chosen filters. A null or
		// empty value skips that row. For example, a definition {key: type, name: Type} with
		// filters type=A adds a row "Type | A".
		for(int i=0;i<m_screenList.size();i++){
			View tmpView=View.inflate(getContext(), R.layout.group_details_profile_item_base, null);
			LinearLayout.LayoutParams parms=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			parms.bottomMargin=10;
			tmpView.setLayoutParams(parms);
			TextView leftTv=(TextView) tmpView.findViewById(R.id.group_item_type_lefttv);
			TextView rightTv=(TextView) tmpView.findViewById(R.id.group_item_type_tv);
			String key=m_screenList.get(i).GetKeyValue("key");
			String value=m_filtersDic.GetKeyValue(key);
			if(value==null||"".equals(value))continue;
			leftTv.setText(m_screenList.get(i).GetKeyValue("name"));
			rightTv.setText(value);
			parentLL.addView(tmpView);
		}
	}

	/**
	 * Lists the selected roles from SelectRoleList in blue; every name after the first gets a
	 * leading space.
	 */
	protected void ShowSelectedRole(YouXiAutoWrapView wrapView) {
		ArrayList<Object> arrays=m_RoleList;
		
		for(int i=0;i<arrays.size();i++){
			String name=((ZWTDictionary) arrays.get(i)).GetKeyValue("name");
			TextView roleText=new TextView(getContext());
			if(i>0)name=" "+name;
			roleText.setTextColor(Color.rgb(50, 139, 241));
			RelativeLayout.LayoutParams parms=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			parms.rightMargin=10;
			parms.bottomMargin=10;
			roleText.setLayoutParams(parms);
			roleText.setText(name);
			wrapView.addView(roleText);
		}
	}
	@Override
	protected void onPopupWindowExit() {
		changeState();
	}
	
	//网络请求
	protected void HttpScreenReturnRequest(String bid,String jiNo,String num){
		// The body carries bookId, jiNo, sceneNo and the filters, or an empty string when no
		// filters were given. The returned serial is what UpdataUI compares against.
		ZWTDictionary dic=new ZWTDictionary();
		dic.SetObject("bookId", bid);
		dic.SetObject("jiNo", jiNo);
		dic.SetObject("sceneNo", num);
		if(m_filtersDic!=null)
			dic.SetObject("filters", m_filtersDic);
		else dic.SetObject("filters", "");
		m_SceneTableSN=RequestSceneTableUrl(dic);
	}
	
	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		// Responses for any other request id are ignored here.
		if(m_SceneTableSN==NetId){
			UpdateListArrayData();
			SetTextColorFromSSB(m_ListArray.size());

			// The first response creates the adapter on m_ListArray, and later ones only
			// invalidate it, because the list instance never changes.
			if(m_adapter==null){
				m_adapter=new CraigsEndAdapter(getContext(), m_ListArray, R.layout.yx_scenario_craigslist_listview_item);
				m_listView.setAdapter(m_adapter);
			}else m_adapter.notifyDataSetInvalidated();
		}
	}
	
	class CraigsEndAdapter extends CommonAdapter<Object>{

		public CraigsEndAdapter(Context context, List<Object> DicList,
				int itemLayoutResId) {
			super(context, DicList, itemLayoutResId);
		}
		@Override
		public void convert(ViewHolder holder, Object DicItem, int position) {
			//更新listview数据
			ZWTDictionary dic=(ZWTDictionary) DicItem;
			TextView contentTV=holder.getView(R.id.scenario_craigslist_item_tv);
			TextView sceneNOTV=holder.getView(R.id.item_start_tv);
			ImageView endIma=holder.getView(R.id.item_end_imag);
			ImageView isFlayImag=holder.getView(R.id.item_label_imag);
			contentTV.setText(dic.GetKeyValue("content"));
			sceneNOTV.setText(dic.GetKeyValue("sceneNo"));
			String isMe=dic.GetKeyValue("isMy");
			String state=dic.GetKeyValue("state");
			String isFlag=dic.GetKeyValue("isFlag");
			// A state or isFlag of "1" shows the matching image. INVISIBLE rather than GONE keeps
			// the row layout the same either way.
			endIma.setVisibility(("1".equals(state)?View.VISIBLE:View.INVISIBLE));
			isFlayImag.setVisibility(("1".equals(isFlag)?View.VISIBLE:View.INVISIBLE));
			
			// Rows belonging to the user are drawn in the same blue used for the count and role
			// names, and other rows in black.
			if("1".equals(isMe)){
				contentTV.setTextColor(Color.rgb(50, 139, 241));
				sceneNOTV.setTextColor(Color.rgb(50, 139, 241));
			}else{
				contentTV.setTextColor(Color.BLACK);
				sceneNOTV.setTextColor(Color.BLACK);
			}
		}
	}
}
