/*
 * Shows a two-tab discovery screen, real-name topics and anonymous complaints, in one shared
 * RefreshListView whose adapter is swapped when the tab changes. Pull-down and load-more send
 * network requests whose ids are stored per tab. UpdataUI routes each reply by that id into
 * UpDownRefreshList, which replaces or extends the tab's list, and AddNewData, which saves the
 * reply's time cursor for the next load-more. A local SQLite table records which topic ids the
 * current user has opened, and the topic adapter reads that id list to show read state.
 */
package com.ixdalia.YouXi.View.YXDiscovery;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ixdalia.YouXi.Control.RefreshListView;
import com.ixdalia.YouXi.Control.YouXiTabButton;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.adapter.YXAdapter;
import com.ixdalia.YouXi.View.YXDiscovery.adapter.YXAdapterMakeCo;
import com.ixdalia.YouXi.View.YXPersonalCenter.YXPersonalMySmSZan;
import com.ixdalia.YouXi.base.YXTableViewBase;
import com.ixdalia.YouXi.utils.YouXiSQLiteDb;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;

public class YXDiscovery extends YXTableViewBase implements AdapterView.OnItemClickListener,
		RefreshListView.OnRefreshListener {
	private View mainView;
	private RefreshListView mLv;
	private YXAdapter talkAdapter;
	private YXAdapterMakeCo makeCoAdapter;
	/**
	 * talkList holds tab 0, makeList tab 1; showList stays empty and is given to an adapter when
	 * its tab is opened before any reply arrives.
	 */
	private ArrayList<ZWTDictionary> talkList, makeList, showList;
	protected boolean isPullDowning = false;
	private boolean isPullDownRefreshing1 = false;
	private boolean isPullDownRefreshing2 = false;
	private boolean[] isLoadingMore = new boolean[3]; // per tab: [1] talk, [2] complaint
	/**
	 * Cursor taken from the "time" key of each tab's latest reply and sent as "updateTime" on that
	 * tab's next load-more.
	 */
	private String upTime1, upTime2;
	/**
	 * Ids of each tab's most recent request, -1 before any; replies whose NetId matches neither
	 * are left to the base class.
	 */
	private int requestRelTalk = -1;
	private int requestMakeCoList = -1;
	private ZWTBaseControlView createWaitView;
	/**
	 * Static, so it is shared by every instance: 1 means the topic tab, 2 the complaint tab,
	 * always the selected tab index plus one.
	 */
	public static int VIEWTYPE = 1;
	/**
	 * Set once a load-more finds noMoreData already true, and used to restore noMoreData when the
	 * user returns to that tab.
	 */
	private boolean max1, max2;
	/**
	 * True from the start of a pull-down request until its reply finishes the refresh; onItemClick
	 * also consumes it to ignore one click.
	 */
	private boolean downNow = false;
	private boolean noMoreData = false;
	/**
	 * Each stays true until its tab's first non-empty reply, which is when the adapter is attached
	 * to the list.
	 */
	private boolean FIRSTIN2 = true;
	private boolean FIRSTIN1 = true;

	// 判断是否显示已阅读状态的
	public static int LISTTYPE1 = 0;
	/**
	 * Read and reset in OnForeground: 1 with YXPersonalMySmSZan.JumpYeMian only redraws the
	 * adapter, 2 scrolls to the top.
	 */
	public static int LISTTYPE2 = 0;

	/**
	 * Set by onLoadingMore so the next non-empty reply only resets adapter data without
	 * reattaching it.
	 */
	private boolean isUp1, isUp2;

	private YouXiSQLiteDb m_DiscoveryDb;

	/**
	 * Shared by reference with talkAdapter, so ids added in onItemClick are visible to the adapter
	 * at once.
	 */
	ArrayList<String> m_discoveryId = new ArrayList<String>();

	StringBuffer m_CacheData = null;

	public YXDiscovery(Context context) {
		super(context);
		m_NavigationId = 2;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void onInitView() {
		m_sytle = m_sytle | ViewStyle.NAVIGATION_BTTON;
		m_isMainView = true;

		super.onInitView();
		SetTitleText("发现");

		SetLeftButtonBmp(GetResource(R.drawable.discovery_jia));

		if (m_DiscoveryDb == null) {
			m_DiscoveryDb = new YouXiSQLiteDb();
		}

		// A null result is treated as a missing table: the table is created and m_discoveryId
		// stays empty; otherwise every stored id for this user is loaded.
		String sql = "select discoveryId from discoveryTable where UserId = " + "'"
				+ escapeSql(getUserIDFromUserInfo()) + "'";
		ArrayList<ZWTDictionary> array = m_DiscoveryDb.GetSqlResultList(sql);
		if (array == null) {
			sql = "create table IF NOT EXISTS discoveryTable (id integer PRIMARY KEY AUTOINCREMENT,"
					+ "discoveryId text NOT NULL,"
					+ " UserId text NOT NULL)";
			int rs = m_DiscoveryDb.ExecDbSql(sql);
			System.out.println(rs);
		} else {
			for (int i = 0; i < array.size(); i++) {
				String id = array.get(i).GetKeyValue("discoveryId");
				m_discoveryId.add(id);
			}
		}

		// 子页面
		mainView = GetXMLView(R.layout.discovery_two_list);
		// Creates the lists and adapters that every later callback uses, so it must run before any
		// tab click or reply.
		setInit(mainView);
		// Reset here because the static value may still hold the tab chosen earlier.
		VIEWTYPE = 1;
		if (mainView != null) {
			ZWTSize size = GetViewSize();
			SetViewZWTRect(mainView, 0, GetViewTop(), size.width, size.height);
			addControl(mainView);

			// 添加等待页面
			createWaitView = this.CreateWaitView(0, GetViewTop(), size.width,
					size.height);
		}
	}

	@Override
	protected YouXiTabButton CreateTableTitle(String[] array) {
		// The passed array is ignored; index 0 is the topic tab and index 1 the complaint tab.
		array = new String[] { "实名话题", "匿名吐槽" };
		return super.CreateTableTitle(array);
	}

	@Override
	public void onTabButtonClick(int m_select) {
		createWaitView.setVisibility(View.GONE);
		noMoreData = false;

		// noMoreData is restored from max1/max2 so a tab that already hit its end keeps refusing
		// load-more.
		if (m_select == 0) {
			if (max1) {
				noMoreData = true;
			}

			VIEWTYPE = 1;
			// An empty tab gets its adapter with the empty showList and then a pull-down refresh,
			// which reads the VIEWTYPE just set.
			if (talkList.size() != 0) {
				mLv.setAdapter(talkAdapter);
			} else {
				talkAdapter.setDatas(showList);
				mLv.setAdapter(talkAdapter);
				onPullDownRefresh();
			}
		}

		if (m_select == 1) {
			if (max2) {
				noMoreData = true;
			}
			VIEWTYPE = 2;
			if (makeList.size() != 0) {
				mLv.setAdapter(makeCoAdapter);
			} else {
				makeCoAdapter.setDatas(showList);
				mLv.setAdapter(makeCoAdapter);

				onPullDownRefresh();
			}
		}
	}

	@Override
	protected void OnLeftCommand() {
		boolean bret = IsUserIDFromUserInfo();
		if (VIEWTYPE == 1) {
			// The launch screen for the current tab opens only when isPromptLoginBac returns true.
			bret = isPromptLoginBac(bret);
			if (bret) {
				ShowView(new YXLaunchTalkView(getContext()));
			}
		} else {
			bret = isPromptLoginBac(bret);
			if (bret) {
				ShowView(new YXLaunchMakeTalkView(getContext()));
			}
		}
	}

	private void setInit(View view) {
		// 获取view是为了得到控件
		mLv = (RefreshListView) view.findViewById(R.id.mylist);
		makeCoAdapter = new YXAdapterMakeCo();
		talkAdapter = new YXAdapter();
		talkAdapter.m_discoveryId = m_discoveryId;
		talkList = new ArrayList<ZWTDictionary>();
		makeList = new ArrayList<ZWTDictionary>();
		showList = new ArrayList<ZWTDictionary>();

		// 添加下拉刷新事件
		mLv.setOnRefreshListener(this);
		mLv.setOnItemClickListener(this);
	}

	// 成功
	@Override
	protected int RequestReturn(Object dic, int NetId) {
		// Both list requests report 1 here; any other request id goes to the base class.
		if (requestRelTalk == NetId || requestMakeCoList == NetId) {
			return 1;
		} else {
			return super.RequestReturn(dic, NetId);
		}
	}

	@Override
	protected boolean CheckCacheData(byte[] result, StringBuffer CacheData,
									 int RequestID) {
		// For the two list requests without a cache buffer, a new buffer is created, kept in
		// m_CacheData and passed on to the base check.
		if (requestRelTalk == RequestID && CacheData == null) {
			CacheData = m_CacheData = new StringBuffer();
		}

		if (requestMakeCoList == RequestID && CacheData == null) {
			CacheData = m_CacheData = new StringBuffer();
		}

		return super.CheckCacheData(result, CacheData, RequestID);
	}

	// A failed load-more ends, so the tab's next reply replaces its list again.
	@Override
	protected boolean ZWTNetServerError(int NetId) {
		if (requestRelTalk == NetId) {
			isLoadingMore[1] = false;
		}
		if (requestMakeCoList == NetId) {
			isLoadingMore[2] = false;
		}
		return super.ZWTNetServerError(NetId);
	}

	// 完成事件
	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {

		// 获取Discovery列表
		if (requestRelTalk == NetId) {
			// The topic tab passes only talkAdapter and the complaint tab only makeCoAdapter;
			// AddNewData picks the tab by which adapter is null.
			UpDownRefreshList(1, Obj, talkList, requestRelTalk,
					isPullDownRefreshing1, talkAdapter, null);
			createWaitView.setVisibility(View.GONE);

		}

		// 获取已发布的MakeCo列表
		if (requestMakeCoList == NetId) {
			UpDownRefreshList(2, Obj, makeList, requestMakeCoList,
					isPullDownRefreshing2, null, makeCoAdapter);
			createWaitView.setVisibility(View.GONE);

		}
	}

	// 刷新和加载列表
	private void UpDownRefreshList(int tab, Object Obj,
								 ArrayList<ZWTDictionary> m_list, int net, boolean isDownPush,
								 YXAdapter adapter, YXAdapterMakeCo adapter2) {

		// 判断刷新列表为上拉加载还是下拉刷新
		if (isLoadingMore[tab] == false) {
			// A refresh clears the list before appending, e.g. 20 shown items and a 10-item reply
			// leave 10, then scrolls to the top.
			noMoreData = false;
			m_list.clear();
			AddNewData(tab, Obj, m_list, isDownPush, adapter, adapter2);

			if (isDownPush) {
				mLv.onRefreshFinish(true);
				downNow = false;
			}

			mLv.setSelection(0);

		} else {
			// A load-more clears its flag first and appends, so 20 items and a 10-item reply leave
			// 30.
			isLoadingMore[tab] = false;
			mLv.onRefreshFinish(false);
			AddNewData(tab, Obj, m_list, isDownPush, adapter, adapter2);
		}
	}

	// 添加新数据
	private void AddNewData(int tab, Object Obj,
							ArrayList<ZWTDictionary> list, boolean isDownPush, YXAdapter adapter,
							YXAdapterMakeCo adapter2) {

		// 获取参数Time时间
		if (tab == 1) {
			// The cursor is saved even when the reply's list is empty.
			upTime1 = ((ZWTDictionary) Obj).GetKeyValue("time");
		}

		if (tab == 2) {
			upTime2 = ((ZWTDictionary) Obj).GetKeyValue("time");
		}

		// 返回list列表
		ArrayList<Object> array = ((ZWTDictionary) Obj)
				.GetKeyValueArray("list");

		int size = array.size();
		if (size > 0) {
			noMoreData = false;

			// 获取列表每项item
			for (int i = 0; i < array.size(); i++) {
				Object object = array.get(i);
				list.add((ZWTDictionary) object);
			}

			// 更新UI: a reply fills its own tab's list, and is shown only while that tab is selected.
			if (adapter == null) {

				// After a load-more the adapter is already attached, so only its data is reset.
				if (isUp2) {
					adapter2.setDatas(makeList);
					isUp2 = false;
				} else {
					if (FIRSTIN2) {
						adapter2.setDatas(makeList);
						// The adapter is attached only if its tab is still selected, so a late
						// reply for the other tab does not replace the visible list.
						if (m_tableButton.GetSelect() == 1)
							mLv.setAdapter(adapter2);
						FIRSTIN2 = false;
					} else {
						adapter2.setDatas(makeList);
					}
				}

			} else {

				if (isUp1) {
					adapter.setDatas(talkList);
					isUp1 = false;
				} else {
					if (FIRSTIN1) {
						adapter.setDatas(talkList);
						if (m_tableButton.GetSelect() == 0)
							mLv.setAdapter(adapter);
						FIRSTIN1 = false;
					} else {
						adapter.setDatas(talkList);
					}
				}
			}

		} else {
			// 加载完毕
			noMoreData = true;
			// The end marker is shown only when the list reports more than two rows.
			if (mLv.getCount() > 2) {
				mLv.onNoMoreData();
			}
		}
	}

	// 变更数据 判断是已读未读
	@Override
	public void OnForeground() {
		super.OnForeground();

		// VIEWTYPE is recomputed from the selected tab because the static value may have changed
		// while this view was hidden.
		int select = m_tableButton.GetSelect();
		VIEWTYPE = select + 1;
		if (LISTTYPE1 == 1 && YXPersonalMySmSZan.JumpYeMian) {
			LISTTYPE1 = 0;
			talkAdapter.notifyDataSetChanged();
		} else {
			if (LISTTYPE1 == 2) {
				LISTTYPE1 = 0;
				mLv.setSelection(0);
			}

			// Unless one of the redraw-only cases applies, the current tab is refreshed, e.g.
			// LISTTYPE1 0 and LISTTYPE2 2 scroll to the top and then refresh.
			if (LISTTYPE2 == 1 && YXPersonalMySmSZan.JumpYeMian) {
				LISTTYPE2 = 0;
				makeCoAdapter.notifyDataSetChanged();
			} else {
				if (LISTTYPE2 == 2) {
					mLv.setSelection(0);
				}
				onPullDownRefresh();
			}
		}
	}

	// 下拉刷新
	@Override
	public void onPullDownRefresh() {
		noMoreData = false;
		downNow = true;
		if (VIEWTYPE == 1) {
			if (talkList.size() == 0) {
				createWaitView.setVisibility(View.VISIBLE);
			}
			isPullDownRefreshing1 = true;
			// An empty dictionary carries no updateTime, so the request asks for the first page.
			ZWTDictionary dic = new ZWTDictionary();
			requestRelTalk = RequestDiscoveryTopicUrl(dic);
		}

		if (VIEWTYPE == 2) {
			if (makeList.size() == 0) {
				createWaitView.setVisibility(View.VISIBLE);
			}
			isPullDownRefreshing2 = true;
			ZWTDictionary dic = new ZWTDictionary();
			requestMakeCoList = RequestDiscoveryComplainUrl(dic);
		}
	}

	// 上拉加载
	@Override
	public void onLoadingMore() {

		if (VIEWTYPE == 1) {
			isUp1 = true;
		}

		if (VIEWTYPE == 2) {
			isUp2 = true;
		}

		// When the tab already has no more data, no request is sent and max1 or max2 records it
		// for later tab switches.
		if (noMoreData) {
			if (VIEWTYPE == 1) {
				max1 = true;
			}

			if (VIEWTYPE == 2) {
				max2 = true;
			}

			mLv.onNoMoreData();
		} else {
			if (VIEWTYPE == 1) {
				isLoadingMore[1] = true;
				ZWTDictionary dic = new ZWTDictionary();
				// upTime1 is the cursor from the last topic reply; before any reply it is still
				// null.
				dic.SetObject("updateTime", upTime1);
				requestRelTalk = RequestDiscoveryTopicUrl(dic);
			}
			if (VIEWTYPE == 2) {
				isLoadingMore[2] = true;
				ZWTDictionary dic = new ZWTDictionary();
				dic.SetObject("updateTime", upTime2);
				requestMakeCoList = RequestDiscoveryComplainUrl(dic);
			}

		}
	}

	// 跳转精华评论
	public void JumpJingView(ZWTDictionary bean) {
		// The item's commentId is sent as "id" and its own id as "newsId".
		String id = bean.GetKeyValue("commentId");
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("id", id);
		dic.SetObject("newsId", bean.GetKeyValue("id"));
		ShowViewParam(new YXPartDetailsView(getContext()), dic);
	}

	@Override
	public void onItemClick(AdapterView<?> viewlist, View v, int position,
							long m_enddata) {
		// 判断是否是下拉刷新结束
		if (downNow) {
			downNow = false;
		} else {
			if (VIEWTYPE == 1) {
				// One is subtracted from position to index the data list, so row 1 maps to element
				// 0.
				ZWTDictionary dictionary = talkList.get(position - 1);
				// 判断是否已阅读 （判断id）
				String id = dictionary.GetKeyValue("id");
				int i;
				for (i = 0; i < m_discoveryId.size(); i++) {
					if (m_discoveryId.get(i).equals(id)) {
						break;
					}
				}
				// The loop leaves i equal to the list size when the id was not found; the id is
				// added in memory only if the insert returns 1, so a failed insert leaves the item
				// unread.
				if (i == m_discoveryId.size()) {
					String sql = "INSERT INTO discoveryTable (discoveryId, UserId) VALUES ('"
							+ escapeSql(id) + "','" + escapeSql(getUserIDFromUserInfo()) + "')";
					int ret = m_DiscoveryDb.ExecDbSql(sql);
					if (ret == 1) {
						m_discoveryId.add(id);
					}
				}
				talkAdapter.setm_userId(getUserIDFromUserInfo());
				// A copy of the item is passed, marked with "MianIn" set to "1".
				ZWTDictionary dic = new ZWTDictionary(dictionary);
				dic.SetObject("MianIn", "1");
				ShowViewParam(new YXTalkDetailsView(getContext()), dic);
			}
			if (VIEWTYPE == 2) {

				ZWTDictionary dictionary = makeList.get(position - 1);
				ZWTDictionary dic = new ZWTDictionary(dictionary);
				dic.SetObject("MianIn", "1");
                // Captured as final so the listener can update the same row after the detail view
                // changes its counts.
                final int m_posi = position - 1;
                YXMakeCoStickView makeView = new YXMakeCoStickView(getContext());
                //更新列表中的item的操作数
                makeView.SetOnNewNumberListener(new YXMakeCoStickView.onRequestNewData() {
                    @Override
                    public void setNewCollectionCount(String newCollection) {
                        //更新收藏数
                            setListenerNewData( m_posi, newCollection, "collectionCount");
                    }

                    @Override
                    public void setNewUpCount(String newUp) {
                        //更新点赞数
                        setListenerNewData( m_posi, newUp, "upCount");
                    }

                    @Override
                    public void setNewDicussCount(String newDiss) {
                        //更新评论数
                        setListenerNewData( m_posi, newDiss, "dicussCount");
                    }

                    // Updates the row only when the index is in range, the new value is non-null
                    // and the old value exists and differs, e.g. upCount "3" to "4" redraws, "4"
                    // to "4" does nothing.
                    private void setListenerNewData(int m_posi, String newValue, String valueKey) {
                        int item = m_posi;
                        if (makeList == null) {
                            return;
                        }
                        if (item >= makeList.size() || item < 0 ||newValue == null) {
                            return;
                        }
                        ZWTDictionary itemDic = makeList.get(item);
                        String oldValue = itemDic.GetKeyValue(valueKey);
                        if(oldValue == null || oldValue.equals(newValue)){
                            return;
                        }
                        else{
                            itemDic.SetObject(valueKey,newValue);
                            makeCoAdapter.notifyDataSetChanged();
                        }
                    }
                });
				ShowViewParam(makeView, dic);
			}
		}
	}

}
