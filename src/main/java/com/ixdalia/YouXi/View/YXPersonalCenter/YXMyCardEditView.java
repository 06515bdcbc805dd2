/*
 * Edits a business card: name, company, phone, email, position and card template. The starting
 * values come from the ZWTDictionary passed as "ViewParamDic", which onInitViewParam stores and
 * setMyInit reads, so the parameters must arrive before onInitView runs. A positions request fills
 * two parallel lists of codes and names that back the wheel selector. The right title button sends
 * the edited fields, the template number and the code of the shown position, and a successful save
 * goes back. Tapping a text row closes the wheel and focuses that row's field, while the position
 * row toggles the wheel.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXPersonalCenter.WheelView.TosAdapterView;
import com.ixdalia.YouXi.View.YXPersonalCenter.WheelView.TosGallery;
import com.ixdalia.YouXi.View.YXPersonalCenter.WheelView.WheelView;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YXMyCardEditView extends YouXiAPI implements View.OnClickListener {
	/**
	 * Holds the fields in the fixed order username, company, phone, email. The indexes 0 to 3 that
	 * onClick passes depend on this order.
	 */
	private List<EditText> edList;
	private EditText m_usernameEd, m_companyEd, m_phoneEd, m_emailEd;
	private TextView m_PositionTv, modTv;
	private TosAdapterView.OnItemSelectedListener positionListener;
	private WheelView m_wheelView;
	/**
	 * Parallel lists: entry i of m_zhiwei_Number is the code for the name at entry i of
	 * m_zhiwei_Name. RequestReturn appends to both together.
	 */
	private List<String> m_zhiwei_Name, m_zhiwei_Number;
	private NumberAdapter adapter;
	/**
	 * IDs returned by the request calls. RequestReturn and UpdataUI compare them with HttpNetID to
	 * tell which response arrived.
	 */
	private int requestTemplateNo, requestsave;
	private String m_modNumber;
	private Object m_info;

	@Override
	public void onInitViewParam(Map<String, Object> param) {
		super.onInitViewParam(param);
		// Kept as Object and cast to ZWTDictionary in setMyInit, so a value of any other type
		// fails there.
		m_info = param.get("ViewParamDic");
	}

	public YXMyCardEditView(Context context) {
		super(context);

	}

	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
		super.onInitView();
		SetTitleText("我的名片编辑");
		View view = GetXMLView(R.layout.personal_mycard_ed);
		SetRightButtonText("保存");
		edList = setMyInit(view);
		ZWTDictionary dic = new ZWTDictionary();
		// The wheel stays empty until this request's response fills the lists and UpdataUI
		// attaches the adapter.
		requestTemplateNo = RequestPersonalPositionsUrl(dic);
		if (view != null) {
			addControl(view);
		}
	}

	private List<EditText> setMyInit(View view) {
		modTv = (TextView) view.findViewById(R.id.mycard_mod_tv);
		m_wheelView = (WheelView) view.findViewById(R.id.my_wheelview_two);
		m_zhiwei_Name = new ArrayList<String>();
		m_zhiwei_Number = new ArrayList<String>();
		List<EditText> edList = new ArrayList<EditText>();
		RelativeLayout m_copy = (RelativeLayout) view
				.findViewById(R.id.personal_carded_copy);
		m_companyEd = (EditText) view.findViewById(R.id.personal_carded_copy_ed);
		m_companyEd.setText(((ZWTDictionary)m_info).GetKeyValue("company"));
		RelativeLayout m_email = (RelativeLayout) view
				.findViewById(R.id.personal_carded_email);
		m_emailEd = (EditText) view.findViewById(R.id.personal_carded_email_ed);
		 m_emailEd.setText(((ZWTDictionary)m_info).GetKeyValue("email"));
		RelativeLayout m_phone = (RelativeLayout) view
				.findViewById(R.id.personal_carded_phone);
		m_phoneEd = (EditText) view.findViewById(R.id.personal_carded_phone_ed);
		 m_phoneEd.setText(((ZWTDictionary)m_info).GetKeyValue("phone"));
		 
		RelativeLayout m_username = (RelativeLayout) view
				.findViewById(R.id.personal_carded_username);
		m_usernameEd = (EditText) view
				.findViewById(R.id.personal_carded_username_ed);
		 m_usernameEd.setText(((ZWTDictionary)m_info).GetKeyValue("name"));
		RelativeLayout m_zhiwei = (RelativeLayout) view
				.findViewById(R.id.personal_carded_zhiwei);
		m_PositionTv = (TextView) view
				.findViewById(R.id.personal_carded_zhiwei_tv);
		m_PositionTv.setText(((ZWTDictionary)m_info).GetKeyValue("positionName"));
		RelativeLayout m_mod = (RelativeLayout) view
				.findViewById(R.id.personal_carded_mod);
		// Only "1" selects the first label; every other template value shows the second.
		if (((ZWTDictionary)m_info).GetKeyValue("templateNo").equals("1")) {
			modTv.setText("炫酷黑");
		} else {
			modTv.setText("斑斓紫");
		}
		edList.add(m_usernameEd);
		edList.add(m_companyEd);
		edList.add(m_phoneEd);
		edList.add(m_emailEd);
		positionListener = new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				// Reads the wheel's current selection instead of the position argument and shows
				// that name. OnRightCommand later maps the shown text back to a code.
				m_PositionTv.setText(String.valueOf(m_zhiwei_Name.get(
						m_wheelView.getSelectedItemPosition())));
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		};
		m_wheelView.setOnItemSelectedListener(positionListener);
		// The adapter is created here but is handed to the wheel only in UpdataUI.
		adapter = new NumberAdapter();
		m_wheelView.setScrollCycle(false);
		m_copy.setOnClickListener(this);
		m_email.setOnClickListener(this);
		m_phone.setOnClickListener(this);
		m_username.setOnClickListener(this);
		m_zhiwei.setOnClickListener(this);
		m_mod.setOnClickListener(this);
		return edList;
	}

	/**
	 * Focuses the field and puts the cursor at the end of its text. The keyboard is toggled only
	 * when this tap did not just hide the wheel (wheelWasShown is not 1).
	 */
	private void setEditPreShow(List<EditText> edList, int position,
			int wheelWasShown) {
		EditText editText = edList.get(position);
		editText.setFocusable(true);
		setFocusableInTouchMode(true);
		editText.requestFocus();
		int length = edList.get(position).getText().toString().length();
		editText.setSelection(length);
		if (wheelWasShown != 1) {
			InputMethodManager inputMethodManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard state, so if the keyboard is already showing,
			// this tap hides it.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	@Override
	protected int RequestReturn(Object Obj, int HttpNetID) {
		if (requestTemplateNo == HttpNetID) {
			// Each element is a dictionary with "code" and "value". Adding both in the same step
			// keeps the two lists aligned.
			ArrayList<Object> list = (ArrayList<Object>) Obj;
			for (int i = 0; i < list.size(); i++) {
				ZWTDictionary object = (ZWTDictionary) list.get(i);
				String code = object.GetKeyValue("code");
				String value = object.GetKeyValue("value");
				m_zhiwei_Number.add(code);
				m_zhiwei_Name.add(value);
			}
			adapter.notifyDataSetChanged();
			// Returning 1 marks this response as handled; responses with other IDs go to the base
			// class.
			return 1;
		}
		return super.RequestReturn(Obj, HttpNetID);
	}

	@Override
	protected void UpdataUI(int HttpNetID, Object Obj, int netFlag) {
		if (requestsave == HttpNetID) {
			ShowToastMessageBox("保存成功!");
			onToBack();
		}
		if (requestTemplateNo == HttpNetID) {
			// Attached after the lists are filled, so the wheel first lays out with every position
			// present.
			m_wheelView.setAdapter(adapter);
		}
	}

	@Override
	protected void OnRightCommand() {
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("name", m_usernameEd.getText().toString());
		dic.SetObject("company", m_companyEd.getText().toString());
		dic.SetObject("phone", m_phoneEd.getText().toString());
		dic.SetObject("email", m_emailEd.getText().toString());
		// Stays null until setModNumber is called, so templateNo is sent as null if no template
		// was picked on this screen.
		dic.SetObject("templateNo", m_modNumber);
		// The code of the position shown (chosen on the wheel or loaded); none when it is not one of the list.
		int position = m_zhiwei_Name.indexOf(m_PositionTv.getText().toString());
		// indexOf returns the first match, so if two positions share a name, the first one's code
		// is sent. Example: a shown name at index 2 sends m_zhiwei_Number.get(2).
		dic.SetObject("positionCode", position < 0 ? null : m_zhiwei_Number.get(position));
		// The returned ID is kept so UpdataUI can show the success toast and go back when this
		// response arrives.
		requestsave = RequestPersonalModfiyMyCardUrl(dic);
	}

	public void setModNumber(String modType) {
		m_modNumber = modType;
		// modType must not be null, since equals is called on it. The label follows the same rule
		// as the loaded template in setMyInit.
		if (m_modNumber.equals("1")) {
			modTv.setText("炫酷黑");
		} else {
			modTv.setText("斑斓紫");
		}
	}

	private class NumberAdapter extends BaseAdapter {
		int mHeight = 50;

		public NumberAdapter() {
			// The cast applies to density before the multiplication. A density of 1.5 gives 1 * 50
			// = 50 pixels, and 3.0 gives 150.
			mHeight = (int) getResources().getDisplayMetrics().density
					* mHeight;
		}

		@Override
		public int getCount() {
			// The count comes from the name list, which bounds the positions getView is asked for.
			return (m_zhiwei_Name != null ? m_zhiwei_Name.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txtView = null;
			// Only a new TextView is styled here. A recycled convertView keeps the style from when
			// it was created and only gets new text.
			if (convertView == null) {
				convertView = new TextView(getContext());
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				txtView = (TextView) convertView;
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				txtView.setTextColor(Color.BLACK);
				txtView.setGravity(Gravity.CENTER);
			}
			// Appending "" turns a null entry into the text "null" instead of throwing.
			String text = m_zhiwei_Name.get(position) + "";
			(txtView == null ? (TextView) convertView : txtView).setText(text);
			return (convertView);
		}
	}

	@Override
	public void onClick(View v) {
		int wheelWasShown;
		switch (v.getId()) {
		case R.id.personal_carded_username:
			// hideWheel runs first so an open wheel closes. Its result tells setEditPreShow not to
			// toggle the keyboard on this tap.
			wheelWasShown = hideWheel();
			setEditPreShow(edList, 0, wheelWasShown);
			break;
		case R.id.personal_carded_copy:
			wheelWasShown = hideWheel();
			setEditPreShow(edList, 1, wheelWasShown);
			break;
		case R.id.personal_carded_zhiwei:
			// hideWheel() returns 0 only when the wheel was not visible. The position row
			// therefore toggles the wheel open or closed.
			if (hideWheel() == 0) {
				m_wheelView.setVisibility(View.VISIBLE);
			} else {
				m_wheelView.setVisibility(View.GONE);
			}
			break;
		case R.id.personal_carded_phone:
			wheelWasShown = hideWheel();
			setEditPreShow(edList, 2, wheelWasShown);
			break;
		case R.id.personal_carded_email:
			wheelWasShown = hideWheel();
			setEditPreShow(edList, 3, wheelWasShown);
			break;
		case R.id.personal_carded_mod:
			// Opens the template view. The label on this screen changes only when setModNumber is
			// called.
			ShowView(new YXPersonalCardMod(getContext()));
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the wheel if it is visible and returns 1. Otherwise it returns 0
	 * and leaves the wheel unchanged.
	 */
	private int hideWheel() {
		int wheelWasShown = 0;
		int visibility = m_wheelView.getVisibility();
		if (visibility == View.VISIBLE) {
			m_wheelView.setVisibility(View.GONE);
			wheelWasShown = 1;
		}
		return wheelWasShown;
	}

}
