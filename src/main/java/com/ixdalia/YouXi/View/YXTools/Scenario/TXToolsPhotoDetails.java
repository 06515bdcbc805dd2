/*
 * Shows one photo's details. The image address comes from the view parameters and is loaded when
 * the view is built, while OnForeground asks the server for the text details each time the view
 * comes forward. UpdataUI matches each response to a stored request id, then either fills the
 * three labels or, after a delete, closes the view. A two-button bottom bar offers edit, which
 * opens YXEdPhoto with the fetched details, and delete, which sends a request built from the
 * parameter dictionary.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiBaseView;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;
import java.util.Map;

public class TXToolsPhotoDetails extends YouXiAPI {
	private TextView bookNameTv;
	private TextView commentTv;
	private TextView sceneTv;
	private ImageView photoView;
	
	public TXToolsPhotoDetails(Context context) {
		super(context);
	}

	@Override
	public void onInitView() {
		// The style flags are set before super.onInitView() so the base class can build the title
		// bar, back button and navigation bar from them.
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.NAVIGATION_BTTON;
		super.onInitView();
		SetTitleText("照片详情");
		View view = GetXMLView(R.layout.tools_photo_details);
		
		bookNameTv = (TextView) view.findViewById(R.id.tools_detailstv1);
		commentTv = (TextView) view.findViewById(R.id.tools_detailstv2);
		sceneTv = (TextView) view.findViewById(R.id.tools_detailstv3);
		photoView = (ImageView) view.findViewById(R.id.tools_photo_detail);
		// When no parameter dictionary was given, no image is loaded, but the labels are still
		// created.
		if(m_dic != null) {
			String url = m_dic.GetKeyValue("url");
			// The scheme is added here, so the stored url value is expected without one.
			AddWebImageView("http://" + url,photoView);
		}
		addControl(view);
	}
	
	private ZWTDictionary m_dic = null;
	@Override
	public void onInitViewParam(Map<String, Object> viewParam) {
		super.onInitViewParam(viewParam);
		m_dic = (ZWTDictionary) viewParam.get("ViewParamDic");
	}
	
	@Override
	public void OnForeground() {
		ZWTDictionary dic = new ZWTDictionary(m_dic);
		// Keeping the returned id lets UpdataUI recognise the matching response. A new id is taken
		// each time the view returns to the foreground, so the labels are refreshed every time.
		requestDetails = RequestGetAgainScapeDetailUrl(dic);
		super.OnForeground();
	}

	private int requestDetails = 0;
	private int requestDelete = 0;
	private ZWTDictionary m_PicDetailsDic;
	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		// Responses are told apart by the request id they return.
		if(requestDetails == NetId) {
			m_PicDetailsDic = (ZWTDictionary) Obj;
			String bookName = m_PicDetailsDic.GetKeyValue("bookName");
			String comment = m_PicDetailsDic.GetKeyValue("comment");
			String name = m_PicDetailsDic.GetKeyValue("name");
			bookNameTv.setText(bookName);
			commentTv.setText(comment);
			sceneTv.setText(name);
		}
		if(requestDelete == NetId) {
			this.ShowToastMessageBox("删除成功");
			onToBack();
		}
	}
	
	@Override
	protected int CreateDownToolBarViewBack() {
		// -1 means no bottom button is currently marked as selected.
		m_NavigationId = -1;
		
		m_DownToolBar = new ArrayList<YouXiBaseView.DownToolBarMsg>();
		// The index of each entry in m_DownToolBar is the id that SetNavigationBttonCommand uses
		// to find its button: 0 is edit and 1 is delete.
		for (int i = 0; i < 2; i++) {
			YouXiBaseView.DownToolBarMsg Msg = this.CreateDownToolBarMsg();
			
			switch (i) {
			case 0:
				Msg.m_bmp = this.GetResource(R.drawable.yx_tools_menu_no);
				Msg.m_bmpSelect = this.GetResource(R.drawable.yx_tools_menu_yes);
				Msg.m_text = "编辑";
				break;
			case 1:
				Msg.m_bmp = this.GetResource(R.drawable.yx_tools_fount_no);
				Msg.m_bmpSelect = this.GetResource(R.drawable.yx_tools_fount_yes);
				Msg.m_text = "删除";
				break;
			}
			m_DownToolBar.add(Msg);
		}
		return super.CreateDownToolBarViewBack();
	}
	
	@Override
	protected void SetNavigationBttonCommand(int id, boolean isSelect, String text) {
		// Releases the previously marked button by removing its focus and enabling it again.
		if (m_NavigationId != -1) {
			m_DownToolBar.get(m_NavigationId).m_button.SetFocus(false);
			m_DownToolBar.get(m_NavigationId).m_button.setEnabled(true);
		}
		// Only ids above 0 are marked and disabled. Pressing edit (0) or passing -1 therefore just
		// releases the old mark, and m_NavigationId keeps its old value.
		if (id > 0) {
			m_DownToolBar.get(id).m_button.SetFocus(true);
			m_DownToolBar.get(id).m_button.setEnabled(false);
			m_NavigationId = id;
		}
	}
	
	@Override
	protected void OnNavigationBttonCommand(int id) {
		final String type = m_dic.GetKeyValue("type");
		// When the parameter "type" is "1", both actions are refused with a message box and any
		// mark is cleared.
		if(type.equals("1")) {
			this.ShowMessageBox("该功能不可用");
			SetNavigationBttonCommand(-1,false,null);
		}else{
			SetNavigationBttonCommand(id, false, null);
			switch (id) {
			case 0:
				// m_PicDetailsDic is null until the details response has arrived, and edit waits for it.
				if(m_PicDetailsDic != null)
					ShowViewParam(new YXEdPhoto(this.getContext()),m_PicDetailsDic);
				break;
			case 1:
				// The delete request is built from the parameter dictionary, not from the fetched
				// details in m_PicDetailsDic.
				ZWTDictionary dic = new ZWTDictionary(m_dic);
				requestDelete = RequestGetAgainScapeDetailPicDelUrl(dic);
				break;
			}
		}
	}

}
