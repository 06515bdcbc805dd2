/*
 * Shows a filter screen for group news: the constructor sends a request for filter options, and
 * when the reply arrives UpdataUI copies its "list" dictionaries into m_screenList and initData
 * builds an expandable list whose adapter supplies m_parentGroup, the per-group check state. Group
 * clicks keep at most one group open, tracked in sign, while child clicks toggle checks, with
 * single-choice groups ("single" equal to "1") clearing their siblings and multi-choice groups
 * keeping child 0 apart from the rest. The clear button unchecks everything. The right "完成"
 * command packs the picks into a dictionary keyed by each group's "listKey", hands it to the
 * YXGroupNewsView at the second-to-last place of the application view list, then goes back.
 */
package com.ixdalia.YouXi.View.YXGroupNews;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.adapter.YXScreenExpandableListAdapter;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiApplication;
import com.ixdalia.YouXi.domain.GroupExpandableChild;
import com.ixdalia.YouXi.domain.GroupExpandableParent;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;
import java.util.Map;

/** * @className YXGroupScreeningView.java * * @description 组讯里的筛选页面 */
public class YXGroupScreeningView extends YouXiAPI {
	private View m_ScreeningView;

	/**
	 * Serial number of the filter request, -1 before it is sent and after a server error; UpdataUI
	 * and RequestReturn act only on replies carrying this id.
	 */
	private int m_GroupScreeningSN = -1;
	/**
	 * Taken from the "pagerCurrent" view parameter and used by getGroupID as the fallback child
	 * index in group 0.
	 */
	private int m_pagerCurrent = 0;

	/**
	 * -1 means no group is open; otherwise it holds the index of the one expanded group.
	 */
	private int sign = -1;// 用于保证只展开一个组

	private ExpandableListView expandable;
	private ArrayList<GroupExpandableParent> m_parentGroup = new ArrayList<GroupExpandableParent>();
	private YXScreenExpandableListAdapter m_screenAdapter;
	private ArrayList<ZWTDictionary> m_screenList;

	public YXGroupScreeningView(Context context) {

		super(context);
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
		m_screenList = new ArrayList<ZWTDictionary>();
		// The request is sent at construction. The list, adapter and m_parentGroup are filled only
		// in initData, once the response arrives.
		HttpScreeningRequest();
	}

	@Override
	public void onInitViewParam(Map<String, Object> ParamMap) {
		ZWTDictionary Params = (ZWTDictionary) ParamMap.get("ViewParamDic");
		m_pagerCurrent = GetNumber(Params.GetKeyValue("pagerCurrent"));
		super.onInitViewParam(ParamMap);
	}

	@Override
	public void onInitView() {
		super.onInitView();
		SetTitleText("筛选");
		SetRightButtonText("完成");
		ZWTSize size = GetViewSize();
		m_ScreeningView = GetXMLView(R.layout.group_screening_view);
		SetViewZWTRect(m_ScreeningView, 0, GetViewTop(), size.width,
				size.height);
		addControl(m_ScreeningView);
		Button clearBtn = (Button) m_ScreeningView
				.findViewById(R.id.group_screen_btn);
		OnSetClickListener(clearBtn);

	}
	private void OnSetClickListener(Button clearBtn) {
		clearBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every checked child in every group is toggled off, so after this loop nothing is
				// checked.
				for (int i = 0; i < m_parentGroup.size(); i++) {
					int length = m_parentGroup.get(i).getChildList().size();
					for (int j = 0; j < length; j++) {
						GroupExpandableChild childGroup = m_parentGroup.get(i)
								.getChildList().get(j);
						boolean checked = childGroup.isChecked();
						if (checked) {
							childGroup.changeChecked();
						}
					}
				}
				// Before the filter reply there is no adapter, and nothing is checked.
				if (m_screenAdapter != null) {
					m_screenAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	@Override
	protected void OnRightCommand() {
		int count = m_parentGroup.size();
		int selectCount = 0;
		// The loop stops at the first group with a non-empty right name, so selectCount ends as 0
		// or 1 and only tells whether anything was picked at all.
		for (int j = 0; j < count; j++) {
			String rightname = m_parentGroup.get(j).getRightName();
			if (rightname != null && !"".equals(rightname)) {
				++selectCount;
				break;
			}
		}
		if (selectCount != 0 && count > 0) {
			ZWTDictionary dic = new ZWTDictionary();
			for (int i = 0; i < m_parentGroup.size(); i++) {

				// Group i of m_parentGroup is paired with entry i of m_screenList, which supplies
				// its key and its single flag.
				String keyString = m_screenList.get(i).GetKeyValue("listKey");
				String single = m_screenList.get(i).GetKeyValue("single");
				if ("1".equals(single)) {
					// In single-choice group 0 the id of the picked child is stored, other
					// single-choice groups store the shown right name, and multi-choice groups
					// store their list of picks.
					if (i == 0) {

						String groupID = getGroupID(dic, keyString);
						dic.SetObject(keyString, groupID);
						
					} else {
						String name = m_parentGroup.get(i).getRightName();
						dic.SetObject(keyString, name);
					}
				} else {
					ArrayList<String> arrays = m_parentGroup.get(i).getArrayList();
					dic.SetObject(keyString, arrays);
				}
			}
			ArrayList<ZWTBaseView> array = YouXiApplication
					.GetZWTBaseViewList();
			// The screen is cast to YXGroupNewsView and receives the filter dictionary.
			YXGroupNewsView newsView = (YXGroupNewsView) array.get(array
					.size() - 2);
			newsView.itemIsScreen(dic);
		} else {
			ArrayList<ZWTBaseView> array = YouXiApplication
					.GetZWTBaseViewList();
			YXGroupNewsView newsView = (YXGroupNewsView) array.get(array
					.size() - 2);
			// With nothing picked the news view gets false instead of a dictionary; both branches
			// then return through onToBack.
			newsView.itemIsScreen(false);
		}
		onToBack();
	}
	private String getGroupID(ZWTDictionary dic, String keyString) {
		// Finds the child of group 0 whose name equals the group's right name and turns its index
		// into an id; for example, right name "B" with children "A" and "B" matches j = 1 and
		// yields the "id" of filterList entry 1.
		int childCount = m_parentGroup.get(0).getChildList().size();
		String groupId = null;
		String name = m_parentGroup.get(0).getRightName();
		for (int j = 0; j < childCount; j++) {
			String leftName = m_parentGroup.get(0).getChildList().get(j)
					.getName();
			if (name.equals(leftName)) {
				groupId = getChildID(0, j);
				break;
			}
		}
		// Only for the "groupId" key, a missing or empty id falls back to the child at
		// m_pagerCurrent.
		if ("groupId".equals(keyString)) {
			if (groupId == null || "".equals(groupId)) {
				groupId = getChildID(0, m_pagerCurrent);
			}
		}
		return groupId;
	}

	public ArrayList<String> setStringList(String str){
		ArrayList<String> list = new ArrayList<String>();
		list.add(str);
		return list;
	}
	
	/**
	 * 初始化页面
	 */
	private void initData() {
		// 初始化可扩展的listView
		expandable = (ExpandableListView) m_ScreeningView
				.findViewById(R.id.group_screen_expandable);

		// A new adapter is built from m_screenList each time a reply arrives, and m_parentGroup is
		// then taken from it, so the check state starts over.
		m_screenAdapter = new YXScreenExpandableListAdapter(
				getContext(), m_screenList);
		expandable.setAdapter(m_screenAdapter);

		// 保存大的数据
		m_parentGroup = m_screenAdapter.getGroupExpandableParent();

		// 添加监听
		expandable
				.setOnChildClickListener(new ExpandableOnChildClickListener());

		expandable
				.setOnGroupCollapseListener(new ExpandableOnGroupCollapseListener());
		expandable.setOnGroupClickListener(new ExpandableGroupClickListener());
	}

	/**
	 * 取第一组中子条目的id，其他组返回空串
	 */
	private String getChildID(int groupPosition, int childPosition) {
		// Groups other than 0 get the empty string, though their filterList entry is still
		// fetched.
		String childID = "";
		Object obj = m_screenList.get(groupPosition)
				.GetKeyValueArray("filterList").get(childPosition);

		if (groupPosition == 0) {
			childID = ((ZWTDictionary) obj).GetKeyValue("id");
		}
		return childID;
	}

	/**
	 * class ExpandableGroupClickListener
	 */
	class ExpandableGroupClickListener implements
			ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Example: with group 2 open (sign = 2), a click on group 0 collapses 2, expands 0 and
			// sets sign to 0; a second click on 0 collapses it and sets sign back to -1.
			if (sign == -1) {
				// 展开被选的group
				sign = groupPosition;
				expandable.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				expandable.setSelectedGroup(groupPosition);
			} else if (sign == groupPosition) {
				expandable.collapseGroup(groupPosition);
				sign = -1;
			} else {
				expandable.collapseGroup(sign);
				// 展开被选的group
				expandable.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				expandable.setSelectedGroup(groupPosition);
				sign = groupPosition;
			}

			// Returning true consumes the click, so the list does not also toggle the group on its
			// own.
			return true;
		}

	}

	/**
	 * 用接口筛选
	 */
	class ExpandableOnChildClickListener implements
			ExpandableListView.OnChildClickListener {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// In single-choice groups every other child is cleared first.
			String single = m_screenList.get(groupPosition).GetKeyValue("single");
			if ("1".equals(single)) {
				setCheckBoxRadio(groupPosition, childPosition);
			} else {
				// In multi-choice groups child 0 clears all the others, and any other child clears
				// child 0, so child 0 is never checked together with the rest.
				if (childPosition == 0) {
					setCheckBoxRadio(groupPosition, childPosition);
				}else{
					boolean checked = m_parentGroup.get(groupPosition).getChildList()
							.get(0).isChecked();
					if (checked) {
						m_parentGroup.get(groupPosition).getChildList()
								.get(0).changeChecked();
					}
				}
			}
				
			GroupExpandableChild childGroup = m_parentGroup.get(groupPosition)
					.getChildList().get(childPosition);
			// The clicked child is toggled after its siblings are handled, so clicking the checked
			// child of a single-choice group leaves that group with nothing checked.
			childGroup.changeChecked();

			m_screenAdapter.notifyDataSetChanged();
			return false;
		}

		/**
		 * 这个只能用于单选
		 * 
		 * @param groupPosition
		 * @param childPosition
		 */
		private void setCheckBoxRadio(int groupPosition, int childPosition) {
			// The clicked child is skipped here; the caller toggles it afterwards.
			for (int i = 0; i < m_parentGroup.get(groupPosition).getChildList()
					.size(); i++) {
				if (i != childPosition) {
					boolean checked = m_parentGroup.get(groupPosition).getChildList()
							.get(i).isChecked();
					if (checked) {
						m_parentGroup.get(groupPosition).getChildList().get(i)
								.changeChecked();
					}
				}
			}
		}
	};

	/**
	 * 用于在展开后，组图标变换
	 */
	class ZWTOnGroupExpandListener implements
			ExpandableListView.OnGroupExpandListener {
		// 只可弹出一个父条目
		@Override
		public void onGroupExpand(int groupPosition) {
			for (int i = 0; i < m_screenList.size(); i++) {
				if (groupPosition != i) {
					expandable.collapseGroup(i);
				}
			}
			m_parentGroup.get(groupPosition).setImagId(
					R.drawable.yx_group_up_icon);
			m_screenAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 用于组的折叠
	 */
	class ExpandableOnGroupCollapseListener implements
			ExpandableListView.OnGroupCollapseListener {
		@Override
		public void onGroupCollapse(int groupPosition) {

			// Collapsing switches the group's icon back to the pull-down arrow and redraws the
			// list.
			m_parentGroup.get(groupPosition).setImagId(
					R.drawable.yx_pull_down_icon);
			m_screenAdapter.notifyDataSetChanged();
		}
	};

	private void HttpScreeningRequest() {
		ZWTDictionary dic = new ZWTDictionary();
		// The request carries an empty dictionary, and its serial number is kept to match the
		// reply.
		m_GroupScreeningSN = RequestSlipUrl(dic);
	}

	@Override
	protected void UpdataUI(int RequestID, Object dic, int IsCache) {
		// Replies to other requests are ignored.
		if (m_GroupScreeningSN == RequestID) {
			ZWTDictionary dic1 = (ZWTDictionary) dic;
			ArrayList<Object> list = dic1.GetKeyValueArray("list");
			// The list is replaced and null items are skipped. initData then rebuilds the adapter
			// on every response.
			m_screenList.clear();
			for (Object item : list) {
				if (item != null) {
					ZWTDictionary dicTmp = (ZWTDictionary) item;
					m_screenList.add(dicTmp);
				}
			}
			initData();
		}
	}

	// 服务器获取失败
	@Override
	protected boolean ZWTNetServerError(int NetId) {
		// Resetting the serial means a later reply with the old id no longer matches.
		if (m_GroupScreeningSN == NetId) {
			m_GroupScreeningSN = -1;
		}
		ZWTLog("服务器获取数据失败！！！！！！");
		return true;
	}

	@Override
	protected int RequestReturn(Object jsonResult, int RequestID) {
		// Only the filter request is answered here; other ids go to the base class.
		if (m_GroupScreeningSN == RequestID) {
			return 1;
		}
		return super.RequestReturn(jsonResult, RequestID);
	}
}
