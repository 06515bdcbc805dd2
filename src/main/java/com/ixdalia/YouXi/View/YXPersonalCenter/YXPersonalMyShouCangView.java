/*
 * Shows the user's saved items under three tabs, 组讯, 话题 and 吐槽, which share one pull-to-refresh
 * list. Each tab has its own adapter and data list, and TABTYPE (1 to 3) records which one the
 * list shows. A tab click swaps the adapter, sends that tab's request and shows a wait view.
 * RequestReturn copies the response's "list" into the matching data list and sets isNullData, and
 * UpdataUI hands the list to the adapter, toggles the empty message and hides the wait view.
 * Detail views opened from a row report changed counts back through listeners that patch the row
 * in place or fetch again.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixdalia.YouXi.Control.RefreshListView;
import com.ixdalia.YouXi.Control.YouXiTabButton;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.YXMakeCoStickView;
import com.ixdalia.YouXi.View.YXDiscovery.YXTalkDetailsView;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupDetailsProfileView;
import com.ixdalia.YouXi.adapter.YXPersonalShouCangGroupAdapter;
import com.ixdalia.YouXi.adapter.YXPersonalShouCangMakeCoAdapter;
import com.ixdalia.YouXi.adapter.YXPersonalShouCangTalkAdapter;
import com.ixdalia.YouXi.base.YXTableViewBase;
import com.ixdalia.YouXi.utils.NetworkTypeUtils;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;

import java.util.ArrayList;
import java.util.List;

public class YXPersonalMyShouCangView extends YXTableViewBase implements AdapterView.OnItemClickListener,RefreshListView.OnRefreshListener{
	private TextView nullData;//判断列表是否为空
	
	private RefreshListView shouCangList;
	private YXPersonalShouCangTalkAdapter talkAdapter;//话题Adapter
	private List<ZWTDictionary> talkDataList;//话题数据源
	
	private YXPersonalShouCangMakeCoAdapter makeCoAdapter;//吐槽Adapter
	private List<ZWTDictionary> makeCoList;//吐槽数据源
	
	private YXPersonalShouCangGroupAdapter groupAdapter;//群组　Adapter
	private List<ZWTDictionary> groupList;//群组 列表数据源
	
	/**
	 * Always empty; assigned to an adapter so the list shows no rows while a request is pending.
	 */
	private List<ZWTDictionary> nullList;//占位数据源
	
	private int requestGroupData;//群组 请求
	private int requestTalk;//话题 请求
	private int requestMakeCo;//吐槽 请求
	
	/**
	 * 1 = 组讯, 2 = 话题, 3 = 吐槽, one more than the tab index passed to onTabButtonClick.
	 */
	private int TABTYPE = 1;//记录TableView位置
	/**
	 * One flag shared by all three tabs, so it reflects whichever list was parsed last.
	 */
	private boolean isNullData;//是否为空数据
	/**
	 * Only assigned in setGroupDatas, so the other tabs' calls on it depend on the group tab
	 * having loaded with an empty list first, which the starting TABTYPE of 1 and OnForeground
	 * bring about.
	 */
	private ZWTBaseControlView createWaitView;//屏幕等待加载
	/**
	 * While true, the next row click is swallowed in onItemClick and the flag is reset.
	 */
	private boolean isMore = false;//下拉刷新
	
	//群组网络
	private String NetWorkType = "";

	public YXPersonalMyShouCangView(Context context) {
		super(context);
	}
	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		SetTitleText("我的收藏");
		
		// The 3G check runs second, so when both checks pass the value ends as "2"; when neither
		// does it stays empty.
		boolean wifiEnabled = NetworkTypeUtils.isWifiEnabled(getContext());
		if(wifiEnabled){
			NetWorkType = "1";
		}
		boolean is3rd = NetworkTypeUtils.is3rd(getContext());
		if(is3rd){
			NetWorkType = "2";
		}
		
		View rootView = GetXMLView(R.layout.personal_my_shoucang);
		setMyinit(rootView);
		
		if (rootView!=null) {
			addControl(rootView);
		}
	}
	
	@Override
	protected YouXiTabButton CreateTableTitle(String[] titles){
		// The titles passed in are ignored; these three labels fix tab indexes 0, 1 and 2.
		return super.CreateTableTitle(new String[]{"组讯","话题","吐槽"});
	}
	@Override
	public void onTabButtonClick(int select) {
		super.onTabButtonClick(select);
		
		if (select == 0) {//组讯
			// The adapter is only swapped when the tab really changes, so clicking the current tab
			// again keeps the list's adapter.
			if (TABTYPE != 1) {
				shouCangList.setAdapter(groupAdapter);
			}
			TABTYPE = 1;
			setGroupDatas();
			
		}
		if (select == 1) {//话题
			if (TABTYPE != 2) {
				// Cleared to the empty placeholder before attaching, so rows left from an earlier
				// visit are not shown while the new request runs.
				talkAdapter.setDatas(nullList);
				shouCangList.setAdapter(talkAdapter);
			}
			
			TABTYPE = 2;
			setTalkDatas();
			
		}
		if (select == 2) {//吐槽
			if (TABTYPE != 3) {
				makeCoAdapter.setDatas(nullList);
				shouCangList.setAdapter(makeCoAdapter);
			}
			TABTYPE = 3;
			setMakeCoDatas();
		}
	}
	
	private void setMyinit(View rootView){
		nullData = (TextView) rootView.findViewById(R.id.shoucang_nulldata);
		shouCangList = (RefreshListView) rootView.findViewById(R.id.personal_myshoucang_list);
		//话题
		talkAdapter = new YXPersonalShouCangTalkAdapter();
		talkDataList = new ArrayList<ZWTDictionary>();
		makeCoAdapter = new YXPersonalShouCangMakeCoAdapter();
		makeCoList = new ArrayList<ZWTDictionary>();
		//群组
		groupAdapter = new YXPersonalShouCangGroupAdapter();
		groupList = new ArrayList<ZWTDictionary>();
		
		nullList = new ArrayList<ZWTDictionary>();
		// The group adapter starts attached with no rows, matching the starting TABTYPE of 1.
		groupAdapter.setDatas(getContext(),nullList);//初始化占位
		shouCangList.setAdapter(groupAdapter);
		shouCangList.setOnRefreshListener(this);
		shouCangList.setOnItemClickListener(this);
	}
	
	@Override
	public void OnForeground() {
		super.OnForeground();
		
		// Reloads whatever tab is selected each time the view comes back to the front.
		onTabButtonClick(m_tableButton.GetSelect());
	}

	@Override
	protected boolean CheckCacheData(byte[] result,StringBuffer CacheData,int RequestID) {
		// A separate buffer is created on first use for each request id and passed to the base
		// class check instead of the incoming one.
		if(requestGroupData == RequestID){
			if(m_GroupDataCacheData == null){
				m_GroupDataCacheData = new StringBuffer();
			}
			CacheData = m_GroupDataCacheData;
		}
		if(requestTalk == RequestID){
			if(m_TalkCacheData == null){
				m_TalkCacheData = new StringBuffer();
			}
			CacheData = m_TalkCacheData;
		}
		if (requestMakeCo == RequestID) {
			if(m_makeCoCacheData == null){
				m_makeCoCacheData = new StringBuffer();
			}
			CacheData = m_makeCoCacheData;
		}
		return super.CheckCacheData(result, CacheData, RequestID);
	}
	StringBuffer m_GroupDataCacheData = null;
	StringBuffer m_TalkCacheData = null;
	StringBuffer m_makeCoCacheData = null;
	@Override
	protected int RequestReturn(Object result, int NetId) {
		if(requestTalk == NetId){
			ArrayList<Object> list = ((ZWTDictionary) result).GetKeyValueArray("list");
			
			// The emptiness flag is set here and read later by UpdataUI to choose between the
			// empty message and the list.
			if (list.size() == 0) {
				isNullData = true;
			}else {
				isNullData = false;
			}

			talkDataList.clear();
			for(int i=0;i<list.size();i++){
				Object item = list.get(i);
				talkDataList.add((ZWTDictionary) item);
			}
			// The three handled requests return 1; any other id is left to the base class.
			return 1;
		}
		
		if (requestMakeCo == NetId) {
			makeCoList.clear();
			ArrayList<Object> list = ((ZWTDictionary) result).GetKeyValueArray("list");
			
			if (list.size() == 0) {
				isNullData = true;
			}else {
				isNullData = false;
			}
			
			for(int i=0;i<list.size();i++){
				Object item = list.get(i);
				makeCoList.add((ZWTDictionary) item);
			}
			return 1;
		}
		
		if (requestGroupData == NetId) {//更新组讯
			groupList.clear();
			// Set before UpdataUI clears it again for the same request, so a click that lands
			// between the two is swallowed.
			isMore = true;
			ArrayList<Object> list = ((ZWTDictionary) result).GetKeyValueArray("list");
			if (list.size() == 0) {
				isNullData = true;
			}else {
				isNullData = false;
			}
			for(int i=0;i<list.size();i++){
				Object item = list.get(i);
				groupList.add((ZWTDictionary) item);
			}
			return 1;
		}
		return super.RequestReturn(result, NetId);
	
	}
	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		if (requestTalk == NetId) {
			if (isNullData == true) {
				nullData.setText("选择你感兴趣的收藏到这里吧");
				nullData.setVisibility(View.VISIBLE);
			}else {
				nullData.setVisibility(View.GONE);
			}
			talkAdapter.setDatas(talkDataList);
		}
		if (requestMakeCo == NetId) {
			if (isNullData == true) {
				nullData.setText("选择你感兴趣的收藏到这里吧");
				nullData.setVisibility(View.VISIBLE);
			}else {
				nullData.setVisibility(View.GONE);
			}
			makeCoAdapter.setDatas(makeCoList);
		}
		if (requestGroupData == NetId) {
			if (isNullData == true) {
				nullData.setText("选择你感兴趣的收藏到这里吧");
				nullData.setVisibility(View.VISIBLE);
			}else {
				nullData.setVisibility(View.GONE);
			}
			
			groupAdapter.setDatas(getContext(),groupList);
			isMore = false;//取消下拉刷新
		}
		// Runs for every NetId that reaches this method, so the wait view and the refresh header
		// are closed even for other requests.
		createWaitView.setVisibility(View.GONE);
		shouCangList.onRefreshFinish(true);
	}
	/**
	 * 吐槽
	 */
	private void setMakeCoDatas(){
		// The complaints list is only fetched when empty; later visits reuse the cached rows
		// without asking again.
		if (makeCoList.size() == 0) {
			makeCoAdapter.setDatas(nullList);
			shouCangList.setAdapter(makeCoAdapter);
			ZWTDictionary pushitem = new ZWTDictionary();
			requestMakeCo = RequestPersonalMyCollectionComplainUrl(pushitem);
			createWaitView.setVisibility(View.VISIBLE);
		}else {
			makeCoAdapter.setDatas(makeCoList);
		}
	}
	/**
	 * 设置话题Datas
	 */
	private void setTalkDatas(){
			// Unlike the other two tabs, topics are fetched again on every visit.
			talkAdapter.setDatas(nullList);
			shouCangList.setAdapter(talkAdapter);
			ZWTDictionary pushitem = new ZWTDictionary();
			requestTalk = RequestPersonalMyCollectionTopicUrl(pushitem);
			createWaitView.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置组讯Datas
	 */
	private void setGroupDatas(){
		if (groupList.size() == 0) {
			groupAdapter.setDatas(getContext(),nullList);
			shouCangList.setAdapter(groupAdapter);
			ZWTDictionary pushitem = new ZWTDictionary();
			//需要添加的字段network updateTime
			pushitem.SetObject("network", NetWorkType);
			pushitem.SetObject("updateTime","");
			requestGroupData = RequestPersonalMyCollectionGroupInfoUrl(pushitem);
			// The wait view is placed below a top offset of 88 scaled units and sized to the full
			// app area.
			createWaitView = CreateWaitView(0, GetScaleY(88), GetAppSize().width, GetAppSize().height);
			createWaitView.setVisibility(View.VISIBLE);
		}else {
			// With rows already loaded only a redraw is asked for; fresh data comes from pull-down
			// refresh or the isCollection callback.
			groupAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isMore) {
			isMore = false;
			return;
		}
		// Row positions are one ahead of the data index, so row 1 maps to item 0; the lists are
		// read with position-1 for the same reason.
		final int m_posi = position-1;
		
		if (TABTYPE==1) {//组讯
			YXGroupDetailsProfileView groupNewsDetails = new YXGroupDetailsProfileView(getContext());
			groupNewsDetails.SetOnNewGroupNumberListener(new YXGroupDetailsProfileView.onRequestNewGroupData() {
				
				@Override
				public void setNewUpCount(String upCount) {
					// Writes the new praise count into the cached row and redraws only when
					// setListenerNewData reports a change.
					int isup = setListenerNewData(m_posi, upCount,"praiseCount", groupList);
					if (isup == 1) {
						groupAdapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void isCollection() {
					ZWTDictionary pushitem = new ZWTDictionary();
					//需要添加的字段network updateTime
					pushitem.SetObject("network", NetWorkType);
					pushitem.SetObject("updateTime","");
					// Fetches the group list again with the same parameters as setGroupDatas; the
					// response replaces groupList through RequestReturn.
					requestGroupData = RequestPersonalMyCollectionGroupInfoUrl(pushitem);
				}
			});
			ShowViewParam(groupNewsDetails, groupList.get(position-1));
		}
		if (TABTYPE == 2) {//话题
			ShowViewParam(new YXTalkDetailsView(getContext()),talkDataList.get(position-1));
		}
		if (TABTYPE == 3) {//吐槽
			YXMakeCoStickView makeCoStickDetails = new YXMakeCoStickView(getContext());
			makeCoStickDetails.SetOnNewNumberListener(new YXMakeCoStickView.onRequestNewData() {
				
				@Override
				public void setNewUpCount(String upCount) {
					int isup = setListenerNewData(m_posi,upCount,"upCount", makeCoList);
					if (isup == 1) {
						makeCoAdapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void setNewDicussCount(String diccussCount) {
					int totalComment = setListenerNewData(m_posi,diccussCount,"dicussCount", makeCoList);
					if (totalComment == 1) {
						makeCoAdapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void setNewCollectionCount(String collectionCount) {
					ZWTDictionary pushitem = new ZWTDictionary();
					// The collection count itself is not used; the whole complaints list is
					// fetched again instead.
					requestMakeCo = RequestPersonalMyCollectionComplainUrl(pushitem);
				}
			});
			
			ShowViewParam(makeCoStickDetails,makeCoList.get(position-1));
		}
	}
	
	/**
	 * 设置组讯、》吐槽》更新数据
	 * @param m_posi
	 * @param newCount
	 * @param key
	 * @param groupList2
	 * @return 0 无需更新  1数据更新,需要刷新计数
	 */
	private int setListenerNewData(int m_posi, String newCount,String key,List<ZWTDictionary> groupList2){
		// Example: posi 2, key "upCount", stored "5", newCount "6" stores "6" and returns 1;
		// newCount "5", posi -1 or a missing stored value all return 0.
		int makeCoMark = 0;
		int posi =m_posi;
		if (groupList2 != null) {
			if (posi<groupList2.size() && posi >= 0) {
				ZWTDictionary zwtDictionary = groupList2.get(posi);
				if (newCount != null) {
					String praiseCount = zwtDictionary.GetKeyValue(key);
					if (praiseCount != null) {
						if (!praiseCount.equals(newCount)) {
							// The dictionary is changed in place, so the adapter holding this list
							// shows the new count after notifyDataSetChanged.
							zwtDictionary.SetObject(key, newCount);
							makeCoMark = 1;
						}
					}
				}
			}
		}
		return makeCoMark;
	}
	@Override
	public void onPullDownRefresh() {
		// Set before any request so a click during the pull does not open a detail view.
		isMore = true;
		if (TABTYPE == 1) {
			ZWTDictionary pushitem = new ZWTDictionary();
			//需要添加的字段network updateTime
			pushitem.SetObject("network", NetWorkType);
			pushitem.SetObject("updateTime","");
			requestGroupData = RequestPersonalMyCollectionGroupInfoUrl(pushitem);
		}else {
			// Only the group tab reloads on pull; the others end the refresh at once.
			shouCangList.onRefreshFinish(true);
		}
	}
	@Override
	public void onLoadingMore() {
		// No paging is done, so loading more ends immediately.
		shouCangList.onRefreshFinish(false);
	}
	
	
}
