/*
 * Shows one group's posts in a pull-to-refresh list, fetching pages through the base view's
 * request methods and drawing each post as an image row or a text-only row. initData sends a first
 * request once the views exist, while pull-down, load-more and sort changes send table requests
 * that carry cursor fields. Replies arrive in UpdataUI, which matches them by the stored request
 * serial, fills m_list through UpData and getDataFormat, and notifies GroupContentAdapter. The
 * last reply is saved as JSON under the group id so that initData(int) can show it again without a
 * request. Ids of opened posts are kept in one comma-joined preference string, which greys rows
 * already read. onInitView must run before setSortMode, setIsPicDisplay or any reply, since these
 * use the adapter and views it creates.
 */
package com.ixdalia.YouXi.View.YXGroupNews;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.Control.RefreshListView;
import com.ixdalia.YouXi.Control.YouXiControView;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiURLSpan;
import com.ixdalia.YouXi.domain.GroupDtailsPorfileItem;
import com.ixdalia.YouXi.utils.NetworkTypeUtils;
import com.ixdalia.YouXi.utils.SPManager;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YXGroupContentDetailView extends YouXiControView {

	/**
	 * Rows shown by the adapter, in reply order. Pull-down, first and sort replies clear it first,
	 * while load-more replies append to it.
	 */
	private ArrayList<ZWTDictionary> m_list = new ArrayList<ZWTDictionary>();
	/**
	 * Serial of the pending table request, -1 when none. UpdataUI, RequestReturn and
	 * ZWTNetServerError use it to recognise their own replies.
	 */
	private int m_tablesRequestSN = -1;
	/**
	 * Serial of the pending first request. It is kept apart from m_tablesRequestSN so that
	 * UpdataUI can tell the two reply kinds apart.
	 */
	private int m_tableFirstRequestSN = -1;
	/**
	 * Total count from the last reply, as text. It is passed to OnUpdataEndListener and reset to
	 * "0" when a reply's count is missing.
	 */
	private String m_sum = "0";
	/**
	 * Sort mode sent as "order"; setSortMode compares against it to skip a request for the same
	 * mode.
	 */
	private String m_order = "1";
	private RefreshListView m_listview;
	/**
	 * Display mode: 1 draws image rows and 2 draws text-only rows. The adapter maps it to view
	 * type 0 or 1.
	 */
	private int picOrNo = 1;
	private LinearLayout m_UpdataDialogView;
	private GroupContentAdapter m_contentAdapter;
	/**
	 * "01" or "02" from GetNetworkType, sent as "network" and refreshed before every request.
	 */
	private String m_netType = "01";
	private View m_view;
	private String m_groupType;
	private String m_groupId;
	/**
	 * Cursor from the last reply's "id", sent on load-more. It is never null, because
	 * getDataFormat turns null into "".
	 */
	private String m_lastId = "";
	/**
	 * Cursor from the last reply's "maxTime", sent only on pull-down.
	 */
	private String m_maxTime = "";
	private TextView m_NoContentText;
	private boolean m_isScreening;
	private ZWTDictionary m_screenDictionary;
	private boolean isPullDownRefreshing = false;
	private boolean isLoadingDataMore;
	/**
	 * True when the last parsed reply had an empty list. onLoadingMore then reports no more data
	 * instead of sending a request.
	 */
	private boolean m_ismoreData;
	/**
	 * "1" for pull-down and "0" for load-more. The first request sends whichever value was set
	 * last.
	 */
	private String refreshFlag = "1";
	private OnUpdataEndListener m_onUpdataEndListener;
	/**
	 * Tab position of the last initData(int) call; -1 so the first call always requests.
	 */
	private int m_firstint = -1;
	private SpannableStringBuilder ssb;
	/**
	 * Buffer that CheckCacheData passes to the base class in place of the caller's buffer for
	 * first requests.
	 */
	StringBuffer m_CacheData = new StringBuffer();
	/**
	 * Set after a plain first request so that later initData calls send nothing.
	 */
	private boolean isFirstIn;

	public YXGroupContentDetailView(Context context, ZWTDictionary data) {
		super(context);
		m_groupType = data.GetKeyValue("type");
		m_groupId = data.GetKeyValue("id");
	}

	/**
	 * Returns "02" only when a network is up and it is not Wi-Fi. Wi-Fi and no network both give
	 * "01".
	 */
	private String GetNetworkType() {
		boolean isHasNet = NetworkTypeUtils.isNetworkAvailable(getContext());
		if (isHasNet) {

			boolean isWifi = NetworkTypeUtils.isWifi(getContext());
			if (isWifi) {
				return "01";
			} else {
				return "02";
			}

		} else {
			return "01";
		}
	}

	/**
	 * Reports the current count with isRefresh false before anything loads, then tries the first
	 * request, which does nothing until onInitView has run.
	 */
	public void initData() {

		if (m_onUpdataEndListener != null) {
			m_onUpdataEndListener.onChange(m_sum, false);
		}

		// 初次请求之前 判断是否有网络
		m_netType = GetNetworkType();
		HttpGroupFirstRequest();
	}

	/**
	 * 刷新数据时调用
	 */
	public void initAgainData() {
		m_netType = GetNetworkType();
		this.HttpGroupTableRequest();
	}

	/**
	 * Filtered load: stores the filter, which later table requests also send, and clears isFirstIn
	 * so the first request goes out again.
	 */
	public void initData(ZWTDictionary data, boolean isScreen) {
		m_isScreening = isScreen;
		m_screenDictionary = data;
		this.isFirstIn = false;
		this.initData();
	}

	/**
	 * 判断是否加载数据
	 * 
	 * @param position
	 *            选项卡的位置
	 */
	public void initData(int position) {

		// 判断如果两次加载的tab位置相同则不加载数据
		if (m_firstint == position) {
			// 如果不加载，则从缓存中拿去数据显示 获取缓存数据
			String beforeData = SPManager.getInstance(getContext()).getString(
					m_groupId, "");
			// The cached JSON is the whole last reply saved by UpData, so only its "list" array is
			// restored here. Count and cursors are left as they are.
			ZWTDictionary dic = new ZWTDictionary(beforeData);
			// 将缓存数据显示
			ArrayList<Object> arrayList = dic.GetKeyValueArray("list");
			m_list.clear();
			for (Object object : arrayList) {
				ZWTDictionary obj = (ZWTDictionary) object;
				m_list.add(obj);
			}
			// m_contentAdapter exists only after onInitView, so this branch needs the view built
			// first.
			m_contentAdapter.notifyDataSetChanged();

		} else {
			// 如果与当前位置不同则加载数据
			this.initData();
		}
		// 更新位置值
		this.m_firstint = position;
	}

	@Override
	public void onInitView() {
		// Builds the view once; later calls keep the existing list and listeners.
		if (m_view == null) {
			m_view = GetXMLView(R.layout.group_content_view);
			this.addControl(m_view);

			m_listview = (RefreshListView) m_view
					.findViewById(R.id.group_content_listview);
			// Key under which UpdataUI stores the time of the last pull-down for this group.
			String sharedPreferencesName = m_groupId + "time";
			String str = SPManager.getInstance(getContext()).getString(
					sharedPreferencesName, null);
			if (str != null && !("").equals(str)) {
				m_listview.setUpdataTime("最后更新：" + str);
			}
			m_NoContentText = (TextView) m_view
					.findViewById(R.id.group_content_no_list_text);
			m_contentAdapter = new GroupContentAdapter();
			m_listview.setAdapter(m_contentAdapter);
			setListViewOnRefreshListener();

			m_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							if (!isPullDownRefreshing && position - 1 < m_list.size()) {
								// Row 0 of the list view is not a data item, so the index into
								// m_list is position - 1, and the footer row after the data is
								// none. Taps are ignored while a pull-down refresh is running.
								SetShowView(position - 1);
							}

						}
					});
		}
	}

	/**
	 * Marks the post as read, then opens its profile view. For example, with the stored string
	 * "12," and post id 7, the string becomes "12,7," and the adapter redraws the row grey.
	 */
	private void SetShowView(int position) {
		String readItemIdArray = SPManager.getInstance(getContext())
				.getString("content_details_item_id", "");
		String itemId = m_list.get(position).GetKeyValue("id");
		// The test looks for the id followed by a comma, matching the format written below, where
		// each id ends with a comma.
		if (!readItemIdArray.contains(itemId + ",")) {

			if ((TextUtils.isEmpty(readItemIdArray))) {
				readItemIdArray = itemId + "" + ",";
			} else {
				readItemIdArray = readItemIdArray + itemId + "" + ",";
			}
			SPManager.getInstance(getContext()).save("content_details_item_id",
					readItemIdArray);
			m_contentAdapter.notifyDataSetChanged();
		}
		ZWTDictionary dicData = m_list.get(position);
		YXGroupDetailsProfileView pv = new YXGroupDetailsProfileView(
				getContext());

		// The position is copied into a final local so the listener can write the new praise count
		// back into the same row later.
		final int posi = position;
		pv.SetOnAgreeListener(new YXGroupDetailsProfileView.OnAgreeListener() {

			@Override
			public void setPraiseCount(String praiseCount) {

				// The list may have been cleared or shrunk by a reply while the profile was open,
				// so the index is checked again.
				if (m_list != null && posi < m_list.size() && posi >= 0) {
					if (praiseCount != null) {
						ZWTDictionary zWTDictionary = m_list.get(posi);
						String praiseCount2 = zWTDictionary
								.GetKeyValue("praiseCount");
						// The list is redrawn only when the stored count exists and differs, which
						// avoids useless redraws.
						if (praiseCount2 != null
								&& !praiseCount2.equals(praiseCount)) {
							zWTDictionary.SetObject("praiseCount", praiseCount);
							m_contentAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		ShowViewParam(pv, dicData);
	}

	private void setListViewOnRefreshListener() {
		m_listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			public void onPullDownRefresh() {
				isPullDownRefreshing = true;
				refreshFlag = "1";
				YXGroupContentDetailView.this.initAgainData();
			}

			// m_ismoreData is true after an empty page, so the list shows its no-more-data state
			// and no request is sent.
			public void onLoadingMore() {
				if (m_ismoreData) {
					m_listview.onNoMoreData();
				} else {
					isLoadingDataMore = true;
					refreshFlag = "0";
					YXGroupContentDetailView.this.initAgainData();
				}
			}
		});
	}

	/**
	 * Unlike setCustomRadio, this changes the order at once: it empties the list, shows the wait
	 * view and sends a table request.
	 */
	public void setSortMode(String checkedID) {

		// 如果和当前相同则不发出网络请求.
		if (m_order.equals(checkedID)) {
			return;
		}
		m_order = checkedID;

		m_list.clear();
		m_contentAdapter.notifyDataSetChanged();
		// The wait view is created lazily and added once to the parent layout;
		// HttpGroupFirstRequest shares the same instance.
		if (m_UpdataDialogView == null) {
			m_UpdataDialogView = CreateWaitView();
			RelativeLayout parentRL = (RelativeLayout) m_view
					.findViewById(R.id.group_content_parent_rl);
			parentRL.addView(m_UpdataDialogView);
		}
		m_UpdataDialogView.setVisibility(View.VISIBLE);
		initAgainData();
	}

	public void setIsPicDisplay(int isCheck) {

		if (picOrNo != isCheck) {
			picOrNo = isCheck;
			m_contentAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Builds a table request; only one of the two cursors is sent, chosen by which refresh flag is
	 * set. A plain sort request carries neither.
	 */
	private void HttpGroupTableRequest() {

		// 网络请求，将数据封装在字典传递给request
		ZWTDictionary dic = new ZWTDictionary();

		if (isPullDownRefreshing) {
			dic.SetObject("maxTime", m_maxTime);
		}
		if (isLoadingDataMore) {
			dic.SetObject("id", m_lastId);
		}
		if (m_screenDictionary != null) {
			dic.SetObject("filter", m_screenDictionary);
		}

		dic.SetObject("type", m_groupType);
		dic.SetObject("groupId", m_groupId);
		dic.SetObject("network", m_netType);
		dic.SetObject("order", m_order);
		dic.SetObject("refreshFlag", refreshFlag);
		m_tablesRequestSN = RequestTeamMessageUrl(dic);
	}

	private void HttpGroupFirstRequest() {
		// Returns before onInitView has built the views, so initData called too early sends no
		// request.
		if (m_NoContentText == null) {
			return;
		}
		// 如果没有加载过 则重新加载
		if (!isFirstIn) {
			// Runs only while isFirstIn is false. A screening call resets m_isScreening but leaves
			// isFirstIn false, so the next initData requests again; a plain call sets isFirstIn,
			// and later calls send nothing until setIsFirstIn(false) or a failed first request
			// clears it.
			if (m_UpdataDialogView == null) {
				m_UpdataDialogView = CreateWaitView();
				RelativeLayout parentRL = (RelativeLayout) m_view
						.findViewById(R.id.group_content_parent_rl);
				parentRL.addView(m_UpdataDialogView);
			}
			m_UpdataDialogView.setVisibility(View.VISIBLE);

			ZWTDictionary dic = new ZWTDictionary();
			if (m_isScreening) {

				m_NoContentText.setText("没有你想要的结果哦，看看其他的");
				if (m_screenDictionary != null) {
					dic.SetObject("filter", m_screenDictionary);
				}
			} else {
				m_NoContentText.setText("这里还没有组讯信息哦，先发布一条试试吧");
			}

			dic.SetObject("type", m_groupType);
			dic.SetObject("groupId", m_groupId);
			dic.SetObject("network", m_netType);
			dic.SetObject("order", m_order);
			dic.SetObject("refreshFlag", refreshFlag);

			// The returned serial lets UpdataUI and ZWTNetServerError recognise this reply.
			m_tableFirstRequestSN = RequestTeamMessageUrl(dic);
		}

		if (m_isScreening) {
			m_isScreening = false;
		} else {
			isFirstIn = true;
		}
	}

	// 子类进行重写
	@Override
	protected int RequestReturn(Object obj, int NetId) {
		// Replies to this view's two requests return 1; any other reply goes to the base class.
		if (m_tablesRequestSN != NetId && m_tableFirstRequestSN != NetId)
			return super.RequestReturn(obj, NetId);
		else
			return 1;
	}

	// 子类进行重写
	@Override
	protected void UpdataUI(int RequestID, Object obj, int IsCache) {
		// Handles both reply kinds; a serial matches at most one of the two branches, then the
		// empty-list footer check runs.
		ZWTDictionary dic = (ZWTDictionary) obj;
		if (m_tablesRequestSN == RequestID) {
			m_UpdataDialogView.setVisibility(View.GONE);
			// Pull-down and sort replies replace the list. m_sum is reset before UpData so the
			// list starts from a clean count.
			if (!isLoadingDataMore) {
				m_list.clear();
				m_sum = "0";
				UpData(dic, true);
				if (isPullDownRefreshing) {
					isPullDownRefreshing = false;
					// The list's own time string is saved under groupId + "time", which onInitView
					// shows as the last update time on the next build.
					String systemTime = m_listview.getSystemTime();
					String sharedPreferencesName = m_groupId + "time";
					SPManager.getInstance(getContext()).save(
							sharedPreferencesName, systemTime);
					m_listview.onRefreshFinish(true);
				}
				m_contentAdapter.notifyDataSetChanged();
			} else {
				// A load-more reply is appended through getDataFormat without UpData, so it
				// neither replaces the cached JSON nor notifies the listener.
				isLoadingDataMore = false;
				getDataFormat(dic);
				m_listview.onRefreshFinish(false);
			}
			if (m_contentAdapter != null) {
				m_contentAdapter.notifyDataSetChanged();
			}
		}
		if (m_tableFirstRequestSN == RequestID) {
			m_UpdataDialogView.setVisibility(View.GONE);
			m_list.clear();
			UpData(dic, false);

			// During a pull-down the first response fills m_list and notifies the adapter, but returns
			// before the empty-list footer check.
			if (isPullDownRefreshing) {
				m_contentAdapter.notifyDataSetChanged();
				return;
			} else {
				if (m_contentAdapter != null) {
					m_contentAdapter.notifyDataSetChanged();
				}
			}
		}
		// With no rows, the footer is shown only if the list view counts more than two rows.
		if (m_list.size() <= 0) {
			int count = m_listview.getCount();

			m_listview.SetFootVisibility(count > 2 ? View.VISIBLE : View.GONE);
		}
	}

	// 用于初次缓存
	@Override
	protected boolean CheckCacheData(byte[] indata, StringBuffer outdata,
			int RequestID) {
		// For first requests the base class gets this view's own buffer in place of outdata; all
		// other requests pass outdata through unchanged.
		StringBuffer cacheData;
		if (m_tableFirstRequestSN == RequestID) {
			cacheData = m_CacheData;
		} else {
			cacheData = outdata;
		}
		return super.CheckCacheData(indata, cacheData, RequestID);
	}

	/**
	 * flag is true for table replies and false for first replies, and it reaches the listener as
	 * isRefresh.
	 */
	private void UpData(ZWTDictionary dic, boolean flag) {
		m_sum = dic.GetKeyValue("count");
		// The reply is stored under the group id, for initData to show again. The listener's flag is
		// true for table responses and false for first responses.
		SPManager.getInstance(getContext()).save(m_groupId, dic.GetJsonString());
		if (m_onUpdataEndListener != null) {
			m_onUpdataEndListener.onChange(m_sum, flag);
		}
		getDataFormat(dic);
	}

	/**
	 * 解析数据
	 */
	private void getDataFormat(ZWTDictionary dic) {
		// Both cursors are overwritten by every parsed reply, including load-more pages, so the
		// next request continues from the newest reply.
		m_maxTime = dic.GetKeyValue("maxTime");
		m_lastId = dic.GetKeyValue("id");
		if (m_lastId == null) {
			m_lastId = "";
		}
		if (m_sum == null) {
			m_sum = "0";
		}
		ArrayList<Object> arrayList = dic.GetKeyValueArray("list");
		// A non-empty page appends its rows and allows more loading; an empty page stops load-more
		// and shows the footer only when the list view counts more than two rows.
		if (arrayList.size() > 0) {
			m_ismoreData = false;
			for (int i = 0; i < arrayList.size(); i++) {
				ZWTDictionary dic2 = (ZWTDictionary) arrayList.get(i);
				m_list.add(dic2);
			}
		} else {
			m_ismoreData = true;
			int count = m_listview.getCount();
			if (count > 2) {

				m_listview.SetFootVisibility(View.VISIBLE);
				m_listview.onNoMoreData();
			} else {
				m_listview.SetFootVisibility(View.GONE);
			}

		}
		// The empty-state text is shown whenever no rows remain after parsing, whatever the reply
		// kind.
		if (m_list.size() == 0) {
			m_NoContentText.setVisibility(View.VISIBLE);
		} else {
			m_NoContentText.setVisibility(View.GONE);
		}
	}

	/**
	 * Ends any pull-down or load-more animation after a failure, with false passed to
	 * onRefreshFinish.
	 */
	private void UpdatListData() {
		if (isPullDownRefreshing) {
			isPullDownRefreshing = false;
			m_listview.onRefreshFinish(false);
		}
		if (isLoadingDataMore) {
			isLoadingDataMore = false;
			m_listview.onRefreshFinish(false);
		}
	}

	/**
	 * Resets the matching serial to -1 so a later reply with that id is not taken as current;
	 * returning true marks the error as handled.
	 */
	@Override
	protected boolean ZWTNetServerError(int NetId) {
		if (m_tablesRequestSN == NetId) {
			m_UpdataDialogView.setVisibility(View.GONE);
			m_tablesRequestSN = -1;
			UpdatListData();
		}
		if (m_tableFirstRequestSN == NetId) {
			m_UpdataDialogView.setVisibility(View.GONE);
			m_tableFirstRequestSN = -1;
			// A failed first request clears isFirstIn so the next initData sends it again.
			this.isFirstIn = false;
			UpdatListData();
		}
		ZWTLog("服务器获取数据失败！！！！！！");
		return true;
	}

	class GroupContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_list.size();
		}

		@Override
		public Object getItem(int position) {
			return m_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every row has the same type, taken from picOrNo, so after a mode switch the list only
		 * reuses rows inflated for that mode.
		 */
		@Override
		public int getItemViewType(int position) {
			return picOrNo - 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// Holder fields are looked up only in the inflated layout. Image-mode fields stay null
			// in text-only rows, and the other way round.
			if (convertView == null) {
				holder = new ViewHolder();

				LinearLayout parentLL = new LinearLayout(getContext());
				if ((getItemViewType(position) + 1) == 1) { // 选择了有图模式
					convertView = View.inflate(getContext(),
							R.layout.group_listview_item_imag, null);
				} else {
					// 选择了无图模式
					convertView = View.inflate(getContext(),
							R.layout.group_listview_item_noimag, null);
				}

				if (picOrNo == 1) {

					holder.picParent = (LinearLayout) convertView
							.findViewById(R.id.group_item_pic_parent);

					holder.image = (ImageView) convertView
							.findViewById(R.id.group_item_pic);
					holder.imageTV = (TextView) convertView
							.findViewById(R.id.group_item_imag_text);
					holder.imageBottomTV = (TextView) convertView
							.findViewById(R.id.group_item_item_bottm_imag);
					holder.startLeftTV = (TextView) convertView
							.findViewById(R.id.group_item_left_start_tv);
					holder.startTV = (TextView) convertView
							.findViewById(R.id.group_item_start_tv);
					holder.productionLeftTV = (TextView) convertView
							.findViewById(R.id.group_item_production_left_tv);
					holder.productionTV = (TextView) convertView
							.findViewById(R.id.group_item_production_tv);
					holder.hiringKeywordLeftTV = (TextView) convertView
							.findViewById(R.id.group_item_hiring_keyword_left);
					holder.hiringKeywordTV = (TextView) convertView
							.findViewById(R.id.group_item_hiring_keyword);
					holder.placeleftTV = (TextView) convertView
							.findViewById(R.id.group_item_place_left);
					holder.placeTV = (TextView) convertView
							.findViewById(R.id.group_item_place);

				} else {
					holder.picParent = (LinearLayout) convertView
							.findViewById(R.id.group_item_pic_parent);
					holder.noPicParent = (LinearLayout) convertView
							.findViewById(R.id.group_nopic_model);
				}

				holder.titleTV = (TextView) convertView
						.findViewById(R.id.group_item_title_textview);
				holder.creatTimeTV = (TextView) convertView
						.findViewById(R.id.group_item_hour_tv);

				holder.agreeSumTV = (TextView) convertView
						.findViewById(R.id.group_item_agree_sum);
				holder.agreeButton = (ImageView) convertView
						.findViewById(R.id.group_listview_item_agreeimg);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ZWTDictionary dic = m_list.get(position);
			if (picOrNo == 2) {
				SetNoPicData(position, holder, dic);
			} else {
				String picUrl = dic.GetKeyValue("picUrl");
				// The default picture is set before the load starts, so a recycled row does not
				// show the previous post's image.
				holder.image.setImageBitmap(GetResource(R.drawable.yx_group_default_pic));
				AddWebImageView(picUrl, holder.image);
				holder.imageTV.setText(dic.GetKeyValue("typeName"));
				holder.startTV.setText(dic.GetKeyValue("pOpen"));
				holder.productionTV.setText(dic.GetKeyValue("pTime"));
				holder.imageBottomTV.setText(dic.GetKeyValue("theme"));
				holder.hiringKeywordTV.setText(dic.GetKeyValue("content"));
				String placeString = dic.GetKeyValue("cbPalce");
				// An empty or missing place is shown as a fixed placeholder text.
				if (placeString == null || "".equals(placeString)) {
					placeString = "暂未公开";
				}
				holder.placeTV.setText(placeString);

				String readItemIdArray = SPManager.getInstance(getContext())
						.getString("content_details_item_id", "");
				String itemId = m_list.get(position).GetKeyValue("id");
				// Both branches set colors because recycled rows keep the colors of the post they
				// showed before. Read rows grey every plain TextView under picParent.
				if (readItemIdArray.contains(itemId + ",")) {
					SetLinearLayoutColor(holder.picParent);
					holder.creatTimeTV.setTextColor(Color.rgb(177, 177, 177));
				} else {
					holder.titleTV.setTextColor(Color.rgb(107, 107, 107));
					holder.startLeftTV.setTextColor(Color.rgb(144, 144, 144));
					holder.productionLeftTV
							.setTextColor(Color.rgb(144, 144, 144));
					holder.hiringKeywordLeftTV.setTextColor(Color.rgb(144, 144,
							144));
					holder.startTV.setTextColor(Color.rgb(69, 69, 69));
					holder.productionTV.setTextColor(Color.rgb(69, 69, 69));
					holder.hiringKeywordTV.setTextColor(Color.rgb(69, 69, 69));
					holder.creatTimeTV.setTextColor(Color.BLACK);
					holder.placeTV.setTextColor(Color.rgb(69, 69, 69));
				}

			}
			// Title, time and praise count are set the same way in both modes.
			holder.titleTV.setText(dic.GetKeyValue("name"));
			holder.creatTimeTV.setText("发布于 " + dic.GetKeyValue("createTime"));// 发布时间

			holder.agreeSumTV.setText(m_list.get(position).GetKeyValue(
					"praiseCount"));// 赞的个数

			return convertView;
		}
	}

	class ViewHolder {// 缓存优化
		TextView typeTV;
		TextView pTimeTv;
		TextView titleTV;
		TextView imageTV;
		
		TextView imageBottomTV;
		ImageView image;
		TextView startTV;
		TextView productionTV;
		TextView hiringKeywordTV;
		TextView placeTV;
		TextView companyTV;
		TextView creatTimeTV;
		TextView startLeftTV;
		TextView productionLeftTV;
		TextView hiringKeywordLeftTV;
		TextView placeleftTV;
		TextView agreeSumTV;
		ImageView agreeButton;
		LinearLayout noPicParent;
		LinearLayout picParent;
	}

	/**
	 * Builds one label and value row for each non-empty field of the post into noPicParent. Phone
	 * numbers become tel: links and mail addresses become mailto: links.
	 */
	public void SetNoPicData(int position, ViewHolder holder, ZWTDictionary dic) {

		ArrayList<GroupDtailsPorfileItem> arrayList = new ArrayList<GroupDtailsPorfileItem>();
		GroupDtailsPorfileItem itemPorfile = new GroupDtailsPorfileItem("类        型", dic.GetKeyValue("typeName"));
		arrayList.add(itemPorfile);

		GroupDtailsPorfileItem itemPorfile1 = new GroupDtailsPorfileItem("题        材", dic.GetKeyValue("theme"));
		arrayList.add(itemPorfile1);

		GroupDtailsPorfileItem itemPorfile2 = new GroupDtailsPorfileItem("开机时间", dic.GetKeyValue("pOpen"));
		arrayList.add(itemPorfile2);
		GroupDtailsPorfileItem itemPorfile3 = new GroupDtailsPorfileItem("拍摄周期", dic.GetKeyValue("pTime"));
		arrayList.add(itemPorfile3);
		GroupDtailsPorfileItem itemPorfile4 = new GroupDtailsPorfileItem("筹备地点", dic.GetKeyValue("cbPalce"));
		arrayList.add(itemPorfile4);
		GroupDtailsPorfileItem itemPorfile5 = new GroupDtailsPorfileItem("导        演", dic.GetKeyValue("director"));
		arrayList.add(itemPorfile5);
		GroupDtailsPorfileItem itemPorfile6 = new GroupDtailsPorfileItem("副  导  演", dic.GetKeyValue("subDirector"));
		arrayList.add(itemPorfile6);
		GroupDtailsPorfileItem itemPorfile7 = new GroupDtailsPorfileItem("拍摄地点", dic.GetKeyValue("pPlace"));
		arrayList.add(itemPorfile7);
		GroupDtailsPorfileItem itemPorfile8 = new GroupDtailsPorfileItem("公        司", dic.GetKeyValue("company"));
		arrayList.add(itemPorfile8);
		GroupDtailsPorfileItem itemPorfile9 = new GroupDtailsPorfileItem("招聘信息", dic.GetKeyValue("content"));
		arrayList.add(itemPorfile9);

		LinearLayout itemLayout = holder.noPicParent;
		// 防止重复添加
		itemLayout.removeAllViews();
		for (int i = 0; i < arrayList.size(); i++) {
			GroupDtailsPorfileItem itemData = arrayList.get(i);
			String leftTV = itemData.getLeftTV();
			String rightTV = itemData.getRightTV();
			// Fields with a null or empty value get no row, so the number of rows varies from post
			// to post.
			if (rightTV != null && !"".equals(rightTV)) {
				View view = View.inflate(getContext(),
						R.layout.group_details_profile_item_base, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(params);// 设置对页面控件的宽高，不能设置具体的位置大小
				TextView leftText = (TextView) view
						.findViewById(R.id.group_item_type_lefttv);
				TextView rightText = (TextView) view
						.findViewById(R.id.group_item_type_tv);
				boolean hasLink = false;
				int j;
				// Any run of 11 digits counts as a number. In a 12-digit run, only the first 11
				// digits match.
				String phonePattern = "(\\d{11})";// 先匹配11位数字找到电话号码
				ssb = new SpannableStringBuilder(rightTV);// 传String需要转成StringBuilder
				List<String> numbers = getNumbers(rightTV, phonePattern);
				// 匹配到电话号码
				if (numbers.size() > 0) {
					for (j = 0; j < numbers.size(); j++) {
						// indexOf finds the first occurrence, so a number that appears twice gets
						// its span only on the first copy.
						int indexOf = rightTV.indexOf(numbers.get(j));
						YouXiURLSpan span = new YouXiURLSpan("tel:"
								+ numbers.get(j), getContext());

						span.SetYouXiView(this, 1);
						ssb.setSpan(span, indexOf, indexOf + 11,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					hasLink = true;

				}

				List<String> emails = GetStringMailList(rightTV);
				// 匹配到邮箱
				if (emails != null) {

					for (j = 0; j < emails.size(); j++) {
						int indexOf = rightTV.indexOf(emails.get(j));
						URLSpan urlSpan = new URLSpan("mailto:"
								+ emails.get(j));
						ssb.setSpan(urlSpan, indexOf, indexOf
								+ emails.get(j).length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					hasLink = true;

				}
				if (!hasLink) {
					// A row without links opens the details itself, since its TextView uses
					// LinkMovementMethod.
					final int posi = position;
					// 没匹配到任何电话号码或者邮箱则直接点击条目进入详情页面
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SetShowView(posi);

						}
					});
				}
				leftText.setText(leftTV);
				rightText.setText(ssb);
				// LinkMovementMethod is needed for the tel: and mailto: spans to react to taps.
				rightText.setMovementMethod(LinkMovementMethod.getInstance());
				// 最后将处理好的数据添加到自定义item当中
				itemLayout.addView(view);

				// The read-state colors are applied again for each added row, so every label and
				// value row gets its read or unread colors.
				String readItemIdArray = SPManager.getInstance(getContext())
						.getString("content_details_item_id", "");
				String itemId = this.m_list.get(position).GetKeyValue("id");
				if (readItemIdArray.contains(itemId + ",")) {
					SetLinearLayoutColor(holder.picParent);
					holder.creatTimeTV.setTextColor(Color.rgb(177, 177, 177));
				} else {
					holder.titleTV.setTextColor(Color.rgb(107, 107, 107));
					leftText.setTextColor(Color.rgb(144, 144, 144));
					rightText.setTextColor(Color.rgb(69, 69, 69));
					holder.creatTimeTV.setTextColor(Color.BLACK);

				}
			}
		}

	}

	/**
	 * 递归方法改变viewgroup中控件颜色
	 * 
	 * @param ll
	 *            最外层的父VIEW
	 */
	public void SetLinearLayoutColor(LinearLayout ll) {
		// Recurses only into children whose class is exactly LinearLayout and greys only those
		// that are exactly TextView; subclasses of either are skipped.
		for (int i = 0; i < ll.getChildCount(); i++) {
			View view = ll.getChildAt(i);
			if (view.getClass() == LinearLayout.class) {
				SetLinearLayoutColor((LinearLayout) view);
			} else if (view.getClass() == TextView.class) {
				TextView textView = (TextView) view;
				textView.setTextColor(Color.rgb(177, 177, 177));
			}
		}
	}

	/**
	 * 过滤字符串，找出与正则第一组匹配的内容
	 * 
	 * @param content
	 *            要过滤的字符串
	 * @param regex
	 *            正则表达式
	 * @return 匹配到的内容列表
	 */
	private List<String> getNumbers(String content, String regex) {
		List<String> digitList = new ArrayList<String>();
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		// Collects group 1 of each match, so the regex must contain a capture group. For example,
		// "(\\d{11})" returns each 11-digit run in order.
		while (m.find()) {
			String find = m.group(1).toString();
			digitList.add(find);
		}
		return digitList;
	}

	// 对m_order排序类型进行赋值
	public void setCustomRadio(final String order) {
		this.m_order = order;
	}

	/**
	 * sum is the total count text, and isRefresh is true only for table replies.
	 */
	public interface OnUpdataEndListener {
		public void onChange(String sum, boolean isRefresh);
	}

	public void setOnUpdataEndListener(OnUpdataEndListener onUpdataEndListener) {
		this.m_onUpdataEndListener = onUpdataEndListener;
	}

	/**
	 * Passing false lets the next initData send the first request again.
	 */
	public void setIsFirstIn(boolean b) {
		this.isFirstIn = b;
	}

}
