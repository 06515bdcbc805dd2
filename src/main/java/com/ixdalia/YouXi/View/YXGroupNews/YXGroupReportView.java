/*
 * Shows a report form for one news item. The constructor requests the list of report reasons.
 * UpdataUI turns that response into checkbox rows that are backed by m_arrayList. The send command
 * requires a logged-in user and either typed text or at least one checked reason. It then posts
 * the source, newsId, text and the names of the checked reasons. A successful send shows a toast
 * and goes back.
 */
package com.ixdalia.YouXi.View.YXGroupNews;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiApplication;
import com.ixdalia.YouXi.base.YouXiPromptLoginBac;
import com.ixdalia.YouXi.domain.GroupExpandableChild;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;

/**
 * Description 举报
 */
public class YXGroupReportView extends YouXiAPI {
    private View m_reportView;
    /**
     * Serials of the send request and the reason request, used to match responses. -1 means none.
     */
    private int m_ReportSendSN = -1;
    private int m_ReportSN = -1;
    private String m_source = "";
    private String m_newsId = "";
    //举报内容，默认为空
    private String m_content;
    private LinearLayout m_reportLL;
    private EditText m_reportET;
    private ArrayList<GroupExpandableChild> m_arrayList;
    public YXGroupReportView(Context context) {
        super(context);
        // Sets the style outright rather than adding bits to it.
        m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
        m_arrayList = new ArrayList<GroupExpandableChild>();
       // The reasons are requested from the constructor, but getDataFormat appends rows to
       // m_reportLL, which is assigned only in onInitView.
       HttpGroupReportRequest();
    }

    /** Reports the item with this source and id. */
    public YXGroupReportView(Context context, String source, String newsId) {
        // this(context) sends the reason request before source and newsId are set. Those values
        // are read only when sending.
        this(context);
        m_source = source;
        m_newsId = newsId;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        SetTitleText("举报");
        SetRightButtonText("发送");
        ZWTSize size = GetViewSize();
        m_reportView = GetXMLView(R.layout.group_report_view);
        SetViewZWTRect(m_reportView, 0, GetViewTop(), size.width, size.height);
        addControl(m_reportView);

        m_reportLL = (LinearLayout) m_reportView.findViewById(R.id.group_report_parent_ll);
        m_reportET = (EditText) m_reportView.findViewById(R.id.group_report_reason_et);
    }

    @Override
    protected void OnRightCommand() {
        // Only a logged-in user sends. Otherwise the login prompt is shown.
        if(IsUserIDFromUserInfo()){
            // Counts the checked reasons. With empty text and 0 checked, a toast appears and
            // nothing is sent. With empty text and 1 checked, the report is sent.
            int count=0;
            for (int i = 0; i < m_arrayList.size(); i++) {
                if(m_arrayList.get(i).isChecked()){
                    count=count+1;
                }
            }
            m_content=m_reportET.getText().toString();
            if((m_content == null || "".equals(m_content))&&count==0){
               ShowToastMessageBox("请输入举报内容");
               return;
            }
            HttpGroupReportSendRequest();
        } else {
            ShowView(new YouXiPromptLoginBac(getContext()));
        }

    }

    //举报原因展示
    private void HttpGroupReportRequest(){
        ZWTDictionary dic = new ZWTDictionary();
        m_ReportSN = RequestReportUrl(dic);
    }
    //点击发送之后
    protected void HttpGroupReportSendRequest(){
        ZWTDictionary dic = new ZWTDictionary();
        dic.SetObject("source", m_source);
        dic.SetObject("newsId", m_newsId);
      	dic.SetObject("content", m_content);
        // Holds the names of the checked entries, in list order.
        ArrayList<String> reasons = new ArrayList<String>();
        for (GroupExpandableChild reason : m_arrayList)
            if (reason.isChecked())
                reasons.add(reason.getName());
        dic.SetObject("reasons", reasons);
        m_ReportSendSN = RequestReporSendtUrl(dic);
    }
    @Override
    protected void UpdataUI(final int RequestID, final Object dic, final int IsCache){
        // The two serials are checked independently, so each response is handled by its own
        // branch.
        if(m_ReportSN == RequestID){
            getDataFormat(dic);
        }
        if(m_ReportSendSN==RequestID){
            ShowToastMessageBox("举报成功");
            ZWTBaseView	zwtBaseView = getZWTBaseView();
            onToBack();
        }
    }

    /**
     * Returns the second-to-last view in the application's view list, cast to the caller's type.
     * The list must hold at least two views.
     */
    public <T extends ZWTBaseView> T getZWTBaseView() {
        ArrayList<ZWTBaseView> list = YouXiApplication.GetZWTBaseViewList();
        ZWTBaseView zwtBaseView = list.get(list.size() - 2);
        return (T) zwtBaseView;
    }
    private void getDataFormat(Object dic){
        // All entries go into m_arrayList first. Then row j is built from entry j, and its
        // checkbox writes back to that same index.
        ZWTDictionary dicTmp = (ZWTDictionary) dic;
        ArrayList<Object> list = dicTmp.GetKeyValueArray("list");
            for (int i = 0; i < list.size(); i++) {
                ZWTDictionary reasonDic = (ZWTDictionary) list.get(i);
                GroupExpandableChild gec=new GroupExpandableChild();
                String content=reasonDic.GetKeyValue("content");
                gec.setName(content);
                gec.setChecked(false);
                m_arrayList.add(gec);
            }
        for (int j=0;j<list.size();j++) {
            View view = View.inflate(getContext(),R.layout.group_report_reason_base,null);
            // Each reason row is full width and 150 pixels tall.
            LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,150);
            view.setLayoutParams(lp1);
            TextView reportTV = (TextView)view.findViewById(R.id.group_report_reason_tv);
            CheckBox cb = (CheckBox) view.findViewById(R.id.group_report_reason_cb);
            reportTV.setText(m_arrayList.get(j).getName());
            cb.setChecked(false);
             //CheckBox选项选择
            final int check = j;
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    m_arrayList.get(check).setChecked(isChecked);
                }
            });
                   //将展示的静态View添加到线性布局
            m_reportLL.addView(view);
        }
    }
    @Override
    protected boolean ZWTNetServerError(int NetId) {
        // Only the send serial is cleared, so a failed send no longer matches a later response.
        if(m_ReportSendSN == NetId){
            m_ReportSendSN = -1;
        }
        ZWTLog("服务器获取数据失败！！！！！！");
        return true;
    }
}
