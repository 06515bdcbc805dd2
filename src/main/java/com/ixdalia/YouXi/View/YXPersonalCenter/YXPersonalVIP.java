/*
 * Builds the VIP center. On init it loads the user's profile to fill the header, and it offers two
 * text inputs, one for an activation code and one for a reason message. Each of the three requests
 * keeps its id. RequestReturn claims all three replies, and UpdataUI shows either the profile or
 * the server's message for each. Empty input is stopped locally with a toast, and nothing is sent.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.ZWTDictionary;

//VIP界面
public class YXPersonalVIP extends YouXiAPI implements View.OnClickListener {
    private ImageView bgPic;
    private ImageView heatPic;
    private TextView m_userName;
    private TextView m_Content;
    private RelativeLayout m_info;
    private EditText activationEd;
    private EditText sendEd;
    /**
     * Ids of the profile, activation and message requests; each reply id is compared with these.
     */
    private int myInfo;
    private int requestActivationEd;
    private int requestSend;

    public YXPersonalVIP(Context context) {
        super(context);
    }

    @Override
    public void onInitView() {
        m_sytle = 3;
        super.onInitView();
        SetTitleText("VIP会员中心");
        View view = GetXMLView(R.layout.personal_vip);


        // setAlpha with an int takes 0 to 255, so 50 draws the buy button mostly transparent.
        ImageButton viewById = (ImageButton) view.findViewById(R.id.vip_buy);
        viewById.setAlpha(50);

        heatPic = (ImageView) view.findViewById(R.id.personal_vip_heat);
        bgPic = (ImageView) view.findViewById(R.id.personal_main_view__vip_bg);
        m_userName = (TextView) view.findViewById(R.id.personal_vip_username);
        m_Content = (TextView) view.findViewById(R.id.personal_vip_content);
        Button jihuoBtn = (Button) view.findViewById(R.id.personal_vip_comment_send_btn);
        Button sendBtn = (Button) view.findViewById(R.id.personal_vip_comment_jihuo_btn);
        activationEd = (EditText) view.findViewById(R.id.personal_vip_comment_et);
        sendEd = (EditText) view.findViewById(R.id.personal_vip_send_et);
        m_info = (RelativeLayout) view.findViewById(R.id.personal_vip_info);
        // Both buttons report to this class, and onClick tells them apart by view id, not by these
        // local variable names.
        jihuoBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

        ZWTDictionary _dictionary = new ZWTDictionary();
        // The profile is requested at init rather than on each foreground, so it loads once per
        // view.
        myInfo = RequestPersonalInfoUrl(_dictionary);

        if(view!=null){
            addControl(view);
        }

    }


    @Override
    protected int RequestReturn(Object Obj, int NetId) {
        // Returning 1 for these three ids keeps their replies away from the superclass handler;
        // any other id falls through to it.
        if (myInfo == NetId) {
            return 1;
        }
        if(requestActivationEd==NetId){
            return 1;
        }
        if(requestSend==NetId){
            return 1;
        }
        return super.RequestReturn(Obj, NetId);

    }

    @Override
    protected void UpdataUI(int NetId, Object Obj, int IsCache, String msg) {
        if (myInfo == NetId) {

            ZWTDictionary _dictionary = (ZWTDictionary) Obj;

            // The profile sits under "userInfoMsg". An empty picHead or picBg falls back to a
            // bundled drawable instead of a web image.
            ZWTDictionary _infoDictionary = _dictionary.GetKeyValueDic("userInfoMsg");
            String name = _infoDictionary.GetKeyValue("name");
            String intro = _infoDictionary.GetKeyValue("introduce");
            String pic = _infoDictionary.GetKeyValue("picHead");

            String picBg = _infoDictionary.GetKeyValue("picBg");
            if(pic.equals("")){
                heatPic.setImageResource(R.drawable.default_logo);
            }else {
                AddWebImageView(pic, heatPic);
            }

            if(picBg.equals("")){
                bgPic.setImageResource(R.drawable.personal_heat_view);
            }else {
                AddWebImageView(picBg, bgPic);
            }
            m_userName.setText(name);
            m_Content.setText(intro);
            // The info block is made visible only after the profile reply arrives.
            m_info.setVisibility(View.VISIBLE);
        }
        if(requestActivationEd==NetId){

            // msg is the server's reply text and is shown unchanged.
            ShowToastMessageBox(msg);

        }
        if(requestSend==NetId){
            // Only the message box is emptied on reply; the activation box keeps its code.
            sendEd.setText("");

            ShowToastMessageBox(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.personal_vip_comment_jihuo_btn:
                String vipCode = activationEd.getText().toString();
                // Input is checked only for being empty, so whitespace-only text is still sent.
                if(vipCode.equals("")){
                    ShowToastMessageBox("请输入激活码");
                }else {
                    ZWTDictionary _dictionary = new ZWTDictionary();
                    _dictionary.SetObject("vipCode",vipCode);
                    requestActivationEd = RequestPersonalVIPCenterActiveUrl(_dictionary);
                }
                break;
            case R.id.personal_vip_comment_send_btn:
                String content = sendEd.getText().toString();
                if(content.equals("")){
                    ShowToastMessageBox("请输入您的原因");
                }else {
                    ZWTDictionary _dictionary = new ZWTDictionary();
                    _dictionary.SetObject("content",content);
                    requestSend = RequestPersonalVIPCenterGetUrl(_dictionary);
                }
                break;

        }
    }
}
