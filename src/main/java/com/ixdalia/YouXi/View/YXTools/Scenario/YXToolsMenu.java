/*
 * Shows a scene menu with three tabs: a catalog of groups whose children are loaded per group, a
 * "my" list and a tagging list. Picking an entry hands its id to the view beneath this one and
 * closes the menu. Each tab starts a request whose id is kept in a field. RequestReturn copies the
 * reply into the matching list, and UpdataUI, checking the same ids, binds that list to the
 * expandable list or the plain list and hides the wait view. m_DetailsDic is copied into every
 * request, and its "value" entry records which catalog group currently owns catalogList.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.Control.YouXiTabButton;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.adapter.YXToolsMenuAdapter;
import com.ixdalia.YouXi.adapter.YXToolsPhotoNumberAdapter;
import com.ixdalia.YouXi.base.YXTableViewBase;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YXToolsMenu extends YXTableViewBase implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View view;

	private ZWTBaseControlView menuListWaitView, exListWaitView;

	/**
	 * Which tab the plain list shows (0 catalog, 1 mine, 2 tagging); onItemClick uses it to choose
	 * the list it reads the id from.
	 */
	private int m_listType = 0;

	private ZWTDictionary m_DetailsDic = null;

	private YXToolsPhotoNumberAdapter menuAdapter;// 我的

	private YXToolsMenuAdapter menuThreeAdapter;// 标注

	private ListView menuList;

	private List<ZWTDictionary> catalogList;// 自装态listr

	private ExpandableListView exList;

	private ExpandableListAdapter exAdapter;

	private String[] group_title_arries;

	private List<ZWTDictionary> MyList;

	private List<ZWTDictionary> taggingList;

	/**
	 * Ids of issued requests; replies are routed by comparing against these, and one never issued
	 * stays 0.
	 */
	private int requestSetsList, requestCatalogList, requestMy, requestTagging;

	/**
	 * Kept empty and bound while a tab's request is pending, so no rows from the previous tab
	 * remain visible.
	 */
	private List<ZWTDictionary> nullDataList;

	public YXToolsMenu(Context context) {
		super(context);
	}

	@Override
	public void onInitViewParam(Map<String, Object> map) {
		super.onInitViewParam(map);
		// Kept and later changed: a group click writes the chosen group title into it under
		// "value".
		m_DetailsDic = (ZWTDictionary) map.get("ViewParamDic");
	}

	@Override
	public void onInitView() {
		// Style 0 is set before the base initialisation runs, as YXToolsRemarks does with its
		// title-bar flags.
		m_sytle = 0;
		super.onInitView();
		view = GetXMLView(R.layout.tools_menu);
		menuListWaitView = CreateWaitView(0, GetScaleY(44), GetAppSize().width,
				GetAppSize().height);
		// The second overlay sits lower and covers the expandable list while a group's children
		// load; the first covers the area used for the catalog titles and the other two tabs.
		exListWaitView = CreateWaitView(0, GetScaleY(88), GetAppSize().width,
				GetAppSize().height);

		// 获取界面容器
		exList = (ExpandableListView) view
				.findViewById(R.id.tools_menu_expandList);
		Button backBtn = (Button) view.findViewById(R.id.tools_backpic);
		backBtn.setOnClickListener(this);
		menuList = (ListView) view.findViewById(R.id.tools_menu_list);
		menuList.setOnItemClickListener(this);
		menuAdapter = new YXToolsPhotoNumberAdapter();
		menuThreeAdapter = new YXToolsMenuAdapter();
		catalogList = new ArrayList<ZWTDictionary>();// 自装态
		MyList = new ArrayList<ZWTDictionary>();
		taggingList = new ArrayList<ZWTDictionary>();
		nullDataList = new ArrayList<ZWTDictionary>();
		addControl(view);
		ZWTDictionary dic = new ZWTDictionary(m_DetailsDic);
		// The catalog titles are requested at once; UpdataUI turns the reply into the group
		// headers and only then attaches exAdapter to exList.
		requestCatalogList = RequestSceneTableCatalogUrl(dic);
		menuListWaitView.setVisibility(View.VISIBLE);
		exAdapter = setInitExListAdapter();
		// The built-in indicator is removed because getGroupView draws its own arrow from
		// group_checked.
		exList.setGroupIndicator(null);
		exList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// One flag for all groups, flipped on every group click; getGroupView draws every
				// header's arrow and background from it.
				if (group_checked == false) {
					group_checked = true;
				} else {
					group_checked = false;
				}
				// Children are fetched again for another group, whose title is stored under
				// "value" in m_DetailsDic; the groups share catalogList, so the others close when
				// they arrive.
				if (catalogList.size() != 0 && group_title_arries[groupPosition].equals(m_DetailsDic.GetKeyValue("value"))) {

					((BaseExpandableListAdapter) exAdapter)
							.notifyDataSetChanged();
				} else {
					// Worked case: titles A and B, "value" is A and catalogList holds A's
					// children; clicking B stores B, the reply refills catalogList for B, and
					// UpdataUI collapses A.
					m_DetailsDic.SetObject("value", group_title_arries[groupPosition]);
					ZWTDictionary dic = new ZWTDictionary(m_DetailsDic);
					requestSetsList = RequestSceneTableVolumeUrl(dic);
					((BaseExpandableListAdapter) exAdapter)
							.notifyDataSetChanged();
					exListWaitView.setVisibility(View.VISIBLE);
				}

				// Returning false lets ExpandableListView still do its default expand or collapse.
				return false;
			}
		});
		exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Only childPosition is used because every group shows the same catalogList.
				String sceneId = GetIdAt(catalogList, childPosition);
				ArrayList<ZWTBaseView> list = GetZWTBaseViewList();
				// The target is the view just below this one, so at least three views must be
				// open; with fewer the click does nothing.
				if (list.size() > 2) {
					ZWTBaseView view = list.get(list.size() - 2);
					((YXToolsTheatreBenView) view).UpdataScenesMsg(sceneId);
					onToBack();
				}
				return false;
			}
		});
	}

	@Override
	protected int RequestReturn(Object retObj, int RequestID) {

		int nRet = 1;
		// Checked first and returned early, so a group reply never reaches the other branches or
		// the base class.
		if (requestSetsList == RequestID) {
			catalogList.clear();
			ZWTDictionary queryDic = (ZWTDictionary) retObj;
			// The reply is a dictionary whose "menus" array holds one dictionary per child entry;
			// they replace the previous children.
			ArrayList<Object> array = queryDic.GetKeyValueArray("menus");
			for (int i = 0; i < array.size(); i++) {
				ZWTDictionary zwtDic = (ZWTDictionary) array.get(i);
				catalogList.add(zwtDic);
			}
			return nRet;
		}
		if (requestCatalogList == RequestID) {
			// the catalog titles are read in UpdataUI
		} else if (requestMy == RequestID) {
			MyList.clear();
			// Unlike the catalog replies, the "my" and tagging replies arrive as a plain list of
			// dictionaries.
			ArrayList<ZWTDictionary> array = (ArrayList<ZWTDictionary>) retObj;
			for (int i = 0; i < array.size(); i++) {
				ZWTDictionary zwtDic = array.get(i);
				MyList.add(zwtDic);
			}
		} else if (requestTagging == RequestID) {
			taggingList.clear();
			ArrayList<ZWTDictionary> array = (ArrayList<ZWTDictionary>) retObj;
			for (int i = 0; i < array.size(); i++) {
				ZWTDictionary zwtDic = array.get(i);
				taggingList.add(zwtDic);
			}
		} else {
			// Ids this view did not issue go to the base class, whose result is returned.
			nRet = super.RequestReturn(retObj, RequestID);
		}
		return nRet;
	}

	@Override
	protected void UpdataUI(int RequestId, Object msg, int nIsSuc) {
		// The "sceneId" parameter is passed to both list adapters.
		String sceneNo = m_DetailsDic.GetKeyValue("sceneId");
		if (requestSetsList == RequestId) {
			// Each group whose title differs from "value" is collapsed, since it would otherwise
			// show the new shared children as well.
			for (int i = 0; i < group_title_arries.length; i++)
				if (!group_title_arries[i].equals(m_DetailsDic.GetKeyValue("value"))) exList.collapseGroup(i);
			((BaseExpandableListAdapter) exAdapter).notifyDataSetChanged();
			exListWaitView.setVisibility(View.GONE);
		}
		if (requestCatalogList == RequestId) {
			ArrayList<Object> getKeyValueArray = ((ZWTDictionary) msg)
					.GetKeyValueArray("menus");
			group_title_arries = new String[getKeyValueArray.size()];// 定义一个数据长度和传过来的数值长度相同的数组；
			// toArray into a String[] needs every "menus" entry to be a String, otherwise it
			// throws ArrayStoreException; three entries give three group headers.
			getKeyValueArray.toArray(group_title_arries);
			exList.setAdapter(exAdapter);
			menuListWaitView.setVisibility(View.GONE);
		}
		if (requestMy == RequestId) {
			menuAdapter.setDatas(MyList, sceneNo);
			menuList.setAdapter(menuAdapter);
			menuList.setVisibility(View.VISIBLE);
			menuListWaitView.setVisibility(View.GONE);
		}
		if (requestTagging == RequestId) {
			menuThreeAdapter.setDatas(taggingList, sceneNo);
			menuList.setAdapter(menuThreeAdapter);
			menuList.setVisibility(View.VISIBLE);
			menuListWaitView.setVisibility(View.GONE);
		}
	}

	@Override
	public int GetViewTop() {
		return -1;
	}

	@Override
	protected YouXiTabButton CreateTableTitle(String[] p) {
		// The passed titles are replaced; their order matches indices 0, 1 and 2 in
		// onTabButtonClick and the m_listType values.
		p = new String[] { "目录", "我的", "标注" };
		return super.CreateTableTitle(p);

	}

	@Override
	public void onTabButtonClick(int index) {
		String sceneNo = m_DetailsDic.GetKeyValue("sceneId");
		if (index == 0) {
			menuList.setVisibility(View.GONE);
			exList.setVisibility(View.VISIBLE);
			// With children already loaded, the expandable list is shown as it is; only an empty
			// catalogList triggers a fresh title request.
			if (catalogList.size() != 0) {
				return;
			}
			ZWTDictionary dic = new ZWTDictionary(m_DetailsDic);
			requestCatalogList = RequestSceneTableCatalogUrl(dic);
			m_listType = 0;
		}

		if (index == 1) {
			m_listType = 1;
			exList.setVisibility(View.GONE);
			// A filled MyList is reused, so this tab sends its request only while the list is
			// empty.
			if (MyList.size() != 0) {

				menuAdapter.setDatas(MyList, sceneNo);
				menuList.setAdapter(menuAdapter);
				menuList.setVisibility(View.VISIBLE);
				return;
			} else {
				// The empty list is bound during the load so the previous tab's rows disappear.
				menuAdapter.setDatas(nullDataList, null);
				menuList.setAdapter(menuAdapter);
				ZWTDictionary dic = new ZWTDictionary(m_DetailsDic);
				requestMy = RequestSceneTableMyVolumeUrl(dic);
				menuListWaitView.setVisibility(View.VISIBLE);
			}
		}
		if (index == 2) {
			m_listType = 2;
			exList.setVisibility(View.GONE);
			if (taggingList.size() != 0) {
				menuThreeAdapter.setDatas(taggingList, sceneNo);
				menuList.setAdapter(menuThreeAdapter);
				menuList.setVisibility(View.VISIBLE);
			} else {
				// The placeholder uses menuAdapter as well; UpdataUI switches to menuThreeAdapter
				// once the tagging reply arrives.
				menuAdapter.setDatas(nullDataList, null);
				menuList.setAdapter(menuAdapter);
				ZWTDictionary dic = new ZWTDictionary(m_DetailsDic);
				requestTagging = RequestSceneTableMyLabelUrl(dic);
				menuListWaitView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tools_backpic:
			onToBack();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String sceneId = "";
		String sceneNo = "";
		// Only one of the three branches runs because m_listType holds a single value; position
		// indexes that tab's list.
		if (m_listType == 0) { // /目录
			sceneId = GetIdAt(catalogList, position);
		}
		if (m_listType == 1) { // 我的
			sceneId = GetIdAt(MyList, position);
		}
		if (m_listType == 2) { // 标注

			sceneId = GetIdAt(taggingList, position);
			sceneNo = GetSceneNoAt(taggingList, position);
			// A tagging entry with an empty "sceneNo" is ignored: no id is sent and the menu stays
			// open.
			if (sceneNo.equals("")) {
				return;
			}
		}
		ArrayList<ZWTBaseView> list = GetZWTBaseViewList();
		// Same hand-off as a catalog child click: the view below gets the id, then this view
		// closes.
		if (list.size() > 2) {
			ZWTBaseView view = list.get(list.size() - 2);
			((YXToolsTheatreBenView) view).UpdataScenesMsg(sceneId);
			onToBack();
		}
	}

	/**
	 * A position outside the list throws IndexOutOfBoundsException; both helpers read one key from
	 * the entry's dictionary.
	 */
	private String GetIdAt(List<ZWTDictionary> listdata, int position) {
		return listdata.get(position).GetKeyValue("id");
	}

	private String GetSceneNoAt(List<ZWTDictionary> listdata, int position) {
		return listdata.get(position).GetKeyValue("sceneNo");
	}

	// 初始化exListview的适配器
	public ExpandableListAdapter setInitExListAdapter() {
		// Groups come from group_title_arries and every group's children are catalogList, so this
		// adapter is attached only after the titles have arrived.
		ExpandableListAdapter eAdapter = new BaseExpandableListAdapter() {
			// Index 0 is drawn when group_checked is false, index 1 when it is true.
			int group_state_array[] = { R.drawable.tools_defult_jiantou,
					R.drawable.tools_is_jiantou };

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// A new layout is inflated on every call; convertView is not reused.
				LinearLayout myLayout = (LinearLayout) LinearLayout.inflate(
						getContext(), R.layout.tools_menu_exlist, null);
				RelativeLayout myLayout2= (RelativeLayout) myLayout
						.findViewById(R.id.menu_rl);
				final TextView group_title = (TextView) myLayout
						.findViewById(R.id.tools_menu_nametv);
				ImageView group_state = (ImageView) myLayout
						.findViewById(R.id.tools_menu_iv);
				group_title.setText(group_title_arries[groupPosition]);
				if (group_checked) {
					group_state.setBackgroundResource(group_state_array[1]);
					myLayout2.setBackgroundResource(R.drawable.text_item_top_bg);
				} else {
					myLayout2.setBackgroundResource(R.drawable.text_item_bg);
					group_state.setBackgroundResource(group_state_array[0]);
				}

				return myLayout;
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public Object getGroup(int groupPosition) {
				return group_title_arries[groupPosition];
			}

			@Override
			public int getGroupCount() {
				return group_title_arries.length;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				RelativeLayout myLayout = (RelativeLayout) RelativeLayout
						.inflate(getContext(), R.layout.tools_menu_adapter,
								null);
				TextView sceneNoTv = (TextView) myLayout
						.findViewById(R.id.tools_menu_tv1);
				TextView topicTv = (TextView) myLayout
						.findViewById(R.id.tools_menu_tv2);
				// The reply thread refills the list, so it may change between count and draw.
				if (catalogList.size() > childPosition) {
					ZWTDictionary sceneDic = catalogList
							.get(childPosition);
					String sceneNo = sceneDic.GetKeyValue("sceneNo");
					sceneNoTv.setText(sceneNo);
					String topic = sceneDic.GetKeyValue("topic");
					topicTv.setText(topic);
				}
				return myLayout;
			}

			@Override
			public int getChildrenCount(int groupPosition) {

				// Every group reports the same count; five entries in catalogList give five
				// children under whichever group is expanded.
				return catalogList.size();
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return catalogList.get(childPosition);
			}
		};
		return eAdapter;
	}

	/**
	 * Shared by the group click listener and getGroupView; it is false until the first group
	 * click.
	 */
	private boolean group_checked;
}
