/*
 * Shows the detail page of one group news item: a title, a publish time and a list of labelled
 * fields, plus a bottom toolbar for comment, like and collect, and a top-right menu for report,
 * correction and share. Each time the view comes to the foreground it sends a details request. The
 * reply reaches UpdataUI, which fills the page through getDataProfileFormat and keeps the item
 * dictionary in m_DetailsDic. Like and collect requests are sent only after that dictionary exists
 * and while no request of the same kind is pending; request IDs hold -1 when idle. Their replies
 * flip the local state, adjust the cached counts and notify the optional listeners.
 */
package com.ixdalia.YouXi.View.YXGroupNews;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiBaseView;
import com.ixdalia.YouXi.base.YouXiPromptLoginBac;
import com.ixdalia.YouXi.base.YouXiURLSpan;
import com.ixdalia.YouXi.domain.GroupDtailsPorfileItem;
import com.ixdalia.YouXi.utils.ActionSheetDialog;
import com.ixdalia.YouXi.utils.NetworkTypeUtils;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description：详情简介.
 */
public class YXGroupDetailsProfileView extends YouXiAPI {

    private TextView titleTV;
    private TextView m_timeText;
    /**
     * Reused for each row in getDataProfileFormat; it holds only the most recently built row's
     * text and spans.
     */
    private SpannableStringBuilder ssb;
    private LinearLayout contentLL;
    private View m_profileView;
    //组讯详情简介请求版号
    private int detailsProfileSN = -1;
    /**
     * m_id and m_typeName come from the view parameters. m_titleName is built from the details
     * reply and becomes the share title.
     */
    private String m_id, m_titleName, m_typeName;
    //是否已赞
    private String m_isHavePraise;
    //赞请求ID
    private int m_PraiseSN = -1;
    /**
     * Like m_isHavePraise, this holds the server's "0"/"1" flag, and UpdataUI flips it locally
     * after each successful toggle.
     */
    private String m_isHaveCollection;
    //分享文字
    private String m_shareContent;
    //收藏请求ID
    private int m_collectSN = -1;
    /**
     * Null until the first details reply arrives, so sharing before then passes null as the link.
     */
    private String m_messageUrl;
    /**
     * Rebuilt on every details reply: it is cleared and then refilled with the same ten
     * label/value rows.
     */
    private ArrayList<GroupDtailsPorfileItem> m_itemList = new ArrayList<GroupDtailsPorfileItem>();
    /**
     * Starts as the value passed in the view parameters and is overwritten by the details reply.
     * Later requests and the report and correction views use whichever value was set last.
     */
    private String m_source;
    /**
     * "1" means Wi-Fi and "2" means another connection. It stays null, and is left out of
     * requests, until a network has been seen in OnForeground.
     */
    private String m_netWork;

    public YXGroupDetailsProfileView(Context context) {
        super(context);
    }

    /**
     * 重载实现View动态参数
     */
    @Override
    public void onInitViewParam(Map<String, Object> viewParams) {
        // The parameter map must carry a ZWTDictionary under "ViewParamDic"; the cast fails on any
        // other type, and a missing entry makes the next line fail on null.
        ZWTDictionary aDictionary = (ZWTDictionary) viewParams.get("ViewParamDic");
        m_source = aDictionary.GetKeyValue("source");
        m_id = aDictionary.GetKeyValue("id");
        m_typeName = aDictionary.GetKeyValue("typeName");
        super.onInitViewParam(viewParams);
    }

    /**
     * Builds the request body shared by all three requests. Details requests pass false and send
     * the item under "id". Like and collect requests pass true and send it under "newsId".
     */
    private ZWTDictionary CreateGroupNewsDic(boolean isNewId) {
        ZWTDictionary aDictionary = new ZWTDictionary();
        aDictionary.SetObject("source", m_source);
        if (m_netWork != null) {
            aDictionary.SetObject("network", m_netWork);
        }
        if (isNewId) {
            aDictionary.SetObject("newsId", m_id);
        } else {
            aDictionary.SetObject("id", m_id);
        }
        return aDictionary;
    }

    @Override
    public void onInitView() {
        m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT | ViewStyle.NAVIGATION_BTTON;
        super.onInitView();
        SetTitleText("组讯详情");
        SetRightButtonBmp(GetResource(R.drawable.yx_group_more_select));
        ZWTSize aSize = GetViewSize();
        // The layout is inflated before initData runs, because initData looks up its child views
        // inside m_profileView.
        m_profileView = GetXMLView(R.layout.group_details_profile_view);
        SetViewZWTRect(m_profileView, 0, GetViewTop(), aSize.width, aSize.height);
        addControl(m_profileView);
        initData();
    }

    @Override
    public void OnForeground() {
        super.OnForeground();
        // With no network available, m_netWork keeps its previous value, but the details request
        // is still sent.
        if (NetworkTypeUtils.isNetworkAvailable(getContext())) {
            if (NetworkTypeUtils.isWifi(getContext())) {// wifi 1
                m_netWork = "1";
            } else {
                m_netWork = "2";
            }
        }
        // Runs on every return to the foreground, so the page is reloaded each time and
        // detailsProfileSN always holds the newest request's ID.
        detailsProfileSN = RequestGroupNewsDetailUrl(CreateGroupNewsDic(false));
    }

    @Override
    protected void OnRightCommand() {
        super.OnRightCommand();
        setActionSheetDialog();
    }

    public void initData() {
        contentLL = (LinearLayout) m_profileView.findViewById(R.id.group_detail_profile_content_ll);
        titleTV = (TextView) m_profileView.findViewById(R.id.group_item_title_textview);
        m_timeText = (TextView) m_profileView.findViewById(R.id.group_item_time_text);
    }

    /**
     * Created lazily for the first details response and reused after that.
     */
    StringBuffer m_CacheData = null;

    @Override
    protected boolean CheckCacheData(byte[] data, StringBuffer CacheData, int RequestID) {
        if (detailsProfileSN == RequestID) {
            if (m_CacheData == null) {
                m_CacheData = new StringBuffer();
            }
            // Only the details request swaps in the shared buffer. Other requests pass the
            // caller's buffer to the base class unchanged.
            CacheData = m_CacheData;
        }
        return super.CheckCacheData(data, CacheData, RequestID);
    }

    @Override
    protected int RequestReturn(Object anObject, int NetId) {
        // Replies to the details request return 1 here instead of going through the base class;
        // any other request ID falls through to super.
        if (detailsProfileSN == NetId) {
            return 1;
        } else {
            return super.RequestReturn(anObject, NetId);
        }
    }

    ZWTDictionary m_DetailsDic = null;

    @Override
    protected void UpdataUI(int RequestID, Object anObject, int IsCache) {
        if (detailsProfileSN == RequestID) {
            ZWTDictionary dicTmp = (ZWTDictionary) anObject;
            // The message URL is kept separately because the share action needs it. All other
            // fields come from the nested "team" dictionary parsed below.
            m_messageUrl = dicTmp.GetKeyValue("messageUrl");
            getDataProfileFormat(dicTmp);
        }
        String collectionCount;
        int count;
        // Resetting the ID to -1 re-enables the collect button, because OnNavigationBttonCommand
        // only sends a new collect request while m_collectSN is -1.
        if (m_collectSN == RequestID) {
            m_collectSN = -1;
            // m_DetailsDic is not null here: OnNavigationBttonCommand sends a collect request only
            // once the details dictionary exists.
            collectionCount = m_DetailsDic.GetKeyValue("collectionCount");
            count = GetNumber(collectionCount);
            // Example: with collectionCount "5" and the item not yet collected, the flag becomes
            // "1" and the button shows 6 selected. In the collected case it shows 4 unselected. A
            // count of "0" would go to -1, which is clamped back to 0.
            if ("0".equals(m_isHaveCollection)) {// 未收藏
                m_isHaveCollection = "1";
                SetNavigationBttonCommand(2, true, "" + ++count);
            } else {// 已经收藏
                m_isHaveCollection = "0";
                if (--count < 0) {
                    count = 0;
                }
                SetNavigationBttonCommand(2, false, "" + count);
            }
            // Writing the new count back keeps the next toggle in step without a fresh details
            // request.
            m_DetailsDic.SetObject("collectionCount", "" + count);
            //通知收藏状态已改变
            if (m_onRequestNewData != null) {
                m_onRequestNewData.isCollection();
            }
        }
        if (m_PraiseSN == RequestID) {
            // Cleared first so that a new like request can be sent even while the listeners below
            // run.
            m_PraiseSN = -1;
            collectionCount = m_DetailsDic.GetKeyValue("praiseCount");
            count = GetNumber(collectionCount);
            if ("0".equals(m_isHavePraise)) {// 未赞
                m_isHavePraise = "1";
                SetNavigationBttonCommand(1, true, "" + ++count);
            } else {// 已经赞过
                m_isHavePraise = "0";
                if (--count < 0) {
                    count = 0;
                }
                SetNavigationBttonCommand(1, false, "" + count);
            }
            // Both listeners get the adjusted count as a string, e.g. "6" after liking an item
            // that had 5 likes.
            if (m_onAgreeListener != null) {
                m_onAgreeListener.setPraiseCount("" + count);
            }
            m_DetailsDic.SetObject("praiseCount", "" + count);
            // 刷新新闻的
            if (m_onRequestNewData != null) {
                m_onRequestNewData.setNewUpCount("" + count);
            }
        }
    }

    @Override
    protected boolean ZWTNetServerError(int NetId) {
        // Each pending ID that failed is reset to -1. For like and collect this re-enables the
        // button. The method returns true for every request ID.
        if (detailsProfileSN == NetId) {
            detailsProfileSN = -1;
        }
        if (m_collectSN == NetId) {
            m_collectSN = -1;
        }
        if (m_PraiseSN == NetId) {
            m_PraiseSN = -1;
        }
        return true;
    }

    private void getDataProfileFormat(ZWTDictionary dicTmp) {
        // Expects a nested "team" dictionary; the lines below read every field from it.
        ZWTDictionary dictionary = dicTmp.GetKeyValueDic("team");
        // 缓存
        m_DetailsDic = new ZWTDictionary(dictionary);
        m_source = dictionary.GetKeyValue("source");
        ZWTLog("dicTmp=" + dictionary);
        m_titleName = "组讯《" + dictionary.GetKeyValue("name") + "》";
        titleTV.setText(m_titleName);
        m_timeText.setText("发布于 " + dictionary.GetKeyValue("createTime"));

        m_isHavePraise = dictionary.GetKeyValue("isHavePraise");// 0未点赞
        // 1已经点赞
        m_isHaveCollection = dictionary.GetKeyValue("isHaveCollection");// //0未收藏
        String isHaveComment = dictionary.GetKeyValue("isHaveComment");
        // 清理数据
        m_itemList.clear();
        /**
         * 类型
         */
        GroupDtailsPorfileItem itemPorfile = new GroupDtailsPorfileItem("类        型", dictionary.GetKeyValue("typeName"));
        m_itemList.add(itemPorfile);
        /**
         * 题材
         */
        GroupDtailsPorfileItem itemPorfile1 = new GroupDtailsPorfileItem("题        材", dictionary.GetKeyValue("theme"));
        m_itemList.add(itemPorfile1);
        /**
         * 开机时间
         */
        GroupDtailsPorfileItem itemPorfile2 = new GroupDtailsPorfileItem("开机时间", dictionary.GetKeyValue("pOpen"));
        m_itemList.add(itemPorfile2);
        /**
         * 拍摄周期
         */
        GroupDtailsPorfileItem itemPorfile3 = new GroupDtailsPorfileItem("拍摄周期", dictionary.GetKeyValue("pTime"));
        m_itemList.add(itemPorfile3);
        /**
         * 筹备地点
         */
        GroupDtailsPorfileItem itemPorfile4 = new GroupDtailsPorfileItem("筹备地点", dictionary.GetKeyValue("cbPalce"));
        m_itemList.add(itemPorfile4);
        /**
         * 导演
         */
        GroupDtailsPorfileItem itemPorfile5 = new GroupDtailsPorfileItem("导        演", dictionary.GetKeyValue("director"));
        m_itemList.add(itemPorfile5);
        /**
         * 副导演
         */
        GroupDtailsPorfileItem itemPorfile6 = new GroupDtailsPorfileItem("副  导  演", dictionary.GetKeyValue("subDirector"));
        m_itemList.add(itemPorfile6);
        /**
         * 拍摄地点
         */
        GroupDtailsPorfileItem itemPorfile7 = new GroupDtailsPorfileItem("拍摄地点", dictionary.GetKeyValue("pPlace"));
        m_itemList.add(itemPorfile7);
        /**
         * 公司
         */
        GroupDtailsPorfileItem itemPorfile8 = new GroupDtailsPorfileItem("公        司", dictionary.GetKeyValue("company"));
        m_itemList.add(itemPorfile8);
        /**
         * 招聘信息
         */
        GroupDtailsPorfileItem itemPorfile9 = new GroupDtailsPorfileItem("招聘信息", dictionary.GetKeyValue("content"));
        m_itemList.add(itemPorfile9);

        // Old rows are removed first so that a repeated details reply does not add the rows twice.
        contentLL.removeAllViews();
        for (int i = 0; i < m_itemList.size(); i++) {
            String leftTV = m_itemList.get(i).getLeftTV();
            String rightTV = m_itemList.get(i).getRightTV();
            if (rightTV == null || "".equals(rightTV)) {
                continue;
            }
            View view = View.inflate(getContext(), R.layout.group_details_profile_item_base, null);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params2);
            TextView leftText = (TextView) view.findViewById(R.id.group_item_type_lefttv);
            TextView rightText = (TextView) view.findViewById(R.id.group_item_type_tv);
            rightText.setGravity(Gravity.LEFT);
            leftText.setTextIsSelectable(true);
            rightText.setTextIsSelectable(true);
            // Matches any run of 11 digits. Example: for "tel 12345678901", the match starts at
            // index 4 and the span covers 4 to 15; a longer digit run yields its first 11 digits.
            String phonePattern = "(\\d{11})";
            ssb = new SpannableStringBuilder(rightTV);
            List<String> numbers = getNumbers(rightTV, phonePattern);
            if (numbers.size() > 0) {
                for (int j = 0; j < numbers.size(); j++) {
                    int indexOf = rightTV.indexOf(numbers.get(j));
                    // The tel: span is linked back to this view through SetYouXiView so that taps
                    // can be handled by the base view code.
                    YouXiURLSpan spanT = new YouXiURLSpan("tel:" + numbers.get(j), getContext());
                    spanT.SetYouXiView(this, 1);
                    ssb.setSpan(spanT, indexOf, indexOf + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // A null result means no addresses; in that case only the phone spans, if any, are
            // applied.
            List<String> emails = GetStringMailList(rightTV);
            if (emails != null) {
                for (int j = 0; j < emails.size(); j++) {
                    int indexOf = rightTV.indexOf(emails.get(j));
                    URLSpan urlSpan = new URLSpan("mailto:" + emails.get(j));
                    ssb.setSpan(urlSpan, indexOf, indexOf + emails.get(j).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            leftText.setText(leftTV);
            rightText.setText(ssb);
            // Without LinkMovementMethod the spans would be drawn but taps on them would not open
            // the links.
            rightText.setMovementMethod(LinkMovementMethod.getInstance());
            contentLL.addView(view);
        }

        // The share text combines the type name from the view parameters with the start time and
        // location from the reply.
        m_shareContent = m_typeName + ";  " + "开机时间：" + dictionary.GetKeyValue("pOpen") + ";  " + "拍摄地点：" + dictionary.GetKeyValue("pPlace");
        String commentCount = dictionary.GetKeyValue("commentCount");
        String praiseCount = dictionary.GetKeyValue("praiseCount");
        String collectionCount = dictionary.GetKeyValue("collectionCount");
        // The toolbar indices match those built in CreateDownToolBarViewBack: 0 for comment, 1 for
        // like, 2 for collect. Any comment flag other than "0" marks the button selected.
        if ("0".equals(isHaveComment)) {
            SetNavigationBttonCommand(0, false, commentCount);
        } else {
            SetNavigationBttonCommand(0, true, commentCount);
        }
        //是否已经赞了
        if (m_isHavePraise.equals("0")) {
            SetNavigationBttonCommand(1, false, praiseCount);
        } else {
            SetNavigationBttonCommand(1, true, praiseCount);
        }

        if ("0".equals(m_isHaveCollection)) {
            SetNavigationBttonCommand(2, false, collectionCount);
        } else {
            SetNavigationBttonCommand(2, true, collectionCount);
        }
        if (m_onAgreeListener != null) {
            m_onAgreeListener.setPraiseCount(praiseCount);
        }
    }

    @Override
    protected int CreateDownToolBarViewBack() {
        // Builds exactly three entries before super runs; their positions are the ViewID values
        // used by the navigation methods.
        m_DownToolBar = new ArrayList<YouXiBaseView.DownToolBarMsg>();
        for (int i = 0; i < 3; i++) {
            YouXiBaseView.DownToolBarMsg Msg = CreateDownToolBarMsg();
            switch (i) {
                case 0:// 评论
                    Msg.m_bmp = GetResource(R.drawable.yx_group_respond_normal);
                    Msg.m_bmpSelect = GetResource(R.drawable.yx_group_respond_selec);
                    Msg.m_text = "评论";
                    break;
                case 1:// 赞
                    Msg.m_bmp = GetResource(R.drawable.yx_group_agree_normal);
                    Msg.m_bmpSelect = GetResource(R.drawable.yx_group_agree_selec);
                    Msg.m_text = "赞";
                    break;
                case 2:// 收藏
                    Msg.m_bmp = GetResource(R.drawable.yx_group_store_up_normal);
                    Msg.m_bmpSelect = GetResource(R.drawable.yx_group_store_up_selector);
                    Msg.m_text = "收藏";
                    break;
                default:
                    break;
            }
            // Every one of the three entries gets style 1.
            Msg.m_sytle = 1;
            m_DownToolBar.add(Msg);
        }
        return super.CreateDownToolBarViewBack();
    }

    @Override
    protected void SetNavigationBttonCommand(int ViewID, boolean IsSelect, String str) {
        // A count of "0" is replaced by the button's own label. For example, a like count of "0"
        // shows the like label instead of the digit. This happens only when that index exists in
        // m_DownToolBar.
        if (str != null && str.equals("0")) {
            if (m_DownToolBar.size() > ViewID) {
                YouXiBaseView.DownToolBarMsg Msg = m_DownToolBar.get(ViewID);
                str = Msg.m_text;
            }
        }
        super.SetNavigationBttonCommand(ViewID, IsSelect, str);
    }

    // 下方工具栏回调
    @Override
    protected void OnNavigationBttonCommand(int ViewID) {
        // Each toolbar button needs a logged-in user; otherwise a login prompt is shown and
        // nothing else happens.
        if (!IsUserIDFromUserInfo()) {// 用户未登录
            YouXiPromptLoginBac aView = new YouXiPromptLoginBac(getContext());
            ShowView(aView);
            return;
        }
        switch (ViewID) {
            case 0:// 评论
                YXGroupCommentView view = new YXGroupCommentView(getContext());
                ShowViewParam(new YXGroupCommentView(getContext()), m_DetailsDic);
                //刷新评论数据
                view.SetOnCommentListener(new YXGroupCommentView.OnCommentListener() {
                    @Override
                    public void isHaveComment(boolean isHaveComment) {
                        if (isHaveComment) {
                            RequestGroupNewsDetailUrl(CreateGroupNewsDic(false));
                        }
                    }
                });
                break;
            case 1:// 赞
                // At most one like request is in flight at a time. Taps while one is pending, or
                // before the details have loaded, are ignored.
                if (m_PraiseSN == -1) {// 没有赞请求
                    if (m_DetailsDic != null) {
                        m_PraiseSN = RequestZanUrl(CreateGroupNewsDic(true));
                    }
                }
                break;
            case 2:// 收藏
                // Collect follows the same one-pending-request rule as like, using m_collectSN.
                if (m_collectSN == -1) {// 没有收藏请求
                    if (m_DetailsDic != null) {
                        m_collectSN = RequestCollectUrl(CreateGroupNewsDic(true));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns capture group 1 of each match in order, and an empty list if nothing matches, so the
     * regex must have at least one capturing group.
     */
    private List<String> getNumbers(String content, String regex) {
        List<String> digitList = new ArrayList<String>();
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        while (m.find()) {
            String find = m.group(1).toString();
            digitList.add(find);
        }
        return digitList;
    }


    /**
     *   弹出更多操作菜单（举报、纠错、分享）
     */
    protected void setActionSheetDialog() {
        // The dialog can be dismissed by back or by touching outside. Its three items open report
        // or correction views for the current m_source and m_id, or share the item.
        ActionSheetDialog dialog = new ActionSheetDialog(this.getContext());
        dialog.builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem("举报", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                ShowView(new YXGroupReportView(getContext(), m_source, m_id));
            }
        });
        dialog.addSheetItem("纠错", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        ShowView(new YXGroupCorrectorView(getContext(), m_source, m_id));
                    }
                });
        dialog.addSheetItem("分享", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Sharing needs a logged-in user. Otherwise the login prompt is shown instead.
                if (!IsUserIDFromUserInfo()) {
                    YouXiPromptLoginBac aView = new YouXiPromptLoginBac(getContext());
                    ShowView(aView);
                } else {
                    final String ContentEx = "点击链接查看组讯详情 （分享自@示例账号）";
                    // Shares the title, the summary built in getDataProfileFormat, a fixed extra
                    // line and the message URL. Before the first details reply, the first, second
                    // and fourth of these are still null.
                    addCustomPlatforms(m_titleName, m_shareContent, ContentEx, m_messageUrl, false);
                }
            }
        });
        dialog.show();
    }


    /***
     *  通知详情新闻信息是否发生变化
     */
    private onRequestNewGroupData m_onRequestNewData;

    /**
     * Optional callback used by UpdataUI: setNewUpCount after each like toggle and isCollection
     * after each collect toggle.
     */
    public interface onRequestNewGroupData {
        //更新赞的数量
        void setNewUpCount(String count);

        //收藏状态发生变化
        void isCollection();
    }

    /**
     * Replaces any earlier listener. Passing null stops the notifications, since every call site
     * checks for null.
     */
    public void SetOnNewGroupNumberListener(onRequestNewGroupData request) {
        m_onRequestNewData = request;
    }

    /***
     *   通知赞的数量是否发生变化
     */
    private OnAgreeListener m_onAgreeListener;

    /**
     * Receives the like count after each details load and again after each like toggle.
     */
    public interface OnAgreeListener {
        void setPraiseCount(String praiseCount);
    }

    public void SetOnAgreeListener(OnAgreeListener onAgreeListener) {
        m_onAgreeListener = onAgreeListener;
    }
}
