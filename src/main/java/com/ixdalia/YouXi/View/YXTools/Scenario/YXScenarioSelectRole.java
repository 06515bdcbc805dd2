/*
 * Drives a role-picking screen for one script: it loads the script's roles from the server, shows
 * them in a checkable list, and passes the chosen roles on to a YXScenarioCraigslist screen.
 * onInitView builds the layout and wires listeners in initData, then requests the role table.
 * RequestReturn fills three lists that share the same ZWTDictionary objects: every role, the rows
 * currently shown, and the selected ones. Because the objects are shared, setting a role's "isMy"
 * flag through any list is seen by all three. Row taps, the clear buttons, the search box and the
 * sort popup all edit these lists in place and then refresh the adapter.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.Control.QuickIndexBar;
import com.ixdalia.YouXi.Control.YouXiAutoWrapView;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.utils.CommonAdapter;
import com.ixdalia.YouXi.utils.ViewHolder;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 选择角色
 */
public class YXScenarioSelectRole extends YouXiAPI implements View.OnClickListener {
    private View m_selecRoleView;
    private RelativeLayout m_pRL;
    /**
     * Parameter dictionary handed in by the caller; it is forwarded unchanged to the next screen
     * in ShowNewView.
     */
    private ZWTDictionary m_dictonary;
    private LinearLayout m_UpdataDialogView;
    private String m_scriptID;//剧本ID
    private String m_typeName;
    /**
     * Set to true by every change to the selection; OnRightCommand uses it to decide whether the
     * selection must be saved before moving on.
     */
    boolean m_isEdit = false;
    //请求序号
    private int SelectRoleMainSN = -1;
    private int BookRoleSetSN = -1;
    private TextView m_sortText;
    private RelativeLayout m_sortParentRL;
    private ImageView m_sortImage;
    private SelectRoleAdapter m_Adapter;
    /**
     * Holds the same objects as m_RoleList, in the order the user picked them or, after a load, in
     * server order.
     */
    private ArrayList<ZWTDictionary> m_selekedRoleList;
    /**
     * m_RoleList keeps the server order and is never filtered. m_diplayList is the adapter's
     * backing list, so it must be cleared and refilled in place rather than reassigned.
     */
    private ArrayList<ZWTDictionary> m_RoleList, m_diplayList;
    private TextView m_ThreeTV;
    private ImageButton m_ThreeImageBtn;
    private Button m_clearBtn;
    private ListView m_selectRoleLV;
    private QuickIndexBar m_quickIndex;
    /**
     * "0" keeps server order and hides the index bar and letter headers; "1" sorts by pinyin
     * initial and shows them.
     */
    private String m_sortState = "0";
    /**
     * True while the selected-roles popup is open; only changeState flips it.
     */
    private boolean m_pull_down_up = false;

    public YXScenarioSelectRole(Context context) {
        super(context);
    }

    @Override
    public void onInitViewParam(Map<String, Object> ParamDic) {
        // ParamDic must hold a ZWTDictionary under "ViewParamDic" carrying the script's "id" and
        // "name"; the fields are read before the base class gets the map.
        ZWTDictionary dictionary = (ZWTDictionary) ParamDic.get("ViewParamDic");
        m_dictonary = dictionary;
        m_scriptID = m_dictonary.GetKeyValue("id");
        m_typeName = m_dictonary.GetKeyValue("name");
        super.onInitViewParam(ParamDic);
    }

    @Override
    public void onInitView() {
        // Adds the right title button to whatever style is already set, leaving the other bits unchanged.
        m_sytle = m_sytle | ViewStyle.TITLE_BAR_RIGHT;
        super.onInitView();
        SetTitleText("选择角色");
        SetRightButtonText("确定");
        m_selecRoleView = GetXMLView(R.layout.scenario_select_role_view);
        ZWTSize rect = GetViewSize();
        // Places the inflated layout below the title area, using the full view size.
        SetViewZWTRect(m_selecRoleView, 0, GetViewTop(), rect.width, rect.height);
        addControl(m_selecRoleView);
        // initData must run before the request, because it creates the lists that RequestReturn
        // clears and finds m_pRL, which hosts the wait view.
        initData();
        HttpSelectRoleMainRequest();
    }

    private void HttpSelectRoleMainRequest() {
        // The wait view is created once and then reused; the response and error callbacks only
        // hide it.
        if (m_UpdataDialogView == null) {
            m_UpdataDialogView = CreateWaitView();
            m_pRL.addView(m_UpdataDialogView);
        }
        m_UpdataDialogView.setVisibility(View.VISIBLE);
        ZWTDictionary dic = new ZWTDictionary();
        dic.SetObject("bookId", m_scriptID);
        SelectRoleMainSN = RequestGetRoleTableUrl(dic);
    }

    private void HttpBookRoleSetRequest() {
        ZWTDictionary dic = new ZWTDictionary();
        dic.SetObject("bookId", m_scriptID);
        // Sends the selected role dictionaries themselves under "roleIds".
        dic.SetObject("roleIds", m_selekedRoleList);
        BookRoleSetSN = RequestSetRoleTableUrl(dic);
    }

    @Override
    protected void OnRightCommand() {
        // An edited selection is saved first, and ShowNewView then runs from UpdataUI once the
        // save reply arrives. An untouched selection opens the next screen straight away.
        if (m_isEdit) {
            HttpBookRoleSetRequest();
        } else {
            if (m_selekedRoleList == null) {
                return;
            }
            ShowNewView();
        }
    }

    private void initData() {
        m_RoleList = new ArrayList<ZWTDictionary>();
        m_selekedRoleList = new ArrayList<ZWTDictionary>();
        m_diplayList = new ArrayList<ZWTDictionary>();
        EditText searchET = (EditText) m_selecRoleView.findViewById(R.id.scenario_select_role_search_et);
        TextView titleName = (TextView) m_selecRoleView.findViewById(R.id.scenario_select_role_drama_tv);
        m_sortParentRL = (RelativeLayout) m_selecRoleView.findViewById(R.id.base_time_sort_rl);
        m_sortText = (TextView) m_selecRoleView.findViewById(R.id.base_time_sort_tv);
        m_sortImage = (ImageView) m_selecRoleView.findViewById(R.id.base_time_sort_image);

        RelativeLayout parentRL = (RelativeLayout) m_selecRoleView.findViewById(R.id.scenario_select_role_three_rl);
        m_ThreeTV = (TextView) m_selecRoleView.findViewById(R.id.scenario_base_righttv);
        m_ThreeImageBtn = (ImageButton) m_selecRoleView.findViewById(R.id.scenario_base_sort_ib);

        m_quickIndex = (QuickIndexBar) m_selecRoleView.findViewById(R.id.scenario_select_quick_index_bar);
        m_clearBtn = (Button) m_selecRoleView.findViewById(R.id.scenario_select_role_clear_btn);
        m_pRL = (RelativeLayout) m_selecRoleView.findViewById(R.id.scenario_select_role_listview_prl);
        m_selectRoleLV = (ListView) m_selecRoleView.findViewById(R.id.scenario_select_role_listview);
        parentRL.setBackgroundColor(Color.WHITE);
        titleName.setText(m_typeName);

        if (m_sortState.equals("0")) {
            m_sortText.setText("按角色戏量排序");
            m_quickIndex.setVisibility(View.GONE);
        } else {
            m_sortText.setText("按拼音首字母排序");
            m_quickIndex.setVisibility(View.VISIBLE);
        }
        m_sortParentRL.setOnClickListener(this);
        m_clearBtn.setOnClickListener(this);
        m_ThreeImageBtn.setOnClickListener(this);
        SetItemListener();
        SetOnTouchListener();
        //搜索框
        SetOnEditTextListener(searchET);
    }

    private void locationWord(String word) {
        // Scrolls to the first shown row whose initial matches the touched letter; if none
        // matches, the list stays where it is. The index bar is only visible in sort state "1", so
        // matching rows are grouped by letter.
        for (int i = 0; i < m_diplayList.size(); i++) {
            String firstWord = GetFirstWord(m_diplayList.get(i));
            if (word.equals(firstWord)) {
                m_selectRoleLV.setSelection(i);
                break;
            }
        }
    }

    private void SetOnTouchListener() {
        m_quickIndex.setOnTouchIndexChange(new QuickIndexBar.OnTouchIndexChange() {
            @Override
            public void onChange(String word) {
                locationWord(word);
            }
        });
    }

    private void SetOnEditTextListener(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the shown rows from scratch. ComparebleWord only
                // appends, so the clear has to come first.
                m_diplayList.clear();
                String str = et.getText().toString();
                ComparebleWord(str);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void SetItemListener() {
        m_selectRoleLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes m_diplayList, which is the same list the adapter draws, so it
                // points at the tapped role.
                String ischeck = m_diplayList.get(position).GetKeyValue("isMy");
                m_isEdit = true;
                if ("1".equals(ischeck)) {
                    m_diplayList.get(position).SetObject("isMy", "0");
                    String name2 = m_diplayList.get(position).GetKeyValue("name");
                    // Unchecking removes the first selected entry with the same name. The loop
                    // breaks right after remove, so the for-each never advances over the modified
                    // list.
                    for (ZWTDictionary dicT : m_selekedRoleList) {
                        String name1 = dicT.GetKeyValue("name");
                        if (name1.equals(name2)) {
                            m_selekedRoleList.remove(dicT);
                            break;
                        }
                    }
                } else {
                    m_diplayList.get(position).SetObject("isMy", "1");
                    m_selekedRoleList.add(m_diplayList.get(position));
                }
                // The joined-names text is updated before the rows redraw, so both reflect the new
                // selection.
                setSelectedTextView();
                SetAdapterNotifyDataSetChanged();
            }
        });
    }

    public void SetAdapterNotifyDataSetChanged() {
        if (m_Adapter != null) {
            m_Adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_time_sort_rl:
                // The arrow points up while the sort popup is open; both the radio handler and the
                // dismiss listener set it back down.
                m_sortImage.setBackgroundResource(R.drawable.yx_group_up_icon);
                setSortPopupWindow(v);
                break;
            case R.id.scenario_base_sort_ib:
                displayDownOrUp(v);
                break;
            case R.id.scenario_select_role_clear_btn:
                m_isEdit = true;
                // Flags are reset on the full role list, so rows hidden by the current search are
                // cleared as well.
                SetCheckBoxToFalse();
                m_selekedRoleList.clear();
                SetAdapterNotifyDataSetChanged();
                setSelectedTextView();
                break;
        }
    }

    public void SetCheckBoxToFalse() {
        // Runs over m_RoleList rather than the shown rows, so a search filter cannot leave hidden
        // roles still marked.
        for (ZWTDictionary role : m_RoleList) {
            String ischeck = role.GetKeyValue("isMy");
            if ("1".equals(ischeck)) {
                role.SetObject("isMy", "0");
            }
        }
    }

    // 按名称或拼音筛选
    public void ComparebleWord(String s) {
        // A null or empty query shows every role. Otherwise a role is kept when its name starts
        // with the query, or when the query and the role's pinyin string agree over the shorter of
        // their two lengths. For example, with pinyin "abc", the queries "ab" and "abcd" both
        // match but "ax" does not. A role whose pinyin string is empty matches any query. Results
        // keep m_RoleList order, so a pinyin sort is not reapplied after a search.
        if (s == null || "".equals(s)) {
            m_diplayList.addAll(m_RoleList);
        } else {
            for (int i = 0; i < m_RoleList.size(); i++) {
                String name = m_RoleList.get(i).GetKeyValue("name");
                String chinesePYStr = GetChinesePYStr(name);//汉字转拼音
                //----------------------------------------------相等----------------------------------------
                if (s.equals(name)) {
                    m_diplayList.add(m_RoleList.get(i));
                } else {
                    //----------------------------------------------名称以s开头-----------------------------
                    if (name.startsWith(s)) {
                        m_diplayList.add(m_RoleList.get(i));
                    } else {
                        //----------------------------------------------拼音匹配-----------------------------
                        if (s.length() >= chinesePYStr.length()) {
                            // The query is at least as long as the pinyin here, so its head is cut
                            // to the pinyin's length before comparing.
                            String ss = s.substring(0, chinesePYStr.length());//截取s
                            if (ss.equals(chinesePYStr)) {
                                m_diplayList.add(m_RoleList.get(i));
                            }
                        } else {
                            // The pinyin is longer here, so it is cut to the query's length;
                            // substring cannot go out of range on either side.
                            chinesePYStr = chinesePYStr.substring(0, s.length());
                            if (s.equals(chinesePYStr)) {
                                m_diplayList.add(m_RoleList.get(i));
                            }
                        }
                    }
                }

            }
        }
        SetAdapterNotifyDataSetChanged();
    }

    // 下拉键->更改状态
    private void displayDownOrUp(View v) {
        // 当没有下拉时
        if (!m_pull_down_up) {
            String text = m_ThreeTV.getText().toString();
            float textWidth = m_ThreeTV.getMeasuredWidth();// 控件的宽度
            TextPaint textPaint = m_ThreeTV.getPaint();
            float textPaintWidth = 0;
            if (text != null) {
                textPaintWidth = textPaint.measureText(text);
            }
            if (textPaintWidth > textWidth) {
                changeState();// 更改状态
            }
        } else {// 如果popup已经下拉
            changeState();// 更改状态
        }
    }

    // 更改下拉按钮的图标-弹出popupWindow
    private void changeState() {
        // The flag is flipped after the branch, so it is read here as the state before the press.
        // Opening shows the popup; the closing branch only swaps the icon.
        if (m_pull_down_up) {
            m_ThreeImageBtn.setImageResource(R.drawable.yx_pull_down_icon);
        } else {
            m_ThreeImageBtn.setImageResource(R.drawable.yx_group_up_icon);
            ShowSelectPopupWindow();
        }
        m_pull_down_up = !m_pull_down_up;
    }

    private void ShowSelectPopupWindow() {
        View view = View.inflate(getContext(), R.layout.scenario_select_role_popup, null);
        Button clearPopupBtn = (Button) view.findViewById(R.id.scenario_select_role_gridview_btn);
        final YouXiAutoWrapView autoWrap = (YouXiAutoWrapView) view.findViewById(R.id.scenario_select_role_gridview);
        clearPopupBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the selection, the chips, the summary text and every row flag in one go;
                // the flags are reset on the full role list.
                m_isEdit = true;
                m_selekedRoleList.clear();
                autoWrap.removeAllViews();
                setSelectedTextView();
                SetCheckBoxToFalse();
                SetAdapterNotifyDataSetChanged();
            }
        });
        // The popup is anchored to the button's parent and pushed down by that parent's measured
        // height, so it opens just below that row.
        View parent = (View) m_ThreeImageBtn.getParent();
        int top = parent.getMeasuredHeight();
        CreatePopupWindow(parent, view, 0, top, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ShowSelectedRole(autoWrap);
    }

    @Override
    protected void onPopupWindowExit() {
        // Keeps the open flag and arrow icon in step when the popup goes away by itself.
        changeState();
    }

    private void ShowSelectedRole(final YouXiAutoWrapView autoWrap) {
        // Each chip's tag holds its index in m_selekedRoleList as a string, and its click handler
        // uses that index to remove the role.
        for (int i = 0; i < m_selekedRoleList.size(); i++) {
            String name = m_selekedRoleList.get(i).GetKeyValue("name");
            // Inflated against autoWrap without attaching, then given fresh LinearLayout params
            // with 10 px right and bottom margins before being added by hand.
            View view = GetApplication().getLayoutInflater().inflate(R.layout.yx_senario_select_role_gradview_item, autoWrap, false);
            view.setTag(i + "");
            TextView text = (TextView) view.findViewById(R.id.scenario_select_role_gradview_text);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;
            params.bottomMargin = 10;
            view.setLayoutParams(params);
            text.setText(name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = Integer.parseInt((String) v.getTag());
                    ZWTDictionary dic = m_selekedRoleList.get(i);
                    dic.SetObject("isMy", "0");
                    m_isEdit = true;
                    // Removing by index shifts later entries down. Every chip is therefore rebuilt
                    // so the tags are renumbered: with chips 0, 1, 2, removing 1 turns the old
                    // chip 2 into tag 1.
                    m_selekedRoleList.remove(i);
                    setSelectedTextView();
                    autoWrap.removeAllViews();
                    SetAdapterNotifyDataSetChanged();
                    ShowSelectedRole(autoWrap);
                }
            });
            autoWrap.addView(view);
        }
    }

    private void setSortPopupWindow(View butView) {
        View view = View.inflate(getContext(), R.layout.yx_base_text_checkbox, null);
        RadioGroup radioGroup = (RadioGroup) view;

        RadioButton selectbtn1 = (RadioButton) view.findViewById(R.id.scenario_sort_radio_btn1);
        RadioButton selectbtn2 = (RadioButton) view.findViewById(R.id.scenario_sort_radio_btn2);
        // The buttons are checked before the listener is attached, so showing the current state
        // does not fire a sort.
        selectbtn1.setChecked("0".equals(m_sortState));
        selectbtn2.setChecked("1".equals(m_sortState));
        View mainview = m_selecRoleView.findViewById(R.id.scenario_select_role_second_rl);
        int top = mainview.getMeasuredHeight();
        final PopupWindow popup = CreatePopupWindow(mainview, view, 0, top);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.scenario_sort_radio_btn1 == checkedId) {
                    m_sortText.setText("按角色戏量排序");
                    m_diplayList.clear();
                    // Restores server order by copying every role, which also drops any search
                    // filter that was in effect.
                    m_diplayList.addAll(m_RoleList);

                    m_quickIndex.setVisibility(View.GONE);
                    isRestartSort("0");
                } else if (R.id.scenario_sort_radio_btn2 == checkedId) {
                    m_sortText.setText("按拼音字母排序");
                    // Sorts the shown rows in place, so the current search filter stays in effect.
                    SortListComparable(m_diplayList);
                    m_quickIndex.setVisibility(View.VISIBLE);
                    isRestartSort("1");
                }
                // A radio group only reports a change, so picking the option that is already
                // checked does nothing and the popup stays open.
                popup.dismiss();
                m_sortImage.setBackgroundResource(R.drawable.yx_pull_down_icon);
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                m_sortImage.setBackgroundResource(R.drawable.yx_pull_down_icon);
            }
        });
    }

    //排序
    public void SortListComparable(ArrayList<ZWTDictionary> list) {
        // Collections.sort is stable, so roles with the same initial keep their earlier order. "#"
        // sorts before the uppercase letters in String.compareTo.
        Collections.sort(list, new Comparator<ZWTDictionary>() {
            @Override
            public int compare(ZWTDictionary lhs, ZWTDictionary rhs) {
                return GetFirstWord(lhs).compareTo(GetFirstWord(rhs));
            }
        });
    }

    // 保存排序方式
    public void isRestartSort(String state) {
        // Saves the state to user info and refreshes the list only when the state really changes;
        // picking the same state again neither saves nor notifies.
        if (!m_sortState.equals(state)) {
            m_sortState = state;
            m_UserInfo.SetObject("ScenarioSort", m_sortState);
            m_UserInfo.SaveUserInfo();
            SetAdapterNotifyDataSetChanged();
        }
    }

    public String GetFirstWord(ZWTDictionary dicN) {
        // A missing or empty name gives "#". Otherwise the result is the first character of the
        // pinyin string in upper case, so pinyin "abc" gives "A". An empty pinyin string gives "".
        String firstWord = "#";
        String name = dicN.GetKeyValue("name");
        if (name != null && !"".equals(name)) {
            firstWord = GetChinesePYStr(name);
            if (firstWord.length() > 0) {
                firstWord = firstWord.substring(0, 1).toUpperCase();
            }
        }

        return firstWord;
    }


    /**
     * @param Obj   请求返回的数据
     * @param NetId 请求ID
     */
    @Override
    protected int RequestReturn(Object Obj, int NetId) {
        int RetInt = 1;
        // A role-table reply replaces all three lists. Roles the server marks "isMy" = "1" go into
        // the selected list as the same objects, and the shown rows are reset to server order
        // whatever the search text or sort state was.
        if (SelectRoleMainSN == NetId) {
            ZWTDictionary dic = (ZWTDictionary) Obj;
            ArrayList<Object> list = dic.GetKeyValueArray("list");
            m_RoleList.clear();
            m_diplayList.clear();
            m_selekedRoleList.clear();
            if (list.size() > 0) {
                for (Object element : list) {
                    ZWTDictionary dicTmp = (ZWTDictionary) element;
                    String isMy = dicTmp.GetKeyValue("isMy");
                    if ("1".equals(isMy)) {
                        m_selekedRoleList.add(dicTmp);
                    }
                    m_RoleList.add(dicTmp);
                    m_diplayList.add(dicTmp);
                }
                RetInt = 1;
            }
        } else {
            // Replies to other requests, including the role save, are handed to the base class.
            RetInt = super.RequestReturn(Obj, NetId);
        }
        return RetInt;
    }

    /**
     * @param NetId       请求ID
     * @param Obj         请求返回的数据
     * @param isLoadCache 表示是本地缓存数据
     */
    @Override
    protected void UpdataUI(int NetId, Object Obj, int isLoadCache) {
        if (SelectRoleMainSN == NetId) {
            // The wait view is hidden and the selected names are refreshed from the newly loaded
            // selection.
            m_UpdataDialogView.setVisibility(View.GONE);
            setSelectedTextView();
            if (m_Adapter == null) {
                // The adapter is created on the first load and keeps a reference to m_diplayList;
                // later reloads refill that list and only need a notify.
                m_Adapter = new SelectRoleAdapter(getContext(), m_diplayList, R.layout.yx_listview_item_base_check);
                m_selectRoleLV.setAdapter(m_Adapter);
            } else {
                m_Adapter.notifyDataSetChanged();
            }
        }
        if (BookRoleSetSN == NetId) {
            // Once the role save has been answered, the user moves on to the next screen.
            m_UpdataDialogView.setVisibility(View.GONE);
            ShowNewView();
        }
    }

    @Override
    protected boolean ZWTNetServerError(int NetId) {
        // Whichever request failed, the wait view is hidden before the base class handles the
        // error.
        if (SelectRoleMainSN == NetId) {
            m_UpdataDialogView.setVisibility(View.GONE);
        }
        if (BookRoleSetSN == NetId) {
            m_UpdataDialogView.setVisibility(View.GONE);
        }
        return super.ZWTNetServerError(NetId);
    }

    protected void ShowNewView() {
        ZWTDictionary dic = new ZWTDictionary();
        dic.SetObject("ViewParamDic", this.m_dictonary);
        dic.SetObject("selecRoleList", m_selekedRoleList);
        // The joined names are sent along with the role list, so the next screen gets the same
        // text shown here.
        dic.SetObject("selecRoleStr", m_ThreeTV.getText().toString());
        YXScenarioCraigslist craigslist = new YXScenarioCraigslist(getContext());

        ShowViewParam(craigslist, dic);
    }

    protected void setSelectedTextView() {
        // Joins the selected names with "、" in selection order: roles "A" and "B" give "A、B", and
        // an empty selection gives "".
        String selecNames = "";
        if (m_selekedRoleList.size() > 0) {
            for (ZWTDictionary dic : m_selekedRoleList) {
                if (selecNames.length() > 0) {
                    selecNames = selecNames + "、";
                }
                selecNames = selecNames + dic.GetKeyValue("name");
            }
        }
        m_ThreeTV.setText(selecNames);
    }


    /**
     * Draws each role row. The checkbox shows only for selected roles, and in sort state "1" a
     * letter header appears at the start of each group of rows with the same initial.
     */
    class SelectRoleAdapter extends CommonAdapter<ZWTDictionary> {

        public SelectRoleAdapter(Context context, List<ZWTDictionary> datas, int itemLayoutResId) {
            super(context, datas, itemLayoutResId);
        }

        @Override
        public void convert(ViewHolder viewHolder, ZWTDictionary item, int position) {
            String name = item.GetKeyValue("name");
            viewHolder.setText(R.id.listview_item_check_tv, name);
            CheckBox cb = viewHolder.getView(R.id.listview_item_check_ck);
            TextView tv = viewHolder.getView(R.id.listview_item_check_first_word);

            String check = item.GetKeyValue("isMy");
            cb.setChecked("1".equals(check));
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the role is
            // checked.
            cb.setVisibility("1".equals(check) ? View.VISIBLE : View.INVISIBLE);
            String firstWord = GetFirstWord(item);
            tv.setText(firstWord);
            // Visibility is set on every path because row views are recycled and would otherwise
            // keep an old header state.
            if (("0").equals(m_sortState)) {
                tv.setVisibility(View.GONE);
            } else {
                if (position == 0) {
                    tv.setVisibility(View.VISIBLE);
                }
                // The previous row is read from m_diplayList, the same list the adapter holds. For
                // initials A, A, B, headers show on rows 0 and 2.
                if (position > 0) {
                    String frontWord = GetFirstWord(m_diplayList.get(position - 1));
                    if (firstWord.equals(frontWord)) {
                        tv.setVisibility(View.GONE);
                    } else {
                        tv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

}
