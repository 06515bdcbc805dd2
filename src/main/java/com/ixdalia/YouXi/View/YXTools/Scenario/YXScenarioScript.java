/*
 * Shows a titled list of the user's scenario scripts, fetched by one network request when the view
 * is built, and lets the user mark one script to share. onInitView lays out the screen, wires row
 * taps and sends the request, keeping its serial number in m_ScriptSN. RequestReturn uses that
 * number to recognise the reply and appends its "list" entries to m_list, and UpdataUI then
 * attaches or refreshes the adapter. Each entry's "isCheck" value ("1" or "0") decides whether its
 * checkbox shows. The right "分享" button opens YXShareTheatre with the first checked entry.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.utils.CommonAdapter;
import com.ixdalia.YouXi.utils.ViewHolder;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;
import java.util.List;

//剧本
public class YXScenarioScript extends YouXiAPI {

	private View m_ScriptView;	
	private ListView m_scriptListView;
	private List<ZWTDictionary> m_list;
	private ScriptAdater m_adapter;
	/**
	 * Stays -1 until the request is sent; replies with any other NetId go to the base class.
	 */
	private int m_ScriptSN = -1;
	public YXScenarioScript(Context context) {
		super(context);
	}
	
	private void HttpScriptRequest(){
		ZWTDictionary dic = new ZWTDictionary();		
		m_ScriptSN = RequestGetMyScenarioUrl(dic);		
	}
	
	@Override
	public void onInitView() {
		// Adds the right title-bar button style to the flags before the base class builds the
		// view.
		m_sytle |= ViewStyle.TITLE_BAR_RIGHT;
		super.onInitView();
		
		m_list = new ArrayList<ZWTDictionary>();
		SetTitleText("剧本");
		SetRightButtonText("分享");
		ZWTSize size = GetViewSize();
		m_ScriptView = GetXMLView(R.layout.scenario_script_view);
		SetViewZWTRect(m_ScriptView, 0, GetViewTop(), size.width, size.height);
		addControl(m_ScriptView);
		
		m_scriptListView = (ListView)m_ScriptView.findViewById(R.id.script_list_view);
		m_scriptListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){        
            @Override  
            public void onItemClick(AdapterView<?> adapterView, View view, int position, 
            		long id) {  
            	// Toggles the tapped row and clears every other row, so at most one row holds "1";
            	// tapping the already checked row 2 leaves none checked.
            	for(int i=0;i<m_list.size();i++){
    				String ischeck=m_list.get(i).GetKeyValue("isCheck");
    				if(i!=position){
    					//此处表示没有选择
    					if("1".equals(ischeck)){
    						m_list.get(i).SetObject("isCheck", "0");
    					}
    					continue;
    				}
    				if("1".equals(ischeck)){
    					m_list.get(i).SetObject("isCheck", "0");
    				}else{
    					m_list.get(i).SetObject("isCheck", "1");
    				}
    			}
    			if(m_adapter !=null)
    	              m_adapter.notifyDataSetChanged();
               
            }  
        });
		
		// Sent last, after m_list and the list view exist, because the reply handlers use both.
		HttpScriptRequest();
	}
	
	@Override 
	protected void OnRightCommand(){
		// The loop stops at the first checked row, so count ends as 0 or 1.
		int count=0;
			ZWTDictionary dicTmp = null;
    		for (ZWTDictionary script : m_list) {
    			String ischeck=script.GetKeyValue("isCheck");
    			     if("1".equals(ischeck)){
    			    	 dicTmp= script;
    			    	 count++;
    			    	 break;
    			     }
    		}
    	   // With no row checked, the share button does nothing.
    	   if(count>0){
    	
    		ShowViewParam(new YXShareTheatre(getContext()),dicTmp);
    	   }
	}
	
	//处理请求结果
	@Override
	protected int RequestReturn(Object dic, int NetId) {
		int nflg = 0;
		ZWTDictionary dicTmp = (ZWTDictionary)dic;
		// Returns 1 only for this screen's own request; other replies get the base class's result.
		if(m_ScriptSN == NetId)
		{
			getDataFormate(dicTmp);
			nflg = 1;
		}
		else{
			nflg = super.RequestReturn(dic, NetId);
		}
		return nflg;
	}
	
	
	private void getDataFormate(ZWTDictionary dicTmp){
		// Entries are appended rather than replacing m_list, and each starts with isCheck "0" so
		// no row is selected.
		ArrayList<Object> arrays = dicTmp.GetKeyValueArray("list");
		if(arrays.size()>0)
		{
			for (Object obj : arrays) {
				ZWTDictionary dictionary = (ZWTDictionary)obj;
				dictionary.SetObject("isCheck", "0");
				m_list.add(dictionary);
			}
			
		}
	}
	
	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		if(m_ScriptSN == NetId)
		{
			
			// The first reply creates the adapter over m_list itself; later replies only notify
			// it, since it reads the same list.
			if(m_adapter==null){
				m_adapter=new ScriptAdater(getContext(),m_list,R.layout.scenario_script_listview_item_view);  
				m_scriptListView.setAdapter(m_adapter);  
			}else{
				m_adapter.notifyDataSetChanged();
			}
		}
	}
	
	class ScriptAdater extends CommonAdapter<ZWTDictionary>{

    	 public ScriptAdater(Context context, List<ZWTDictionary> datas, int itemLayoutResId) {
             super(context, datas, itemLayoutResId);
         }

		@Override
		public void convert(ViewHolder viewHolder, ZWTDictionary item, int position) {
			viewHolder.setText(R.id.scenario_script_lefttv,item.GetKeyValue("name"));
			
			// 设置CheckBox的状态
			CheckBox checkBox = viewHolder.getView(R.id.scenario_script_radio_button);
			String ischecked=item.GetKeyValue("isCheck");
			// Unchecked rows hide the box with INVISIBLE, which keeps its space in the row layout.
			if("1".equals(ischecked)){
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setChecked(true);
			}else{
				checkBox.setVisibility(View.INVISIBLE);
				checkBox.setChecked(false);
			}
			
		}
    	
    }
}
