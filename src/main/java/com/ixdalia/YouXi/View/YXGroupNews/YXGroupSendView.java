/*
 * Lets the user write and send a group news post, keeping the draft in SPManager under
 * "group_send_text". onInitView restores the draft and enables the clear button only while the box
 * holds text. The clear button and the back command open the same kind of two-button dialog, and
 * m_stateClick records which of them opened it, so rightBtnOnClick clears text and leftBtnOnClick
 * saves the draft and leaves, each only for its own case. On a successful send the draft is
 * emptied and handler closes the view after 2000 ms.
 */
package com.ixdalia.YouXi.View.YXGroupNews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.utils.SPManager;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

/** * @className YXGroupSendView.java * * @description 组讯里的发组讯 */
public class YXGroupSendView extends YouXiAPI {

	private int m_sendGroupNewsRequestSN = -1;

	private EditText m_editText;
	private Button m_clearBtn;
	
	private String m_content;

	private int m_stateClick = 0;	// 0表示删除　　１表示 退出

	/**
	 * Any message closes the view; it is used only for the delayed close after a successful send.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			onToBack();
			return true;
		}
	});

	public YXGroupSendView(Context context) {
		super(context);
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
	}

	@Override
	public void onInitView() {
		super.onInitView();
		SetTitleText("发组讯");
		SetRightButtonText("发送");
		ZWTSize size = GetViewSize();
		View view = GetXMLView(R.layout.group_send_new_view);
		this.SetViewZWTRect(view, 0, GetViewTop(), size.width, size.height);
		addControl(view);

		this.m_editText = (EditText) view.findViewById(R.id.group_send_new_et);

		String text = SPManager.getInstance(getContext()).getString(
				"group_send_text", "");
		m_clearBtn = (Button) view.findViewById(R.id.group_screen_btn);
		// An empty or missing draft leaves the box empty and the clear button disabled.
		if(text!= null && !"".equals(text)){
			m_clearBtn.setEnabled(true);
			this.m_editText.setText(text);
		}else{
			m_clearBtn.setEnabled(false);
		}
		
		this.m_editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit re-checks the text, so the clear button is enabled exactly while the
				// box is non-empty.
				String string = m_editText.getText().toString();
				if(string != null  && !"".equals(string)){
					m_clearBtn.setEnabled(true);
				}else{
					m_clearBtn.setEnabled(false);
				}
			}
		});
		
		
		m_clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String string = m_editText.getText().toString();
				if(string != null  && !"".equals(string)){
					ShowWhiteDialog("确定清空吗？", "取消","确定");
					m_stateClick = 0;
				}
				
			}
		});
		
	}
	
	@Override
	protected void rightBtnOnClick() {
		
		// In the clear dialog the right button is "确定" and empties the box; in the back dialog it
		// is "不放弃", and nothing is done.
		if(m_stateClick == 0){
			m_editText.setText("");
		}
	}
	
	
	@Override
	protected void leftBtnOnClick() {
		// In the back dialog the left button "放弃" saves the current text as the draft before
		// leaving; in the clear dialog it is "取消", and nothing is done.
		if(m_stateClick == 1){
			SPManager.getInstance(getContext()).save("group_send_text",
					m_editText.getText().toString());
			onToBack();
		}
		
	}

	@Override
	protected void OnRightCommand() {
		super.OnRightCommand();
		m_content = m_editText.getText().toString();
		if (m_content != null && !"".equals(m_content)) {
			HttpSendGroupNewsRequest(); // 发送组讯
		} else {
			ShowMessageBox("组讯内容不能为空哦");
		}
	}

	@Override
	protected void OnLeftCommand() {
		m_content = m_editText.getText().toString();
		
		// Non-empty text asks for confirmation first; empty text clears the stored draft and
		// leaves at once.
		if (m_content != null && !"".equals(m_content)) {
			ShowWhiteDialog("你真的要放弃发布? 三思啊~", "放弃","不放弃");
			m_stateClick = 1;
		}else{
			SPManager.getInstance(getContext()).save("group_send_text",
					"");
			onToBack();
		}

	}

	/**
	 * 发送组讯
	 */
	protected void HttpSendGroupNewsRequest() {
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("content", m_content);
		m_sendGroupNewsRequestSN = RequestFaBuGroupNewsUrl(dic);
	}

	@Override
	protected void UpdataUI(int RequestID, Object dic, int IsCache) {
		if (m_sendGroupNewsRequestSN == RequestID) {
			ShowToastMessageBox("发送成功，正在审核中，组讯稍后呈现...");
			// The toast is shown and the view closes 2000 ms later, with the stored draft emptied
			// since the post went out.
			handler.sendEmptyMessageDelayed(0, 2000);
			SPManager.getInstance(getContext()).save("group_send_text",
					"");
		}
	}

	@Override
	protected boolean ZWTNetServerError(int NetId) {
		// Resetting the serial means a later reply with the old id is no longer taken as a
		// successful send.
		if (m_sendGroupNewsRequestSN == NetId) {
			m_sendGroupNewsRequestSN = -1;
		}
		ZWTLog("服务器获取数据失败！！！！！！");
		return true;
	}

}
