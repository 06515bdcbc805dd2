/*
 * Shows and edits a user's profile page: avatar, background image, name, sex, birthday and
 * introduction, all seeded from the dictionary handed to the constructor. Taps on each row arrive
 * in onClick, which opens an action sheet for a photo source or sex, pushes an edit view, or shows
 * a three-wheel year/month/day picker. While the picker is open, tapping any other row closes it
 * and uploads the wheel date instead. Sex and birthday are sent as soon as they are chosen, while
 * both images are encoded as Base64 JPEG and uploaded when the page is left. Network replies come
 * back through UpdataUI and ZWTNetServerError and are matched against the request ids stored in
 * the fields.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.utils.Log;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.YXDiscovery;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MainActivity;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MyAdapter;
import com.ixdalia.YouXi.View.YXPersonalCenter.WheelView.TosAdapterView;
import com.ixdalia.YouXi.View.YXPersonalCenter.WheelView.TosGallery;
import com.ixdalia.YouXi.View.YXPersonalCenter.WheelView.WheelView;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiApplication;
import com.ixdalia.YouXi.utils.ActionSheetDialog;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the click listener for all six profile rows. The name label is static so setMyName
 * can reach it without an instance, which means it holds the label of the most recently
 * initialised view.
 */
public class YXPersonalDataView extends YouXiAPI implements
		View.OnClickListener {
	private RelativeLayout birthdayBtn;
	private TextView Sex;
	private static TextView userName;
	private TextView birthdayTv;
	private TextView content;
	private String head64Image;
	private String bg64Image;
	private String userNameTx;
	private String birthday;
	private WheelView yearView, monthView, dayView;
	private List<String> yearData;
	private List<String> monthData;
	private List<String> dayData;
	private LinearLayout dayWheelView;

	/**
	 * Records which row opened the action sheet: 1 for avatar, 2 for background, 3 for sex. The
	 * sheet's item listeners read it when tapped, and the values 1 and 2 also serve as the camera
	 * request codes that onActivityResult checks.
	 */
	private int PHOTOTYPE = 0;
	/**
	 * These are indexes into yearData, monthData and dayData for the current wheel selection. They
	 * start at 0 (1900.1.1) and keep their last values between openings of the picker.
	 */
	private int yearPosition = 0;
	private int monthPosition = 0;
	private int dayPosition = 0;
	/**
	 * 更换头像等的请求
	 */
	private int requestHeadImage;
	/**
	 * 更换用户姓名的请求
	 */
	private int requestName;
	/**
	 * Each request field holds the id returned by its Request call, so UpdataUI and
	 * ZWTNetServerError can tell replies apart. A field that was never set stays 0.
	 */
	private int requestBg64Image;
	private int requestSex;
	private int requestContent;
	private int requestBirthday;
	private int requestNewName;
	private ImageView imageBg;
	private ImageView headLogo;
	private View mainView;
	/**
	 * Holds the profile values under the keys name, sex, birthday, introduce, picHead and picBg.
	 * Only the two-argument constructor sets it.
	 */
	private ZWTDictionary dic;

	/**
	 * Leaves dic null. Both onInitView and the birthday row read dic, so they depend on the
	 * two-argument form.
	 */
	public YXPersonalDataView(Context context) {
		super(context);
	}

	public YXPersonalDataView(Context context,
			ZWTDictionary personalCenterDic) {
		super(context);
		dic = personalCenterDic;
	}

	@Override
	public void onInitView() {
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK;
		super.onInitView();
		SetTitleText("个人资料");

		mainView = GetXMLView(R.layout.personal_data);
		userNameTx = dic.GetKeyValue("name");
		// The date lists must exist before setMyInit, because setinitWheelView hands them to the
		// wheel adapters.
		setInitdayDate();

		setMyInit(mainView);
		if (mainView != null) {
			addControl(mainView);
		}

	}

	/**
	 * Fills the wheel lists once, all without zero padding: years 1900 to 2099, months 1 to 12 and
	 * days 1 to 31. The year list has 200 entries, so index = year - 1900; for example, 1990 sits
	 * at index 90.
	 */
	private void setInitdayDate() {

		yearData = new ArrayList<String>();
		monthData = new ArrayList<String>();
		dayData = new ArrayList<String>();

		for (int i = 0; i < 200; i++) {
			int yearnumber = i + 1900;
			yearData.add(String.valueOf(yearnumber));
		}

		for (int i = 0; i < 12; i++) {
			int monthNumber = i + 1;
			monthData.add(String.valueOf(monthNumber));
		}

		for (int i = 0; i < 31; i++) {
			int dayNumber = i + 1;
			dayData.add(String.valueOf(dayNumber));
		}

	}

	@Override
	protected void OnLeftCommand() {
		// Both images are uploaded every time the page is left, whether changed or not; each
		// drawable must be a BitmapDrawable or the cast throws. A birthday still on the wheel is saved.
		setGoneWheelView();
		saveHeadImageHttp();
		saveBgImageHttp();
		super.OnLeftCommand();
	}

	// 上传个人背景图片
	private void saveBgImageHttp() {
		// The same bitmap is pushed to the personal center view beneath, so it already shows the
		// image on return, and is then sent as a jpg under picBg.
		Bitmap bm = ((BitmapDrawable) imageBg.getDrawable()).getBitmap();

		getPersonalCenter().setNewBgImage(bm);

		String new64image = Bitmap2StrByBase64(bm);
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("bgExt", "jpg");
		dic.SetObject("picBg", new64image);
		requestBg64Image = RequestPersonalEditPicBgUrl(dic);
	}

	// 上传个人头像
	private void saveHeadImageHttp() {
		// Reads whatever the avatar view currently shows, whether loaded from the web, picked,
		// captured or the default drawable, and uploads it under picHead.
		Bitmap bm = ((BitmapDrawable) headLogo.getDrawable()).getBitmap();

		getPersonalCenter().setNewHeadImage(bm);

		String new64image = Bitmap2StrByBase64(bm);

		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("headExt", "jpg");
		dic.SetObject("picHead", new64image);
		requestHeadImage = RequestPersonalEditPicHeadUrl(dic);
	}

	/**
	 * Returns the view one below the top of the application's view stack, which is expected to be
	 * the YXPersonalCenter that opened this page. A stack with fewer than two views, or another
	 * view type in that slot, makes this throw.
	 */
	private YXPersonalCenter getPersonalCenter() {
		ArrayList<ZWTBaseView> array = YouXiApplication.GetZWTBaseViewList();
		return (YXPersonalCenter) array.get(array.size() - 2);
	}

	// 上传生日
	private void saveBirthdayHttp() {
		// Zero-padded ("1990.03.05"): the birthday row reads it back at fixed offsets.
		String birthday = String.format(Locale.CHINA, "%s.%02d.%02d", yearData.get(yearPosition), monthPosition + 1, dayPosition + 1);
		// Replaces the unpadded text the wheel listener put on the label with the padded form that
		// is uploaded.
		birthdayTv.setText(birthday);
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("birthday", birthday);
		requestBirthday = RequestPersonalEditBirthdayUrl(dic);

	}

	// 上传性别
	private void saveSexHttp() {
		// Maps the label text to a code: 男 becomes 01, 女 becomes 02 and 保密 becomes 00. Any other
		// text sends the request with no sex key.
		ZWTDictionary dic = new ZWTDictionary();
		String sex = Sex.getText().toString();
		if (sex.equals("男")) {
			dic.SetObject("sex", "01");
		}
		if (sex.equals("女")) {
			dic.SetObject("sex", "02");
		}
		if (sex.equals("保密")) {
			dic.SetObject("sex", "00");
		}

		requestSex = RequestPersonalEditSexUrl(dic);

	}

	/**
	 * Compresses to JPEG at quality 50, then encodes with the DEFAULT flag, which wraps lines
	 * every 76 characters. The method is public and static and needs no instance.
	 */
	public static String Bitmap2StrByBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 50, bos);
		byte[] bytes = bos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		// Only the introduction reply is read here. Image replies just print, and sex and birthday
		// replies fall through without handling.
		if (requestContent == NetId) {
			ZWTDictionary dic = (ZWTDictionary) Obj;
			String s = dic.GetJsonString();
			Log.i("TAG", "内容=" + s);
		}

		if (requestHeadImage == NetId) {
			System.out.println("成功");
		}
		if (requestBg64Image == NetId) {
			System.out.println("成功");
		}
	}

	@Override
	protected boolean ZWTNetServerError(int NetId) {
		// Only a failed avatar upload shows a toast. Every error still reaches the base handler,
		// whose result is returned.
		if (requestHeadImage == NetId) {
			Toast.makeText(getContext(), "头像保存失败", Toast.LENGTH_SHORT).show();
		}
		return super.ZWTNetServerError(NetId);
	}

	// 关联改名与用户名
	public static void setMyName(String name) {
		// Writes to the static label set by the latest setMyInit, so it requires an instance to
		// have been initialised first.
		userName.setText(name);
	}

	/**
	 * Binds the rows and labels, fills them from dic and registers this view as listener for all
	 * six rows. The date wheel stays hidden until the birthday row is tapped.
	 */
	private void setMyInit(View view) {
		RelativeLayout heatBtn = (RelativeLayout) view
				.findViewById(R.id.data_heat_rl);
		RelativeLayout imagesBtn = (RelativeLayout) view
				.findViewById(R.id.data_bg_rl);
		RelativeLayout userNameBtn = (RelativeLayout) view
				.findViewById(R.id.data_username_rl);
		RelativeLayout sexBtn = (RelativeLayout) view
				.findViewById(R.id.data_sex_rl);
		birthdayBtn = (RelativeLayout) view.findViewById(R.id.data_birthday_rl);
		// 底部弹出选择时间
		dayWheelView = (LinearLayout) view.findViewById(R.id.main_wheelView);
		yearView = (WheelView) view.findViewById(R.id.my_wheelview_year);
		monthView = (WheelView) view.findViewById(R.id.my_wheelview_month);
		dayView = (WheelView) view.findViewById(R.id.my_wheelview_day);
		dayWheelView.setVisibility(View.GONE);

		// Needs the three wheels found above and the lists built by setInitdayDate.
		setinitWheelView();

		RelativeLayout contentBtn = (RelativeLayout) view
				.findViewById(R.id.data_content_rl);
		headLogo = (ImageView) view.findViewById(R.id.personal_data_heatlogo);
		imageBg = (ImageView) view.findViewById(R.id.data_bg);
		userName = (TextView) view.findViewById(R.id.data_username);// 用户名称
		Sex = (TextView) view.findViewById(R.id.data_sex);// 性别
		birthdayTv = (TextView) view.findViewById(R.id.data_birthday);// 生日
		content = (TextView) view.findViewById(R.id.data_content);// 内容
		String name = dic.GetKeyValue("name");
		String sex = dic.GetKeyValue("sex");
		birthday = dic.GetKeyValue("birthday");
		String introduce = dic.GetKeyValue("introduce");
		String picHead = dic.GetKeyValue("picHead");
		String picBg = dic.GetKeyValue("picBg");
		userName.setText(name);
		Sex.setText(sex);
		birthdayTv.setText(birthday);
		content.setText(introduce);

		// An empty picHead shows the bundled default logo; otherwise AddWebImageView loads that
		// value into the view. The background follows the same rule below.
		if (picHead.equals("")) {
			headLogo.setImageDrawable(getResources().getDrawable(
					R.drawable.default_logo));
		} else {
			AddWebImageView(picHead, headLogo);
		}

		if (picBg.equals("")) {
			imageBg.setImageDrawable(getResources().getDrawable(
					R.drawable.personal_heat_view));
		} else {
			AddWebImageView(picBg, imageBg);
		}

		contentBtn.setOnClickListener(this);
		birthdayBtn.setOnClickListener(this);
		sexBtn.setOnClickListener(this);
		userNameBtn.setOnClickListener(this);
		imagesBtn.setOnClickListener(this);
		heatBtn.setOnClickListener(this);

	}

	// 消失生日的选择robot
	private int setGoneWheelView() {
		// Returns 1 when it closed an open picker and uploaded its date, and 0 when the picker was
		// already hidden. Callers treat 1 as a reason to ignore the tap.
		if (dayWheelView.getVisibility() == View.VISIBLE) {
			dayWheelView.setVisibility(View.GONE);
			saveBirthdayHttp();// 消失按钮之前保存信息
			return 1;
		}
		return 0;
	}

	@Override
	public void onClick(View v) {

		String takePhoto = "拍照";
		String images = "从相册中选取";
		String sex1 = "男";
		String sex2 = "女";
		switch (v.getId()) {
		case R.id.data_heat_rl:
			// While the picker is open, a tap here only closes it, so a second tap is needed to
			// open the sheet.
			if (setGoneWheelView() == 1) {
				break;
			}

			PHOTOTYPE = 1;

			YXDiscovery.VIEWTYPE = 4;
			setActionSheetDialog(takePhoto, images, false);

			break;
		case R.id.data_bg_rl:
			if (setGoneWheelView() == 1) {
				break;
			}
			YXDiscovery.VIEWTYPE = 5;

			PHOTOTYPE = 2;

			setActionSheetDialog(takePhoto, images, false);

			break;
		case R.id.data_username_rl:
			if (setGoneWheelView() == 1) {
				break;
			}
			ShowView(new YXPersonalModifyUserName(getContext(), userNameTx));

			break;
		case R.id.data_sex_rl:
			if (setGoneWheelView() == 1) {
				break;
			}

			PHOTOTYPE = 3;
			setActionSheetDialog(sex1, sex2, true);
			break;
		case R.id.data_birthday_rl:// 生日的选择robot
			// Wheel positions come from the birthday in dic, read at fixed offsets of a yyyy.MM.dd
			// string. For 1990.03.05, year 1990 matches index 90, month 03 matches 0+3 at index 2,
			// and day 05 matches 0+5 at index 4. A non-empty value shorter than ten characters
			// throws. With no birthday, the wheels keep their last positions.
			String birthday = dic.GetKeyValue("birthday");
			if (!birthday.equals("")) {
				String year = birthday.substring(0, 4);
				String month = birthday.substring(5, 7);
				String day = birthday.substring(8, 10);

				for (int i = 0; i < yearData.size(); i++) {
					if (yearData.get(i).equals(year)) {
						yearPosition = i;
					}
				}
				for (int i = 0; i < monthData.size(); i++) {
					if (("0" + monthData.get(i)).equals(month)
							|| monthData.get(i).equals(month)) {
						monthPosition = i;
					}
				}
				for (int i = 0; i < dayData.size(); i++) {
					// 零开头的日期补零后比较
					if (day.charAt(0) == '0') {
						if (("0" + dayData.get(i)).equals(day)) {
							dayPosition = i;
						}
					} else {
						if (dayData.get(i).equals(day)) {
							dayPosition = i;
						}
					}
				}
			}
			yearView.setSelection(yearPosition);// 默认显示的item位置;
			monthView.setSelection(monthPosition);// 默认显示的item位置;
			dayView.setSelection(dayPosition);// 默认显示的item位置;
			// Tapping this row again while the picker is open only reapplies the selections. The
			// picker closes through another row or when the page is left.
			dayWheelView.setVisibility(View.VISIBLE);
			break;
		case R.id.data_content_rl:
			if (setGoneWheelView() == 1) {
				break;
			}
			ShowView(new YXPersonalModifyContentView(getContext(),
					content.getText().toString()));
			break;
		default:
			break;
		}
	}

	/**
	 * One listener is shared by all three wheels, which it tells apart by view id.
	 */
	private TosAdapterView.OnItemSelectedListener dateListener;
	// 日期选择器适配器
	private void setinitWheelView() {

		dateListener = new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				// Each branch updates its own position and then relabels from all three, unpadded.
				// For example, year 90, month 2 and day 4 show 1990.3.5 until saveBirthdayHttp
				// rewrites it as 1990.03.05.
				if (parent.getId() == R.id.my_wheelview_year) {
					yearPosition = position;
					String yearStr = yearData.get(yearPosition);
					String monthStr = monthData.get(monthPosition);
					String dayStr = dayData.get(dayPosition);

					String newbirthday = yearStr + "." + monthStr + "."
							+ dayStr;

					birthdayTv.setText(newbirthday);
				}
				if (parent.getId() == R.id.my_wheelview_month) {
					monthPosition = position;

					String yearStr = yearData.get(yearPosition);
					String monthStr = monthData.get(monthPosition);
					String dayStr = dayData.get(dayPosition);

					String newbirthday = yearStr + "." + monthStr + "."
							+ dayStr;

					birthdayTv.setText(newbirthday);

				}
				if (parent.getId() == R.id.my_wheelview_day) {

					dayPosition = position;
					String yearStr = yearData.get(yearPosition);
					String monthStr = monthData.get(monthPosition);
					String dayStr = dayData.get(dayPosition);

					String newbirthday = yearStr + "." + monthStr + "."
							+ dayStr;

					birthdayTv.setText(newbirthday);
				}

			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

				// Relabels from the stored positions without changing any of them.
				String yearStr = yearData.get(yearPosition);
				String monthStr = monthData.get(monthPosition);
				String dayStr = dayData.get(dayPosition);

				String newbirthday = yearStr + "." + monthStr + "." + dayStr;

				birthdayTv.setText(newbirthday);
			}
		};
		yearView.setOnItemSelectedListener(dateListener);
		monthView.setOnItemSelectedListener(dateListener);
		dayView.setOnItemSelectedListener(dateListener);

		// Each adapter wraps one of the date lists directly, so wheel position and list index are
		// the same number.
		NumberAdapter yearAdapter = new NumberAdapter();
		yearAdapter.setDate(yearData);
		yearView.setAdapter(yearAdapter);

		NumberAdapter monthAdapter = new NumberAdapter();
		monthAdapter.setDate(monthData);
		monthView.setAdapter(monthAdapter);

		NumberAdapter dayAdapter = new NumberAdapter();
		dayAdapter.setDate(dayData);
		dayView.setAdapter(dayAdapter);

		yearView.setScrollCycle(false);
		monthView.setScrollCycle(false);
		dayView.setScrollCycle(false);

	}

	/**
	 * Builds a bottom action sheet with two items, plus a leading 保密 item when sexdialog is true.
	 * What each tap does is decided at tap time from PHOTOTYPE, so callers set it before calling
	 * this.
	 */
	protected void setActionSheetDialog(String firstItem, String secondItem,
			boolean sexdialog) {
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(
				getContext());
		actionSheetDialog.builder();
		actionSheetDialog.setCancelable(true);
		actionSheetDialog.setCanceledOnTouchOutside(true);
		// 性别选择的时候显示
		if (sexdialog) {
			actionSheetDialog.addSheetItem("保密", ActionSheetDialog.SheetItemColor.Red,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Sex.setText("保密");
							saveSexHttp();
						}
					});

		}
		actionSheetDialog.addSheetItem(firstItem, ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// For photos, PHOTOTYPE becomes the request code, so onActivityResult puts
						// a code 1 result in the avatar and a code 2 result in the background.
						if (PHOTOTYPE == 1) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							GetApplication().startActivityForResult(intent, 1);
						} else if (PHOTOTYPE == 2) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							GetApplication().startActivityForResult(intent, 2);
						} else if (PHOTOTYPE == 3) {
							Sex.setText("男");
							saveSexHttp();
						}
					}
				});
		actionSheetDialog.addSheetItem(secondItem, ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {

						if (PHOTOTYPE == 1) {

							// The second item opens the album picker view, passing 1 for avatar or
							// 2 for background.
							ShowView(new MainActivity(getContext(), 1));
						} else if (PHOTOTYPE == 2) {

							ShowView(new MainActivity(getContext(), 2));

						} else if (PHOTOTYPE == 3) {
							Sex.setText("女");
							saveSexHttp();
						}

					}
				});
		actionSheetDialog.show();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled captures change nothing. When external storage is not mounted, the result is
		// only logged and the image is not shown.
		if (resultCode == Activity.RESULT_OK) {
			String state = Environment.getExternalStorageState();
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile",
						"SD card is not avaiable/writeable right now.");
			} else {
				FileOutputStream stream = null;
				DateFormat formatter = new DateFormat();
				// "HH" is the 24-hour clock, so a morning and an evening capture get different
				// file names.
				String name = formatter.format("yyyyMMdd_HHmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				// ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap in the data
				// extra. That bitmap is both written to the file and shown.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				File file = new File("/sdcard/myImage/");
				file.mkdirs();// 创建文件夹
				String fileName = "/sdcard/myImage/" + name;

				try {

					// If the file cannot be opened, the error is only printed; the bitmap is still
					// shown and passed on below.
					stream = new FileOutputStream(fileName);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (stream != null) {
						try {
							stream.flush();
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// Shows the image and hands it to the personal center. The upload itself waits
				// until OnLeftCommand.
				if (requestCode == 1) {

					headLogo.setImageBitmap(bitmap);
					getPersonalCenter().setNewHeadImage(bitmap);
				}
				if (requestCode == 2) {
					imageBg.setImageBitmap(bitmap);
					getPersonalCenter().setNewBgImage(bitmap);
				}
			}

		}
	}

	/**
	 * Keeps userNameTx in step, so the next name edit starts from the new value.
	 */
	public void haveName(String name) {
		userNameTx = name;
		userName.setText(name);
	}

	/**
	 * Only the label changes; nothing is uploaded from here.
	 */
	public void haveContent(String content) {
		this.content.setText(content);
	}


	// 取路径集合中的第一张图片，设为头像或背景图并转为Base64

	public void setIMages(List<String> list, String TYPE) {
		// An empty list changes nothing. Only the first path is decoded; TYPE 拍照 targets the
		// avatar and 背景图 the background.
		if (list.size() != 0) {
			String string = list.get(0);
			Bitmap bitmap = BitmapFactory.decodeFile(string);
			if (TYPE.equals("拍照")) {
				headLogo.setImageBitmap(bitmap);
				head64Image = Bitmap2StrByBase64(bitmap);// 头像64编码
			}
			if (TYPE.equals("背景图")) {
				imageBg.setImageBitmap(bitmap);
				bg64Image = Bitmap2StrByBase64(bitmap);// 背景图64编码
			}
			MyAdapter.maxNumber = 0;
		}
	}

	// 滚轮数字适配器
	private class NumberAdapter extends BaseAdapter {

		private List<String> list;
		/**
		 * Row height in dp, converted to pixels in the constructor; for example, a density of 2.0
		 * gives 100 px.
		 */
		int mHeight = 50;

		public NumberAdapter() {
			mHeight = (int) getResources().getDisplayMetrics().density
					* mHeight;
		}

		private void setDate(List<String> l) {
			list = l;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (list != null) ? list.size() : 0;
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
			// New rows are styled once when created. Recycled rows only get new text.
			TextView txtView = null;
			if (convertView == null) {
				convertView = new TextView(getContext());
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						TosGallery.LayoutParams.MATCH_PARENT, mHeight));
				txtView = (TextView) convertView;
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				txtView.setTextColor(Color.BLACK);
				txtView.setGravity(Gravity.CENTER);
			}

			String text = String.valueOf(list.get(position));

			if (txtView == null)
				txtView = (TextView) convertView;
			txtView.setText(text);
			return convertView;
		}
	}
}
