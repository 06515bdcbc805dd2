/*
 * Shows the scenes of a script as horizontally swiped pages, one screen width per scene, and loads
 * each scene's text, pictures and note over the network as its page comes close to view. The
 * selected page index m_ViewArrayIndex drives everything: scrolling snaps to a page, then that
 * page and its two neighbours are built or refreshed, with at most six page views kept in a cache.
 * The bottom toolbar opens one popup at a time for font size, brightness and night mode, or a
 * remark, and edits collect in m_noteDic. When the popup closes, that note is sent to the server
 * and applied only after the reply. Replies are told apart by comparing their NetId with the
 * serial numbers stored when each request was made.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.YXDiscovery;
import com.ixdalia.YouXi.View.YXDiscovery.YXLaunchTalkView;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MainActivity;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MyAdapter;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiBaseView;
import com.ixdalia.YouXi.utils.BrightnessUtils;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.ZWTJniObject;
import com.telrofen.group.CloudFramework.android.Control.ZWTHorizontalScrollView;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YXToolsTheatreBenView extends YouXiAPI
{
	private ZWTHorizontalScrollView 		m_ScrollView 			= null;
	private ZWTBaseControlView 				m_MainDetailsView		= null;
	/**
	 * Pages in creation order; index 0 is the oldest and is the one evicted once six pages exist.
	 */
	private ArrayList<DetailsViewMessage>	m_CacheDetailsMessage	= null;
	/**
	 * One slot per scene, indexed like m_scenesArray; a slot is null until its page is built and
	 * again after eviction.
	 */
	private DetailsViewMessage[] 			m_DetailsMessageArray	= null;
	/**
	 * Position of the page being shown in m_scenesArray; -1 until a scene has been selected.
	 */
	private int 							m_ViewArrayIndex 		= -1;
	private PopupWindow 					m_PopupWindow 			= null;
	/**
	 * Serial numbers returned by the request methods, compared against NetId in the callbacks to
	 * route replies; -1 before any request of that kind.
	 */
	private int 							m_AddNoteSN 			= -1;
	private int 							m_StateFinishSN 		= -1;
	private int 							m_SavePicSN 			= -1;
	/**
	 * Display settings (font, brightness, Nights) shared by all pages; replaced from a loaded
	 * scene's note or after a note save succeeds.
	 */
	private ZWTDictionary 					m_scenarioDic 			= new ZWTDictionary("{}");
	private ZWTDictionary 					m_DetailsDic 			= null;
	private List<Object> 					m_scenesArray 			= null;
	/**
	 * Pending note for the open popup, holding "SceneMsg" and "scenarioSet"; when null, closing
	 * the popup sends nothing.
	 */
	private ZWTDictionary 					m_noteDic 				= null;
	/**
	 * Overlay shown while a note or finish-state request is running.
	 */
	private ZWTBaseControlView 				m_waitView 				= null;
	
	public YXToolsTheatreBenView(Context context)
	{
		super(context);
	}

	/**
	 * Copies the book id, scene id and type from "ViewParamDic" into m_DetailsDic under renamed
	 * keys (bookID becomes bookId, scenesID becomes sceneId). If m is null, m_DetailsDic stays
	 * null and onInitView builds no pages.
	 */
	@Override
	public void onInitViewParam(Map<String, Object> m)
	{
		super.onInitViewParam(m);
		
		if(m != null)
		{
			ZWTDictionary dic = (ZWTDictionary)m.get("ViewParamDic");
			m_DetailsDic = new ZWTDictionary();
			m_DetailsDic.SetObject("bookId", dic.GetKeyValue("bookID"));
			m_DetailsDic.SetObject("sceneId", dic.GetKeyValue("scenesID"));
			m_DetailsDic.SetObject("type", dic.GetKeyValue("type"));

			m_scenesArray = dic.GetKeyValueArray("scenesIdList");
		}
	}

	/**
	 * Checks the child at index only if its class is exactly RadioButton; an index out of range,
	 * such as -1, is ignored.
	 */
	protected void SetRadioGroup(RadioGroup radioGroup, int index)
	{
		if(radioGroup != null && radioGroup.getChildCount() > index && index > -1)
		{
			View view = radioGroup.getChildAt(index);
			if(view.getClass() == RadioButton.class)
			{
				((RadioButton)view).setChecked(true);
			}
		}
	}

	//返回选中项的位置，没有选中返回-1
	protected int GetRadioGroup(RadioGroup radioGroup)
	{
		// The returned index counts every child, not only radio buttons, so it lines up with the
		// index SetRadioGroup takes.
		if(radioGroup != null)
		{
			for (int i = 0; i < radioGroup.getChildCount(); i++)
			{
				View view = radioGroup.getChildAt(i);
				if(view.getClass() == RadioButton.class)
				{
					RadioButton button = (RadioButton)view;
					if(button.isChecked())
					{
						return i;
					}
				}
			}
			return -1;
		}
		return -1;
	}

	@Override
	public void onInitView()
	{
		m_sytle |= ViewStyle.TITLE_BAR_RIGHT | ViewStyle.NAVIGATION_BTTON;

		super.onInitView();

		//ScrollView
		ZWTSize size = GetViewSize();
		m_ScrollView = new ZWTHorizontalScrollView(getContext());
		SetViewZWTRect(m_ScrollView, 0, GetViewTop(), size.width, size.height);
		addControl(m_ScrollView);
		// The wait overlay also covers the bottom toolbar, so its height adds
		// GetDownToolBarHeight().
		m_waitView = CreateWaitView(0, GetViewTop(), size.width, size.height + GetDownToolBarHeight());
		if(m_DetailsDic != null)
		{
			ZWTBaseControlView mainView = new ZWTBaseControlView(getContext());
			m_MainDetailsView = mainView;
			// The content is one screen wide per scene, and page i sits at x = i * width. For
			// example, 5 scenes at width 720 give 3600 pixels, with page 2 at x = 1440.
			mainView.SetViewZWTRect(0, 0, size.width * m_scenesArray.size(), size.height);
			m_ScrollView.addView(mainView);
			m_CacheDetailsMessage = new ArrayList<YXToolsTheatreBenView.DetailsViewMessage>();
			m_DetailsMessageArray = new DetailsViewMessage[m_scenesArray.size()];
			// Jumps to the starting scene, which selects it and builds it together with its
			// neighbours.
			UpdataScenesMsg(m_DetailsDic.GetKeyValue("sceneId"));
			
			
			m_ScrollView.setOnScrollListener(new ZWTHorizontalScrollView.YouXiHorizontalScrollViewListener() 
			{
				@Override
				public int onScroll(int x)
				{
					int id = -1;
					ZWTSize size = GetViewSize();
					int tmp = x / size.width;
					// Snaps to a whole page: the page is x / width, moved on by one if more than
					// two thirds of the next page is showing. With width 720, x = 1000 leaves 280,
					// which is not above 480, so it snaps to 720 and id is 1. With x = 1300 it
					// leaves 580 and snaps to 1440, so id is 2.
					if((x % size.width) > (size.width * 2 / 3))
					{
						m_ScrollView.scrollTo((tmp + 1) * size.width, 0);
						id = tmp + 1;
					}
					else
					{
						m_ScrollView.scrollTo(size.width * tmp, 0);
						id = tmp;
					}
					
					if(m_ViewArrayIndex != id)
					{
						m_ViewArrayIndex = id;
					}
					// Building the neighbours ahead of time lets the next swipe show a page whose
					// request is already under way; ids outside the scene list are ignored.
					CreateDetailsView(id - 1);
					CreateDetailsView(id);
					CreateDetailsView(id + 1);

					return 0;
				}
			});
		}
	}

	/**
	 * If the page for this scene already exists, only its font and remark marker are reapplied.
	 * Otherwise it inflates a page layout at x = id * width, caches it and requests the scene's
	 * details.
	 */
	private void CreateDetailsView(int id)
	{
		if(m_scenesArray.size() > id && id > -1)
		{
			if(m_DetailsMessageArray[id] != null)
			{
				SetScenesText(m_DetailsMessageArray[id], m_scenarioDic.GetKeyValue("font"));
				UpdataScenesMsg(m_DetailsMessageArray[id]);
			}
			else
			{
				DetailsViewMessage DetailsMsg = new DetailsViewMessage();
				DetailsMsg.m_id = id;
				ZWTSize size = GetViewSize();
				View view = GetXMLView(R.layout.yx_tools_theatreben);
				SetViewZWTRect(view, id * size.width, 0, size.width, size.height);
				m_MainDetailsView.addControl(view);
				DetailsMsg.m_DetailsView = view;
				// Eviction also clears the evicted scene's slot, so scrolling back to it inflates
				// and requests it again.
				if(m_CacheDetailsMessage.size() != 6)
				{
					m_CacheDetailsMessage.add(DetailsMsg);
				}
				else
				{
					DetailsViewMessage DetailsTmp = m_CacheDetailsMessage.get(0);
					m_DetailsMessageArray[DetailsTmp.m_id] = null;
					m_CacheDetailsMessage.remove(DetailsTmp);
					m_MainDetailsView.removeControl(DetailsTmp.m_DetailsView);
					m_CacheDetailsMessage.add(DetailsMsg);
				}
				
				ZWTDictionary tmp = (ZWTDictionary)m_scenesArray.get(id);
				ZWTDictionary dic = new ZWTDictionary(m_DetailsDic);
				dic.SetObject("id", tmp.GetKeyValue("id"));
				// The scene's own "id" is added to a copy of m_DetailsDic, and the returned serial
				// is kept on the page so that GetWebDetailsMessage can match the reply to it.
				DetailsMsg.m_sn = RequestSceneTableDetailUrl(dic);
				m_DetailsMessageArray[id] = DetailsMsg;
			}
		}
	}
	
	/**
	 * Returns null when nothing is selected or when the selected slot is empty.
	 */
	private DetailsViewMessage GetSelectDetailsMessage()
	{
		if(m_ViewArrayIndex < 0)
		{
			return null;
		}
		return m_DetailsMessageArray[m_ViewArrayIndex];
	}
	
	/**
	 * Searches only the cache, so a reply for a page that was evicted meanwhile finds nothing.
	 */
	private DetailsViewMessage GetWebDetailsMessage(int NetId)
	{
		for (int i = 0; i < m_CacheDetailsMessage.size(); i++)
		{
			DetailsViewMessage DetailsMsg = m_CacheDetailsMessage.get(i);
			if(DetailsMsg.m_sn == NetId)
			{
				return DetailsMsg;
			}
		}
		return null;
	}

	/**
	 * Scripts of type "1" do not allow this. Otherwise the opposite of the button's selected state
	 * is sent: selected sends "0" and unselected sends "1". The button's look changes only in
	 * UpdataUI, once the server confirms.
	 */
	private void OnFinishCommand(Button topfinishBtn)
	{
		if(m_DetailsDic.GetKeyValue("type").equals("1"))
		{
			ShowMessageBox("该功能不可用");
			SetNavigationBttonCommand(-1, false, null);
		}
		else
		{
			String state = "0";
			if(topfinishBtn.isSelected() == false)
			{
				state = "1";
			}
			ZWTDictionary finishDic = new ZWTDictionary(m_DetailsDic);
			finishDic.SetObject("id", GetSelectSceneId());
			finishDic.SetObject("state", state);
			m_StateFinishSN = RequestSceneTableDetailStateFinisth(finishDic);
			m_waitView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Index 1 starts camera capture with request code 10, which onActivityResult checks. Index 2
	 * sets YXDiscovery.VIEWTYPE to 6 and shows the image picker MainActivity.
	 */
	@Override
	protected void OnActionSheetCommand(int index)
	{
		switch (index) 
		{
			case 1://拍照
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				GetApplication().startActivityForResult(intent,10);
				break;
			}
			case 2://上传图片
			{
				YXDiscovery.VIEWTYPE=6;
				ShowView(new MainActivity(getContext()));
				break;
			}
		}
	}

	/**
	 * Only the first path is decoded. The "拍照" branch does nothing, "上传图" uploads the image, and
	 * MyAdapter.maxNumber is reset after any non-empty list.
	 */
	public void setIMages(List<String> list, String TYPE)
	{
		if (list.size() != 0)
		{
			String path=list.get(0);
			Bitmap bitmap=BitmapFactory.decodeFile(path);
			if(TYPE.equals("拍照"))
			{
				
			}
			else if (TYPE.equals("上传图"))
			{
				sendSavePic(bitmap);
			}
			MyAdapter.maxNumber=0;
		}
	}

	/**
	 * The bitmap is sent Base64-encoded, and the reply is handled by the m_SavePicSN branch of
	 * UpdataUI.
	 */
	private void sendSavePic(Bitmap bitmap)
	{
		String bg64Image = YXLaunchTalkView.Bitmap2StrByBase64(bitmap);
		ZWTDictionary dic = new ZWTDictionary(m_DetailsDic);
		// An empty id here, together with the fields copied from m_DetailsDic, forms the request
		// for a new picture of the scene shown.
		dic.SetObject("sceneId", GetSelectSceneId());
		dic.SetObject("id", "");
		dic.SetObject("pic", bg64Image);
		dic.SetObject("picExt", "jpg");
		dic.SetObject("comment", "");
		m_SavePicSN = RequestSceneTableDetailSavePicUrl(dic);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Without an output location, the camera returns only a small bitmap in the "data" extra,
		// and that bitmap is what gets uploaded.
		if(requestCode == 10 && data != null && data.getExtras() != null)
		{
			//处理拍摄得到的照片
			Bundle bundle = data.getExtras();
			Bitmap bitmap = (Bitmap) bundle.get("data");
			sendSavePic(bitmap);
		}
	}
	
	/**
	 * Returns "" when no page is selected, so requests built from it carry an empty scene id.
	 */
	private String GetSelectSceneId()
	{
		if(m_ViewArrayIndex == -1)
		{
			return "";
		}
		ZWTDictionary dic = (ZWTDictionary)m_scenesArray.get(m_ViewArrayIndex);
		return dic.GetKeyValue("id");
	}
	
	/**
	 * Builds five buttons whose positions 0 to 4 are the ids that OnNavigationBttonCommand
	 * receives: menu, font, photo, brightness, remark. The photo button has no text. Setting
	 * m_NavigationId to -1 means no button has focus.
	 */
	@Override
	protected int CreateDownToolBarViewBack()
	{
		m_NavigationId = -1;
		m_DownToolBar = new ArrayList<YouXiBaseView.DownToolBarMsg>();
		for (int i = 0; i < 5; i++)
		{
			YouXiBaseView.DownToolBarMsg Msg = CreateDownToolBarMsg();
			switch (i)
			{
				case 0:
				{
					Msg.m_bmp = GetResource(R.drawable.yx_tools_menu_no);
					Msg.m_bmpSelect = GetResource(R.drawable.yx_tools_menu_yes);
					Msg.m_text = "目录";
					break;
				}
				case 1:
				{
					Msg.m_bmp = GetResource(R.drawable.yx_tools_fount_no);
					Msg.m_bmpSelect = GetResource(R.drawable.yx_tools_fount_yes);
					Msg.m_text = "字体";
					break;
				}
				case 2:
				{
					Msg.m_bmp = GetResource(R.drawable.tools_theatre_photo);
					Msg.m_bmpSelect = GetResource(R.drawable.tools_theatre_photo);
					break;
				}
				case 3:
				{
					Msg.m_bmp = GetResource(R.drawable.yx_tools_sun_no);
					Msg.m_bmpSelect = GetResource(R.drawable.yx_tools_sun_yes);
					Msg.m_text = "亮度";
					break;
				}
				case 4:
				{
					Msg.m_bmp = GetResource(R.drawable.yx_tools_mark_no);
					Msg.m_bmpSelect = GetResource(R.drawable.yx_tools_mark_yes);
					Msg.m_text = "备注";
					break;
				}
				default:
					break;
			}
			m_DownToolBar.add(Msg);
		}

		return super.CreateDownToolBarViewBack();
	}
	
	/**
	 * Removes focus from the previously focused button and focuses the new one only for ids above
	 * 0. Ids 0 and -1 therefore only remove focus.
	 */
	@Override
	protected void SetNavigationBttonCommand(int id, boolean isSelect, String str)
	{
		if(m_NavigationId != -1)
		{
			m_DownToolBar.get(m_NavigationId).m_button.SetFocus(false);
		}
		if(id > 0)
		{
			m_DownToolBar.get(id).m_button.SetFocus(true);
			m_NavigationId = id;
		}
	}

	@Override
	protected void OnNavigationBttonCommand(int id)
	{
		// For scripts of type "1", only the menu (id 0) works and every other button shows a
		// message.
		String theatreType = m_DetailsDic.GetKeyValue("type");
		if(id == 0 || theatreType.equals("1") == false)
		{
			SetNavigationBttonCommand(id, false, null);
			// While a popup is open, the font, brightness and remark buttons do nothing. Opening
			// another popup would reset m_noteDic and drop the pending edits.
			if(((id == 1) || (id == 3) || (id == 4)) && (m_PopupWindow != null))
			{
				return;
			}

			switch (id) 
			{
			case 0://目录
			{
				ZWTDictionary dic = new ZWTDictionary(m_DetailsDic);
				dic.SetObject("sceneId", GetSelectSceneId());
				ShowViewParam(new YXToolsMenu(getContext()), dic);
				break;
			}
			case 1://字体
			{
				CreateFontSetView();
				break;
			}
			case 2://拍照
			{
				setActionSheetDialog(new String[]{"拍照","从相册中选取" });
				break;
			}
			case 3://亮度
			{
				CreateBrightnessSetView();
				break;
			}
			case 4://备注
			{
				CreateRemarkView();
				break;
			}
			}
		}
		else
		{
			ShowMessageBox("该功能不可用");
			SetNavigationBttonCommand(-1, false, null);
		}
	}

	/**
	 * Radio position i stands for the font value 3 - i: position 0 is "3" (13), 1 is "2" (16) and
	 * 2 is "1" (18). The listener is attached before the saved choice is checked, but
	 * m_PopupWindow is still null then, so GetScenarioSet records nothing and only the text size
	 * is applied.
	 */
	private void CreateFontSetView()
	{
		RelativeLayout fontMainView = (RelativeLayout)GetXMLView(R.layout.yx_tools_theatreben_bottom_textstyle);
		final RadioGroup fontRadioGroup = (RadioGroup)fontMainView.findViewById(R.id.tools_theatre_rg);
		fontRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				UpdataScenesText(group);
			}
		});

		String fontSize = m_scenarioDic.GetKeyValue("font");
		if(fontSize.length() > 0)
		{
			// A stored font of "2", as parsed by GetNumber, checks radio 3 - 2 = 1.
			int number = 3 - GetNumber(fontSize);
			SetRadioGroup(fontRadioGroup, number);
		}
		else
		{
			SetRadioGroup(fontRadioGroup, 0);
		}

		CreatePopupWindow(fontMainView, GetScaleY(72.0f));
	}
	
	//修改剧本字体回调
	private void UpdataScenesText(RadioGroup group)
	{
		// With nothing checked the index is -1, which gives font "4", and SetScenesText ignores
		// that value.
		int index1 = GetRadioGroup(group);

		ZWTDictionary scenarioDic = GetScenarioSet();
		String fontSize = new StringBuilder().append(3 - index1).toString();
		if(scenarioDic != null)
		{
			scenarioDic.SetObject("font", fontSize);
		}

		SetScenesText(GetSelectDetailsMessage(), fontSize);
	}
	
	//设置剧本字体大小
	private void SetScenesText(DetailsViewMessage msg, String fontSize)
	{
		// Only "3", "2" and "1" change the size, to 13, 16 or 18. Any other value, including ""
		// when no font is stored, leaves the text as it is. msg must not be null.
		TextView textView = (TextView)msg.m_DetailsView.findViewById(R.id.theatre_tv2);
		int font = 0;
		if(fontSize.equals("3"))
		{
			font = 13;
		}
		else if(fontSize.equals("2"))
		{
			font = 16;
		}
		else if(fontSize.equals("1"))
		{
			font = 18;
		}
		else
		{
			return;
		}
		
		textView.setTextSize(font);
	}

	/**
	 * Returns null while no popup is open, so changes made during setup are not recorded.
	 * Otherwise it creates m_noteDic on first use from the selected page's scene message and the
	 * current settings, then returns that note's "scenarioSet" entry for callers to update.
	 */
	private ZWTDictionary GetScenarioSet()
	{
		if(m_PopupWindow == null)
		{
			return null;
		}

		if(m_noteDic == null)
		{
			DetailsViewMessage msg = GetSelectDetailsMessage();
			m_noteDic = new ZWTDictionary();
			m_noteDic.SetObject("SceneMsg", msg.m_SceneMsgDic);
			if(m_scenarioDic == null)
			{
				m_noteDic.SetObject("scenarioSet", new ZWTDictionary("{}"));
			}
			else
			{
				m_noteDic.SetObject("scenarioSet", m_scenarioDic);
			}
		}
		return m_noteDic.GetKeyValueDic("scenarioSet");
	}
	
	private void CreateBrightnessSetView()
	{
		RelativeLayout brightnessMainView = (RelativeLayout)GetXMLView(R.layout.yx_tools_theatreben_bottom_lightstyle);
	    SeekBar brightnessSeekBar = (SeekBar)brightnessMainView.findViewById(R.id.progresss);
	    // Progress runs from 0 to 255, the same range the brightness helpers take.
	    brightnessSeekBar.setMax(255);
	    brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			public void onStopTrackingTouch(SeekBar arg0)
			{
				// When the finger is lifted, values below 80 are raised to 80 and then both
				// applied and saved.
				int tmpInt = arg0.getProgress();
				if(tmpInt < 80)
					tmpInt = 80;
				BrightnessUtils.setCurWindowBrightness(getContext(), tmpInt);
				BrightnessUtils.saveBrightness(getContext(), tmpInt);
			}
			public void onStartTrackingTouch(SeekBar arg0)
			{
				
			}
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2)
			{
				if(arg2)
				{
					BrightnessUtils.setCurWindowBrightness(getContext(), arg1);
				
					// While the user drags, brightness is stored as a fraction with one decimal;
					// for example, 200 / 255 = 0.784 is stored as "0.8".
					double number = (arg1 / 255.0);

					ZWTDictionary scenarioDic = GetScenarioSet();
					if(scenarioDic != null)
					{
						scenarioDic.SetObject("brightness", String.format("%.1f", number));
					}
				}
			}
	    });
	    Button NightsButton = (Button)brightnessMainView.findViewById(R.id.tools_seekbar_btn);
	    NightsButton.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				OnNightsCommand((Button)v);
			}
		});

	    String brightness = m_scenarioDic.GetKeyValue("brightness");
		int brightnessOld = BrightnessUtils.getScreenBrightness(getContext());
		if(brightness.length() > 0)
		{
			// A stored "0.8" becomes 0.8 * 255 = 204. It is applied, and the bar moved, only when
			// it differs from the current screen brightness.
			float nightNumber = Float.parseFloat(brightness);
			nightNumber *= 255.0;
			if(brightnessOld != (int)nightNumber)
			{
				BrightnessUtils.setCurWindowBrightness(getContext(), (int)nightNumber);
				brightnessSeekBar.setProgress((int)nightNumber);
			}
		}
		else
		{
			brightnessSeekBar.setProgress(brightnessOld);
		}

		// The button is first set to the opposite of the wanted mode, because OnNightsCommand
		// flips it. A stored "1" therefore ends selected, with a black background.
		String Nights = m_scenarioDic.GetKeyValue("Nights");
		if(Nights.length() > 0 && Nights.equals("1"))
		{
			NightsButton.setSelected(false);
			OnNightsCommand(NightsButton);
		}
		else
		{
			NightsButton.setSelected(true);
			OnNightsCommand(NightsButton);
		}
		
		CreatePopupWindow(brightnessMainView, GetScaleY(67.0f));
	}
	
	//夜间模式设置回调
	private void OnNightsCommand(Button button)
	{
		// A selected button switches to day mode (light grey background, "0"), and an unselected
		// one switches to night mode (black background, "1"). The state is recorded only while a
		// popup is open.
		boolean isNights = button.isSelected();
		String str = "0";

		if(isNights)
		{
			button.setSelected(false);
			button.setBackgroundResource(R.drawable.tools_moon_no);
			m_MainDetailsView.setBackgroundColor(Color.rgb(238, 238, 238));
		}
		else
		{
			str = "1";
			button.setSelected(true);
			button.setBackgroundResource(R.drawable.tools_moon_yes);
			m_MainDetailsView.setBackgroundColor(Color.rgb(0, 0, 0));
		}

		ZWTDictionary scenarioDic = GetScenarioSet();
		if(scenarioDic != null)
		{
			scenarioDic.SetObject("Nights", str);
		}
	}
	
	private void CreateRemarkView()
	{
		RelativeLayout remarkMainView = (RelativeLayout)GetXMLView(R.layout.yx_tools_theatreben_bottom_remakstyle);

		EditText remarkTextEdit = (EditText)remarkMainView.findViewById(R.id.tools_beizhu_et);
		RadioGroup emotionRadioGroup = (RadioGroup)remarkMainView.findViewById(R.id.yx_tools_theatre_rg);
		
		// Pre-fills the editor from the selected page. Emotion is stored 1-based, so a stored "2"
		// checks radio index 1.
		ZWTDictionary SceneMsgDic = GetSelectDetailsMessage().m_SceneMsgDic;
		String remarkText = "";
		String emotion = "";
		if(SceneMsgDic != null)
		{
			remarkText = SceneMsgDic.GetKeyValue("remarkText");
			emotion = SceneMsgDic.GetKeyValue("emotion");
		}
		
		if((remarkText != null) && (remarkText.length() > 0))
		{
			remarkTextEdit.setText(remarkText);
		}
		if((emotion != null) && (emotion.length() > 0))
		{
			int child = GetNumber(emotion) - 1;
			SetRadioGroup(emotionRadioGroup, child);
		}

		Button finishBtn = (Button)remarkMainView.findViewById(R.id.theatre_finish);
		Button goFinishBtn = (Button)remarkMainView.findViewById(R.id.tools_goBiaoJi);

		// The clear button erases the stored remark and emotion, and the finish button saves what
		// was entered.
		goFinishBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				OnDelRemarkCommand();
			}
		});
		finishBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OnFinishRemarkCommand();
			}
		});

		CreatePopupWindow(remarkMainView, GetScaleY(136.0f));
	}
	
	//清除记号
	protected void OnDelRemarkCommand()
	{
		// If neither a remark nor an emotion is stored, the popup just closes, and since m_noteDic
		// is null nothing is sent. Otherwise a copy is passed with empty text and -1, so both keys
		// are dropped.
		ZWTDictionary SceneMsgDic = GetSelectDetailsMessage().m_SceneMsgDic;
		if(SceneMsgDic != null)
		{
			String remarkText = SceneMsgDic.GetKeyValue("remarkText");
			String emotion = SceneMsgDic.GetKeyValue("emotion");
			if(((remarkText == null) || (remarkText.length() == 0)) && ((emotion == null) || (emotion.length() == 0)))
			{
				m_PopupWindow.dismiss();
				return ;
			}
			
			SceneMsgDic = new ZWTDictionary(SceneMsgDic);
		}
		else
		{
			m_PopupWindow.dismiss();
			return;
		}
		
		UpdataRemarkMessage(SceneMsgDic, "", -1);
	}
	
	//记号 点击“完成”
	protected void OnFinishRemarkCommand()
	{
		// Closes without sending when the text matches the stored remark and the radio choice
		// matches the stored emotion: stored "" with nothing checked, or stored "n" with index n -
		// 1. Edits go to a copy, because the page's own dictionary is replaced only in
		// RequestReturn, after the server accepts the note.
		ZWTDictionary SceneMsgDic = GetSelectDetailsMessage().m_SceneMsgDic;
		
		View MainView =  m_PopupWindow.getContentView();//记号主界面
		EditText remarkTextEdit = (EditText)MainView.findViewById(R.id.tools_beizhu_et);
		RadioGroup emotionRadioGroup = (RadioGroup)MainView.findViewById(R.id.yx_tools_theatre_rg);

		String remarkTextNew = remarkTextEdit.getText().toString();
		int index = GetRadioGroup(emotionRadioGroup);

		if(SceneMsgDic != null)
		{
			String remarkText = SceneMsgDic.GetKeyValue("remarkText");
			String emotion = SceneMsgDic.GetKeyValue("emotion");
			if((remarkTextNew.equals(remarkText))
					&& ((emotion.length() == 0 && index == -1) || emotion.equals("" + (index + 1))))
			{
				m_PopupWindow.dismiss();
				return ;
			}

			SceneMsgDic = new ZWTDictionary(SceneMsgDic);
		}
		else
		{
			if((remarkTextNew.length() == 0) && (index == -1))
			{
				m_PopupWindow.dismiss();
				return;
			}
			SceneMsgDic = new ZWTDictionary("{}");
		}
		
		UpdataRemarkMessage(SceneMsgDic, remarkTextNew, index);
	}
	
	//修改"记号“内容关闭回调
	private void UpdataRemarkMessage(ZWTDictionary SceneMsgDic, String remarkText, int index)
	{
		// Copies every key except remarkText when the text is empty and emotion when index is -1,
		// so cleared values leave the note. The result becomes "SceneMsg" in m_noteDic, which
		// onPopupWindowExit sends once the popup closes.
		ZWTDictionary dic = new ZWTDictionary();
		if(remarkText.length() > 0)
		{
			SceneMsgDic.SetObject("remarkText", remarkText);
		}
		if(index != -1)
		{
			SceneMsgDic.SetObject("emotion", "" + (index + 1));
		}
		for(int i=0; i<SceneMsgDic.AllKeysSize(); i++)
		{
			String key = SceneMsgDic.KeyIndex(i);
			if((key.equals("remarkText") && (remarkText.length() == 0)) || (key.equals("emotion") && (index == -1)))
			{
				continue;
			}
			dic.SetObject(key, SceneMsgDic.GetKeyValue(key));
		}
		
		if(m_noteDic == null)
		{
			m_noteDic = new ZWTDictionary();
			if(m_scenarioDic == null)
			{
				m_noteDic.SetObject("scenarioSet", new ZWTDictionary("{}"));
			}
			else
			{
				m_noteDic.SetObject("scenarioSet", m_scenarioDic);
			}
		}
		m_noteDic.SetObject("SceneMsg", dic);
		m_PopupWindow.dismiss();
	}
	
	/**
	 * Anchors the panel to the bottom at y = view height - panel height over the scroll view.
	 * Clearing m_noteDic means each popup starts with no pending changes.
	 */
	private void CreatePopupWindow(RelativeLayout MainView, int height)//创建主界面视图
	{
		ZWTSize size = GetViewSize();
		MainView.setBackgroundColor(Color.rgb(37, 37, 38));
		MainView.setAlpha(0.9f);
		SetViewZWTRect(MainView, 0, 0, size.width, height);
		m_PopupWindow = CreatePopupWindow(m_ScrollView, MainView, 0, size.height - height, size.width, height);
		m_noteDic = null;
	}

	@Override
	protected void onPopupWindowExit() //主弹出界面消失
	{
		if(m_NavigationId != -1)
		{
			m_DownToolBar.get(m_NavigationId).m_button.SetFocus(false);
			m_NavigationId = -1;
		}
		
		if(m_noteDic != null)
		{
			ZWTDictionary dic = new ZWTDictionary();
					dic.SetObject("note", m_noteDic);
					dic.SetObject("bookId", m_DetailsDic.GetKeyValue("bookId"));
					dic.SetObject("sceneId", GetSelectSceneId());
			m_AddNoteSN = RequestSceneTableDetailAddNoteUrl(dic);
			m_waitView.setVisibility(View.VISIBLE);
		}
		
		m_PopupWindow = null;
	}

	@Override
	protected boolean ZWTNetServerError(int NetId)
	{
		// Only note and finish-state failures hide the overlay, because picture uploads and page
		// loads never show it.
		if((m_AddNoteSN == NetId) || (m_StateFinishSN == NetId))
		{
			m_waitView.setVisibility(View.GONE);
		}
		return true;
	}

	@Override
	protected int RequestReturn(Object netDic, int NetId)//获取json返回
	{
		if(m_AddNoteSN == NetId)//备注回调
		{
			DetailsViewMessage detailsMsg =  GetSelectDetailsMessage();
			if(m_noteDic != null)
			{
				detailsMsg.m_SceneMsgDic = m_noteDic.GetKeyValueDic("SceneMsg");
				m_scenarioDic = m_noteDic.GetKeyValueDic("scenarioSet");
				m_noteDic = null;
			}
			return 0;
		}
		else if(m_StateFinishSN == NetId)
		{
			return 0;
		}
		else
		{
			DetailsViewMessage DetailsMsg = GetWebDetailsMessage(NetId);
			if(DetailsMsg != null)
			{
				return 1;
			}
		}

		return super.RequestReturn(netDic, NetId);
	}

	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache)//请求json结果
	{
		if(m_AddNoteSN == NetId)
		{
			ShowToastMessageBox("备注成功!");
			DetailsViewMessage detailsMsg = GetSelectDetailsMessage();
			// After a note is saved, the marker and title are refreshed, and the neighbours get
			// the shared font setting again.
			UpdataScenesMsg(detailsMsg);
			CreateDetailsView(m_ViewArrayIndex - 1);
			CreateDetailsView(m_ViewArrayIndex + 1);
			m_waitView.setVisibility(View.GONE);
		}
		else if(m_StateFinishSN == NetId)
		{
			// Flips the finish button only now that the server has accepted the new state, keeping
			// its selected state equal to the saved value.
			Button topfinishBtn = (Button)GetSelectDetailsMessage().m_DetailsView.findViewById(R.id.ben_finish);
			if(topfinishBtn.isSelected())
			{
				topfinishBtn.setSelected(false);
				topfinishBtn.setBackgroundResource(R.drawable.tools_onfinish);
			}
			else
			{
				topfinishBtn.setSelected(true);
				topfinishBtn.setBackgroundResource(R.drawable.group_finish);
			}
			m_waitView.setVisibility(View.GONE);
		}
		else if(m_SavePicSN == NetId)
		{
			// Reloads the page shown, so that the new picture appears.
			ZWTDictionary dic = new ZWTDictionary(m_DetailsDic);
			dic.SetObject("id", GetSelectSceneId());
			GetSelectDetailsMessage().m_sn = RequestSceneTableDetailUrl(dic);
		}
		else
		{
			DetailsViewMessage DetailsMsg = GetWebDetailsMessage(NetId);
			if(DetailsMsg != null)
			{
				ZWTDictionary dic = (ZWTDictionary)Obj;
				View DetailsView = DetailsMsg.m_DetailsView;
				DetailsMsg.m_name = dic.GetKeyValue("sceneNo");
				SetSceneFirst(DetailsView, dic);
				String content = dic.GetKeyValue("content");
				// The content is Base64-decoded, and each "\r" becomes a newline, so a "\r\n" line
				// end shows as a blank line.
				content = ZWTJniObject.GetBase64Decode(content).replace("\r", "\n");
				TextView textView2 = (TextView)DetailsView.findViewById(R.id.theatre_tv2);
				textView2.setText(content);
				setWebImagesView(DetailsMsg, dic);
				// The note is read before the font is applied, because it may replace
				// m_scenarioDic, which holds the font setting.
				UpdataScenarioDic(DetailsMsg, dic.GetKeyValue("note"));
				SetScenesText(DetailsMsg, m_scenarioDic.GetKeyValue("font"));
				UpdataScenesMsg(DetailsMsg);
			}
		}
	}
	
	/**
	 * A non-empty "my" shows the owner logo and the finish button. The button starts selected when
	 * "state" is "1".
	 */
	private void SetSceneFirst(View DetailsView, ZWTDictionary dic)
	{
		String topic = dic.GetKeyValue("topic");
		TextView textView1 = (TextView)DetailsView.findViewById(R.id.theatre_tv1);
		textView1.setText(topic);
		
		Button topfinishBtn = (Button)DetailsView.findViewById(R.id.ben_finish);
		ImageView myLogo = (ImageView)DetailsView.findViewById(R.id.group_minelogo);
		//判断是否是自己的剧本
		String isMy = dic.GetKeyValue("my");
		if(isMy.length() > 0)
		{
			myLogo.setVisibility(View.VISIBLE);
			topfinishBtn.setVisibility(View.VISIBLE);
			topfinishBtn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					OnFinishCommand((Button)v);
				}
			});
			if(dic.GetKeyValue("state").equals("1"))
			{
				topfinishBtn.setSelected(true);
				topfinishBtn.setBackgroundResource(R.drawable.group_finish);
			}
			else
			{
				topfinishBtn.setSelected(false);
				topfinishBtn.setBackgroundResource(R.drawable.tools_onfinish);
			}
		}
		else
		{
			myLogo.setVisibility(View.INVISIBLE);
			topfinishBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows up to nine pictures in three rows of three. The row changes at i = 0, 3 and 6, and the
	 * cell is child i % 3. With 4 pictures, row one is full, row two shows one image, and row
	 * three is hidden. Each image's tag holds its index for the click handler.
	 */
	private void setWebImagesView(DetailsViewMessage DetailsMsg, ZWTDictionary dic)
	{
		ArrayList<Object> pics = dic.GetKeyValueArray("pic");//图片数据
		if(pics == null || pics.size() == 0)
		{
			return;
		}

		View DetailsView = DetailsMsg.m_DetailsView;
		DetailsMsg.m_picList = pics;
		LinearLayout layout = null;
		for (int i = 0; i < 9; i++)
		{
			if(i == 0){
				layout=(LinearLayout)DetailsView.findViewById(R.id.tools_group_iv1);
			}else if(i == 3){
				layout=(LinearLayout)DetailsView.findViewById(R.id.tools_group_iv2);
			}else if(i == 6){
				layout=(LinearLayout)DetailsView.findViewById(R.id.tools_group_iv3);
			}

			ImageView imageView = (ImageView)layout.getChildAt(i % 3);
			if(pics.size() > i)
			{
				imageView.setVisibility(View.VISIBLE);
				if((i % 3) == 0)
				{
					layout.setVisibility(View.VISIBLE);
				}
				String picUrl = ((ZWTDictionary)pics.get(i)).GetKeyValue("url");
				if(picUrl.length() > 7 && picUrl.substring(0, 7).equals("http://") == false)
				{
					picUrl = "http://" + picUrl;
				}
				imageView.setImageBitmap(GetResource(R.drawable.yx_basepic_defaultlogo));
				AddWebImageView(picUrl, imageView);
				imageView.setTag("" + i);
				imageView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						int index = GetNumber(v.getTag().toString());
						DetailsViewMessage DetailsMsg = GetSelectDetailsMessage();
						ArrayList<Object> array = DetailsMsg.m_picList;
						ZWTDictionary dic = new ZWTDictionary((ZWTDictionary)array.get(index));
						dic.SetObject("type", m_DetailsDic.GetKeyValue("type"));
						ShowViewParam(new TXToolsPhotoDetails(getContext()), dic);
					}
				});
			}
			else
			{
				imageView.setVisibility(View.INVISIBLE);
				if((i % 3) == 0)
				{
					layout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The note is Base64-encoded JSON. Its "SceneMsg" becomes the page's remark data, or null if
	 * missing. A "scenarioSet" replaces the shared settings only when its JSON differs, so the
	 * page loaded last decides the font and brightness for all pages.
	 */
	private void UpdataScenarioDic(DetailsViewMessage DetailsMsg, String StrNote)
	{
		if(StrNote == null || StrNote.length() == 0)
		{
			return;
		}
		StrNote = ZWTJniObject.GetBase64Decode(StrNote);
		//获取剧本备注
		ZWTDictionary s=new ZWTDictionary(StrNote);
		ZWTDictionary SceneMsgDic = s.GetKeyValueDic("SceneMsg");
		if(SceneMsgDic != null)
		{
			DetailsMsg.m_SceneMsgDic = new ZWTDictionary(SceneMsgDic);
		}
		else
		{
			DetailsMsg.m_SceneMsgDic = null;
		}
		
		ZWTDictionary scenarioDic = s.GetKeyValueDic("scenarioSet");
		if(scenarioDic == null)
		{
			return;
		}
		
		if(m_scenarioDic != null)
		{
			String str = m_scenarioDic.GetJsonString();
			if(str.equals(scenarioDic.GetJsonString()))
			{
				return;
			}
		}
		m_scenarioDic = new ZWTDictionary(scenarioDic);
	}

	private void UpdataScenesMsg(DetailsViewMessage DetailsMsg)
	{
		// The title shows only the selected page's scene number, and only once that has loaded.
		if(DetailsMsg == GetSelectDetailsMessage() && DetailsMsg.m_name != null)
		{
			SetTitleText(DetailsMsg.m_name);
		}
		ZWTDictionary SceneMsgDic = DetailsMsg.m_SceneMsgDic;//笔记
		ImageView remarksImage = (ImageView)DetailsMsg.m_DetailsView.findViewById(R.id.group_minebei);
		// The remark marker shows when either a remark text or an emotion is non-empty.
		remarksImage.setVisibility(View.GONE);
		if(SceneMsgDic != null)
		{
			boolean isRemarks = false;
			String remarkText = SceneMsgDic.GetKeyValue("remarkText");
			if((remarkText != null) && (remarkText.length() > 0))
			{
				isRemarks = true;
			}
			
			String emotion = SceneMsgDic.GetKeyValue("emotion");
			if((emotion != null) && (emotion.length() > 0))
			{
				isRemarks = true;
			}
			if(isRemarks)
			{
				remarksImage.setVisibility(View.VISIBLE);
			}
		}
	}
	
	//跳转到指定场景
	public void UpdataScenesMsg(String ScenesId)
	{
		// Does nothing if the scene is already selected. An id not found in the list leaves the
		// selection and scroll position as they are.
		if(m_scenesArray.size() > m_ViewArrayIndex && m_ViewArrayIndex > -1)
		{
			ZWTDictionary dic = (ZWTDictionary)m_scenesArray.get(m_ViewArrayIndex);
			String id = dic.GetKeyValue("id");
			if(id.equals(ScenesId))
			{
				return ;
			}
		}
		ZWTSize size = GetViewSize();
		for (int i = 0; i < m_scenesArray.size(); i++)
		{
			ZWTDictionary dic = (ZWTDictionary)m_scenesArray.get(i);
			String id = dic.GetKeyValue("id");
			if(id.equals(ScenesId))
			{
				m_ViewArrayIndex = i;
				CreateDetailsView(m_ViewArrayIndex - 1);
				CreateDetailsView(m_ViewArrayIndex);
				CreateDetailsView(m_ViewArrayIndex + 1);
				m_ScrollView.SetOnScrollTo(m_ViewArrayIndex * size.width, 0);
				break;
			}
		}
	}
	
	/**
	 * One entry per built page. m_id is its index in m_scenesArray, and m_sn is the serial number
	 * of its latest details request, used to match replies.
	 */
	class DetailsViewMessage
	{
		int 				m_id;
		ZWTDictionary 		m_SceneMsgDic;//当前配置显示 心情 备注
		View 				m_DetailsView;
		int 				m_sn;
		String 				m_name;
		ArrayList<Object> 	m_picList;//当前拍照列表
	}

}
