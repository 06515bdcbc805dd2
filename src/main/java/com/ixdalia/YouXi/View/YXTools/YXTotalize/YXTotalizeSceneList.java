/*
 * Shows the scenes of one scenario as a two-tab list, loads them by a network request and marks
 * the scenes that the given roles appear in. onInitViewParam stores the parameters, and onInitView
 * builds a header with two search fields and the list, then starts the request. RequestReturn
 * receives the data, builds an id-to-position table, marks and filters the scenes, and UpdataUI
 * then reloads the list and fills the header counts. Tab 0 lists scene dictionaries and tab 1
 * lists bare ids that are resolved through the table, so m_idsArray, m_idsMin and m_ScenesArray
 * must stay in step. Tapping a row opens a detail view with the scene id and the full scene list.
 */
package com.ixdalia.YouXi.View.YXTools.YXTotalize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalia.YouXi.Control.YouXiTabButton;
import com.ixdalia.YouXi.Control.ZWTTextEdit;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXTools.Scenario.YXToolsTheatreBenView;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.Control.ZWTButton;
import com.telrofen.group.CloudFramework.android.Control.ZWTLabel;
import com.telrofen.group.CloudFramework.android.Control.ZWTListView;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControl;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 *
 *
 * 截取说本内类
 * 
 */
public class YXTotalizeSceneList extends YXTotalizeRoleListBase implements ZWTListView.ZWTListViewDataSource
{
    /**
     * Scenario read from the parameters; its name becomes the title and its id is sent as bookId
     * with every scene table request and with the detail view.
     */
    protected ZWTDictionary m_ScenarioDic = null;

    /**
     * Serial of the latest scene table request, -1 until one is sent; answers, UI updates and
     * errors are matched against it by equality.
     */
    protected int           m_SceneTableSN = -1;

    /**
     * Points at m_ScenesArray on tab 0 or at m_ScenesIdsArray otherwise; the adapter methods and
     * the click handler read rows from it.
     */
    protected ArrayList<Object> m_ListArray = null;     //列表数组

    /**
     * Scene dictionaries in the order received; m_idsArray stores positions in this list, so
     * removing or reordering entries needs CreateIdsArray to run again.
     */
    protected ArrayList<Object> m_ScenesArray = null;  //场次列表数组

    /**
     * Scene ids as received; UpdataListArray may shrink it in place.
     */
    protected ArrayList<Object> m_ScenesIdsArray = null; //场次id列表数组

    protected ListView          m_listView      = null; //表格列表．

    /**
     * Header created by CrateSceneMessageController; its count labels and search fields are found
     * again by tag.
     */
    private ZWTBaseControlView  m_SceneMsgView  = null; //场次信息视图

    /**
     * 0 shows all scenes, 1 only scenes marked as the roles' own, 2 only scenes whose state is 1;
     * UpdataListArray and UpdataUI branch on it.
     */
    private int m_type = 0;// 类型

    /**
     * A value of 0 suppresses the initial request; the default -1 means no count was passed and
     * hides the total for type 0.
     */
    private int m_count = -1;// 次数
    
    private String m_message = "";
    
    /**
     * Ids of every scene that any role in m_RoleList appears in; built once, on the first answer
     * in RequestReturn.
     */
    HashSet<Integer> m_RoleArray = null;

    /**
     * Maps a scene id minus m_idsMin to that scene's position in m_ScenesArray; null while there
     * are no scenes.
     */
    int[]            m_idsArray = null;
    
    /**
     * Smallest scene id; it is subtracted from an id before indexing m_idsArray.
     */
    int         m_idsMin = 0;

    public YXTotalizeSceneList(Context context)
    {
        super(context);
    }
    
    /*
     * 重写自父类方法
     * 初始化视图参数
     */
    @Override
    public void onInitViewParam(Map<String, Object> param)
    {
        // The incoming map holds a dictionary under ViewParamDic, and that dictionary holds the
        // scenario under the same key again, next to RoleList, type, count and message; type and
        // count keep their defaults 0 and -1 when absent.
        ZWTDictionary dic = (ZWTDictionary)param.get("ViewParamDic");
        m_ScenarioDic = dic.GetKeyValueDic("ViewParamDic");
        m_RoleList = dic.GetKeyValueArray("RoleList");
        String value = dic.GetKeyValue("type");
        if (value != null)
        {
            m_type = GetNumber(value);
        }
        value = dic.GetKeyValue("count");
        if(value != null)
        {
            m_count = GetNumber(value);
        }
        m_message = dic.GetKeyValue("message");
        super.onInitViewParam(param);
    }
    
    @Override
    public void onInitView()
    {
        // Without a scenario dictionary no header, list or request is created, which is why later
        // code checks m_listView for null.
        super.onInitView();
        //获取并保存到m_ScenarioDic中
        if(m_ScenarioDic != null)
        {
            SetTitleText(m_ScenarioDic.GetKeyValue("name"));//设置标题信息
            onInitControl();
        }
    }
    
    /*
     * 初始化控件
     */
    protected void onInitControl()
    {
        int OldTop = 0;
 
        // The header is built first so that its bottom edge fixes where the list starts.
        m_SceneMsgView = CrateSceneMessageController();//角色数量
        
        m_listView = new ZWTListView(getContext());//表格列表
        ZWTSize size = GetViewSize();
        if(m_SceneMsgView != null)//角色数量
        {
            addControl(m_SceneMsgView);
            OldTop = m_SceneMsgView.GetZWTRect().bottom;
        }
        // The list fills the rest of the view: its height is the view height minus the part of the
        // header below the view's top. For example, with top 100, header bottom 170 and height
        // 800, the list gets 800 - (170 - 100) = 730.
        SetViewZWTRect(m_listView,0,OldTop,size.width,size.height - (OldTop - GetViewTop()));
        ((ZWTListView)m_listView).SetDataSource(this);
        
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                onItemCommand(position);
            }
        });
        
        m_listView.setDividerHeight(0);//隐藏listview的底部横线
        
        addControl(m_listView);
        if(m_SceneMsgView != null)//更新角色信息
        {
            ZWTLabel RoleCountView = (ZWTLabel)m_SceneMsgView.GetViewTag(100);
            ZWTButton MoveRoleButton = (ZWTButton)m_SceneMsgView.GetViewTag(200);
            // Tags 100 and 200 are looked up in the header returned by the parent's builder;
            // UpdataRoleMessage fills them from m_RoleList.
            UpdataRoleMessage(RoleCountView, MoveRoleButton, m_RoleList);
        }
        
        //启动拉取数据
        {
            // A count of 0 skips the initial request and the wait view; any other value, including
            // the default -1, loads the full table for this scenario's id.
            if(m_count != 0)
            {
                ZWTDictionary dic = new ZWTDictionary();
                dic.SetObject("bookId", m_ScenarioDic.GetKeyValue("id"));
                m_SceneTableSN = RequestSceneTableUrl(dic);
                // The wait view covers the same area as the list and is hidden again in UpdataUI
                // or on a server error.
                m_waitView = CreateWaitView(0, OldTop, size.width, size.height - (OldTop - GetViewTop()));
                m_waitView.setVisibility(VISIBLE);
            }
        }
    }
    
    /*
     * 创建场次信息视图
     */
    protected ZWTBaseControlView CrateSceneMessageController()
    {
        // The parent supplies the header with a label tagged 101; its right half goes to a second
        // label tagged 102 that later shows m_message or the completed count.
        ZWTBaseControlView MainView = super.CrateSceneMessageController(GetScaleY(35));
        
        ZWTLabel labelText = (ZWTLabel)MainView.GetViewTag(101);
        ZWTRect labRt= labelText.GetZWTRect();
        
        //创建信息标签
        if(labelText != null)
        {
            ZWTRect rt = labelText.GetZWTRect();
            int width = rt.getWidth() / 2;
            rt.left += width;
            rt.Setwidth(width);
            ZWTLabel label = new ZWTLabel(getContext());
            label.SetViewZWTRect(rt);
            label.setTextColor(119, 119, 119);
            label.setTextSize(GetFontSize(26));
            label.setTag("102");
            MainView.addControl(label);
        }
        
        //创建输入框
        {
            ZWTRect rt = new ZWTRect(MainView.GetZWTRect());

            // The two fields share the header width minus the label's left margin on both sides
            // and a 40-unit gap, which is the 11-unit space, the 18-unit dash and 11 more units,
            // added as 11 then 29. For example, with width 700, margin 20 and scaled values equal
            // to their arguments, each field is 310 wide: the first spans 20 to 330, the second
            // 370 to 680, leaving 20 on the right.
            int width = rt.getWidth() - GetScaleX(40) - labRt.left * 2;
            width = width / 2;
            int left = labRt.left;
            for(int i = 0;i < 2;i++)
            {
                ZWTTextEdit edit = new ZWTTextEdit(getContext());
                edit.SetViewZWTRect(left,0,width,labRt.getHeight());
                edit.setSingleLine(true);
                if(i == 0)
                {
                    edit.setHint("输入集(数字)");
                    edit.setInputType(InputType.TYPE_CLASS_NUMBER);

                    left += width;
                    ZWTBaseControl dash = new ZWTBaseControl(getContext());
                    dash.setBackgroundColor(Color.rgb(208, 208, 208));
                    left += GetScaleX(11);
                    // The dash is one unit high and centred vertically in the label's height.
                    dash.SetViewZWTRect(left,(labRt.getHeight() - GetScaleY(1)) / 2,GetScaleX(18),GetScaleY(1));
                    MainView.addControl(dash);
                    left += GetScaleX(29);
                    edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
                else
                {
                    edit.setHint("输入场");
                    edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
                
                // Tags 300 and 301 are how the keyboard handler finds the first and second field
                // again.
                edit.setTag("" + (i + 300));
                edit.setTextSize(GetFontSize(26));
                edit.setHintTextColor(Color.rgb(185, 185, 185));
                MainView.addControl(edit);
                // Both fields get the same listener, which reacts by action id, not by which field
                // fired.
                SetTextEditKeyboard(edit);
            }
        }
        return MainView;
    }
        
        
    /*
     * 设置文本输入框的键盘处理
     */
        
    private void SetTextEditKeyboard(ZWTTextEdit edit)
    {
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the Next action reports the event as consumed; Done returns false, so its
                // default handling still runs after the request is sent.
                boolean bo = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    //获取输入场视图
                    ZWTTextEdit sceneNo = (ZWTTextEdit)m_SceneMsgView.GetViewTag(301);
                    sceneNo.requestFocus();
                    bo = true;
                }
                else if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    //查询场视图
                    ZWTDictionary dic = new ZWTDictionary();
                    // The search reuses m_SceneTableSN, so its answer takes the same RequestReturn
                    // and UpdataUI path as the initial load and replaces both arrays; the text of
                    // each field is sent as it stands, even when empty.
                    dic.SetObject("bookId", m_ScenarioDic.GetKeyValue("id"));
                    //获取查询集视图
                    ZWTTextEdit jiNo = (ZWTTextEdit)m_SceneMsgView.GetViewTag(300);
                    Editable str = jiNo.getText();
                    if(str != null)
                    {
                        dic.SetObject("jiNo", str.toString());
                    }
                    //获取输入场视图
                    ZWTTextEdit sceneNo = (ZWTTextEdit)m_SceneMsgView.GetViewTag(301);
                    str = sceneNo.getText();
                    if(str != null)
                    {
                        dic.SetObject("sceneNo", str.toString());
                    }
                    m_SceneTableSN = RequestSceneTableUrl(dic);
                }
                return bo;
            }
        });  
    }

    /*
     * 重写父类
     * @see com.ixdalia.YouXi.View.YXTools.YXTotalize.YXTotalizeRoleListBase#onTabButtonClick(int)
     * 表头按钮点击事件
     */
    @Override
    public void onTabButtonClick(int id)
    {
        // Tab 0 shows scene dictionaries and any other tab shows bare ids; GetListViewDic reads
        // the selected tab to know which kind each row holds.
        if(id == 0)
        {
            m_ListArray = m_ScenesArray;
        }
        else
        {
            m_ListArray = m_ScenesIdsArray;
        }
        if(m_listView != null)
        {
            ((ZWTListView)m_listView).reloadData();
        }
    }
    
    /*
     * 重写父类
     * 创建表格头
     */
    @Override
    protected YouXiTabButton CreateTableTitle(String names[])
    {
        // The passed names are ignored; the first title belongs to tab 0 (dictionaries) and the
        // second to tab 1 (ids).
        String name[] = {"顺场表","分场表"};
        return super.CreateTableTitle(name);
    }
    
    /**
     *
     *
     *  重写父类方法
     *  获得网络请求的数据
     */
    @Override
    protected int RequestReturn(Object dic, int NetId)
    {
        int handled = 0;
        // Answers to other requests are left unhandled, returning 0.
        if (m_SceneTableSN == NetId)
        {
            handled = 1;
            ZWTDictionary tmp = (ZWTDictionary)dic;
            m_ScenesArray = tmp.GetKeyValueArray("scenes");
            m_ScenesIdsArray = tmp.GetKeyValueArray("ids");
            // The id table is rebuilt before marking, because marking finds scenes by id through
            // it.
            CreateIdsArray(m_ScenesArray);
            if(m_idsArray != null)
            {
                // The set is built only on the first answer and reused for later searches; it
                // joins the scene ids of every role, parsed with Integer.parseInt, so ids shared
                // by several roles count once.
                if(m_RoleArray == null)
                {
                    HashSet<Integer> roleArray = new HashSet<Integer>();
                    for(int ii = 0;ii < m_RoleList.size();ii++)
                    {
                        ZWTDictionary item = (ZWTDictionary)m_RoleList.get(ii);
                        ArrayList<Object> sceneIdList = item.GetKeyValueArray("scenes");
                        for(int jj = 0;jj < sceneIdList.size();jj++)
                        {
                            String sceneId = sceneIdList.get(jj).toString();
                            roleArray.add(Integer.parseInt(sceneId));
                        }
                    }
                    m_RoleArray = roleArray;
                }
                Iterator<Integer> iterator = m_RoleArray.iterator();
                while (iterator.hasNext())
                {
                    int value = iterator.next();
                    
                    // An id outside the table is skipped. A missing id inside it lands on slot
                    // value 0, so the index is range-checked and the scene's id compared before
                    // marking it.
                    if(value < m_idsMin || value - m_idsMin >= m_idsArray.length)continue;
                    int index = m_idsArray[value - m_idsMin];
                    if(m_ScenesArray.size() <= index)continue;
                    
                    ZWTDictionary tmpDic = (ZWTDictionary)m_ScenesArray.get(index);
                    if(tmpDic.GetKeyValue("id").equals("" + value))
                    {
                        // isMy is set on the dictionary itself, so the mark shows in both tabs and
                        // is seen by the filter in UpdataListArray.
                        tmpDic.SetObject("isMy", "1");
                    }
                }
                UpdataListArray();//重新整理数据
            }
        }
        return handled;
    }
    
    /*
     * 返回自己的排场现实排场
     */
    protected void UpdataListArray()
    {
        // Type 0 keeps everything. Type 1 keeps only scenes marked isMy, type 2 only scenes whose
        // state is 1, and other types remove nothing. An id whose position lies past the end of
        // m_ScenesArray has no dictionary and is kept; scenes whose ids are absent from the ids
        // list are never examined and also stay.
        if(m_type != 0)
        {
            int ii;
            ArrayList<Object> rs = new ArrayList<Object>();
            for(ii = 0;ii < m_ScenesIdsArray.size();ii++)
            {
                int sceneID = Integer.parseInt(m_ScenesIdsArray.get(ii).toString());
                sceneID = sceneID - m_idsMin;
                
                int index = m_idsArray[sceneID];
                
                ZWTDictionary sceneDic = null;
                if(m_ScenesArray.size() > index)
                    sceneDic = (ZWTDictionary)m_ScenesArray.get(index);
                if(sceneDic != null)
                {
                    boolean bo = false;
                    if(m_type == 1)
                    {
                        if(!sceneDic.GetKeyValue("isMy").equals("1"))
                        {
                            bo = true;
                        }
                    }
                    else if(m_type == 2)
                    {
                        if(!sceneDic.GetKeyValue("state").equals("1"))
                        {
                            bo = true;
                        }
                    }
                    if(bo)
                    {
                        // The ids list shrinks in place, so ii is stepped back to revisit the
                        // slot. For example, with ids [4, 5, 6] and only 5 rejected, removing
                        // index 1 gives [4, 6]; ii drops to 0 and the increment brings it to 1,
                        // where 6 now sits.
                        m_ScenesIdsArray.remove(ii);
                        rs.add(sceneDic);
                        ii--;
                    }
                }
            }
            // Scene dictionaries are removed only after the loop, because m_idsArray holds
            // positions in m_ScenesArray. Removing earlier would shift the positions that later
            // lookups in the loop still use. The table is then rebuilt for the scenes left.
            for(ii = 0;ii< rs.size();ii++)
            {
                m_ScenesArray.remove(rs.get(ii));
            }
            CreateIdsArray(m_ScenesArray);
        }
    }
    
    
    /*
     * 根据场创建索引数组
     */
    protected void CreateIdsArray(ArrayList<Object>ScenesArray)//场次id列表数组
    {
        // The table is cleared first, so an empty scene list leaves m_idsArray null, which
        // RequestReturn checks; m_idsMin keeps its old value in that case.
        m_idsArray = null;
        if(ScenesArray.size() == 0)return;
        ZWTDictionary item = (ZWTDictionary)ScenesArray.get(0);
        int maxId = Integer.parseInt(item.GetKeyValue("id"));
        int minId = maxId;
        int ii;
        for(ii = 1;ii < ScenesArray.size();ii++)
        {
            item = (ZWTDictionary)ScenesArray.get(ii);
            int itemId = Integer.parseInt(item.GetKeyValue("id"));
            if(itemId > maxId)
            {
                maxId = itemId;
            }
            if(minId  > itemId)
            {
                minId = itemId;
            }
        }
        // The table spans every id from the smallest to the largest, so its size follows the
        // spread of the ids, not their count. For example, ids 5, 9 and 7 at positions 0, 1 and 2
        // give min 5, length 5 and the table [0, 0, 2, 0, 1]; the gaps for 6 and 8 hold 0, the
        // same as the position of id 5.
        int length = maxId - minId + 1;
        m_idsMin = minId;
        m_idsArray = new int[length];
        for(ii = 0;ii < ScenesArray.size();ii++)
        {
            item = (ZWTDictionary)ScenesArray.get(ii);
            int index = Integer.parseInt(item.GetKeyValue("id"));
            // With a duplicate id, the later position overwrites the earlier one.
            m_idsArray[index - minId] = ii;
        }
    }
    
    
    @Override
    protected void UpdataUI(int NetId, Object dic, int IsCache)
    {
        if (m_SceneTableSN == NetId)
        {
            // The list follows the tab selected when the answer arrives, so a search result keeps
            // the user's current tab.
            m_ListArray = m_tableButton.GetSelect() == 0 ? m_ScenesArray : m_ScenesIdsArray;
            if(m_listView != null)
            {
                ((ZWTListView)m_listView).reloadData();
                //显示总场次和总集次
                ZWTLabel textView = (ZWTLabel)m_SceneMsgView.GetViewTag(101);
                if(textView != null)
                {
                    ZWTLabel message = (ZWTLabel)m_SceneMsgView.GetViewTag(102);
                    // Type 0 shows m_count as the total, together with m_message, but only when a
                    // count was passed; type 1 shows m_count as the number of own scenes; type 2
                    // shows the size of the role scene set as own scenes and m_count as completed
                    // scenes. Any other type leaves the text unchanged.
                    switch (m_type)
                    {
                        case 0:
                            if(m_count != -1)
                            {
                                textView.setText("总场次:" + m_count + "场");
                                if(message != null)
                                {
                                    message.setText(m_message);
                                }
                            }
                            break;
                        case 1:
                            textView.setText("我参演的场次:" + m_count);
                            break;
                        case 2:
                            if(m_RoleArray != null && m_RoleArray.size() > 0)
                            {
                                textView.setText("我参演的场次:" + m_RoleArray.size());
                            }
                            if(message != null)
                            {
                                message.setText("我完成的场次:" + m_count);
                            }
                            break;
                    }
                }
                
                m_waitView.setVisibility(GONE);
            }
        }
    }
    
    @Override
    protected boolean ZWTNetServerError(int NetId)
    {
        // Only a failure of the scene table request hides the wait view; every error is then
        // passed on to the parent.
        if (m_SceneTableSN == NetId)
        {
            if (m_waitView != null)
                m_waitView.setVisibility(GONE); 
        }
        return super.ZWTNetServerError(NetId);
    }
    
    @Override
    public int getCount(ZWTListView arg0)
    {
        // Before the first answer arrives, or when no scenario was given, the list is empty.
        return m_ListArray != null ? m_ListArray.size() : 0;
    }

    @Override
    public View getView(int position, View view, ZWTListView listView)
    {
        ZWTBaseControlView ViewCell = (ZWTBaseControlView)view;
        // Cells are reused: child views are created only for a new cell, while SetListItem refills
        // each cell every time it is shown.
        if(view == null)
        {
            Context context = this.getContext();
            ViewCell = new ZWTBaseControlView(context);
            //计算cell的高
            int height = getListViewHeight();
            ZWTSize Size = GetViewSize();
            ViewCell.SetViewZWTRect(0, 0, Size.width, height);
            CreateListItem(ViewCell);
            view = ViewCell;
        }
        SetListItem(ViewCell,m_ListArray.get(position),position);
        return view;
    }
    
    /*
     * 创建表格细胞视图
     */
    protected void CreateListItem(ZWTBaseControlView ViewCell)
    {
        ZWTBaseControl itemBack = CreateListItmeRoundBack(ViewCell);
        ZWTRect rt = ViewCell.GetZWTRect();
        ZWTSize size = rt.GetSize();
        // width is the horizontal margin around the rounded background, half of the space the
        // background leaves free; text starts 12 units inside it.
        int width = (size.width - itemBack.GetZWTSize().width) / 2;
        int left = width + GetScaleX(12);
        // right, returned by CreateListItmeIcon, is subtracted from the cell width to bound the
        // content label.
        int right = CreateListItmeIcon(ViewCell);//表格细胞左边图标视图
        //图标 表明已经完成
        ImageView imageView = new ImageView(getContext());
        Bitmap bmp = GetResource(R.drawable.yx_scenario_end_icon);
        imageView.setImageBitmap(bmp);
        // Tag 200 is the completed mark, hidden until SetListItem finds state 1.
        imageView.setTag("200");
        SetViewZWTRect(imageView, width, 0, bmp.getWidth(), bmp.getHeight());
        imageView.setVisibility(GONE);
        ViewCell.addControl(imageView);
        
        // Label 101 holds the scene number in a fixed 62-unit column, followed by icons 201 and
        // 202, each advancing left by its bitmap width plus a gap; label 102 then takes the
        // content text from there.
        for(int i = 0;i < 2;i++)
        {
            ZWTLabel label = new ZWTLabel(getContext());
            switch (i)
            {
                case 0:
                    label.SetViewZWTRect(left, 0, GetScaleX(62), size.height);
                    //图标标签
                    left += GetScaleX(62);
                    imageView = new ImageView(getContext());
                    bmp = GetResource(R.drawable.yx_scenario_label);
                    imageView.setImageBitmap(bmp);
                    imageView.setTag("201");
                    SetViewZWTRect(imageView, left, (size.height - bmp.getHeight())/2, bmp.getWidth(), bmp.getHeight());
                    ViewCell.addControl(imageView);
                    imageView.setVisibility(GONE);
                    left += bmp.getWidth() + GetScaleX(3);
                    imageView = new ImageView(getContext());
                    imageView.setVisibility(GONE);
                    bmp = GetResource(R.drawable.yx_scenario_remarks);
                    imageView.setImageBitmap(bmp);
                    imageView.setTag("202");
                    SetViewZWTRect(imageView, left, (size.height - bmp.getHeight())/2, bmp.getWidth(), bmp.getHeight());
                    ViewCell.addControl(imageView);
                    left += bmp.getWidth() + GetScaleX(14);
                    break;
                case 1:
                    label.SetViewZWTRect(new ZWTRect(left, 0.0F, size.width - right, size.height));
                    break;
            }
            label.setTag("" + (i + 101));
            label.setTextSize(GetFontSize(26));
            ViewCell.addControl(label);
        }
        
        {
            // The bottom rule, tag 104, is one unit high at the cell's bottom edge; SetListItem
            // hides it for the last row.
            ZWTBaseControl lineView = CreateLineView(new ZWTRect(width, size.height - GetScaleX(1),size.width,size.height));
            lineView.setTag(104);
            ViewCell.addControl(lineView);
        }
        
    }
    
    /*
     * 返回数据源对象 
     * @param object  需要转换的数据源参数对象(可能是字典, 可能是id)
     * 
     */
    
    protected ZWTDictionary GetListViewDic(Object object)
    {
        ZWTDictionary tmpItme = null;
        // Tab 0 items are already dictionaries. Tab 1 items are ids: the id minus m_idsMin indexes
        // m_idsArray, and the position found is used only if it lies inside m_ScenesArray;
        // otherwise null is returned and the reused row keeps its previous text.
        if(m_tableButton.GetSelect() == 0)
        {
            tmpItme = (ZWTDictionary) object;
        }
        else
        {
            int sceneID = Integer.parseInt(object.toString());
            sceneID = sceneID - m_idsMin;
            
            int index = m_idsArray[sceneID];
            if(m_ScenesArray.size() > index)
                tmpItme = (ZWTDictionary)m_ScenesArray.get(index);
        }
        return tmpItme;
    }

    /*
     * 设置表格细胞视图数据源
     * @param ViewCell 表格视图
     * @param Object   表格细胞数据源
     * @pram position  表格细胞的行号
     */
    protected void SetListItem(ZWTBaseControlView ViewCell, Object object, int position)
    {
        int roundStyle = 0;
        // The background tagged 100 is reset to style 0 first, because cells are reused and would
        // otherwise keep a previous row's style. The first row gets style 3 and the last row style
        // 12; with a single row, the second call wins and it gets 12.
        ZWTBaseControl view = (ZWTBaseControl)ViewCell.GetViewTag(100);
        view.SetRoundViewStyle(0);
        if(position == 0)
        {
            view.SetRoundViewStyle(3);
        }
        if((position + 1) == m_ListArray.size())//底部
        {
            view.SetRoundViewStyle(12);             
        }
        else
        {
            // roundStyle only records that the row is not the last; the separator tagged 104 is
            // shown for those rows and hidden under the last one.
            roundStyle = 8;
        }
        
        {
            view = (ZWTBaseControl)ViewCell.GetViewTag(104);
            if(view != null)
            {
                view.setVisibility(roundStyle == 8 ? VISIBLE : GONE);
            }
        }
        
        ZWTDictionary dic = null;
        dic = GetListViewDic(object);
        // Both labels turn blue for scenes marked isMy and dark grey otherwise. Label 101 shows
        // sceneNo, with icon 200 for state 1; label 102 shows content, with icon 201 for isFlag 1.
        // Each icon is hidden first so that a reused cell does not keep it.
        if(dic != null)
        {
            for(int i = 0;i < 2;i++)
            {
                ZWTLabel label = (ZWTLabel)ViewCell.GetViewTag(i + 101);
                ImageView tag = (ImageView)ViewCell.GetViewTag(i + 200);
                if(label != null)
                {
                    if(dic.GetKeyValue("isMy").equals("1"))
                    {
                        label.setTextColor(50, 139, 241);
                    }
                    else
                    {
                        label.setTextColor(68, 68, 68);
                    }
                    switch (i)
                    {
                        case 0:
                            tag.setVisibility(GONE);
                            if(dic.GetKeyValue("state").equals("1"))//已完成
                            {
                                tag.setVisibility(VISIBLE);
                            }
                            label.setText(dic.GetKeyValue("sceneNo"));
                            break;
                        case 1:
                            tag.setVisibility(GONE);
                            if(dic.GetKeyValue("isFlag").equals("1"))//重点
                            {
                                tag.setVisibility(VISIBLE);
                            }
                            label.setText(dic.GetKeyValue("content"));
                    }
                }
            }
        }
    }
    
    /*
     * 虚函数 返回列表的Cell高度
     */
    public int getListViewHeight()
    {
        // getView also uses this height to size each new cell; subclasses can return another
        // height.
        return GetScaleY(42);
    }
    
    /*
     * 表格细胞被点击后回调函数
     * @pram position 被点击的行
     */
    protected void onItemCommand(int position)
    {
        // The new dictionary starts from the scenario entries and adds the scenario id as bookID
        // and the tapped scene's id as scenesID, read from the dictionary on tab 0 or taken as the
        // id itself on tab 1. It also adds the whole list of scene dictionaries as scenesIdList,
        // even when the ids tab is open.
        ZWTDictionary Dic = new ZWTDictionary(m_ScenarioDic);
        Dic.SetObject("bookID", m_ScenarioDic.GetKeyValue("id"));//剧本id
        if(m_tableButton.GetSelect() == 0)//场次id
        {
            Dic.SetObject("scenesID", ((ZWTDictionary)m_ListArray.get(position)).GetKeyValue("id"));
        }
        else
        {
            Dic.SetObject("scenesID", m_ListArray.get(position).toString());
        }
        Dic.SetObject("scenesIdList", m_ScenesArray);
        ShowViewParam(new YXToolsTheatreBenView(getContext()),Dic);
    }
}
