/*
 * Shows the comments on one news item and lets the user post a comment or a reply to one. The
 * item's source and id come from the view parameters. Each time the screen comes to the front it
 * requests the comment list, and UpdataUI routes each response by comparing it with the stored
 * request serial numbers. Tapping a row toggles it as the reply target. A successful post clears
 * that state, notifies the listener and reloads the list.
 */
package com.ixdalia.YouXi.View.YXGroupNews;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.adapter.YXGroupCommentAdapter;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.utils.SPManager;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;
import java.util.Map;

public class YXGroupCommentView extends YouXiAPI {
    /**
     * Serial numbers of the list request and the post request, -1 when none is pending; responses
     * and errors are matched against these.
     */
    private int m_GroupCommentSN = -1;
    private int m_GroupSendCommentSN = -1;

    private View m_commentView;

    private ArrayList<ZWTDictionary> m_commentList;


    private EditText m_commentET;
    private ListView m_commentlistView;
    private YXGroupCommentAdapter m_commentAdapter;

    private String m_source;
    private String m_id;
    private String m_content;
    private String m_updateTime = "";
    private String m_userId = "";//二级评论的出发人ID
    private PopupWindow m_popup;


    public YXGroupCommentView(Context context) {
        super(context);
        m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
        m_commentList = new ArrayList<>();
    }

    @Override
    public void onInitViewParam(Map<String, Object> params) {
        super.onInitViewParam(params);
        // Requires a ZWTDictionary under "ViewParamDic"; if the entry is missing, the cast yields
        // null and the next line throws.
        ZWTDictionary dic = (ZWTDictionary) params.get("ViewParamDic");
        m_source = dic.GetKeyValue("source");
        m_id = dic.GetKeyValue("id");
    }

    @Override
    public void onInitView() {
        super.onInitView();
        SetTitleText("评论");
        ZWTSize size = GetViewSize();
        m_commentView = GetXMLView(R.layout.group_comment_view);
        SetViewZWTRect(m_commentView, 0, GetViewTop(), size.width, size.height);
        addControl(m_commentView);
        initData();
        m_commentET = (EditText) m_commentView.findViewById(R.id.group_comment_et);
        Button commentBtn = (Button) m_commentView.findViewById(R.id.group_comment_btn);
        m_commentET.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        m_commentET.setSingleLine (false);
        m_commentET.setHorizontallyScrolling (false);
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_content = GetEditViewText(m_commentET);
                // Empty input sends nothing, but whitespace-only text still passes this check.
                if (m_content != null && !"".equals(m_content)) {
                    HttpGroupSendComment();
                }
            }
        });
    }

    @Override
    public void OnForeground() {
        super.OnForeground();
        HttpGroupCommentView();
    }

    @Override
    public void onToBack() {
        if (m_popup != null) {
            m_popup.dismiss();
        }
        super.onToBack();
    }

    private void initData() {
        m_commentlistView = (ListView) m_commentView.findViewById(R.id.group_comment_listview);
        m_commentlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored "comment_item_id" is the id of the selected row. Tapping that row
                // again clears it and the reply target, and tapping another row selects that row
                // instead. For example, with "" stored, tapping id "7" saves "7" and takes the
                // row's createId; tapping "7" again saves "" and clears m_userId.
                String readItemIdArray = SPManager.getInstance(getContext()).getString("comment_item_id", "");
                String itemId = m_commentList.get(position).GetKeyValue("id");
                String currentValues = "";
                String userName = m_commentList.get(position).GetKeyValue("userName");
                // The hint names the tapped row's user even when the tap deselects that row.
                m_commentET.setHint(userName == null || "".equals(userName) ? "请输入评论" : "回复 " + userName);
                if (!readItemIdArray.equals(itemId)) {
                    currentValues = itemId;
                    m_userId = m_commentList.get(position).GetKeyValue("createId");
                } else {
                    m_userId = "";
                }
                SPManager.getInstance(getContext()).save("comment_item_id", currentValues);
                if (m_commentAdapter != null) {
                    m_commentAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    private void HttpGroupSendComment() {
        // Skips the post while an earlier one is still pending, so double taps send only once.
        if (m_GroupSendCommentSN == -1) {
            ZWTDictionary dic = new ZWTDictionary();
            dic.SetObject("source", m_source);
            dic.SetObject("newsId", m_id);
            dic.SetObject("content", m_content);
            // userId is added only when a reply target is selected, which makes the comment a
            // reply.
            if(!"".equals(m_userId) && m_userId != null) {
                dic.SetObject("userId", m_userId);
            }
            m_GroupSendCommentSN = RequestCommentUrl(dic);
        }
    }

    private void HttpGroupCommentView() {
        ZWTDictionary dic = new ZWTDictionary();
        dic.SetObject("source", m_source);
        dic.SetObject("id", m_id);
        dic.SetObject("updateTime", m_updateTime);
        m_GroupCommentSN = RequestGroupNewsCommentUrl(dic);
    }

    @Override
    protected void UpdataUI(int RequestID, Object dic, int IsCache) {
        if (m_GroupCommentSN == RequestID) {
            // A response without a list returns early, keeping the old rows and leaving the post
            // guard in place.
            ArrayList<Object> list = ((ZWTDictionary) dic).GetKeyValueArray("list");
            if (list == null)
                return;
            // Refills the same list object in place because the adapter was built on it, so
            // notifyDataSetChanged picks up the new rows.
            m_commentList.clear();
            for (int i = 0; i < list.size(); i++) {
                ZWTDictionary dicTmp = (ZWTDictionary) list.get(i);
                m_commentList.add(dicTmp);
            }
            if (m_commentAdapter == null) {
                m_commentAdapter = new YXGroupCommentAdapter(getContext(), m_commentList);
                m_commentlistView.setAdapter(m_commentAdapter);
            } else {
                m_commentAdapter.notifyDataSetChanged();
            }
            // A list response, including the reload that follows a post, frees the post guard so
            // another comment can be sent.
            m_GroupSendCommentSN = -1;
        }
        if (m_GroupSendCommentSN == RequestID) {
            // A finished post clears the reply target, the input and the stored selection, then
            // reloads the list.
            m_userId = "";
            m_commentET.setText("");
            m_commentET.setHint("请输入评论");
            SPManager.getInstance(getContext()).save("comment_item_id", "");
            if (onCommentListener != null) {
                onCommentListener.isHaveComment(true);
            }
            HttpGroupCommentView();
        }
    }

    @Override
    protected boolean ZWTNetServerError(int NetId) {
        // Clears the serial number of whichever request failed, so a failed post can be sent
        // again.
        if (m_GroupCommentSN == NetId) {
            m_GroupCommentSN = -1;
        }
        if (m_GroupSendCommentSN == NetId) {
            m_GroupSendCommentSN = -1;
        }
        ZWTLog("服务器获取数据失败！！！！！！");
        return true;
    }


    @Override
    protected int RequestReturn(Object dic, int NetId) {
        if (m_GroupCommentSN == NetId) {
            return 1;
        }
        return super.RequestReturn(dic, NetId);
    }

    private OnCommentListener onCommentListener;

    public void SetOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    /**
     * Called with true after each successful post.
     */
    public interface OnCommentListener {
        void isHaveComment(boolean haveComment);
    }
}
