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

/**
 * Scene picker for one volume. Going back hands the chosen scene's number and id to the view
 * directly beneath this one on the view stack.
 */
public class YXNumberSelection extends YouXiAPI implements AdapterView.OnItemClickListener{
	// 变量
	private EditText edBtn1,edBtn2;
    private ListView numberLv;
    private YXToolsPhotoNumberAdapter adapter;
    private List<ZWTDictionary> list,souList;
    private int backPostion = -1,newPostion = -1;
    private  String strValue;//事件场次
    private String m_bookId;
    private int requestList,temp = -1;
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
		strValue = dic.GetKeyValue("changci");
		m_bookId = dic.GetKeyValue("bookId");
	}

	@Override
	protected void OnLeftCommand() {		//回退
		// -1 means no item was tapped and no search ran, so it leaves without reporting a scene.
		if(backPostion == -1){
			onToBack();
		}else {
			// A search result, when there is one, takes precedence over a tapped row. Both
			// positions index the full list.
			if(newPostion != -1){//搜索到了
				ZWTDictionary dictionary = list.get(newPostion);
				String sceneNo = dictionary.GetKeyValue("sceneNo");
				String id = dictionary.GetKeyValue("id");
				ArrayList<ZWTBaseView> aVList = YouXiApplication.GetZWTBaseViewList();
				// The view just below this one on the stack must be a YXEdPhoto, or this cast
				// throws.
				YXEdPhoto yxEdPhoto = (YXEdPhoto) aVList.get(aVList.size()-2);
				yxEdPhoto.getNewChangCi(sceneNo, id);
				onToBack();
			}else {
				ZWTDictionary dictionary = list.get(backPostion);
				String sceneNo = dictionary.GetKeyValue("sceneNo");
				String id = dictionary.GetKeyValue("id");
				ArrayList<ZWTBaseView> aVList = YouXiApplication.GetZWTBaseViewList();
				YXEdPhoto yxEdPhoto = (YXEdPhoto) aVList.get(aVList.size()-2);
				yxEdPhoto.getNewChangCi(sceneNo, id);
				onToBack();
			}
		}
	}
	
	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		SetTitleText("选择场次");
		View numberView = GetXMLView(R.layout.tools_number_selection);
		edBtn1 = (EditText) numberView.findViewById(R.id.tools_numbers_ed1);
		edBtn2 = (EditText) numberView.findViewById(R.id.tools_numbers_ed2);
		numberLv = (ListView) numberView.findViewById(R.id.tools_number_selection_lv);
		numberLv.setOnItemClickListener(this);
		souList = new ArrayList<ZWTDictionary>();
		list = new ArrayList<ZWTDictionary>();
		adapter = new YXToolsPhotoNumberAdapter();
		addControl(numberView);
		// The episode is the part of strValue before "-", so "12-2" requests "第12集".
		String string = strValue.split("-")[0];					//第 --
		ZWTDictionary dict = new ZWTDictionary();
		dict.SetObject("bookId", m_bookId);
		dict.SetObject("userId", getUserIDFromUserInfo());
		dict.SetObject("value", "第"+string+"集");
		requestList = RequestSceneTableVolumeUrl(dict);
	}
	@Override
	protected int RequestReturn(Object Obj, int NetID) {
		// Menus are appended without clearing, so a repeated response adds its rows again.
		if(requestList == NetID){
			ZWTDictionary dic = (ZWTDictionary) Obj;
			ArrayList<Object> arrayList = dic.GetKeyValueArray("menus");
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
			adapter.setDatas(list,strValue);
			numberLv.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		backPostion = position;
		adapter.isSelectNow(position, true);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		// Enter is consumed here. Every other key goes to the base class.
		if(event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)       
	  	{       
			String ed2value = edBtn2.getText().toString();
			if(!ed2value.equals("")){
				// The tapped position is kept in temp so that clearing the search box can restore
				// it. While a search is shown backPostion holds its result, and temp stays.
				if(backPostion != newPostion) temp = backPostion;
				sousuo(ed2value);
				backPostion = newPostion;
				adapter.isSelectNow(0, true);
			} else {
				// An empty search box resets the search state and shows the full list again.
				souList.clear();
				newPostion = -1;
				backPostion = temp;
				adapter.isSelectNow(newPostion, false);
				adapter.setDatas(list, strValue);
				numberLv.setAdapter(adapter);
			}
	  	}
		else{
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	// 按“集-场”查找场次并显示结果
	public void sousuo(String string) {
		ZWTDictionary dictionary;
		souList.clear();
		newPostion = -1;
		for(int i = 0; i < list.size(); i++){
			dictionary = list.get(i);
			String sceneNo = dictionary.GetKeyValue("sceneNo");
			String changCi = edBtn1.getText().toString() + "-" + string;
			if(sceneNo.equals(changCi)){
				souList.add(dictionary);
				newPostion = i;
			}
			adapter.setDatas(souList,strValue);
			numberLv.setAdapter(adapter);
		}
	}
}
