/*
 * Lists the user's scripts by name. onInitView builds the list and a no-data message, then sends
 * the request. UpdataUI fills the adapter when the reply whose id matches m_ListSN arrives. m_list
 * keeps the reply's dictionaries in the same order as the adapter's names, so a tap at a position
 * opens the matching one through ShowNewView, which subclasses can override.
 */
package com.ixdalia.YouXi.View.YXTools.YXTotalize;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTPoint;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;

import java.util.ArrayList;

/**
 * The user's scripts (book/list); a tap opens the script's statistics, or what a subclass shows.
 */
public class YXTotalizeScenarioList extends YouXiAPI {

	/**
	 * Stays -1 until the request is sent; replies to other requests are ignored.
	 */
	private int m_ListSN = -1;
	private ArrayList<ZWTDictionary> m_list = new ArrayList<ZWTDictionary>();
	private ArrayAdapter<String> m_adapter;
	private ZWTBaseControlView m_noDataView;

	public YXTotalizeScenarioList(Context context) {
		super(context);
	}

	@Override
	public void onInitView() {
		super.onInitView();
		SetTitleText("剧本");
		ListView listView = new ListView(getContext());
		m_adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
		listView.setAdapter(m_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShowNewView(m_list.get(position));
			}
		});
		SetViewZWTRect(listView, 0, GetViewTop(), GetViewSize().width, GetViewSize().height);
		addControl(listView);
		// Covers the same area as the list; UpdataUI shows it only when the reply holds no
		// scripts.
		m_noDataView = CreateNoDataMessage(new ZWTRect(new ZWTPoint(0, GetViewTop()), GetViewSize()), "还没有剧本，上传的方法见工具页的“上传新剧本”");
		addControl(m_noDataView);
		m_ListSN = RequestGetMyScenarioUrl(new ZWTDictionary());
	}

	/** Opens the tapped script. */
	protected void ShowNewView(ZWTDictionary dic) {
		ShowViewParam(new YXTotalize(getContext()), dic);
	}

	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		if (m_ListSN == NetId) {
			// m_list is replaced before the adapter is refilled, so positions in both stay
			// aligned.
			m_list = GetArrayListZWTDictionary((ZWTDictionary) Obj, "list");
			m_adapter.clear();
			for (ZWTDictionary book : m_list)
				m_adapter.add(book.GetKeyValue("name"));
			m_noDataView.setVisibility(m_list.isEmpty() ? VISIBLE : GONE);
		}
	}
}
