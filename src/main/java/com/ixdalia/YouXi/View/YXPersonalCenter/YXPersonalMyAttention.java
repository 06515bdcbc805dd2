/*
 * Lists the topics the user follows. A request for them is sent in onInitView and again in
 * OnForeground, which first empties topicList. UpdataUI appends each entry of the reply's "list"
 * array to topicList, shows the empty-state text when that array is empty, and rebinds the
 * adapter. Tapping a row opens YXTalkDetailsView with that topic, except for the first tap after a
 * pull-down refresh, which is ignored.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixdalia.YouXi.Control.RefreshListView;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.YXTalkDetailsView;
import com.ixdalia.YouXi.adapter.YXPersonalMyAttentionAdapter;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;
import java.util.List;

public class YXPersonalMyAttention extends YouXiAPI implements AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener{

	private RefreshListView mLv;
	private TextView talkTV;
	private List<ZWTDictionary> topicList;
	private YXPersonalMyAttentionAdapter adapter;
	/**
	 * Set by a pull-down refresh and cleared by the next item click, which it suppresses.
	 */
	private boolean isMore;
	private int requestNet;
	
	public YXPersonalMyAttention(Context context) {
		super(context);
	}
	
	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		SetTitleText("关注的话题");
		View view = GetXMLView(R.layout.personal_myattention);
	
		setMyinit(view);
		
		ZWTDictionary dic = new ZWTDictionary();
		requestNet = RequestPersonalSubTopicUrl(dic);
		
		if(view != null) addControl(view);
	}

	
	@Override
	public void OnForeground() 
	{
		super.OnForeground();
		// Cleared first because replies append to topicList.
		topicList.clear();
		ZWTDictionary dic = new ZWTDictionary();
		requestNet = RequestPersonalSubTopicUrl(dic);
	}
	
	@Override
	protected void UpdataUI(int NetId, Object Obj , int IsCache) 
	{
		if(requestNet == NetId)
		{
			Object obj = null;
			// The reply must be a ZWTDictionary with a "list" entry holding ZWTDictionary items;
			// otherwise the casts fail.
			ArrayList<Object> array = ((ZWTDictionary)Obj).GetKeyValueArray("list");
			if(array.size()==0)
			{
				talkTV.setVisibility(View.VISIBLE);
			}else
			{
				talkTV.setVisibility(View.GONE);
			}
			for (int i = 0; i < array.size(); i++) {
				obj = array.get(i);
				topicList.add((ZWTDictionary)obj);
			}
			adapter.setDatas(topicList);
			// The adapter is set again after each reply so the list is redrawn with the full
			// topicList.
			mLv.setAdapter(adapter);
		}
	}
	
	private void setMyinit(View v)
	{
		talkTV = (TextView)v.findViewById(R.id.myatt_talktv);
		mLv = (RefreshListView)v.findViewById(R.id.myattLv);
		mLv.setOnItemClickListener(this);
		mLv.setOnRefreshListener(this);
		// Created here, before the first request in onInitView, so UpdataUI and OnForeground can
		// use it once onInitView has run.
		topicList = new ArrayList<ZWTDictionary>();
		adapter = new YXPersonalMyAttentionAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(isMore)
		{
			isMore = false;
		}else
		{
			// The position is shifted down by one before indexing topicList, so row position 1
			// opens the first topic.
			ShowViewParam(new YXTalkDetailsView(getContext()), topicList.get(position-1));
		}
	}


	@Override
	public void onPullDownRefresh() {
		isMore = true;
		// The refresh ends at once without a new request, so the topics shown stay as they are.
		mLv.onRefreshFinish(true);
	}


	@Override
	public void onLoadingMore() {
		// Loading more finishes at once, and no further page is requested.
		mLv.onRefreshFinish(false);
	}
}
