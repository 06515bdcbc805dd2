/*
 * Shares a script with a phone number by asking the server for a share message and then opening
 * the SMS app. The script id comes from the view parameters. The user can type a number and press
 * send, or sendHttp can be called with a number. Both paths send bookId, userId and toPhone and
 * keep the request id in requestSMS. UpdataUI matches that id and, on success, prefills an SMS to
 * clickPhoneNumber. The list is filled from the phone contacts provider sorted by sort_key, and
 * the quick index bar scrolls it by initial letter.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdalia.YouXi.Control.QuickIndexBar;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.adapter.YXShareThreatrePhotoAdapter;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.domain.ToolsContactMember;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分享到
 */
public class YXShareTheatre extends YouXiAPI implements QuickIndexBar.OnTouchIndexChange{
	private ListView shareList;
	//分享的电话号码
	private String clickPhoneNumber = "";
	// 请求联网需要信息
	private int requestSMS;
	
	// 用于接收传过来的bookId
	private static String SHAREBOOKID = "";

	private  QuickIndexBar m_quickIndex;
	
	// 联系人属性集合
	private String[] PHONES_PROJECTION = new String[] {
		Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };
	// 联系人名称
	private ArrayList<String> mContactsName;
	// 联系人联系方式
	private ArrayList<String> mContactsNumber;
	// 联系人显示名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	// 电话号码
    private static final int PHONES_NUMBER_INDEX = 1;
	
    private ArrayList<ToolsContactMember> contact;
    private YXShareThreatrePhotoAdapter myAdapter;
    // 最近一次读取联系人所用的游标
    Cursor c;
    
	public YXShareTheatre(Context context) {
		super(context);
	}

	@Override
	public void onInitViewParam(Map<String, Object> ViewParamDic) {
		// The cast assumes the "ViewParamDic" entry holds a ZWTDictionary; its "id" value is sent
		// as bookId.
		SHAREBOOKID = ((ZWTDictionary)ViewParamDic.get("ViewParamDic")).GetKeyValue("id");
	}

	@Override
	public void onInitView() {
		this.m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		SetTitleText("剧本");
		View MyView = GetXMLView(R.layout.share_theatre);
		final EditText ed = (EditText)MyView.findViewById(R.id.share_ed);
		Button btn = (Button)MyView.findViewById(R.id.share_theatre_send);
		m_quickIndex =  (QuickIndexBar) MyView.findViewById(R.id.share_bar);
		m_quickIndex.setOnTouchIndexChange(this);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = ed.getText().toString();
				clickPhoneNumber = phone;
				// Only the length is checked, so any 11 characters pass; a 10-character entry
				// shows the toast and sends nothing.
				if (phone.length() != 11) {
					ShowToastMessageBox("您输入的电话号码不正确！");
				} else {
					ZWTDictionary dic = new ZWTDictionary();
					dic.SetObject("bookId", SHAREBOOKID);
					dic.SetObject("userId", getUserIDFromUserInfo());
					dic.SetObject("toPhone", phone);
					requestSMS = RequestShareScenarioUrl(dic);
				}
			}
		});
		shareList = (ListView)MyView.findViewById(R.id.shareList);
		// 联系人相关信息
		mContactsName = new ArrayList<String>();
		mContactsNumber = new ArrayList<String>();
		// These two calls fill mContactsName and mContactsNumber; the rows shown in the list come
		// separately from getContact.
		getPhoneContacts();
		getSIMContacts();
		myAdapter = new YXShareThreatrePhotoAdapter();
		contact = getContact(GetApplication());
		myAdapter.setData(contact);
		shareList.setAdapter(myAdapter);
		addControl(MyView);
	}

	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		// Replies to other requests skip this block but still reach super.UpdataUI.
		if(requestSMS==NetId){
			// Any state other than "1" is reported as the script already having been shared.
			if (((ZWTDictionary) Obj).GetKeyValue("state").equals("1")) {
				String body = ((ZWTDictionary) Obj).GetKeyValue("msg");
				// ACTION_SENDTO with an smsto URI opens a messaging app with recipient and body
				// prefilled; the user still sends the message.
				Uri smsToUri = Uri.parse("smsto:" + clickPhoneNumber);
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
				intent.putExtra("sms_body", body);
				getContext().startActivity(intent);
			} 
			else {
				ShowMessageBox("改剧本已经被分享过了哦！");
			}
		}
		super.UpdataUI(NetId, Obj, IsCache);
	}
	
	/**
	 * Sends the same request as the send button, but without the 11-character check.
	 */
	public void sendHttp (String number){
		clickPhoneNumber = number;
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("bookId", SHAREBOOKID);
		dic.SetObject("userId", getUserIDFromUserInfo());
		dic.SetObject("toPhone", number);
		requestSMS = RequestShareScenarioUrl(dic);
	}
	
	/**
	 * Builds one member per phone row, so a contact with two numbers appears twice. isFirst marks
	 * the first member of each run of equal pinyin initials: initials A, A, B give true, false,
	 * true. Any exception is caught, and the members read so far are returned.
	 */
	public ArrayList<ToolsContactMember> getContact(Activity activity) {
		String lastInitial = "";
		ArrayList<ToolsContactMember> listMembers = new ArrayList<ToolsContactMember>();
		try {
			Uri uri = Phone.CONTENT_URI;
			String[] projection = new String[] { Phone.DISPLAY_NAME,
					"sort_key", Phone.CONTACT_ID,Phone.NUMBER };
			Cursor cursor = activity.getContentResolver().query(uri,
					projection, null, null, "sort_key");
			if (cursor.moveToFirst()) {
				do {
					ToolsContactMember phoneMember = new ToolsContactMember();
					// Phone.NUMBER is the "data1" column.
					String phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
					String name = cursor.getString(0);
					String sortKey = getSortKey(cursor.getString(1));
					int contact_id = cursor.getInt(cursor
							.getColumnIndex(ContactsContract.Data.CONTACT_ID));

					phoneMember.contact_name = name;
					phoneMember.sortKey = sortKey;
					phoneMember.contact_phone = phoneNumber;
					// The initial comes from the pinyin of the display name, not from sort_key. An
					// empty pinyin string throws here, which ends the loop through the catch
					// below.
					char firstChar = GetChinesePYStr(name).charAt(0);
					String initial = ((String.valueOf(firstChar)).toUpperCase());
					// 如果当前的相等，则当前设置非first，否则当前设置为first
					if (lastInitial.equals(initial)) {
						phoneMember.setisFirst(false);
					} else {
						lastInitial = initial;
						phoneMember.setisFirst(true);
					}
					phoneMember.setContact_id(contact_id);
					if (name != null) {
						listMembers.add(phoneMember);
					}
				} while (cursor.moveToNext());
				c = cursor;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listMembers;
	}
	
	/**
	 * Keeps the first character, uppercased, if it is a letter A–Z: "zhang" gives "Z", while
	 * "1abc" gives "#". An empty input throws.
	 */
	private static String getSortKey(String sortKeyString) {
		String key = sortKeyString.substring(0, 1).toUpperCase();
		if (key.matches("[A-Z]")) {
			return key;
		}
		return "#";
	}
	
	/** 得到手机通讯录联系人信息 **/

	private void getPhoneContacts() {
		ContentResolver resolver = getContext().getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				mContactsName.add(contactName);
				mContactsNumber.add(phoneNumber);
			}
			phoneCursor.close();
		}
	}

	/** 得到手机SIM卡联系人人信息 **/
	private void getSIMContacts() {
		ContentResolver resolver = getContext().getContentResolver();
		// 获取Sims卡联系人
		Uri uri = Uri.parse("content://icc/adn");
		Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				mContactsName.add(contactName);
				mContactsNumber.add(phoneNumber);
			}
			phoneCursor.close();
		}
	}

	@Override
	public void onChange(String word) {
		// Scrolls to the first contact whose pinyin initial equals the pressed letter; with no
		// match the list does not move. "#" jumps to the last item on the first pass, and an empty
		// list ignores every letter, "#" included.
		for (int i = 0; i < contact.size(); i++) {
			ToolsContactMember member = contact.get(i);
			String name = member.getContact_name();
			// 获取当前首字母
			char currentWord = GetChinesePYStr(name).charAt(0);
			String initial = (String.valueOf(currentWord)).toUpperCase();
			// 如果#号被按下
			if (word.equals("#")) {
				int position = contact.size() - 1;
				shareList.setSelection(position);
				break;
			} else {
				if (initial.equals(word)) {
					shareList.setSelection(i);
					break;
				}
			}
		}
	}

}
