/*
 * Shows the statistics screen for the book whose "id" comes in the view parameters, with a header
 * of the user's roles and a list of scene counts. onInitViewParam stores the parameters that
 * onInitView later needs to build the header, list, placeholders and wait view and to send two
 * requests, one for counts and one for the role table. Responses are routed by comparing NetId
 * with the two saved serials. RequestReturn fills the shared m_RoleList, and UpdataUI turns each
 * response into header text or list rows. Tapping a row opens YXTotalizeSceneList with the
 * parameters, the role list and that row's count.
 */
package com.ixdalia.YouXi.View.YXTools.YXTotalize;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.ixdalia.YouXi.Control.YouXiTabButton;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.Control.ZWTButton;
import com.telrofen.group.CloudFramework.android.Control.ZWTLabel;
import com.telrofen.group.CloudFramework.android.Control.ZWTListView;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTPoint;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;
import java.util.Map;

public class YXTotalize extends YXTotalizeRoleListBase  implements ZWTListView.ZWTListViewDataSource
{
	/**
	 * Parameter dictionary taken from "ViewParamDic"; when it is null, onInitView only sets a
	 * title and builds nothing else.
	 */
	private ZWTDictionary m_Param = null;
	
	/**
	 * Request serial of the counts request, matched against NetId in the callbacks; -1 until the
	 * request is sent.
	 */
	private int m_TotalizeDetailSN = -1;
	/**
	 * Request serial of the role table request, routed the same way.
	 */
	private int m_RoleSN = -1;
	
	private ZWTListView m_listView = null;
	private ZWTBaseControlView m_SceneMsgView = null;
	ZWTBaseControlView m_TotalizeRoleMessageView = null;
	ZWTBaseControlView m_TotalizeMessageView = null;
	/**
	 * Rows shown by the list, each a dictionary with "name" and "value"; null until the counts
	 * arrive, so getCount reports 0 rows before then.
	 */
	ArrayList<ZWTDictionary> m_ListArray = null;
	
	public YXTotalize(Context context) 
	{
		super(context);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onInitViewParam(Map<String, Object> viewParams) 
	{
		m_Param = (ZWTDictionary)viewParams.get("ViewParamDic");
		m_Param = new ZWTDictionary(m_Param);
		super.onInitViewParam(viewParams);
	}
	
	@Override
	public void onInitView() 
	{
		super.onInitView();
		if(m_Param != null)
		{
			SetTitleText(m_Param.GetKeyValue("name"));
			m_SceneMsgView = CrateSceneMessageController(0);
			// Top of the list area: the header's bottom edge, or 0 when no header was created.
			int RoleTop = 0;
			if(m_SceneMsgView != null)
			{
				addControl(m_SceneMsgView);
				RoleTop = m_SceneMsgView.GetZWTRect().bottom;
			}
			m_listView = new ZWTListView(getContext());
			ZWTSize size = GetViewSize();
			// The list fills the rest of the view below the header, e.g. view top 100, header
			// bottom 170 and view height 800 give a list 730 high starting at y 170.
			ZWTRect rt = new ZWTRect(new ZWTPoint(0,RoleTop),new ZWTSize(size.width, size.height - (RoleTop - GetViewTop())));
			SetViewZWTRect(m_listView, rt);
			m_listView.SetDataSource(this);
			m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{
					onItemCommand(position);
				}
			});
			m_listView.setDividerHeight(0);
			addControl(m_listView);
			
			// Both placeholders share the list's rectangle; onTabButtonClick decides which one, if
			// any, is visible.
			m_TotalizeRoleMessageView = CreateNoDataMessage(rt,"统计信息正在赶来，请耐心等待哦");
			addControl(m_TotalizeRoleMessageView);
			m_TotalizeMessageView = CreateNoDataMessage(rt,"程序员正在努力开发中.....");
			addControl(m_TotalizeMessageView);
			
			// Both requests send the same "bookId" in separate dictionaries; the returned serials
			// let RequestReturn and UpdataUI tell the responses apart.
			ZWTDictionary dic = new ZWTDictionary();
			dic.SetObject("bookId", m_Param.GetKeyValue("id"));
			m_TotalizeDetailSN = RequestGetTotalizeActorCountUrl(dic);
			
			ZWTDictionary dic1 = new ZWTDictionary();
			dic1.SetObject("bookId", m_Param.GetKeyValue("id"));
			m_RoleSN = RequestGetRoleTableUrl(dic1);
			
			// The wait view covers the list area until the counts response or a server error for
			// it hides it.
			m_waitView = CreateWaitView(0, RoleTop,size.width, rt.getHeight());
			m_waitView.setVisibility(View.VISIBLE);
		}
		else
		{
			SetTitleText("统计");
		}
	}
	
	/**
	 * position indexes m_ListArray, which has rows only after the counts response, so taps can
	 * only come after it. "type" is the row index as text, and "message" is the header's second
	 * line, which holds the participation rate.
	 */
	protected void onItemCommand(int position)
	{
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("ViewParamDic", m_Param);
		dic.SetObject("RoleList", m_RoleList);
		dic.SetObject("type", position+"");
		dic.SetObject("count", m_ListArray.get(position).GetKeyValue("value")); 
		ZWTLabel label = (ZWTLabel) m_SceneMsgView.GetViewTag(101);
		if (label != null) 
		{
			dic.SetObject("message", label.getText().toString());
		}
		ShowViewParam(new YXTotalizeSceneList(getContext()), dic);
	}
	
	@Override
	protected YouXiTabButton CreateTableTitle(String[] array) 
	{
		// The passed titles are ignored; there are always two tabs, by role (0) and by scene (1).
		String[] titles = new String[]{"按角色","按场景"};
		return super.CreateTableTitle(titles);
	}
	
	@Override
	public void onTabButtonClick(int id) 
	{
		// Both placeholders are hidden first so that at most one is visible after a tab switch.
		if(m_TotalizeRoleMessageView != null)
		{
			m_TotalizeRoleMessageView.setVisibility(View.GONE);
			m_TotalizeMessageView.setVisibility(View.GONE);
		}
		View view = null;
		switch (id) 
		{
		case 0:
			m_listView.setVisibility(View.VISIBLE);
			// The role tab shows the list and adds its placeholder only while there are no count
			// rows.
			if(m_ListArray == null || m_ListArray.size() == 0)
				view = m_TotalizeRoleMessageView;
			break;
		case 1:
			// The scene tab hides the list and always shows the second placeholder.
			m_listView.setVisibility(View.GONE);
			view = m_TotalizeMessageView;
			break;
		}
		if(view != null)
			view.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected int RequestReturn(Object Obj, int NetId) 
	{
		// Returns 1 for the two responses this view sent and 0 for any other. The counts response
		// needs no work here because UpdataUI handles it. The role response replaces m_RoleList
		// with the entries whose "isMy" is "1", e.g. three roles flagged 1, 0 and 1 leave two.
		int handled = 1;
		if(m_TotalizeDetailSN != NetId)
		{
			if(m_RoleSN == NetId)
			{
				ZWTDictionary dic = (ZWTDictionary)Obj;
				ArrayList<Object> arrayList = dic.GetKeyValueArray("list");
				m_RoleList.clear();
				for (int i = 0; i < arrayList.size(); i++) 
				{
					ZWTDictionary tmp = (ZWTDictionary)arrayList.get(i);
					if(tmp.GetKeyValue("isMy").equals("1"))
					{
						m_RoleList.add(tmp);
					}
				}
			}
			else handled = 0;
		}
		return handled;
	}
	
	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) 
	{
		// The counts response writes "myRate" into the header's second line and builds one row
		// each for "count", "mySum" and "finish".
		if(m_TotalizeDetailSN == NetId)
		{
			ZWTDictionary dic = (ZWTDictionary)Obj;
			ZWTLabel label = (ZWTLabel) m_SceneMsgView.GetViewTag(101);
			if (label != null) 
			{
				label.setText("我参演的占总场数比例："+dic.GetKeyValue("myRate"));
			}
			ArrayList<ZWTDictionary> listCountArray = new ArrayList<ZWTDictionary>();
			// i runs 0 to 2, so exactly three rows are built.
			for (int i = 0; i < 3; i++) 
			{
				ZWTDictionary tmp = new ZWTDictionary();
				switch (i) 
				{
				case 0:
					tmp.SetObject("name", "总场次");
					tmp.SetObject("value",dic.GetKeyValue("count"));
					break;
				case 1:
					tmp.SetObject("name", "我参演的场次");
					tmp.SetObject("value",dic.GetKeyValue("mySum"));
					break;
				case 2:
					tmp.SetObject("name", "我完成的场次");
					tmp.SetObject("value",dic.GetKeyValue("finish"));
					break;
				case 3:
					tmp.SetObject("name", "其他角色统计信息");
					break;
				}
				listCountArray.add(tmp);
			}
			m_ListArray = listCountArray;
			m_listView.reloadData();
			// Reapplies the selected tab so its placeholder goes away now that rows exist.
			onTabButtonClick(m_tableButton.GetSelect());
			m_waitView.setVisibility(View.GONE);
		}
		else if(m_RoleSN == NetId)
		{
			// Tags 100 and 200 are the header's role label and expand button, and
			// UpdataRoleMessage fills them from the m_RoleList that RequestReturn just built.
			ZWTLabel label = (ZWTLabel) m_SceneMsgView.GetViewTag(100);
			ZWTButton button = (ZWTButton)m_SceneMsgView.GetViewTag(200);
			UpdataRoleMessage(label,button,m_RoleList);
		}
	}
	
	@Override
	protected boolean ZWTNetServerError(int NetId) 
	{
		// Only the counts request owns the wait view, so only its failure hides it.
		if(m_TotalizeDetailSN == NetId)
		{
			m_waitView.setVisibility(View.GONE);
		}
		return super.ZWTNetServerError(NetId);
	}

	@Override
	public int getCount(ZWTListView listView)
	{
		return m_ListArray != null ? m_ListArray.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ZWTListView listView)
	{
		// Reused cells keep their labels, so CreateListItem runs once per new cell while
		// SetListItem refreshes the text on every call.
		ZWTBaseControlView ViewCell = (ZWTBaseControlView) convertView;
		if (convertView == null)
		{
			Context context = getContext();
			ViewCell = new ZWTBaseControlView(context);
			int height = getListViewHeight();
			ZWTSize size = GetViewSize();
			ViewCell.SetViewZWTRect(0, 0, size.width, height);
			CreateListItem(ViewCell);
			convertView = ViewCell;
		}
		SetListItem(ViewCell, m_ListArray.get(position), position);
		return convertView;
	}
	
	/**
	 * Builds a name label (tag 101) inset by 15 scaled units and a right-aligned value label (tag
	 * 102) narrowed by the width CreateListItmeIcon returns, over a divider one scaled unit high
	 * at the bottom.
	 */
	protected void CreateListItem(ZWTBaseControlView ViewCell)
	{
		
		ZWTSize size = ViewCell.GetZWTSize();
		ViewCell.setBackgroundColor(Color.WHITE);
		
		int fontSize = GetFontSize(26);
		ZWTLabel label = new ZWTLabel(getContext());
		label.setTextSize(fontSize);
		label.setTextColor(150, 150, 150);
		label.setTag(101);
		ViewCell.addControl(label);
		
		int x = GetScaleX(15);
		label.SetViewZWTRect(x, 0, size.width - x, size.height);
		
		int width = size.width - CreateListItmeIcon(ViewCell);
		ZWTLabel label1 = new ZWTLabel(getContext());
		label1.setTextSize(fontSize);
		label1.setTextColor(85, 85, 85);
		label1.setTag(102);
		label1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		label1.SetViewZWTRect(new ZWTRect(0.0F, 0.0F, width, size.height));
		ViewCell.addControl(label1);
		
		ViewCell.addControl(CreateLineView(new ZWTRect(0.0F, size.height-GetScaleY(1),size.width, size.height)));
	}
	
	@SuppressWarnings("unchecked")
	protected void SetListItem(ZWTBaseControlView ViewCell,Object item, int position)
	{
		ZWTLabel label = (ZWTLabel) ViewCell.GetViewTag(101);
		ZWTDictionary dic = (ZWTDictionary) item;
		if (label != null) 
		{
			label.setText(dic.GetKeyValue("name"));
		}
		ZWTLabel label1 = (ZWTLabel) ViewCell.GetViewTag(102);
		if(label1 != null)
		{
			ZWTRect rt = label1.GetZWTRect();
			label1.setText(dic.GetKeyValue("value"));
			// Keeps the right edge and shrinks the rectangle to the text width, e.g. right 600 and
			// text width 40 give left 560.
			rt.left = rt.right - label1.GetTextZWTSize().width;
			label1.SetViewZWTRect(rt);
		}
	}
	
	/**
	 * Row height of 35 scaled units, also used by getView to size new cells.
	 */
	public int getListViewHeight()
	{
		return GetScaleY(35);
	}
}
