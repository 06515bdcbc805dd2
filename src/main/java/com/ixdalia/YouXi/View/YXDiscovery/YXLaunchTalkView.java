/*
 * Builds the screen for composing a topic post with a title, a body of up to 500 characters and up
 * to nine images. Images enter the first hidden slot of nine, either from the camera through
 * onActivityResult or from a list of file paths through setIMages. Publishing goes OnRightCommand,
 * then sendCanTalk, then UpdataUI, which either finishes or calls ReleaseImages to send one
 * request per image and counts the replies. The static MainActivity.ImageNumber holds the number
 * of images chosen and is reset to 0 on every exit path.
 */
package com.ixdalia.YouXi.View.YXDiscovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MainActivity;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MyAdapter;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class YXLaunchTalkView extends YouXiAPI implements View.OnClickListener,
		TextWatcher {
	private EditText Content;// 输入正文
	private TextView edLength;// 剩余字数
	private CharSequence temp;// 监听前的文本
	private Button box;//多选按钮
	private TextView belowText;// 底端图片文字
	private List<ImageView> imageList;// 图片视图组
	private List<ImageView> imageXList;// 图片X图标
	private List<RelativeLayout> RelList;// 图片布局组
	private List<Bitmap> sendBitMap;// 需要发送的图片
	private RelativeLayout boxRl;//多选布局
	/**
	 * Request id of the topic request; -1 while no topic request is pending, so it matches no
	 * reply.
	 */
	private int requestTopic = -1;
	private boolean FIRSTIN=true;
	private int maxImageNumber;
	private boolean IsSend = true;
	private EditText topicEt;
	private String ErrorId;
	private List<Integer> snList;
	/**
	 * Number of image upload replies received so far.
	 */
	int pic = 0;
	public YXLaunchTalkView(Context context) {
		super(context);
	}

	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		// Replies that are not for the topic request are checked against the image request ids in
		// snList. Any other NetId is ignored.
		if (requestTopic != NetId) {
			for (int i = 0; i < snList.size(); i++) {
				Integer integer = snList.get(i);
				if (integer == NetId) {
					pic ++;
					// The screen closes when every image has answered. For example, with three
					// images the third reply brings pic to 3, which equals ImageNumber.
					if (pic == MainActivity.ImageNumber) {
						ShowToastMessageBox("发布成功");
						MainActivity.ImageNumber = 0;
						IsSend = true;
						onToBack();
					}
					return;
				}
			}
			return;
		}

		ZWTDictionary dic = (ZWTDictionary) Obj;
		String id = dic.GetKeyValue("id");
		// The topic id is kept so ZWTNetServerError can send the images again under the same id.
		ErrorId = id;
		if (MainActivity.ImageNumber!=0) {
			ReleaseImages(id);
		}else {
			ShowToastMessageBox("发布成功");
			// YXDiscovery.LISTTYPE1 is set only on this no-image path.
			YXDiscovery.LISTTYPE1 = 2;
			IsSend = true;
			onToBack();
		}

	}

	@Override
	protected boolean ZWTNetServerError(int NetId) {
		// If the topic request fails, posting is unlocked. If an image request fails, the counter
		// and the id list are cleared and every image is sent again; returning true skips the base
		// class's error handling.
		if (requestTopic == NetId) {
			requestTopic = -1;
			IsSend = true;
		}
		for (int i = 0; i < snList.size(); i++) {
			Integer integer = snList.get(i);
			if (integer == NetId) {
				pic = 0;
				snList.clear();
				ReleaseImages(ErrorId);
				return true;
			}
		}
		return super.ZWTNetServerError(NetId);
	}

	private void ReleaseImages(String id) {
		// Takes the first ImageNumber entries of sendBitMap, so it needs at least that many
		// bitmaps. Each image goes in its own request under the key "pic" plus its 1-based index
		// (index 0 becomes "pic1"). Each returned request id is stored so UpdataUI can recognise
		// its reply.
		for (int i = 0; i < MainActivity.ImageNumber; i++) {
			ZWTDictionary imageDic = new ZWTDictionary();
			String strByBase64 = Bitmap2StrByBase64(sendBitMap.get(i));
			imageDic.SetObject("id", id);
			imageDic.SetObject("pic"+String.valueOf(i+1), strByBase64);
			imageDic.SetObject("picExt", "jpg");
			int requestimage = RequestDiscoveryAddTopicPicUrl(imageDic);
			snList.add(requestimage);
		}
	}
	

	@Override
	public void onInitView() {
		m_sytle = 7;
		super.onInitView();
		SetTitleText("发起话题");
		SetRightButtonText("发布");
		View view = GetXMLView(R.layout.discovery_launchtalk);
		setMyInitView(view);
		setSelectPhoto(view);
		if (view != null)
			addControl(view);

	}

	@Override
	protected void OnLeftCommand() {
		// Only the body is checked here. Leaving with an empty body and a filled title skips the
		// confirmation dialog.
		if (!Content.getText().toString().equals("")) {
			ShowWhiteDialog("尚未发布，确认返回？", "取消", "确定");
		} else {
			MainActivity.ImageNumber = 0;
			onToBack();
		}
	}

	@Override
	protected void rightBtnOnClick() {
		// Resets the shared image count before leaving, so the next compose screen starts at zero.
		MainActivity.ImageNumber = 0;
		onToBack();
	}

	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// A first back press, not a repeat, follows the same rule as OnLeftCommand and returns
		// true, which consumes it. All other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (!Content.getText().toString().equals("")) {
				ShowWhiteDialog("尚未发布，确认返回？", "取消", "确定");
			} else {
				MainActivity.ImageNumber = 0;
				onToBack();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void OnRightCommand() {
		// IsSend is false while a post is in flight, which blocks a second submit; it becomes true
		// again when the post completes or its topic request fails.
		if (IsSend) {
			// Only the title is required; an empty body can still be published.
			if (topicEt.getText().toString().equals("")) {
				Toast.makeText(getContext(), "请填写标题", Toast.LENGTH_SHORT).show();
			}else {
				sendCanTalk();
			}
		}
		
	}

	private void setMyInitView(View view) {
		edLength = (TextView) view.findViewById(R.id.talk_edlength);
		Content = (EditText) view.findViewById(R.id.launch_content);
		belowText = (TextView) view.findViewById(R.id.launch_below);
		topicEt = (EditText) view.findViewById(R.id.launch_topic);
		// 添加九张图片到列表
		imageList = new ArrayList<ImageView>();
		imageXList = new ArrayList<ImageView>();
		RelList = new ArrayList<RelativeLayout>();
		// 添加布局组
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_r1));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_r2));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_r3));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_r4));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_r5));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_r6));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_r7));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_r8));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_r9));
		// 添加图片X组
		imageXList.add((ImageView) view.findViewById(R.id.launch_ix1));
		imageXList.add((ImageView) view.findViewById(R.id.launch_ix2));
		imageXList.add((ImageView) view.findViewById(R.id.launch_ix3));
		imageXList.add((ImageView) view.findViewById(R.id.launch_ix4));
		imageXList.add((ImageView) view.findViewById(R.id.launch_ix5));
		imageXList.add((ImageView) view.findViewById(R.id.launch_ix6));
		imageXList.add((ImageView) view.findViewById(R.id.launch_ix7));
		imageXList.add((ImageView) view.findViewById(R.id.launch_ix8));
		imageXList.add((ImageView) view.findViewById(R.id.launch_ix9));
		// 添加图片组
		imageList.add((ImageView) view.findViewById(R.id.launch_iv1));
		imageList.add((ImageView) view.findViewById(R.id.launch_iv2));
		imageList.add((ImageView) view.findViewById(R.id.launch_iv3));
		imageList.add((ImageView) view.findViewById(R.id.launch_iv4));
		imageList.add((ImageView) view.findViewById(R.id.launch_iv5));
		imageList.add((ImageView) view.findViewById(R.id.launch_iv6));
		imageList.add((ImageView) view.findViewById(R.id.launch_iv7));
		imageList.add((ImageView) view.findViewById(R.id.launch_iv8));
		imageList.add((ImageView) view.findViewById(R.id.launch_iv9));
		// 添加点击事件
		for (int i = 0; i < imageXList.size(); i++) {
			imageXList.get(i).setOnClickListener(this);
		}
		//多选布局
		boxRl = (RelativeLayout) view.findViewById(R.id.discovery_launch_cbrl);
		// 发送存储组
		sendBitMap = new ArrayList<Bitmap>();
		snList = new ArrayList<Integer>();
		Content.addTextChangedListener(this);
		// Shows the number chosen and 9 minus that number. For example, 3 chosen gives 6 still
		// allowed.
		belowText.setText("已选择" + String.valueOf(MainActivity.ImageNumber)
				+ "张,还可以再选"+String.valueOf(9-MainActivity.ImageNumber)+"张");
		topicEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}

	/**
	 * 设置触发点
	 * 
	 * @param view
	 */
	private void setSelectPhoto(View view) {
		box = (Button) view.findViewById(R.id.discovery_launch_cb);
		
		box.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Copies the current image count into MyAdapter.maxNumber before the picker sheet
				// opens.
				MyAdapter.maxNumber = MainActivity.ImageNumber;
				setActionSheetDialog(getContext(), 1, GetApplication());
			}
		});
	}

	private void sendCanTalk() {
		// Posting is locked before the request is built, and it is unlocked again if the
		// sensitive-word check rejects the body. Only the body is checked, not the title.
		IsSend = false;
		//网络请求
		ZWTDictionary dic = new ZWTDictionary();
		String topic = topicEt.getText().toString();
		String content = Content.getText().toString();
		dic.SetObject("topic", topic);
		dic.SetObject("content", content);
		int isStaticSensitiveWord = IsStaticSensitiveWord(content);
		if (isStaticSensitiveWord==0) {
			requestTopic = RequestDiscoveryAddTopicUrl(dic);
		}else {
			IsSend = true;
			Toast.makeText(getContext(), "请文明发言", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View arg0) {
		// Each remove icon frees its slot: it clears the picture and hides the container so the
		// placement loops can use the slot again. The bitmap stored in the view's tag is removed
		// from sendBitMap (List.remove(Object) removes the first equal element), then the count is
		// lowered. sendBitMap keeps the order in which images were added, not the slot order.
		switch (arg0.getId()) {
		case R.id.launch_ix1:
			imageList.get(0).setImageBitmap(null);
			RelList.get(0).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(0).getTag());
			setBottomText();
			break;
		case R.id.launch_ix2:
			imageList.get(1).setImageBitmap(null);
			RelList.get(1).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(1).getTag());
			setBottomText();
			break;
		case R.id.launch_ix3:
			imageList.get(2).setImageBitmap(null);
			RelList.get(2).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(2).getTag());
			setBottomText();
			break;
		case R.id.launch_ix4:
			imageList.get(3).setImageBitmap(null);
			RelList.get(3).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(3).getTag());
			setBottomText();
			break;
		case R.id.launch_ix5:
			imageList.get(4).setImageBitmap(null);
			RelList.get(4).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(4).getTag());
			setBottomText();
			break;
		case R.id.launch_ix6:
			imageList.get(5).setImageBitmap(null);
			RelList.get(5).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(5).getTag());
			setBottomText();
			break;
		case R.id.launch_ix7:
			imageList.get(6).setImageBitmap(null);
			RelList.get(6).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(6).getTag());
			setBottomText();
			break;
		case R.id.launch_ix8:
			imageList.get(7).setImageBitmap(null);
			RelList.get(7).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(7).getTag());
			setBottomText();
			break;
		case R.id.launch_ix9:
			imageList.get(8).setImageBitmap(null);
			RelList.get(8).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(8).getTag());
			setBottomText();
			break;
		}
	}
	/**
	 * 更改底下的文字和多选按钮
	 */
	private void setBottomText() {
		// Lowers the shared count by one and redraws the label. The multi-select area is hidden
		// only when the count is exactly 9.
		MainActivity.ImageNumber-=1;
		belowText.setText("已选择" + String.valueOf(MainActivity.ImageNumber)
				+ "张,还可以再选"+String.valueOf(9-MainActivity.ImageNumber)+"张");
		if (MainActivity.ImageNumber==9) {
			boxRl.setVisibility(View.GONE);
		}else {
			boxRl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 放图片
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the camera result. A null bitmap leaves the lists and the count as
		// they were.
		if (requestCode == 1) {// 拍照获取图片
			String appPath = GetApplication().GetAppDirPath();
			appPath += "/com.ixdalia.YouXi";
			//拍照回来的bitmap.
			Bitmap bitmap = takePhoto(resultCode, data,appPath);
			if (bitmap == null)
				return;
			// 需要发送图片的集合
			sendBitMap.add(bitmap);
			//取出最大图片值
			maxImageNumber = MainActivity.ImageNumber;
			//判断最多九张图片.
				for (int i = 0; i < 9; i++) {
					//找到存放图片的布局
					if (RelList.get(i).getVisibility() == View.GONE) {
						imageList.get(i).setImageBitmap(bitmap);
						imageList.get(i).setTag(bitmap);
						RelList.get(i).setVisibility(View.VISIBLE);
						MainActivity.ImageNumber+=1;
						setNumberPhoto();
						return;
					}
			}
		}
	}
	/**
	 * 多选后的图片集合.
	 * @param list
	 */
	public void setIMages(List<String> list) {
		// An empty list changes nothing. In the first branch, path i goes into slot i, and a file
		// that fails to decode lowers ImageNumber. The count is never raised in this branch, so it
		// is expected to include these paths already.
		if (list.size()!=0) {
			if (FIRSTIN) {
				maxImageNumber = list.size();
				for (int i = 0; i < list.size(); i++) {
					if (RelList.get(i).getVisibility() == View.GONE) {
						String string = list.get(i);
						Bitmap bm = getImageBitmap(string);
						if (bm == null) {
							MainActivity.ImageNumber -= 1;
							setNumberPhoto();
							continue;
						}
						sendBitMap.add(bm);
						BitmapDrawable bd = new BitmapDrawable(bm);
						imageList.get(i).setBackgroundDrawable(bd);
						imageList.get(i).setTag(bm);
						RelList.get(i).setVisibility(View.VISIBLE);
						setNumberPhoto();
					}
				}
			}else {
				// Later calls give the paths, in order, to the hidden slots. For example, with
				// slots 0 to 2 filled, two paths go into slots 3 and 4. The loop returns once
				// every path has been used, and a path that fails to decode still uses up its
				// turn.
				ind = 0;
				for (int i = 0; i < 9; i++) {
					if (RelList.get(i).getVisibility() == View.GONE) {
						if (ind==list.size()) {
							return;
						}
						String string = list.get(ind);
						ind++;
						Bitmap bm = getImageBitmap(string);
						if (bm == null) {
							MainActivity.ImageNumber -= 1;
							setNumberPhoto();
							continue;
						}
						sendBitMap.add(bm);
						BitmapDrawable bd = new BitmapDrawable(bm);
						imageList.get(i).setBackgroundDrawable(bd);
						imageList.get(i).setTag(bm);
						RelList.get(i).setVisibility(View.VISIBLE);
						maxImageNumber++;
						setNumberPhoto();
					}
				}
			}
		}
	}
	private void setNumberPhoto() {
		belowText.setText("已选择" + String.valueOf(MainActivity.ImageNumber)
				+ "张,还可以再选"+String.valueOf(9-MainActivity.ImageNumber)+"张");
		if (MainActivity.ImageNumber==9) {
			boxRl.setVisibility(View.GONE);
		}else {
			boxRl.setVisibility(View.VISIBLE);
		}
		// Any label refresh, including the one after a camera photo, sends every later setIMages
		// call to the slot-searching branch.
		FIRSTIN = false;
	}
	int ind = 0;
	private Bitmap getImageBitmap(String string) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		// A sample size of 2 halves both width and height, so a 4000×3000 file decodes to
		// 2000×1500, about a quarter of the memory.
		option.inSampleSize = 2;
		return BitmapFactory.decodeFile(string,option);
	}

	public static String Bitmap2StrByBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail that JPEG can. Base64.DEFAULT adds line breaks to the
		// encoded text.
		bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示不压缩
		byte[] bytes = bos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
	/**
	 * 监听后
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
		Content.getSelectionStart();
        Content.getSelectionEnd();
        Content.removeTextChangedListener(this);
        temp.length();
        Content.addTextChangedListener(this);
	}
	/**
	 * 监听前
	 */
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		temp = arg0;
	}
	/**
	 * 监听时
	 */
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Shows 500 minus the current length, so 120 characters gives 380. Nothing here limits the
		// input, so the number can go below zero.
		edLength.setText(String.valueOf(500-arg0.length()));
	}

}
