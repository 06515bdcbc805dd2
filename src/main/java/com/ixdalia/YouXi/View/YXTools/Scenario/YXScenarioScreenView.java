/*
 * Lets the user choose scene filters for a book. On init it requests the filter definitions for
 * the book id. Each returned dictionary becomes a GroupExpandableParent with one
 * GroupExpandableChild per "details" string, shown in an ExpandableListView. Within a group the
 * children act as single choice, only one group is expanded at a time, a clear button unchecks
 * everything, and a switch sets isMy and pushes it to the YXScenarioCraigslist just below in the
 * view list. RequestReturn fills the model for the matching request id, and UpdataUI creates or
 * refreshes the adapter for that same id. The "完成" button sends each group's chosen value under
 * its definition's "key", plus isMy, to a new YXScenarioEndCraigslist.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.adapter.YXScenarioExpandableAdaper;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiApplication;
import com.ixdalia.YouXi.domain.GroupExpandableChild;
import com.ixdalia.YouXi.domain.GroupExpandableParent;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.Control.ZWTSwitchView;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YXScenarioScreenView extends YouXiAPI {
	private ArrayList<GroupExpandableParent> m_expandableParents;
	
	private ExpandableListView m_expandable;
	private YXScenarioExpandableAdaper m_adapter;
	private ArrayList<ZWTDictionary> m_dicList;
	
	private String m_bookID;
	/**
	 * The default "1" is overwritten in onInitViewParam with the incoming isMy value.
	 */
	private String m_isMy = "1";
	private int m_ScenarioScreenSN = -1;// 请求网络
	/**
	 * -1 means no group is expanded; otherwise it holds the position of the single open group.
	 */
	private int m_expandedGroup = -1;// 当前展开的group位置
	private View m_screenView;
	private ZWTDictionary m_dic = null;
	
	
	public YXScenarioScreenView(Context context) {
		super(context);
	}

	@Override
	public void onInitViewParam(Map<String, Object> ViewDictionary) {
		super.onInitViewParam(ViewDictionary);
		
		// The whole parameter dictionary is kept and later passed on as HASHMAP.
		// YXScenarioEndCraigslist reads it as its scenario dictionary (id, jiNo, sceneNo,
		// SelectRoleList).
		m_dic=(ZWTDictionary) ViewDictionary.get("ViewParamDic");
		m_bookID=m_dic.GetKeyValue("bookId");
		m_isMy=m_dic.GetKeyValue("isMy");
		m_expandableParents=new ArrayList<GroupExpandableParent>();
	}
	
	@Override
	public void onInitView() {
		m_sytle |=ViewStyle.TITLE_BAR_RIGHT;
		super.onInitView();
		
		SetTitleText("筛选");
		SetRightButtonText("完成");
		m_screenView=GetXMLView(R.layout.scenario_screen_view);
		
		//设置 view大小
		ZWTSize size=GetViewSize();
		SetViewZWTRect(m_screenView, 0, GetViewTop(), size.width, size.height);
		addControl(m_screenView);
		
		//初始化数据
		initData();
		
		//向服务器发送请求
		HttpScenarioScreenRequest();
	}
	
	@Override
	protected void OnRightCommand() {
		//完成，将选择的值放到ViewParamDic 中返回，跳转到 EndCraigslist，重新检索
		ZWTDictionary filters=new ZWTDictionary();
		HashMap<String, Object> dic=null;
		int count=m_expandableParents.size();
		boolean hasSelection=false;
		// Looks for any group that reports a right name; stopping at the first one is enough to
		// decide whether values are sent.
		for (GroupExpandableParent ex : m_expandableParents) {
			String rightname=ex.getRightName();
			if(rightname==null||rightname=="")continue;
			hasSelection=true;
			break;
		}
		// With no selection, filters end up holding only isMy, so the result view shows no filter
		// rows in its popup.
		if(hasSelection&&count>0){
			// Index i pairs m_dicList with m_expandableParents, which holds because
			// addDicToExpandable builds one parent per dictionary in the same order. Null
			// selections become "", so every key is present.
			for(int i=0;i<m_dicList.size();i++){
				String key=m_dicList.get(i).GetKeyValue("key");
				String value=m_expandableParents.get(i).getRightName();
				if(value==null)value="";
				filters.SetObject(key, value);
			}
		}
		
		// isMy is always added, and it carries the switch's latest position rather than the value
		// received on entry.
		filters.SetObject("isMy", m_isMy);
		dic=new HashMap<String, Object>();
		dic.put("ViewParamDic", filters);
		dic.put("HASHMAP", m_dic);
		dic.put("ScreeenList", m_dicList);
		ShowViewParam(new YXScenarioEndCraigslist(getContext()), dic);
	}

	private void initData() {
		m_dicList=new ArrayList<ZWTDictionary>();
		LinearLayout leftTvBtnContent=(LinearLayout) m_screenView.findViewById(R.id.scenario_left_or_right_btn);
		m_expandable=(ExpandableListView) m_screenView.findViewById(R.id.group_screen_expandable);
		Button clearBtn=(Button) m_screenView.findViewById(R.id.group_screen_btn);
		// The switch starts checked when isMy is "1" and is placed inside the parent of the
		// left/right button container.
		ZWTSwitchView switchView=CreateSwitchView();
		switchView.setChecked("1".equals(m_isMy));
		
		RelativeLayout parent=(RelativeLayout) leftTvBtnContent.getParent();
		SetSwitchViewRt(switchView, parent);
		
		//给ExpandableListView 添加group item click 事件
		m_expandable.setOnGroupClickListener(new ExpandableOnGroupClickListener());
		m_expandable.setOnChildClickListener(new ExpandableOnChildClickListener());
		
		//给Btn 添加点击事件Listener
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//清除 已经选的数据			
				for(int i=0;i<m_expandableParents.size();i++){
					int length=m_expandableParents.get(i).getChildList().size();
					
					for(int j=0;j<length;j++){
						GroupExpandableChild childGroup=m_expandableParents.get(i).getChildList().get(j);
						boolean bl=childGroup.isChecked();
						if(bl)childGroup.changeChecked();
					}
				}
				//更新view
				if(m_adapter!=null)
					m_adapter.notifyDataSetChanged();
			}
		});

		//给switch控件 添加变化监听
		switchView.setOnChangedListener(new ZWTSwitchView.OnChangedListener() {
			@Override
			public void OnChanged(ZWTSwitchView sv, boolean onOff) {
				//设置listview 显示类容
				ArrayList<ZWTBaseView> array= YouXiApplication.GetZWTBaseViewList();
				// The view two from the end of the application's view list, just under this one,
				// is cast to YXScenarioCraigslist and updated at once. m_isMy also records the
				// choice for the filters sent on completion.
				YXScenarioCraigslist craigslist=(YXScenarioCraigslist) array.get(array.size()-2);

				if(onOff){
					m_isMy="1";
					craigslist.ChangeIsMy(true);
				}else{
					m_isMy="0";
					craigslist.ChangeIsMy(false);
				}
			}
		});
	}
	
	private void HttpScenarioScreenRequest() {
		//获取筛选数据
		ZWTDictionary dic=new ZWTDictionary();
		dic.SetObject("bookId", m_bookID);
		m_ScenarioScreenSN=RequestSceneTableFiltrationUrl(dic);
	}

	//返回数据自定义
	@Override
	protected int RequestReturn(Object Obj,int NetId){	
		// Returns 1 once the filter definitions are parsed, and otherwise whatever the base class
		// returns.
		int sn=-1;
		ArrayList<Object> arrays=(ArrayList<Object>) Obj;
		if(m_ScenarioScreenSN==NetId){
			getDataFormat(arrays);
			sn=1;
		}else{
			sn=super.RequestReturn(Obj, NetId);
		}
		return sn;
	}
	
	//请求网络数据返回默认
	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		if(m_ScenarioScreenSN==NetId){
			if(m_adapter==null){	
				m_adapter=new YXScenarioExpandableAdaper(getContext(), m_expandableParents);
				m_expandable.setAdapter(m_adapter);
			}else m_adapter.notifyDataSetChanged();
		}
	}
	
	//请求后台数据整理可
	protected void getDataFormat(ArrayList<Object> arrays) {
		if(arrays.size()>0){
			// Each element is cast to ZWTDictionary and appended to m_dicList, whose order then
			// fixes the group order.
			for (Object object : arrays) {
				ZWTDictionary dicTmp=(ZWTDictionary) object;
				m_dicList.add(dicTmp);
			}
			
			addDicToExpandable();
		}
	}
	//数据保存
	private void addDicToExpandable() {
		if(m_dicList.size()<=0)return;
		for(int i=0;i<m_dicList.size();i++){
			GroupExpandableParent parent=new GroupExpandableParent();
			parent.setLeftName(m_dicList.get(i).GetKeyValue("name"));
			
			// Each "details" entry is cast to String and becomes an unchecked child. The parent is
			// registered as an observer of every child.
			ArrayList<Object> arrayList=m_dicList.get(i).GetKeyValueArray("details");
			ArrayList<GroupExpandableChild> childs=new ArrayList<GroupExpandableChild>();
			for (Object object : arrayList) {
				GroupExpandableChild child=new GroupExpandableChild();
				String str=(String) object;
				child.setName(str);
				child.setChecked(false);
				childs.add(child);
				//添加观察者
				child.addObserver(parent);
			}
			
			parent.setChildList(childs);
			m_expandableParents.add(parent);
		}
	}
	
	//设置checkbox 单选：取消同组其他选中项
	private void setCheckBoxRadio(int groupPosition,int childPosition){
		// For example, with children 0 to 3 and child 1 checked, clicking child 3 toggles child 1
		// off here, and onChildClick then toggles child 3 on. Clicking the already checked child
		// unchecks it, so a group can be left empty.
		for(int i=0;i<m_expandableParents.get(groupPosition).getChildList().size();i++){
			if(i!=childPosition){	
				GroupExpandableChild group=m_expandableParents.get(groupPosition).getChildList().get(i);
				boolean bl=group.isChecked();
				//改变checkbox 状态
				if(bl)m_expandableParents.get(groupPosition).getChildList().get(i).changeChecked();
			}	
		}
	}
	
	//child 点击事件
	class ExpandableOnChildClickListener implements ExpandableListView.OnChildClickListener{
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
			//先实现单选功能
			setCheckBoxRadio(groupPosition,childPosition);		
			//然后更改 childPosition
			GroupExpandableChild childGroup=m_expandableParents.get(groupPosition).getChildList().get(childPosition);
			childGroup.changeChecked();
			m_adapter.notifyDataSetChanged();
			// Returning false leaves the click unconsumed.
			return false;
		}	
	}
	
	//group 点击事件
	class ExpandableOnGroupClickListener implements ExpandableListView.OnGroupClickListener{
		@Override
		//同一时间只展开一个group
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Keeps at most one group open. For example, with group 2 open, clicking 5 collapses
			// 2, expands 5 and sets m_expandedGroup to 5.
			if(m_expandedGroup==-1){
				m_expandedGroup=groupPosition;
				m_expandable.expandGroup(groupPosition);
				//让显示的item 显示到屏幕顶部
				m_expandable.setSelectedGroup(groupPosition);
			}
			else if(m_expandedGroup==groupPosition){
				m_expandable.collapseGroup(groupPosition);
				m_expandedGroup=-1;
			}
			else{
				m_expandable.collapseGroup(m_expandedGroup);
				m_expandable.expandGroup(groupPosition);
				//让显示的item 显示到屏幕顶部
				m_expandable.setSelectedGroup(groupPosition);
				m_expandedGroup=groupPosition;
			}
			return true;
		}
		
	}
}
