/*
 * Backs a screen where a user writes a comment on a topic, attaches up to nine pictures and sends
 * them. Publishing first sends the text as one request, whose number is kept in m_TopicSN. When
 * that reply comes, its id becomes the relationId for one upload per picture, and each upload's
 * request number goes into snList. The screen counts returned uploads in pic and closes once that
 * count equals the static MainActivity.ImageNumber. The camera path, the picker results and the
 * delete buttons all update that shared count.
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
import android.widget.CheckBox;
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

public class YXPaOrDiView extends YouXiAPI implements View.OnClickListener ,TextWatcher{
	/**
	 * Holds the number of the pending comment request, so a reply can be matched to it;
	 * OnRightCommand only sends while it is -1.
	 */
	private int m_TopicSN = -1;//代表是否是评论的网络请求
	/**
	 * Stays true until setNumberPhoto first runs; it picks which branch setIMages uses.
	 */
	private boolean FIRSTIN = true;
	private CheckBox box;
	private boolean SendNetWork = true;
	
	private EditText mContent;
	private TextView topicTv;
	private String topic;
	
	private TextView edLength;
	
	/**
	 * setMyInitView fills these three lists in the same order, so index i in each refers to the
	 * same grid cell.
	 */
	private List<RelativeLayout> RelList ;//九宫格的父容器
	private List<ImageView> imageList ;//九宫格的图片
	private List<ImageView> imageXList ;//九宫格的图片删除按钮
	/**
	 * Kept in the order pictures were added, not in slot order; ReleaseImages uploads its first
	 * ImageNumber entries.
	 */
	private List<Bitmap> sendBitMap ;//九宫格的图片的Bitmap
	private List<Integer> snList ;//网络请求序列的号码
	/**
	 * pic counts image-upload replies that have come back; ind is the read position into the path
	 * list in setIMages.
	 */
	int pic = 0;
	int ind = 0;
	private TextView belowText;
	
	private String ErrorId;//评论发布后返回的id，图片上传失败时重新上传使用
	
	private String m_Id;//话题的ID
	
	private int maxImageNumber;//选择的图片的张数
	
	public YXPaOrDiView(Context context) {
		super(context);
	}
	
	public YXPaOrDiView(Context context ,String Id ,String t) {
		super(context);
		m_Id = Id ;
		topic = t ;
	}
	
	public void onInitView(){
		
		m_sytle = 7;
		super.onInitView();
		SetTitleText("参与话题讨论");
		SetRightButtonText("发布");
		View view = GetXMLView(R.layout.discovery_paordi);
	
		this.setMyInitView(view);
		
		this.setSelectPhoto(view);//点击添加相册
		
		// VIEWTYPE is 3 while this screen is open and is set to 1 after a successful publish.
		YXDiscovery.VIEWTYPE = 3;
		
		mContent = (EditText)view.findViewById(R.id.paordi_et);
		mContent.addTextChangedListener(this);
		//话题的标题
		topicTv = (TextView)view.findViewById(R.id.paordi_topic);
		topicTv.setText(topic);
		
		if( view != null){
			addControl(view);
		}
		
	}
	
	private void setMyInitView(View view){
		
		edLength = (TextView)view.findViewById(R.id.paordi_edlength);
		
		imageList = new ArrayList<ImageView>();
		imageXList = new ArrayList<ImageView>();
		RelList = new ArrayList<RelativeLayout>();
		//获取存在图片的图片控件的集合
		RelList.add((RelativeLayout) view.findViewById(R.id.paordi_m_r1));
		RelList.add((RelativeLayout) view.findViewById(R.id.paordi_m_r2));
		RelList.add((RelativeLayout) view.findViewById(R.id.paordi_m_r3));
		RelList.add((RelativeLayout) view.findViewById(R.id.paordi_m_r4));
		RelList.add((RelativeLayout) view.findViewById(R.id.paordi_m_r5));
		RelList.add((RelativeLayout) view.findViewById(R.id.paordi_m_r6));
		RelList.add((RelativeLayout) view.findViewById(R.id.paordi_m_r7));
		RelList.add((RelativeLayout) view.findViewById(R.id.paordi_m_r8));
		RelList.add((RelativeLayout) view.findViewById(R.id.paordi_m_r9));
		
		imageList.add((ImageView) view.findViewById(R.id.paordi_m_iv1));
		imageList.add((ImageView) view.findViewById(R.id.paordi_m_iv2));
		imageList.add((ImageView) view.findViewById(R.id.paordi_m_iv3));
		imageList.add((ImageView) view.findViewById(R.id.paordi_m_iv4));
		imageList.add((ImageView) view.findViewById(R.id.paordi_m_iv5));
		imageList.add((ImageView) view.findViewById(R.id.paordi_m_iv6));
		imageList.add((ImageView) view.findViewById(R.id.paordi_m_iv7));
		imageList.add((ImageView) view.findViewById(R.id.paordi_m_iv8));
		imageList.add((ImageView) view.findViewById(R.id.paordi_m_iv9));
		
		imageXList.add((ImageView) view.findViewById(R.id.paordi_mm_ix1));
		imageXList.add((ImageView) view.findViewById(R.id.paordi_mm_ix2));
		imageXList.add((ImageView) view.findViewById(R.id.paordi_mm_ix3));
		imageXList.add((ImageView) view.findViewById(R.id.paordi_mm_ix4));
		imageXList.add((ImageView) view.findViewById(R.id.paordi_mm_ix5));
		imageXList.add((ImageView) view.findViewById(R.id.paordi_mm_ix6));
		imageXList.add((ImageView) view.findViewById(R.id.paordi_mm_ix7));
		imageXList.add((ImageView) view.findViewById(R.id.paordi_mm_ix8));
		imageXList.add((ImageView) view.findViewById(R.id.paordi_mm_ix9));
		
		for(int i = 0 ;i<imageXList.size() ;i++){
			imageXList.get(i).setOnClickListener(this);
		}
		sendBitMap = new ArrayList<Bitmap>();
		
		snList = new ArrayList<Integer>();
		belowText = (TextView) view.findViewById(R.id.paordi_below);
		
		// Example: with 2 pictures already counted, the text reads 2 chosen and 7 left.
		belowText.setText("已选择"+String.valueOf(MainActivity.ImageNumber)+"张,还可以再选"+String.valueOf(9-MainActivity.ImageNumber)+"张");
	}
	//点击发布
	protected void OnRightCommand() {
		boolean isLogin = IsUserIDFromUserInfo();
		
		// A comment request that is still pending blocks a second send.
		if(m_TopicSN == -1 ){
			
			boolean login = isPromptLoginBac(isLogin);
			if(login){
				if(mContent.getText().toString().equals("")){
					Toast.makeText(getContext(), "请填写评论内容", Toast.LENGTH_SHORT).show();
				}else{
					// Guards against double taps; it is set back to true on success, when the
					// sensitive-word check rejects the text or when the comment request fails.
					if(SendNetWork){
						SendNetWork = false ;
						setNetWork();
					}
				}
			}
		}
	
	};
	
	protected void rightBtnOnClick() {
		// Resets the shared picture count before leaving, as the other exits do.
		super.rightBtnOnClick();
		MainActivity.ImageNumber = 0;//初始化图片张数
		onToBack() ;
	};
	//点击返回
	protected void OnLeftCommand() {
		// The image count is static and shared with the picker, so it is reset on leaving so the
		// next screen starts at zero.
		if(!mContent.getText().toString().equals("")){
			// With unsent text only the confirm dialog is shown; the count is reset only on the
			// empty path here.
			ShowWhiteDialog("尚未发布，确认返回？","取消","确定");
		}else{
			MainActivity.ImageNumber = 0;//初始化图片张数
			super.OnLeftCommand();
		}
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean b = false;
	    // Only the first back-key event is taken: the count is reset, the screen goes back and
	    // true stops the base from handling it. Repeats and other keys go to the base.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	MainActivity.ImageNumber = 0;//初始化图片张数
			onToBack();
	        b = true;
	    } else {
	        b = super.onKeyDown(keyCode, event);
	    }
	    return b;
	}
	/**
	 * 设置发布一个话题的评论网络请求
	 */
	private void setNetWork(){
		String content = mContent.getText().toString();
		ZWTDictionary dic = new ZWTDictionary();
		dic.SetObject("newsId", m_Id);
		dic.SetObject("content", content);
		// commentId and userId are sent empty.
		dic.SetObject("commentId", "");
		dic.SetObject("userId", "");
		//先检测敏感词汇
		int val = IsStaticSensitiveWord(content);
		// Only a zero result sends the request; any other value releases the send guard so the
		// user can edit and retry.
		if(val == 0){
			m_TopicSN = RequestDiscoveryTopicDetailChatUrl(dic);
		}else{
			SendNetWork = true;
			Toast.makeText(getContext(), "请文明发言", Toast.LENGTH_SHORT).show();
		}
	}
	
	protected void UpdataUI(int NetId, Object Obj, int IsCache){
		
		String id = ((ZWTDictionary)Obj).GetKeyValue("id");
		// The comment reply: its id is kept in ErrorId for retries, and with no pictures the
		// screen closes at once. ReleaseImages then starts one upload per picture and sends
		// nothing when the count is zero.
		if(m_TopicSN == NetId){
			ErrorId = id;
			m_TopicSN = -1;
			if(MainActivity.ImageNumber == 0){
				ShowToastMessageBox("发布成功");
				SendNetWork = true ;
				YXDiscovery.VIEWTYPE = 1;//修改状态值为普通的（直接返回到话题页面）
				onToBack();
			}
			this.ReleaseImages(id);
		}else{
			// Any other reply counts only if its number is in snList. Example: with three
			// pictures, the third matching reply makes pic 3, equal to ImageNumber, so the count
			// is reset and the screen closes.
			for(int i = 0 ;i <snList.size() ;i++){
				Integer ins = snList.get(i);
				int val = ins.intValue();
				if(val ==NetId){
					pic++;
					if(pic == MainActivity.ImageNumber){
						ShowToastMessageBox("发布成功");
						SendNetWork = true ;
						MainActivity.ImageNumber = 0;//初始化图片张数
						YXDiscovery.VIEWTYPE = 1;//修改状态值为普通的（直接返回到话题页面）
						onToBack();
					}
					break;
				}
			}
		}
	}
	
	protected int RequestReturn(Object dic, int NetId) {
		if(m_TopicSN == NetId){
			System.out.println("dddd");
		}
		return super.RequestReturn(dic, NetId);
	}
	
	protected boolean ZWTNetServerError(int NetId){
		if(m_TopicSN == NetId){
			m_TopicSN = -1;
			SendNetWork = true;
			ShowToastMessageBox("失败");
		}
		// A failed image upload zeroes pic, clears snList and sends every picture again against
		// ErrorId. Uploads that had already returned are sent again as well.
		for(int i = 0 ;i <snList.size() ;i++){
			Integer ins = snList.get(i);
			int val = ins.intValue();
			if(val ==NetId){
				pic = 0;
				snList.clear();
				ReleaseImages(ErrorId);
				return true;
			}
		}
		return super.ZWTNetServerError(NetId);
	}
	//发布多张图片
	private void ReleaseImages(String id){
		// Reads sendBitMap by position up to the shared count, so the list must hold at least that
		// many bitmaps. Each picture is JPEG- and Base64-encoded and tied to the comment id.
		for(int i = 0 ;i <MainActivity.ImageNumber ;i++){
			ZWTDictionary Tempdic = new ZWTDictionary();
			 String image = Bitmap2StrByBase64(sendBitMap.get(i));
			 Tempdic.SetObject("pic", image);
			 Tempdic.SetObject("picExt", "jpg");
			 Tempdic.SetObject("relationId", id);
			 int requestimage = RequestDiscoveryAddCommentPicUrl(Tempdic);
			 snList.add(requestimage);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//拍照
		if(requestCode == 1){
			Bitmap bitmap = null ;
		 	String appPath = GetApplication().GetAppDirPath();
		 	appPath += "/com.ixdalia.YouXi";
		   	bitmap = takePhoto(resultCode,data,appPath);
		   	// A null bitmap, from a cancelled or failed capture, leaves the count and the slots
		   	// untouched.
		   	if(bitmap == null){
		   		return;
		   	}
		   	sendBitMap.add(bitmap);
		   	maxImageNumber = MainActivity.ImageNumber;
		   	// The photo goes into the first hidden slot.
		   	for(int i = 0 ;i<9 ;i++){
		   		if(RelList.get(i).getVisibility() == View.GONE){
		   			imageList.get(i).setImageBitmap(bitmap);
		   			imageList.get(i).setTag(bitmap);
		   			RelList.get(i).setVisibility(View.VISIBLE);
		   			MainActivity.ImageNumber++;
		   			setNumberPhoto();
		   			break;
		   		}
		   	}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each button clears its slot's image, hides it and calls setBottomText to lower the
		// shared count by one. Because getTag returns Object, the remove(Object) overload is used,
		// which removes that bitmap itself rather than an index.
		switch (id) {
			case R.id.paordi_mm_ix1:
				imageList.get(0).setImageBitmap(null);
				RelList.get(0).setVisibility(View.GONE);
				// Each slot holds its bitmap as its tag, so a delete button removes the bitmap it shows.
				sendBitMap.remove(imageList.get(0).getTag());
				setBottomText();
				break;
			case R.id.paordi_mm_ix2:
				imageList.get(1).setImageBitmap(null);
				RelList.get(1).setVisibility(View.GONE);
				sendBitMap.remove(imageList.get(1).getTag());
				setBottomText();
				break;
			case R.id.paordi_mm_ix3:
				imageList.get(2).setImageBitmap(null);
				RelList.get(2).setVisibility(View.GONE);
				sendBitMap.remove(imageList.get(2).getTag());
				setBottomText();
				break;
			case R.id.paordi_mm_ix4:
				imageList.get(3).setImageBitmap(null);
				RelList.get(3).setVisibility(View.GONE);
				sendBitMap.remove(imageList.get(3).getTag());
				setBottomText();
				break;
			case R.id.paordi_mm_ix5:
				imageList.get(4).setImageBitmap(null);
				RelList.get(4).setVisibility(View.GONE);
				sendBitMap.remove(imageList.get(4).getTag());
				setBottomText();
				break;
			case R.id.paordi_mm_ix6:
				imageList.get(5).setImageBitmap(null);
				RelList.get(5).setVisibility(View.GONE);
				sendBitMap.remove(imageList.get(5).getTag());
				setBottomText();
				break;
			case R.id.paordi_mm_ix7:
				imageList.get(6).setImageBitmap(null);
				RelList.get(6).setVisibility(View.GONE);
				sendBitMap.remove(imageList.get(6).getTag());
				setBottomText();
				break;
			case R.id.paordi_mm_ix8:
				imageList.get(7).setImageBitmap(null);
				RelList.get(7).setVisibility(View.GONE);
				sendBitMap.remove(imageList.get(7).getTag());
				setBottomText();
				break;
			case R.id.paordi_mm_ix9:
				imageList.get(8).setImageBitmap(null);
				RelList.get(8).setVisibility(View.GONE);
				sendBitMap.remove(imageList.get(8).getTag());
				setBottomText();
				break;
		}
	}

	private void setBottomText(){
		// Every delete lowers the shared count by one; ReleaseImages and UpdataUI read that count.
		MainActivity.ImageNumber--;
		belowText.setText("已选择"+String.valueOf(MainActivity.ImageNumber)+"张,还可以再选"+String.valueOf(9-MainActivity.ImageNumber)+"张");
	}
	
	private void setNumberPhoto(){
		belowText.setText("已选择"+String.valueOf(MainActivity.ImageNumber)+"张,还可以再选"+String.valueOf(9-MainActivity.ImageNumber)+"张");
		// Clearing FIRSTIN here sends every later setIMages call down the branch that fills free
		// slots in order.
		FIRSTIN = false;
	}
	
	public void setIMages(List<String> list){
		Bitmap bm = null;
		BitmapDrawable bd  = null ;
		if(list.size()!=0){
			// First batch: path i goes into slot i, and a slot that is already shown makes that
			// path be skipped. A file that fails to decode lowers the shared count and leaves its
			// slot hidden.
			if(FIRSTIN){
				maxImageNumber = list.size();
				for(int i = 0;i<list.size() ;i++){
					if(RelList.get(i).getVisibility() == View.GONE){
						String path = list.get(i);
						bm = getImageBitmap(path);
						if(bm == null){
							MainActivity.ImageNumber--;
							setNumberPhoto();
							continue;
						}
						sendBitMap.add(bm);
						bd = new BitmapDrawable(bm);
						imageList.get(i).setBackgroundDrawable(bd);
						imageList.get(i).setTag(bm);
						
						RelList.get(i).setVisibility(View.VISIBLE);
						setNumberPhoto();
		   			}
				}
			}else{
				// Later batches take the paths in order and place them in hidden slots, starting
				// from the first. Example: with slots 1 and 2 shown, two new paths land in slots 3
				// and 4. The loop stops when the list runs out or all nine slots have been
				// checked.
				ind = 0;
				for(int j = 0 ;j <9 ;j++){
					if(RelList.get(j).getVisibility() == View.GONE){
						if(ind == list.size()){
							break;
						}
						String path = list.get(ind);
						ind ++;
						bm = getImageBitmap(path);
						if(bm == null){
							MainActivity.ImageNumber--;
							setNumberPhoto();
							continue;
						}
						sendBitMap.add(bm);
						bd = new BitmapDrawable(bm);
						imageList.get(j).setBackgroundDrawable(bd);
						imageList.get(j).setTag(bm);
						RelList.get(j).setVisibility(View.VISIBLE);
						maxImageNumber++;
						setNumberPhoto();
					}
				}
			}
		}
	}
	/*
	 * 处理图片若过大可以进行压缩
	 */
	private Bitmap getImageBitmap(String path){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 2 halves width and height, so a 4000x3000 photo decodes as 2000x1500.
		// decodeFile returns null when the file can't be decoded.
		opts.inSampleSize = 2;//缩放比例
		return BitmapFactory.decodeFile(path,opts);
	}
	
	public static String Bitmap2StrByBase64(Bitmap bit){
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        // Encoded as JPEG at quality 50; Base64.DEFAULT wraps the output with line breaks.
        bit.compress(Bitmap.CompressFormat.JPEG, 50, bos);
        byte[] bytes=bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
	
	private void setSelectPhoto(View view){
		box = (CheckBox) view.findViewById(R.id.discovery_paordi_cb);
		box.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Tells the picker how many pictures are already chosen before the action sheet
				// opens.
				MyAdapter.maxNumber = MainActivity.ImageNumber;
				setActionSheetDialog(getContext(),1,GetApplication());
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
		int selectionStart = mContent.getSelectionStart() ;
        int selectionEnd = mContent.getSelectionEnd() ;
		// temp is captured in beforeTextChanged. Past 500 characters, the character before the
		// cursor and any selection are deleted, and the cursor is put where they began.
		if(temp.length()>500){
			Toast.makeText(getContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
            s.delete(selectionStart-1, selectionEnd);
            // Example: typing a 501st character at the end gives a start and end of 501, so index
            // 500 is deleted and the cursor goes back to 500. setText runs the text watchers
            // again, which refreshes the remaining count.
            int tempSelection = selectionStart - 1;
            mContent.setText(s);
            mContent.setSelection(tempSelection);
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		temp = s ;
		
	}
	private CharSequence temp;
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows how many characters are left, counted from 500: with 480 typed it shows 20.
		edLength.setText(String.valueOf(500-s.length()));
	}
	
}
