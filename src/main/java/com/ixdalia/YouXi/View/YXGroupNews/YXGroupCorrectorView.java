/*
 * Collects correction text for one news item, identified by the source and id given to the
 * constructor, and submits it from the title bar's right button. Submitting needs a logged-in user
 * and non-blank text. The back button returns at once when the field is empty and otherwise asks
 * before discarding. The request serial number is kept so the response and error handlers can
 * recognise this request.
 */
package com.ixdalia.YouXi.View.YXGroupNews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiPromptLoginBac;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

public class YXGroupCorrectorView extends YouXiAPI {
    /**
     * -1 means no correction request is pending.
     */
    private int m_CorrectorSN = -1;
    private View m_correctorView;
    private EditText m_editText;
    private String m_content;
    private String m_source;
    private String m_newsId;

    /**
     * Corrects the item with this source and id.
     */
    public YXGroupCorrectorView(Context context, String source, String newsId) {
        super(context);
        this.m_source = source;
        this.m_newsId = newsId;
        m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        SetTitleText("纠错");
        SetRightButtonText("提交");
        ZWTSize size = GetViewSize();
        m_correctorView = GetXMLView(R.layout.group_corrector_view);
        SetViewZWTRect(m_correctorView, 0, GetViewTop(), size.width, size.height);
        addControl(m_correctorView);
        m_editText = (EditText) m_correctorView.findViewById(R.id.group_corrector_edit);
    }

    @Override
    protected void OnRightCommand() {
        // A logged-out user gets the login prompt instead of submitting.
        if (!IsUserIDFromUserInfo()) {
            ShowView(new YouXiPromptLoginBac(getContext()));
        } else {
            m_content = m_editText.getText().toString();
            ZWTLog("m_content=" + m_content);
            // Trimming makes whitespace-only text count as empty, so it shows the prompt instead
            // of submitting.
            if (m_content.trim().length() > 0) {
                HttpGroupCorrectorRequest();
            } else {
                ShowMessageBox("请输入纠错内容");
            }
        }
    }

    @Override
    protected void OnLeftCommand() {
        m_content = m_editText.getText().toString();
        // Once any text is typed, leaving needs confirmation; the negative button has no listener
        // and only closes the dialog.
        if (m_content == null || "".equals(m_content))
            onToBack();
        else
            new AlertDialog.Builder(getContext(), R.style.CustomGroupSendDialog)
                    .setMessage("你真的要放弃发布?三思啊~")
                    .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onToBack();
                        }
                    }).setNegativeButton("不放弃", null).show();
    }

    protected void HttpGroupCorrectorRequest() {
        ZWTDictionary dic = new ZWTDictionary();
        dic.SetObject("source", m_source);
        dic.SetObject("newsId", m_newsId);
        dic.SetObject("content", m_content);
        // RequestCorrectUrl returns the serial number that UpdataUI and ZWTNetServerError compare
        // against.
        m_CorrectorSN = RequestCorrectUrl(dic);
    }

    @Override
    protected void UpdataUI(int RequestID, Object dic, int IsCache) {
        if (m_CorrectorSN == RequestID) {
            // The view closes once the response to the correction request arrives.
            onToBack();
        }
        ShowToastMessageBox("提交成功");
    }

    @Override
    protected boolean ZWTNetServerError(int NetId) {
        if (m_CorrectorSN == NetId) {
            // Clearing the serial number stops a later response with this id from closing the
            // view.
            m_CorrectorSN = -1;
        }
        ZWTLog("服务器获取数据失败！！！！！！");
        return true;
    }
}
