/*
 * Shows the scene table of one script for the roles chosen on the previous view, together with
 * total and "my" scene counts, a switch that limits the list to my scenes, and a volume and scene
 * search. onInitViewParam takes the chosen roles, and onInitControl builds the layout, gathers
 * those roles' scene numbers and wires the controls. Each time the view returns to the foreground
 * it resets the switch and calls HttpScreenReturnRequest with the last search. RequestReturn
 * counts the rows marked as mine, and UpdataUI updates the switch and the coloured count texts.
 * The right button hands the current filter to YXScenarioScreenView, and tapping a row opens
 * YXToolsTheatreBenView for that scene.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.Control.YouXiAutoWrapView;
import com.ixdalia.YouXi.R;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.Control.ZWTSwitchView;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class YXScenarioCraigslist extends YXScenarioEndCraigslist implements View.OnClickListener {
	// 我的开关
	private ZWTSwitchView m_switchView;
	// 我的的布局，我的-我的角色
	private LinearLayout m_leftORRightLL;
	// 我的
	private TextView m_numberLeftTV;
	// 我的角色
	private TextView m_selfLeftRole;
	// 选择的角色
	private TextView m_selfRole;
	// 应该为我的的数量
	private TextView m_numberRightTV;
	// 场景
	private EditText m_leftET, m_rightET;
	// 本地（我的）,类型索引(存储所有我的的数量)
	private ArrayList<Integer> m_integerList;
	// 标记为我的的场数
	private int m_isMyTotal;
	private String m_bookID;
	private SpannableStringBuilder ssb;
	/**
	 * m_volume and m_scene are the last volume and scene accepted from the edit boxes, and they
	 * stay empty until a search or filter sets them.
	 */
	private String m_volume = "";
	private String m_scene = "";
	// 在进入选择角色页面，选择的
	private String m_selecRoleStr;
	public YXScenarioCraigslist(Context context) {
		super(context);
	}
	
	@Override
	public void onInitViewParam(Map<String, Object> param) {
		super.onInitViewParam(param);
		ZWTDictionary dic = (ZWTDictionary) param.get("ViewParamDic");
		m_RoleList = dic.GetKeyValueArray("selecRoleList");
		m_selecRoleStr = dic.GetKeyValue("selecRoleStr");
		// m_bookID comes from the scenario dictionary's "id" and stays null when there is no
		// scenario dictionary.
		if(m_ScenarioDic != null) {
			m_bookID = m_ScenarioDic.GetKeyValue("id");
		}
	}

	@Override
	protected void onInitControl() {
		SetRightButtonText("筛选");
		View CraigslistView = GetXMLView(R.layout.scenario_craigslist_view);
		ZWTSize size = GetViewSize();
		SetViewZWTRect(CraigslistView, 0, GetViewTop(), size.width, size.height);
		addControl(CraigslistView);
		
		// ShowIsMy reads m_RoleList, so it depends on onInitViewParam having run first.
		m_integerList = ShowIsMy();
		initData(CraigslistView);
	}
	
	@Override
	public void OnForeground() {
		super.OnForeground();
		// On every return to this view the switch is reset to m_isMy and the request is repeated
		// with the stored volume and scene.
		m_switchView.setChecked(m_isMy);
		m_switchView.invalidate();
		HttpScreenReturnRequest(m_bookID, m_volume, m_scene);
	}
	
	/**
	 * 筛选
	 */
	@Override
	protected void OnRightCommand() {
		// The filter opens only when at least one row is listed. It gets a copy of the scenario
		// dictionary plus the current filter, with isMy sent as "1" or "0".
		if(m_ListArray != null) {
			if(m_ListArray.size() >= 1) {
				m_volume = m_leftET.getText().toString();
				m_scene = m_rightET.getText().toString();
				ZWTDictionary dic = new ZWTDictionary(m_ScenarioDic);
				dic.SetObject("bookId", m_bookID);
				dic.SetObject("jiNo", m_volume);
				dic.SetObject("sceneNo", m_scene);
				dic.SetObject("isMy", (m_isMy ? "1" : "0"));
				dic.SetObject("integer", m_integerList);
				dic.SetObject("SelectRoleList", m_RoleList);
				ShowViewParam(new YXScenarioScreenView(getContext()), dic);
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initData(View CraigslistView) {
		m_leftET = (EditText) CraigslistView.findViewById(R.id.scenario_input_number_leftet);
		m_rightET = (EditText) CraigslistView.findViewById(R.id.scenario_input_number_rightet);
		m_selfLeftRole = (TextView) CraigslistView.findViewById(R.id.scenario_base_lefttv);
		m_selfRole = (TextView) CraigslistView.findViewById(R.id.scenario_base_righttv);
		m_pullDownBtn = (ImageButton) CraigslistView.findViewById(R.id.scenario_base_sort_ib);
		m_leftORRightLL = (LinearLayout) CraigslistView.findViewById(R.id.scenario_left_or_right_btn);
		m_numberLeftTV = (TextView) CraigslistView.findViewById(R.id.scenario_craigslist_number_lefttv);
		m_numberRightTV = (TextView) CraigslistView.findViewById(R.id.secenario_craigslist_number_righttv);
		m_listView = (ListView) CraigslistView.findViewById(R.id.secenario_craigslist_listview);
		m_selfLeftRole.setText("我的角色: ");
		m_selfRole.setText(m_selecRoleStr);
		m_switchView = CreateSwitchView();
		SetSwitchViewRt(m_switchView, (RelativeLayout)m_leftORRightLL.getParent());
		SetEditTextOnChangeListener();
		SetSwitchViewClickListener(m_switchView);
		SetOnItemClickListener();
		m_pullDownBtn.setOnClickListener(this);
		// Until data arrives, the texts show 0 of my scenes and an empty finish part.
		ShowTextViewChangeColor(0, "");
	}
	
	/**
	 * 设置使文字状态改写变色
	 */
	private void ShowTextViewChangeColor(int isMyTotal, String endNumber) {
		//总场数
		String total = "";
		// The total is the size of m_ScenesArray, or empty when it is null; 30 scenes give "总场数：
		// 30场" with "30" in blue.
		if(m_ScenesArray != null) {
			total = String.valueOf(m_ScenesArray.size());
		}
		String tot = "总场数： ";
		String numberString= tot + total + "场";
		tot = String.valueOf(total);
		getTextColor(numberString, tot);
		m_numberLeftTV.setText(ssb);
		
		//我的 (结束场数)
		String content = "我的：" + isMyTotal + "场  (";
		// Start is the offset where endNumber begins inside content, so positions in endNumber
		// shift by Start.
		int Start = content.length();
		content = content + endNumber + ")";
		int Astart = -1;
		int Aend = -1;
		// This finds the first run of digits in endNumber: for "已完成12场" Astart is 3 and Aend is 5.
		// A run that reaches the end sets Aend to the length below.
		for(int i = 0; i < endNumber.length(); i++) {
			if((endNumber.charAt(i) >= '0') && (endNumber.charAt(i) <= '9')) {
				if(Astart == -1) {
					Astart = i;
				}
			} else {
				if(Astart != -1) {
					Aend = i;
					break;
				}
			}
		}
		if((Astart != -1) && (Aend == -1)) {
			Aend = endNumber.length();
		}
		// The count is coloured blue at its first occurrence, and the digits of the finish part
		// are then coloured black.
		getTextColor(content, isMyTotal + "");
		ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
		ssb.setSpan(span, Start + Astart, Start + Aend, 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		m_numberRightTV.setText(ssb);
	}
	
	/**
	 * 设置变色文件
	 * @param content	要显示的内容
	 * @param target		具体要变色的内如
	 */
	public void getTextColor(String content, String target) {
		// Each call replaces ssb with a new builder, so a caller must use ssb before the next
		// call. The blue span covers the first occurrence of target.
		ssb = new SpannableStringBuilder(content);
		int start = content.indexOf(target);
		ForegroundColorSpan numColorSpan = new ForegroundColorSpan(Color.rgb(50, 139, 241));
		ssb.setSpan(numColorSpan, start, start + target.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * 设置编辑框回车监听
	 */
	private void SetEditTextOnChangeListener() {
		m_rightET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isSuccess = false;
				// Only the search key of the scene box counts. It hides the keyboard, and when
				// both boxes are filled it stores them and repeats the request; true consumes the
				// action, and false leaves it to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					String volume = m_leftET.getText().toString();
					String scene = m_rightET.getText().toString();
					
					if(!TextUtils.isEmpty(volume) && !TextUtils.isEmpty(scene)) {
						m_volume = volume;
						m_scene = scene;
						//发布网络请求，筛选我的
						HttpScreenReturnRequest(m_bookID, m_volume, m_scene);
						isSuccess = true;
					}
				}
				return isSuccess;
			}
		});
	}
	
	/**
	 * 我的开关监听方法
	 * @param view
	 */
	private void SetSwitchViewClickListener(ZWTSwitchView view) {
		view.setOnChangedListener(new ZWTSwitchView.OnChangedListener() {
			@Override
			public void OnChanged(ZWTSwitchView switchView, boolean onOff) {
				// Turning the switch on while no scene is mine is refused with a message, and the
				// switch is pushed back off. Otherwise m_isMy follows the switch, the list data is
				// rebuilt and the list scrolls to the top.
				if(!m_isMy) {
					if(m_isMyTotal == 0) {
						ShowMessageBox("请选择饰演的角色");
						m_switchView.setChecked(false);
						m_switchView.invalidate();
					} else {
						m_isMy = onOff;
						if(m_adapter != null) {
							UpdateListArrayData();
							m_adapter.notifyDataSetChanged();
							m_listView.setSelection(0);
						}
					}
				} else {
					m_isMy = onOff;
					if(m_adapter != null) {
						UpdateListArrayData();
						m_adapter.notifyDataSetChanged();
						m_listView.setSelection(0);
					}
				}
			}
		});
	}
	
	/**
	 * 设置适配器监听
	 */
	private void SetOnItemClickListener() {
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ZWTDictionary dic = new ZWTDictionary(m_ScenarioDic);
				dic.SetObject("bookID", m_bookID);
				// The tapped position indexes m_ListArray, and the full m_ScenesArray is passed
				// along with that scene's id.
				dic.SetObject("scenesID", ((ZWTDictionary) m_ListArray.get(position)).GetKeyValue("id"));
				dic.SetObject("scenesIdList", m_ScenesArray);
				ShowViewParam(new YXToolsTheatreBenView(getContext()), dic);
			}
		});
	}

	/***
	 * 网络请求数据返回
	 * 这里是请求场次表信息返回
	 */
	@Override
	protected int RequestReturn(Object Obj, int NetID) {
		if(m_SceneTableSN == NetID) {
			// Only the scene table response is handled here: the base processes it first, then the
			// rows marked as mine are counted. The method returns 1 for this response and 0 for
			// all others, which do not reach the base.
			super.RequestReturn(Obj, NetID);
			// 本地就知道我的和有得场数，先做UI处理，用还是不用网络来确定
			if(m_ScenesArray != null) {
				// 首先判断有几个
				int temp = 0;
				for(int j = 0; j < m_ScenesArray.size(); j++) {
					ZWTDictionary tempDict = (ZWTDictionary) m_ScenesArray.get(j);
					String isMy = tempDict.GetKeyValue("isMy");
					if(isMy.equals("1")) {
						temp += 1;
					}
				}
				m_isMyTotal = temp;
			}
			return 1;
		}
		return 0;
	}
	
	/**
	 * 网络请求数据返回
	 * 这里是请求场次表信息返回
	 */
	@Override
	protected void UpdataUI(int NetID, Object Obj, int aCount) {
		if(m_SceneTableSN == NetID) {
			// With no scene marked as mine, the switch is forced off.
			if(m_isMyTotal == 0) {
				m_isMy = false;
			}
			m_switchView.setChecked(m_isMy);
			m_switchView.invalidate();
			// 填充控件，修改不同颜色
			ZWTDictionary dic = (ZWTDictionary) Obj;
			// The "finish" text of the response becomes the bracketed part of the "我的" line.
			ShowTextViewChangeColor(m_isMyTotal, dic.GetKeyValue("finish"));
		}
		// The base update runs for every response id, not only the scene table.
		super.UpdataUI(NetID, Obj, aCount);
	}
	
	/**
	 * 判断当前显示是下拉还是上拉图标,当要展示所有角色时之行此方法
	 */
	private void displayDownOrUp(View v) {
		// changeState is called only when the chosen roles' text is wider than its TextView,
		// meaning the full role list does not fit.
		float totalRoleLen = m_selfRole.getMeasuredWidth();
		TextPaint textPaint = m_selfRole.getPaint();
		float roleName = 0;
		if(m_selecRoleStr != null) {
			roleName = textPaint.measureText(m_selecRoleStr);
		}
		if(roleName > totalRoleLen) {
			changeState();
		}
	}
	
	/**
	 * 显示下拉单里的列表
	 */
	@Override
	protected void ShowPoPupWindow() {
		View view = View.inflate(getContext(), R.layout.scenario_select_role_popup, null);
		
		Button clearPopupBtn = (Button) view.findViewById(R.id.scenario_select_role_gridview_btn);
		YouXiAutoWrapView autoWrapView = (YouXiAutoWrapView) view.findViewById(R.id.scenario_select_role_gridview);
		clearPopupBtn.setVisibility(View.GONE);
		
		// The popup is anchored to the pull-down button's parent and offset by that parent's
		// height, so it opens just below it; the clear button is hidden.
		int sizeTop = ((View)m_pullDownBtn.getParent()).getMeasuredHeight();
		CreatePopupWindow((View)m_pullDownBtn.getParent(), view, 0, sizeTop);
		
		ShowSelectedRole(autoWrapView);
	}
	
	/**
	 * 反射条目改变我的的状态
	 */
	public void ChangeIsMy(boolean isMy) {
		// This sets only the flag; the switch and the list are refreshed elsewhere.
		m_isMy = isMy;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scenario_base_sort_ib:	// 下拉图标
			displayDownOrUp(v);
			break;
		default:
			break;
		}
	}
	
	private ArrayList<Integer> ShowIsMy() {
		ArrayList<Integer> listIsMy = new ArrayList<Integer>();
		// The "scenes" strings of every chosen role are parsed to integers and put into a HashSet,
		// so a scene shared by two roles appears once. Roles with ["3","5"] and ["5","8"] give 3,
		// 5 and 8 in set order.
		if(m_RoleList.size() > 0) {
			HashSet<Integer> integerSet = new HashSet<Integer>();
			for(Object role : m_RoleList) {
				ZWTDictionary dic = (ZWTDictionary) role;
				ArrayList<Object> listObj = dic.GetKeyValueArray("scenes");
				for(Object scene : listObj) {
					String isMy = (String) scene;
					integerSet.add(Integer.parseInt(isMy));
				}
			}
			listIsMy.addAll(integerSet);
		}
		return listIsMy;
	}
}
