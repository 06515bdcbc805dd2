/*
 * Lets the user pick one scene of the current episode and hands the choice back to the view that
 * opened this one. onInitViewParam reads the current scene number and book id, and onInitView
 * requests the scene table of the episode taken from that number. RequestReturn collects the
 * returned rows into list, and UpdataUI binds them to the adapter. Tapping a row or pressing Enter
 * with a scene number typed in sets the selection. The back command then passes the chosen row's
 * sceneNo and id to the YXEdPhoto view below this one before closing.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.adapter.YXToolsPhotoNumberAdapter;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiApplication;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YXNumberSelection extends YouXiAPI implements AdapterView.OnItemClickListener{
	// 变量
	private EditText episodeEd,sceneEd;
    private ListView numberLv;
    private YXToolsPhotoNumberAdapter adapter;
    private List<ZWTDictionary> list,searchList;
    /**
     * selectedPosition is the index into list that is passed back, and -1 means nothing is chosen.
     * searchPosition is the index into list of the last search match, and -1 means no match.
     */
    private int selectedPosition = -1,searchPosition = -1;
    private  String currentSceneNo;//事件场次
    private String m_bookId;
    /**
     * requestList holds the id returned by the scene table request, so RequestReturn and UpdataUI
     * act only on that response.
     */
    private int requestList,tappedPosition = -1;
	/*
	 实例化对象
	 */
	public YXNumberSelection(Context context) {
		super(context);
	}
	
	@Override
	public void onInitViewParam(Map<String, Object> param) {
		super.onInitViewParam(param);
		ZWTDictionary dic = (ZWTDictionary) param.get("ViewParamDic");
		// "changci" is in episode-scene form such as "12-2", and onInitView splits it, so it must
		// be non-null before onInitView runs.
		currentSceneNo = dic.GetKeyValue("changci");
		m_bookId = dic.GetKeyValue("bookId");
	}

	@Override
	protected void OnLeftCommand() {		//回退
		// With no row tapped or found, the view closes without passing anything back.
		if(selectedPosition == -1){
			onToBack();
		}else {
			// A search match takes priority over a tapped row; searchPosition indexes the full
			// list, not searchList, so list.get is used in both branches.
			if(searchPosition != -1){//搜索到了
				ZWTDictionary dictionary = list.get(searchPosition);
				String sceneNo = dictionary.GetKeyValue("sceneNo");
				String id = dictionary.GetKeyValue("id");
				ArrayList<ZWTBaseView> viewList = YouXiApplication.GetZWTBaseViewList();
				// The view second from the end of the view stack is the one under this selection,
				// and it is cast to YXEdPhoto to receive the chosen scene before this view closes.
				YXEdPhoto yxEdPhoto = (YXEdPhoto) viewList.get(viewList.size()-2);
				yxEdPhoto.getNewChangCi(sceneNo, id);
				onToBack();
			}else {
				ZWTDictionary dictionary = list.get(selectedPosition);
				String sceneNo = dictionary.GetKeyValue("sceneNo");
				String id = dictionary.GetKeyValue("id");
				ArrayList<ZWTBaseView> viewList = YouXiApplication.GetZWTBaseViewList();
				YXEdPhoto yxEdPhoto = (YXEdPhoto) viewList.get(viewList.size()-2);
				yxEdPhoto.getNewChangCi(sceneNo, id);
				onToBack();
			}
		}
	}
	
	@Override
	public void onInitView() {
		// The style has to be set before super.onInitView so the title bar is built with a back
		// button.
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		SetTitleText("选择场次");
		View numberView = GetXMLView(R.layout.tools_number_selection);
		episodeEd = (EditText) numberView.findViewById(R.id.tools_numbers_ed1);
		sceneEd = (EditText) numberView.findViewById(R.id.tools_numbers_ed2);
		numberLv = (ListView) numberView.findViewById(R.id.tools_number_selection_lv);
		numberLv.setOnItemClickListener(this);
		searchList = new ArrayList<ZWTDictionary>();
		list = new ArrayList<ZWTDictionary>();
		adapter = new YXToolsPhotoNumberAdapter();
		addControl(numberView);
		// The episode is the part of currentSceneNo before "-", so "12-2" requests "第12集".
		String episode = currentSceneNo.split("-")[0];					//第 --
		ZWTDictionary dict = new ZWTDictionary();
		dict.SetObject("bookId", m_bookId);
		dict.SetObject("userId", getUserIDFromUserInfo());
		dict.SetObject("value", "第"+episode+"集");
		requestList = RequestSceneTableVolumeUrl(dict);
	}
	@Override
	protected int RequestReturn(Object Obj, int NetID) {
		if(requestList == NetID){
			ZWTDictionary dic = (ZWTDictionary) Obj;
			ArrayList<Object> arrayList = dic.GetKeyValueArray("menus");
			// Rows are appended in response order, and each is a dictionary whose "sceneNo" and
			// "id" are read later by search and the back command.
			for(int i = 0; i < arrayList.size(); i++){
				ZWTDictionary zwtDictionary = (ZWTDictionary) arrayList.get(i);
				list.add(zwtDictionary);
			}
		}
		return super.RequestReturn(Obj, NetID);
	}
	
	@Override
	protected void UpdataUI(int NetID, Object Obj, int aCount) {
		if(requestList == NetID){
			adapter.setDatas(list,currentSceneNo);
			numberLv.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedPosition = position;
		adapter.isSelectNow(position, true);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		// Enter from any field starts a search on the scene box text, and all other keys go to the
		// default handling.
		if(event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)       
	  	{       
			String sceneValue = sceneEd.getText().toString();
			if(!sceneValue.equals("")){
				// The tapped position is kept in tappedPosition so that clearing the search box can
				// restore it. While a search is shown selectedPosition holds its result, and
				// tappedPosition stays.
				if(selectedPosition != searchPosition) tappedPosition = selectedPosition;
				search(sceneValue);
				// After a search the selection follows the match, and it becomes -1 when nothing
				// matched, so back then returns nothing.
				selectedPosition = searchPosition;
				adapter.isSelectNow(0, true);
			} else {
				// An empty scene box clears the search, shows the full list again and restores the
				// row tapped before searching.
				searchList.clear();
				searchPosition = -1;
				selectedPosition = tappedPosition;
				adapter.isSelectNow(searchPosition, false);
				adapter.setDatas(list, currentSceneNo);
				numberLv.setAdapter(adapter);
			}
	  	}
		else{
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	// 按“集-场”查找场次并显示结果
	public void search(String scene) {
		ZWTDictionary dictionary;
		searchList.clear();
		searchPosition = -1;
		// The episode box and the scene argument are joined as "episode-scene", so "12" and "3"
		// give "12-3". Rows whose sceneNo equals this are collected, and searchPosition ends at
		// the last match.
		for(int i = 0; i < list.size(); i++){
			dictionary = list.get(i);
			String sceneNo = dictionary.GetKeyValue("sceneNo");
			String changCi = episodeEd.getText().toString() + "-" + scene;
			if(sceneNo.equals(changCi)){
				searchList.add(dictionary);
				searchPosition = i;
			}
			adapter.setDatas(searchList,currentSceneNo);
			numberLv.setAdapter(adapter);
		}
	}
}
