/*
 * Shows which of three third-party accounts are bound, and lets each button bind or unbind one.
 * The bound screen name of each account is stored in SPManager under "finish_wx", "finish_qq" and
 * "finish_wb", and is also shown in the matching finish field. A single space stands for an
 * unbound account. onInitView reads the three keys and sets each button's background. onClick
 * either starts ThirdPartyLogin with a type code and records that code in BtnType, or clears the
 * stored name. ThirdPartyFinish then uses BtnType to decide which account the returned screen name
 * belongs to.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.utils.SPManager;

public class YXBindIdView extends YouXiAPI implements View.OnClickListener {
	private TextView weiXinBindTv, qQBindTV, weiBoBindTv;
	private TextView finishName, finishWxName, finishQQName;
	private Button weiXinBtn, qqBtn, weiBoBtn;
	/**
	 * Cached copies of the stored names. A value of " " marks the account as unbound, and onClick
	 * tests for exactly that value.
	 */
	private String finishWb, finishWx, finishQQ;
	private SPManager spManager;
	// 绑定方式 1熟qq 2weixin 3weibo
	private int BtnType = 0;

	public YXBindIdView(Context context) {
		super(context);
	}

	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		SetTitleText("账号绑定");
		View view = GetXMLView(R.layout.personal_bindid);
		weiXinBindTv = (TextView) view.findViewById(R.id.bindid_weixintv);
		qQBindTV = (TextView) view.findViewById(R.id.bindid_qqtv);
		weiBoBindTv = (TextView) view.findViewById(R.id.bindid_logotv);
		weiXinBtn = (Button) view.findViewById(R.id.bindid_weixinbtn);
		qqBtn = (Button) view.findViewById(R.id.bindid_qqbtn);
		weiBoBtn = (Button) view.findViewById(R.id.bindid_weibobtn);

		finishName = (TextView) view.findViewById(R.id.finish_name);
		finishWxName = (TextView) view.findViewById(R.id.finish_wx_name);
		finishQQName = (TextView) view.findViewById(R.id.finish_qq_name);
		qqBtn.setOnClickListener(this);
		weiBoBtn.setOnClickListener(this);
		weiXinBtn.setOnClickListener(this);
		spManager = SPManager.getInstance(getContext());
		// The default " " is the unbound marker, so a key that was never saved reads as unbound.
		finishWx = spManager.getString("finish_wx", " ");
		finishQQ = spManager.getString("finish_qq", " ");
		finishWb = spManager.getString("finish_wb", " ");
		// An unbound account gets the isbindpic background and a bound one gets nobind, the same
		// pairing that onClick and ThirdPartyFinish use.
		if (finishWx.equals(" ")) {
			weiXinBtn.setBackgroundResource(R.drawable.isbindpic);
		} else {
			weiXinBtn.setBackgroundResource(R.drawable.nobind);
		}
		if (finishQQ.equals(" ")) {
			qqBtn.setBackgroundResource(R.drawable.isbindpic);
		} else {
			qqBtn.setBackgroundResource(R.drawable.nobind);
		}
		if (finishWb.equals(" ")) {
			weiBoBtn.setBackgroundResource(R.drawable.isbindpic);
		} else {
			weiBoBtn.setBackgroundResource(R.drawable.nobind);
		}
		finishWxName.setText(finishWx);
		finishQQName.setText(finishQQ);
		finishName.setText(finishWb);
		if (view != null) {
			addControl(view);
		}
	}

	@Override
	public void ThirdPartyFinish(ArrayMap<String, String> ThirdPartyInfo) {
		super.ThirdPartyFinish(ThirdPartyInfo);
		// Only the BtnType set by the last click decides which account gets the name. If BtnType
		// is still 0, no branch runs and the name is only passed to the base class.
		String name = ThirdPartyInfo.get("screen_name");
		if (BtnType == 1) {
			qqBtn.setBackgroundResource(R.drawable.nobind);
			finishQQName.setText(name);
			spManager.save("finish_qq", name);
			qQBindTV.setText("QQ已绑定");
			finishQQ = name;
		}
		if (BtnType == 2) {
			weiXinBtn.setBackgroundResource(R.drawable.nobind);
			finishWxName.setText(name);
			spManager.save("finish_wx", name);
			weiXinBindTv.setText("微信已绑定");
			finishWx = name;
		}
		if (BtnType == 3) {
			weiBoBtn.setBackgroundResource(R.drawable.nobind);
			finishName.setText(name);
			spManager.save("finish_wb", name);
			weiBoBindTv.setText("微博已绑定");
			finishWb = name;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindid_weixinbtn:
			// Example: while finishWx is " ", a tap starts login type 2. After a name arrives, a
			// second tap takes the else branch and resets the key to " ".
			if (finishWx.equals(" ")) {
				ThirdPartyLogin(2);
				BtnType = 2;
			} else {
				// Unbinding writes " " back instead of removing the key, so onInitView and the
				// checks here still find the unbound marker.
				finishWxName.setText("");
				spManager.save("finish_wx", " ");
				weiXinBtn.setBackgroundResource(R.drawable.isbindpic);
				weiXinBindTv.setText("微信未绑定");
				finishWx = " ";
			}
			break;

		case R.id.bindid_qqbtn:
			if (finishQQ.equals(" ")) {
				ThirdPartyLogin(1);
				BtnType = 1;
			} else {
				finishQQName.setText("");
				spManager.save("finish_qq", " ");
				qqBtn.setBackgroundResource(R.drawable.isbindpic);
				qQBindTV.setText("QQ未绑定");
				finishQQ = " ";
			}
			break;

		case R.id.bindid_weibobtn:
			if (finishWb.equals(" ")) {
				ThirdPartyLogin(3);
				BtnType = 3;
			} else {
				finishName.setText("");
				spManager.save("finish_wb", " ");
				finishWb = " ";
				weiBoBtn.setBackgroundResource(R.drawable.isbindpic);
				weiBoBindTv.setText("微博未绑定");
			}
			break;
		default:
			break;
		}
	}

}
