/*
 * Builds the settings screen: cache size display and clearing, account management, about, and
 * login or logout. Clearing the cache and logging out share one confirm dialog. onClick records
 * which action is pending in m_dialogType, and leftBtnOnClick acts on that value. OnForeground
 * shows the login row when no user id is stored and the logout row when one is.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXLogin.YXLoginView;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.utils.YouXiSQLiteDb;

import java.util.Locale;

// 设置页面
public class YXPersonalOption extends YouXiAPI implements View.OnClickListener {
    private RelativeLayout aboutBtn;
    private TextView cacheSizeTv;
    private RelativeLayout cancelBtn;
    private RelativeLayout goLogin_rl;
    private YouXiSQLiteDb m_DiscoveryDb;
    /**
     * 0 before any choice, 1 for clear cache, 2 for log out. Whichever tap set it last decides
     * what leftBtnOnClick does.
     */
    int m_dialogType = 0;


    public YXPersonalOption(Context context) {

        super(context);
    }
    @Override
    public void onInitView() {
        m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
        super.onInitView();
        SetTitleText("设置");
        View view = GetXMLView(R.layout.personal_option);
        setMyInitView(view);
        // The cache size is cast to int and shown in kilobytes, or in megabytes once it passes
        // 1024 k. For example, 51200 gives "50.00 k" and 3145728 gives "3.00 M". A size of 0 or
        // less leaves the text as the layout set it.
        int cacheSize = (int) GetNetAPI().GetCacheDb();
        String cacheText;
        if(cacheSize>0){
            double number = (double) cacheSize/1024;
            if(number>1024){
                number = number/1024;
                cacheText = String.format(Locale.getDefault(),"%.2f M",number);
            }else{
                cacheText = String.format(Locale.getDefault(),"%.2f k",number);
            }

            cacheSizeTv.setText(cacheText);
        }

            addControl(view);

    }

    private void setMyInitView(View view) {
        RelativeLayout cleanCache=(RelativeLayout)view.findViewById(R.id.personal_clean_rl);
        cacheSizeTv=(TextView)view.findViewById(R.id.cachesize);
        cancelBtn=(RelativeLayout) view.findViewById(R.id.cancellation);
        goLogin_rl=(RelativeLayout) view.findViewById(R.id.gologin_rl);
        ImageView goLoginBtn=(ImageView) view.findViewById(R.id.gologin);
        aboutBtn=(RelativeLayout)view.findViewById(R.id.personal_about_rl);
        RelativeLayout accountBtn=(RelativeLayout)view.findViewById(R.id.personal_idmanagement_rl);
        aboutBtn.setOnClickListener(this);
        accountBtn.setOnClickListener(this);
        goLoginBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        cleanCache.setOnClickListener(this);
    }

    @Override
    public void OnForeground() {
        super.OnForeground();
        if(!IsUserIDFromUserInfo()){
            goLogin_rl.setVisibility(View.VISIBLE);
        }else {
            cancelBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void leftBtnOnClick() {
        super.leftBtnOnClick();
        // Runs for both dialogs; m_dialogType tells which one was confirmed.
        if(m_dialogType==2){
            YXPersonalCenter.REIN =true;
            GetUserInfo().ClearUserInfo();
            ShowView(new YXLoginView(getContext()));
        }
        if(m_dialogType==1){
            // After the cache store is cleared, the discoveryTable table is created again if it is
            // absent.
            GetNetAPI().ClearCacheDb();
            m_DiscoveryDb = new YouXiSQLiteDb();
            String sqlTable = "create table IF NOT EXISTS discoveryTable (id integer PRIMARY KEY AUTOINCREMENT,"+"discoveryId text NOT NULL, UserId text NOT NULL)";
            m_DiscoveryDb.ExecDbSql(sqlTable);
            // Emptying the text also stops the clear-cache dialog from opening again, because
            // onClick checks the text length before showing it.
            cacheSizeTv.setText("");
            Toast.makeText(getContext(), "清除成功！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.personal_idmanagement_rl://账号管理
                boolean isUserID = IsUserIDFromUserInfo();
                // isPromptLoginBac decides from the login state whether to continue, and the
                // account view opens only when it returns true.
                boolean isPromptLogin = isPromptLoginBac(isUserID);
                if(isPromptLogin){
                    ShowView(new YXPersonalAccount(getContext()));
                }
                break;
            case R.id.personal_clean_rl://清除缓存
                m_dialogType = 1;
                // The dialog is shown only while a size is displayed. m_dialogType is still set to 1
                // either way.
                if(cacheSizeTv.getText().toString().length()!= 0){
                    ShowWhiteDialog("是否清除缓存?","确定","取消");
                }
                break;
            case R.id.personal_about_rl://关于
                ShowView(new YXPersonalAboutView(getContext()));
                break;
            case R.id.cancellation://注销登录
                m_dialogType = 2;
                ShowWhiteDialog("确定要注销登录？","确定","取消");
                break;
            case R.id.gologin://去登录
                // Stored user info is cleared before the login view opens.
                GetUserInfo().ClearUserInfo();
                ShowView(new YXLoginView(getContext()));
                break;
        }
    }
}
