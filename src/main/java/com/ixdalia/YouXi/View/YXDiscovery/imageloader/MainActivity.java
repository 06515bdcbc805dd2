package com.ixdalia.YouXi.View.YXDiscovery.imageloader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixdalia.YouXi.View.YXDiscovery.YXDiscovery;
import com.ixdalia.YouXi.View.YXDiscovery.YXLaunchMakeTalkView;
import com.ixdalia.YouXi.View.YXDiscovery.YXLaunchTalkView;
import com.ixdalia.YouXi.View.YXDiscovery.YXPaOrDiView;
import com.ixdalia.YouXi.View.YXPersonalCenter.YXPersonalDataView;
import com.ixdalia.YouXi.View.YXTools.Scenario.YXEdPhoto;
import com.ixdalia.YouXi.View.YXTools.Scenario.YXToolsTheatreBenView;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

import java.util.ArrayList;

/**
 * The album picker: the phone's pictures in a grid; the ticked ones go to the view that opened it
 * (YXDiscovery.VIEWTYPE tells which).
 */
public class MainActivity extends YouXiAPI {

	/** Pictures attached to the post being composed (0 to 9). */
	public static int ImageNumber = 0;

	private int m_type = 0;
	private MyAdapter m_adapter;

	public MainActivity(Context context) {
		super(context);
	}

	/** type 1 picks the head picture, 2 the background. */
	public MainActivity(Context context, int type) {
		super(context);
		m_type = type;
	}

	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
		super.onInitView();
		SetTitleText("相册");
		SetRightButtonText("完成");
		ArrayList<String> paths = new ArrayList<String>();
		Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext())
				paths.add(cursor.getString(0));
			cursor.close();
		}
		// The compose views take up to 9 pictures in all; the others take one.
		int max = YXDiscovery.VIEWTYPE <= 3 && m_type == 0 ? 9 - MyAdapter.maxNumber : 1;
		m_adapter = new MyAdapter(paths, max);
		GridView grid = new GridView(getContext());
		grid.setNumColumns(3);
		grid.setAdapter(m_adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!m_adapter.toggle(position))
					ShowToastMessageBox("最多只能选择" + m_adapter.getMax() + "张");
			}
		});
		SetViewZWTRect(grid, 0, GetViewTop(), GetViewSize().width, GetViewSize().height);
		addControl(grid);
	}

	@Override
	protected void OnRightCommand() {
		ArrayList<String> picked = m_adapter.getPicked();
		ArrayList<ZWTBaseView> list = GetZWTBaseViewList();
		ZWTBaseView target = list.get(list.size() - 2);
		onToBack();
		// The compose views count their pictures in ImageNumber (the camera adds its own there).
		if (YXDiscovery.VIEWTYPE <= 3)
			ImageNumber += picked.size();
		switch (YXDiscovery.VIEWTYPE) {
		case 1:
			((YXLaunchTalkView) target).setIMages(picked);
			break;
		case 2:
			((YXLaunchMakeTalkView) target).setIMages(picked);
			break;
		case 3:
			((YXPaOrDiView) target).setIMages(picked);
			break;
		case 4:
		case 5:
			((YXPersonalDataView) target).setIMages(picked, m_type == 2 ? "背景图" : "拍照");
			break;
		case 6:
			((YXToolsTheatreBenView) target).setIMages(picked, "上传图");
			break;
		case 7:
			((YXEdPhoto) target).setIMages(picked, "上传图");
			break;
		}
	}
}
