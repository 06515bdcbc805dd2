/*
 * Shows the comments for one item and lets the user post a comment or a reply. onInitView builds
 * the layout and requests the list for m_Id. UpdataUI matches network results by request id:
 * requestList fills the list, and requestSendComment requests the list again and clears the input.
 * Tapping a row enters reply mode by saving that row's userName and commentCreateId, and the next
 * send uses that mode up. requestSendComment holds the id of a pending post, and only -1 allows
 * another send.
 */
package com.ixdalia.YouXi.View.YXDiscovery;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.adapter.YXAdapterTalk;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.Control.ZWTRefreshControlView;

import java.util.ArrayList;
import java.util.List;

public class YXCommentView extends YouXiAPI implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout sofa;
	
	private YXAdapterTalk adapter;
	private ListView commentLv;
	private EditText comment_et;
	private ImageView sendBtn;
	
	private boolean isReply;             //判断是直接评论还是回复
	private String newsId;
	private String m_Id;
	private String commentCreateId;
	
	/**
	 * -1 means no post is pending; sendNetWork refuses to send while it holds any other value.
	 */
	private int requestSendComment = -1;
	ZWTRefreshControlView m_refreshView = null;
	
	/**
	 * The list request's parameters, kept so that a finished post can request the same list again.
	 */
	private ZWTDictionary dictionary;
	private int requestList;
	/**
	 * Name from the last tapped row; it is not cleared after a send, but it is read only in reply
	 * mode.
	 */
	private String userName;

	private OnDiscoveryCommentListener onCommentListener;

	private List<ZWTDictionary> list;


	/**
	 * id is sent as "id" for the list and as "commentId" in posts, and newId as "newsId"; the
	 * one-argument constructor leaves both null.
	 */
	public YXCommentView(Context context, String id, String newId) {
		super(context);
        m_Id = id;
        newsId = newId;
	}
	
	public YXCommentView(Context context){
		super(context);
	}

	@Override
	public void onInitView() {
		m_sytle = 3;
		
		super.onInitView();

		SetTitleText("评论");
		View commentView = GetXMLView(R.layout.discovery_comment);
		setMyInitView(commentView);
		addControl(commentView);
		// The list is requested after the views exist, because its response fills commentLv and
		// sofa.
		setNetWork();
	}


	private void setMyInitView(View view) {
		adapter = new YXAdapterTalk();
		commentLv = (ListView) view.findViewById(R.id.comment_lv);
		sofa = (RelativeLayout) view.findViewById(R.id.comment_sofa);
		comment_et = (EditText) view.findViewById(R.id.discovery_comment_et);
		sendBtn = (ImageView)view.findViewById(R.id.discovery_comment_send_btn);
		// Alpha 150 dims the send button while the input is empty; the watcher below sets 255 once
		// text is present.
		sendBtn.setAlpha(150);
		sendBtn.setOnClickListener(this);
		commentLv.setOnItemClickListener(this);
        comment_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == 0 | s.equals("")){
					sendBtn.setAlpha(150);
				}else {
					sendBtn.setAlpha(255);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void setNetWork() {
		dictionary = new ZWTDictionary();
		dictionary.SetObject("id", m_Id);
		requestList = RequestDiscoveryTopicRecommedListUrl(dictionary);
	}

	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		// The two ids are checked separately; a result with any other id is ignored here.
		if (requestList == NetId) {
			setCommentDatas(Obj);
        }
        // A finished post refreshes the list, clears the input and resets requestSendComment to
        // -1, which allows the next send.
        if(requestSendComment == NetId){
            //把新的评论数据显示出来
            requestList = RequestDiscoveryTopicRecommedListUrl(dictionary);
            Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
            comment_et.setText("");
            comment_et.setHint("");
            sendBtn.setAlpha(150);
            requestSendComment = -1;
        }
	}

	public void setCommentDatas(Object obj) {
		// Expects a "list" entry of ZWTDictionary items; the sofa placeholder is shown only when
		// it is empty, and list is kept so that onItemClick can read the tapped row.
		ArrayList<Object> array = (ArrayList<Object>)((ZWTDictionary) obj).GetKeyValueArray("list");
		list = new ArrayList<ZWTDictionary>();
        for(int i = 0; i < array.size(); i++){
            Object object = array.get(i);
            list.add((ZWTDictionary)object);
        }
		adapter.setDatas(list);
		if(array.size() == 0){
			sofa.setVisibility(View.VISIBLE);
		}else {
			sofa.setVisibility(View.GONE);
		}
		commentLv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden even when the send is then refused.
		closeKeyB();
		sendNetWork();
	}
	
	public void closeKeyB(){
		// With no decor view yet there is no window token, so the keyboard is left as it is.
		View view = this.GetApplication().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager)this.GetApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
    
	public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
    public void sendNetWork(){
    	boolean isUserIDFromUserInfo = IsUserIDFromUserInfo();
        if (!isUserIDFromUserInfo)  {
        	ShowToastMessageBox("您还没有登录哦~");
        	return;
        }else {
        	String content = comment_et.getText().toString();
            // Nothing is sent for empty input or while a post is pending; input of only spaces is
            // still sent.
            if(!content.equals("")&&requestSendComment == -1){
                if(isReply){
                	// Reply mode is used up before the request is made, so the following send is a
                	// plain comment unless another row is tapped.
                	isReply = false;
            		ZWTDictionary dictionary = new ZWTDictionary();
                    dictionary.SetObject("newsId", newsId);
                    dictionary.SetObject("commentId", m_Id);
                    // The author of the tapped reply, as YXMakeCoStickView sends it, so the server can tell them.
                    dictionary.SetObject("commentCreateId", commentCreateId);
                    if(userName == null){
                        dictionary.SetObject("content", content);
                    }else {
                    	 // When a name is known, the content is prefixed with the reply label, the
                    	 // name and a colon, the same text the hint shows.
                    	 dictionary.SetObject("content", "回复"+userName+": "+content); 
                    }
                    requestSendComment = RequestDiscoveryTopicDetailChatUrl(dictionary);
                }else{
                    ZWTDictionary dictionary = new ZWTDictionary();
                    dictionary.SetObject("commentId", m_Id);
                    dictionary.SetObject("newsId", newsId);
                    dictionary.SetObject("content", content);
                    requestSendComment = RequestDiscoveryTopicDetailChatUrl(dictionary);
                }
            }
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击某个条目之后,在输入框显示回复什么人
        openKeybord(comment_et, getContext());
        // The position indexes list, the same list the adapter was given, so it matches the tapped
        // row.
        ZWTDictionary dic = list.get(position);
        userName = dic.GetKeyValue("userName");
        commentCreateId = dic.GetKeyValue("commentCreateId");
        comment_et.setHint("回复"+userName+": ");
        comment_et.requestFocus();
        InputMethodManager imm = (InputMethodManager) comment_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is toggled again after focus moves to the input; openKeybord above has
        // already asked for it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        isReply = true;
    }
	
	/**
	 * Only stores the listener; nothing shown here calls it.
	 */
	public void SetOnCommentListener(OnDiscoveryCommentListener onCommentListener) {
		this.onCommentListener = onCommentListener;
	}

	public interface OnDiscoveryCommentListener {
		void isHaveComment(boolean isHaveComment);
	}
}
