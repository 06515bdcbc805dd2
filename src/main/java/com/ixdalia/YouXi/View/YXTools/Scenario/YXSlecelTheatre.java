/*
 * Lists the current user's scripts and passes the chosen one back to the previous screen.
 * onInitView sends RequestGetMyScenarioUrl, and RequestReturn copies the reply's "list" entries
 * into list. UpdataUI then binds them to the adapter together with bookName, taken from the
 * "juBen" parameter. A tap only marks a row; the back command hands the marked script's name and
 * id to the YXEdPhoto view below this one.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.adapter.YXToolsPhotoSleceltAdapter;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiApplication;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YXSlecelTheatre extends YouXiAPI implements AdapterView.OnItemClickListener {
	private ListView bookListView;

	private List<ZWTDictionary> list;
	
	private YXToolsPhotoSleceltAdapter adapter;
	//联网
	private int requestList;
	
	private String bookName;
	
	/**
	 * -1 means no row was tapped; the back command then just leaves.
	 */
	private int selectedPosition = -1;

	public YXSlecelTheatre(Context context) {
		super(context);
	}

	@Override
	public void onInitViewParam(Map<String, Object> param) {
		super.onInitViewParam(param);
		ZWTDictionary dic = (ZWTDictionary)param.get("ViewParamDic");
		bookName = dic.GetKeyValue("juBen");
	}

	@Override
	protected void OnLeftCommand() {
		if (selectedPosition == -1) {
			onToBack();
		} else {
			ZWTDictionary dictionary = list.get(selectedPosition);
			String name = dictionary.GetKeyValue("name");
			String id = dictionary.GetKeyValue("id");
			ArrayList<ZWTBaseView> array = YouXiApplication.GetZWTBaseViewList();
			// size() - 2 is the view beneath this one in the application's view list; the cast
			// assumes it is a YXEdPhoto.
			YXEdPhoto edPhoto = (YXEdPhoto)array.get(array.size() - 2);
			edPhoto.getNewTheatre(name, id);
			onToBack();
		}
	}

	@Override
	public void onInitView() {
		this.m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		SetTitleText("选择剧本");
		View v = GetXMLView(R.layout.tools_slecelt_theatre);
		bookListView = (ListView) v.findViewById(R.id.tools_slecelt_lv);
		bookListView.setOnItemClickListener(this);
		list = new ArrayList<ZWTDictionary>();
		adapter = new YXToolsPhotoSleceltAdapter();
		addControl(v);
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("userId", getUserIDFromUserInfo());
		 requestList = RequestGetMyScenarioUrl(dic);
	}

	@Override
	protected int RequestReturn(Object Data, int NetID) {
		if (requestList == NetID) {
			ArrayList<Object> array = ((ZWTDictionary) Data)
					.GetKeyValueArray("list");
			// Entries are appended, so a repeated reply to the same request adds duplicates.
			for (int i = 0; i < array.size(); i++) {
				ZWTDictionary book = (ZWTDictionary) array.get(i);
				list.add(book);
			}
		}
		return super.RequestReturn(Data, NetID);
	}

	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		if(requestList ==NetId){
			// Binds only for this screen's request; this override does not call super.UpdataUI.
			adapter.setDatas(list, bookName);
			bookListView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedPosition  = position;
		// Marks the tapped row in the adapter and redraws; the choice is applied only when leaving
		// through OnLeftCommand.
		adapter.isSelectNow(position,true);
		adapter.notifyDataSetChanged();	
	}
	
	
}
