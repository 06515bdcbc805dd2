/*
 * Shows the message hub with two entries, likes and comments, each with a count badge.
 * OnForeground requests the counts each time the view comes forward, and UpdataUI fills the badges
 * from the reply. A tap sets the static MYSMSTYPE to 1 for likes or 2 for comments and then opens
 * YXPersonalMySmSZan, which reads that value to decide what to list.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.ZWTDictionary;

// 我的消息页面
public class YXPersonalMySmsView extends YouXiAPI implements View.OnClickListener {
    private TextView zanNumber;
    private TextView commentNumber;
    private RelativeLayout zanBtn;
    private RelativeLayout commentBtn;

    private int requestNumber;
    /**
     * Shared with YXPersonalMySmSZan; it stays 0 until an entry here is tapped.
     */
    public static int  MYSMSTYPE =0;
    private ImageView iv1;
    private ImageView iv2;

    public YXPersonalMySmsView(Context context) {
        super(context);
    }
    @Override
    public void onInitView() {
        m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
        super.onInitView();
        SetTitleText("我的消息");

        View view = GetXMLView(R.layout.personal_mysms);
        zanNumber=(TextView)view.findViewById(R.id.personal_mysmsNumber_tv1);
        commentNumber=(TextView)view.findViewById(R.id.personal_mysmsNumber_tv2);
        iv1=(ImageView)view.findViewById(R.id.personal_mysmsNumber_iv1);
        iv2=(ImageView)view.findViewById(R.id.personal_mysmsNumber_iv2);
        setMyInit(view);

        if(view!=null){
            addControl(view);
        }
    }

    private void setMyInit(View view) {
        zanBtn=(RelativeLayout)view.findViewById(R.id.personal_mysms_zan_rl);
        commentBtn=(RelativeLayout)view.findViewById(R.id.personal_mysms_comment__rl);
        zanBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
    }

    @Override
    protected void UpdataUI(int NetId, Object Obj, int IsCache) {
        // Only the reply to the latest count request is handled; other replies change nothing
        // here.
        if(requestNumber==NetId){
            ZWTDictionary dic = (ZWTDictionary) Obj;
            String praise = dic.GetKeyValue("praiseCount");
            String comment = dic.GetKeyValue("commentCount");
            // A badge is hidden only when the count string equals "0" exactly. Any other value,
            // such as "12", is shown together with its icon.
            if(comment.equals("0")){
                iv2.setVisibility(View.GONE);
                commentNumber.setVisibility(View.GONE);
            }else {
                iv2.setVisibility(View.VISIBLE);
                commentNumber.setVisibility(View.VISIBLE);
                commentNumber.setText(comment);
            }
            if(praise.equals("0")){
                iv1.setVisibility(View.GONE);
                zanNumber.setVisibility(View.GONE);
            }else {
                iv1.setVisibility(View.VISIBLE);
                zanNumber.setVisibility(View.VISIBLE);
                zanNumber.setText(praise);
            }
            // Both entries are set visible every time a count reply is handled.
            zanBtn.setVisibility(View.VISIBLE);
            commentBtn.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void OnForeground() {
        super.OnForeground();
        // The counts are requested on every return to the foreground, not once at init.
        requestNumber=RequestPersonalMySmSGetUrl(new ZWTDictionary());
    }

    @Override
    public void onClick(View v) {
        // MYSMSTYPE must be assigned before ShowView, because the new view reads it while building
        // its title and its requests.
        switch (v.getId()){
            case R.id.personal_mysms_zan_rl:
                MYSMSTYPE=1;
                ShowView(new YXPersonalMySmSZan(getContext()));
                break;
            case R.id.personal_mysms_comment__rl:
                MYSMSTYPE=2;
                ShowView(new YXPersonalMySmSZan(getContext()));
                break;
        }
    }
}
