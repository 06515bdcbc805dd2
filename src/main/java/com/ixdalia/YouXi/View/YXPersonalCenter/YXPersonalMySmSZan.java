/*
 * Shows the list of received likes or comments, chosen by the static YXPersonalMySmsView.MYSMSTYPE
 * (1 gives the likes title, any other value the comments title), and splits it into two tabs for
 * real-name topics and anonymous rants. A tab click or a return to the foreground sends one list
 * request and stores its id in the matching request field. RequestReturn fills the matching one of
 * four lists from the reply's "list" array, and UpdataUI binds that list to the shared adapter.
 * Tapping a row sends a mark-as-read request and opens the detail view for that row's newsId.
 * MYSMSTYPE must be set before this view is created, since onInitView reads it for the title.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixdalia.YouXi.Control.RefreshListView;
import com.ixdalia.YouXi.Control.YouXiTabButton;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.YXMakeCoStickView;
import com.ixdalia.YouXi.View.YXDiscovery.YXTalkDetailsView;
import com.ixdalia.YouXi.adapter.YXPersonalZanTalkAdapter;
import com.ixdalia.YouXi.base.YXTableViewBase;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;
import java.util.List;

// 我的消息 赞 ---class
public class YXPersonalMySmSZan extends YXTableViewBase implements RefreshListView.OnRefreshListener,AdapterView.OnItemClickListener {

    /**
     * Set to true on every row tap that is not swallowed; no code in this class reads it or resets
     * it.
     */
    public static boolean JumpYeMian;
    /**
     * Id of the latest liked-topic list request. RequestReturn and UpdataUI compare each reply id
     * with this and the other three request ids to pick the target list.
     */
    private int requestTalkList;
    /**
     * Set by a pull-down refresh so that the next row tap is swallowed instead of opening a detail
     * view; that tap then clears it.
     */
    private boolean isMove;
    private List<ZWTDictionary> zanTalk1Data;
    private RefreshListView mLv;
    private YXPersonalZanTalkAdapter personalAdapter;
    private int requestMakeCoList;
    private List<ZWTDictionary> zanMakeCoData;
    private int requestPingLunList;
    private List<ZWTDictionary> commentTalkData;
    private int requestPingLunMakeCoList;
    private List<ZWTDictionary> commentMakeCoData;
    private TextView nullDataTv;
    /**
     * Never filled; setNullShowData binds it to blank the list while a new request is pending.
     */
    private List<ZWTDictionary> nullData;
    /**
     * Whether the latest list reply had no rows. setListDatas sets it and UpdataUI reads it to
     * show or hide the empty-state text.
     */
    private boolean isNullData;

    public YXPersonalMySmSZan(Context context) {
        super(context);
    }
    @Override
    public void onInitView() {
        m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
        super.onInitView();
        View view = GetXMLView(R.layout.personal_two_list);

        // Fields must be bound before the title branch below, because that branch writes into
        // nullDataTv.
        setMyinit(view);

        if (YXPersonalMySmsView.MYSMSTYPE == 1) {
            SetTitleText("我的赞");
            nullDataTv.setText("被赞过的话题、吐槽都会在这里哦");
        } else {
            SetTitleText("我的评论");
            nullDataTv.setText("被评论过的话题、吐槽都在这里哦");
        }

        if (view != null) {
            addControl(view);
        }
    }

    @Override
    protected YouXiTabButton CreateTableTitle(String[] titles) {
        // The incoming titles are ignored, so there are always two tabs: index 0 is real-name
        // topics and index 1 is anonymous rants, matching the checks in onTabButtonClick,
        // OnForeground and onItemClick.
        return super.CreateTableTitle(new String[]{"实名话题", "匿名吐槽" });
    }

    @Override
    public void onTabButtonClick(int TabIndex) {
        // Every list request goes out with an empty parameter dictionary.
        ZWTDictionary dic = new ZWTDictionary();

        if (TabIndex == 0) {

            if (YXPersonalMySmsView.MYSMSTYPE == 1) {
                // The empty list is bound first so the previous tab's rows disappear while this
                // tab's request is in flight.
                setNullShowData();
                zanTalk1Data.clear();
                requestTalkList = RequestPersonalMyZanListTalkGetUrl(dic);
            } else {
                setNullShowData();
                commentTalkData.clear();
                requestPingLunList = RequestPersonalMyPingLunListPingLunGetUrl(dic);
            }

        } else if (TabIndex == 1) {

            if (YXPersonalMySmsView.MYSMSTYPE == 1) {
                setNullShowData();
                zanMakeCoData.clear();
                requestMakeCoList = RequestPersonalMyZanListMakeCoGetUrl(dic);
            } else {
                setNullShowData();
                commentMakeCoData.clear();
                requestPingLunMakeCoList = RequestPersonalMyPingLunListMakeCoGetUrl(dic);
            }

        }
    }

    private void setNullShowData() {
        personalAdapter.setDatas(nullData);
        mLv.setAdapter(personalAdapter);
    }

    @Override
    protected void OnLeftCommand() {
        super.OnLeftCommand();
    }

    /**
     * Creates the four per-type lists and the empty list once. Later code clears and refills them
     * but never replaces them, so the adapter can hold a reference to any of them across replies.
     */
    private void setMyinit(View view) {
        nullDataTv = (TextView) view.findViewById(R.id.nulldata);
        mLv = (RefreshListView) view.findViewById(R.id.personal_mylist);
        personalAdapter = new YXPersonalZanTalkAdapter();
        zanTalk1Data = new ArrayList<>();
        zanMakeCoData = new ArrayList<>();
        commentTalkData = new ArrayList<>();
        commentMakeCoData = new ArrayList<>();
        nullData = new ArrayList<>();
        mLv.setOnRefreshListener(this);
        mLv.setOnItemClickListener(this);
    }

    @Override
    protected int RequestReturn(Object Obj, int NetId) {

        // All four lists are cleared on every list reply, so at most one list holds rows at a time.
        // Other replies, such as mark-as-read, leave them, as one of them is bound to the adapter.
        if (requestTalkList == NetId || requestMakeCoList == NetId || requestPingLunList == NetId
                || requestPingLunMakeCoList == NetId) {
            zanTalk1Data.clear();
            zanMakeCoData.clear();
            commentTalkData.clear();
            commentMakeCoData.clear();
        }
        if (requestTalkList == NetId) {
            setListDatas(Obj, zanTalk1Data);
        } else if (requestMakeCoList == NetId) {
            setListDatas(Obj, zanMakeCoData);
        } else if (requestPingLunList == NetId) {
            setListDatas(Obj, commentTalkData);
        } else if (requestPingLunMakeCoList == NetId) {
            setListDatas(Obj, commentMakeCoData);
        } else{
            return super.RequestReturn(Obj, NetId);
        }
        return 1;
    }

    private void setListDatas(Object Obj, List<ZWTDictionary> data) {
        // The reply is cast to a dictionary whose "list" key holds dictionaries. Each element is
        // cast and appended in order, so a reply with 3 items adds 3 rows to the list that
        // RequestReturn just cleared.
        ZWTDictionary dic = (ZWTDictionary) Obj;
        ArrayList<Object> list = dic.GetKeyValueArray("list");

        if (list.size() == 0) {
            isNullData = true;
        } else {
            isNullData = false;
        }

        for (int i = 0; i < list.size(); i++) {
            ZWTDictionary item = (ZWTDictionary) list.get(i);
            data.add(item);
        }
    }

    @Override
    protected void UpdataUI(int NetId, Object Obj, int IsCache) {

        // isNullData is whatever setListDatas last stored, so it reflects the most recent list
        // reply.
        if (isNullData == true) {
            nullDataTv.setVisibility(View.VISIBLE);
        } else {
            nullDataTv.setVisibility(View.GONE);
        }

        // Each request id is checked on its own and only the list whose request matched is bound;
        // a reply with any other id rebinds nothing.
        if (requestTalkList == NetId) { // 实名话题
            personalAdapter.setDatas(zanTalk1Data);
            mLv.setAdapter(personalAdapter);
        }
        if (requestMakeCoList == NetId) { // 吐槽
            personalAdapter.setDatas(zanMakeCoData);
            mLv.setAdapter(personalAdapter);
        }

        if (requestPingLunList == NetId) {
            personalAdapter.setDatas(commentTalkData);
            mLv.setAdapter(personalAdapter);
        }

        if (requestPingLunMakeCoList == NetId) {
            personalAdapter.setDatas(commentMakeCoData);
            mLv.setAdapter(personalAdapter);
        }
    }

    @Override
    public void OnForeground() {
        super.OnForeground();

        // Refetches the list for the current message type and selected tab each time the view
        // comes forward, for example after a detail view closes. At most one of the four
        // conditions holds.
        ZWTDictionary dic = new ZWTDictionary();

        if (YXPersonalMySmsView.MYSMSTYPE == 1 && m_tableButton.GetSelect() == 0) {
            requestTalkList = RequestPersonalMyZanListTalkGetUrl(dic);
        }
        if (YXPersonalMySmsView.MYSMSTYPE == 1 && m_tableButton.GetSelect() == 1) {
            requestMakeCoList = RequestPersonalMyZanListMakeCoGetUrl(new ZWTDictionary());
        }
        if (YXPersonalMySmsView.MYSMSTYPE == 2 && m_tableButton.GetSelect() == 0) {
            requestPingLunList = RequestPersonalMyPingLunListPingLunGetUrl(dic);
        }
        if (YXPersonalMySmsView.MYSMSTYPE == 2 && m_tableButton.GetSelect() == 1) {
            requestPingLunMakeCoList = RequestPersonalMyPingLunListMakeCoGetUrl(new ZWTDictionary());
        }

    }

    /**
     * A pull-down does not refetch. It ends the refresh at once and sets isMove so the next row
     * tap is ignored.
     */
    @Override
    public void onPullDownRefresh() {
        isMove = true;
        mLv.onRefreshFinish(true);
    }

    /**
     * Loading more fetches nothing; the footer refresh is ended immediately.
     */
    @Override
    public void onLoadingMore() {
        mLv.onRefreshFinish(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isMove) {
            isMove = false;
        } else {
            JumpYeMian = true;
            // The list read here is the one currently bound, because the same type-and-tab pair
            // that chose the request also chooses the list.
            if (YXPersonalMySmsView.MYSMSTYPE == 1 && m_tableButton.GetSelect() == 0) {
                sendIsReadMsg(zanTalk1Data,position);
                JumpContent(1,zanTalk1Data,position);
            }
            if (YXPersonalMySmsView.MYSMSTYPE == 1 && m_tableButton.GetSelect() == 1) {
                sendIsReadMsg(zanMakeCoData,position);

                JumpContent(2,zanMakeCoData,position);
            }
            if (YXPersonalMySmsView.MYSMSTYPE == 2 && m_tableButton.GetSelect() == 0) {
                sendIsReadMsg(commentTalkData,position);

                JumpContent(3,commentTalkData,position);
            }
            if (YXPersonalMySmsView.MYSMSTYPE == 2 && m_tableButton.GetSelect() == 1) {
                sendIsReadMsg(commentMakeCoData,position);

                JumpContent(4,commentMakeCoData,position);
            }
        }
    }

    /**
     * itemType 1 and 3 are real-name topics and open YXTalkDetailsView; 2 and 4 are rants and open
     * YXMakeCoStickView. position is reduced by one, so a tap at position 3 reads data.get(2).
     * Values outside 1 to 4 do nothing.
     */
    private void JumpContent(int itemType, List<ZWTDictionary> data, int position) {
        if(itemType>0&&itemType<5){
            String id= data.get(position-1).GetKeyValue("newsId");
            ZWTDictionary dictionary = new ZWTDictionary();
            dictionary.SetObject("id",id);
            if(itemType%2==1){
                ShowViewParam(new YXTalkDetailsView(getContext()),dictionary);
            }else{
                ShowViewParam(new YXMakeCoStickView(getContext()),dictionary);
            }
        }
    }

    /**
     * Sends the row's userMessageId in a read-marking request. Its reply id is not kept, so
     * RequestReturn hands that reply to the superclass and leaves the lists alone.
     */
    private void sendIsReadMsg(List<ZWTDictionary> data, int position) {
        String  userMessageId =data.get(position-1).GetKeyValue("userMessageId");
        ZWTDictionary dictionary = new ZWTDictionary();
        dictionary.SetObject("userMessageId",userMessageId);
        RequestPersonalMySmSPingLunIsReadGetUrl(dictionary);
    }
}
