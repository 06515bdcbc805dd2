/*
 * Builds the screen for writing a text post with up to nine attached photos, and publishes it in
 * two stages. Publishing first sends the text after a local sensitive-word check. The id returned
 * for the text is then sent with each photo as a separate upload request. Nine fixed photo slots
 * are kept as three parallel lists indexed 0 to 8, sendBitMap holds the bitmaps to upload, and the
 * static MainActivity.ImageNumber holds the shared photo count. Photos arrive from the action
 * sheet through onActivityResult or as file paths through setIMages, and the count is zero
 * whenever onToBack is called here.
 */
package com.ixdalia.YouXi.View.YXDiscovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ixdalia.YouXi.utils.BitmapUtil;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;
import java.util.List;

public class YXLaunchMakeTalkView extends YouXiAPI implements OnClickListener,TextWatcher{
	private EditText Content;
	private TextView edLength;
	private CheckBox box;
	private TextView belowText;
	private RelativeLayout boxRl;
	private List<ImageView> imageList;//展现图片的
	private List<ImageView> imageXList;//删除图片的ｘ
	private List<RelativeLayout> RelList;//图片列表
	private List<Bitmap> sendBitMap;
	/**
	 * Id of the pending text request, or -1 when none is pending; it is matched against NetId in
	 * the response and error callbacks.
	 */
	private int requestContent=-1;
	/**
	 * Stays true until setNumberPhoto first runs, and selects which slot-filling strategy
	 * setIMages uses.
	 */
	private boolean FIRSTIN=true;
	/**
	 * Holds the CharSequence passed to beforeTextChanged, which afterTextChanged measures against
	 * the 500-character limit.
	 */
	private CharSequence temp;
	private boolean IsSend=true;
	/**
	 * Request ids of the picture uploads of the current publish, used to recognise their responses
	 * and failures among other NetIds.
	 */
	private List<Integer> snList;
	/**
	 * Post id from the text response, kept so that a failed picture upload can resend every
	 * picture under the same id.
	 */
	private String ErrorId;
	/**
	 * Number of picture uploads answered with success; the publish completes when it reaches
	 * MainActivity.ImageNumber.
	 */
	private int pic=0;
	/**
	 * Index of the next path to place in the second branch of setIMages.
	 */
	int ind=0;
	public YXLaunchMakeTalkView(Context context) {
		super(context);
	}
	/**
	 * 初始化界面
	 */
	@Override
	public void onInitView() {
		m_sytle = 7;
		super.onInitView();
		View view = GetXMLView(R.layout.discovery_launch_make_talk);
		Content=(EditText) view.findViewById(R.id.launch_make_content);
		Content.addTextChangedListener(this);
		setMyInitView(view);
		setSelectPhoto(view);
		if(view != null){
			addControl(view);
		}
		SetTitleText("发起吐槽");
		SetRightButtonText("发布");
	}
	@Override
	protected void OnLeftCommand() {
		// Only non-empty text asks for confirmation, so with empty text the screen closes at once
		// even if photos are attached; the count is zeroed first because it is static and would
		// otherwise outlive this screen.
		if(!Content.getText().toString().equals("")){
			ShowWhiteDialog("尚未发布，确认返回？", "取消", "确定");
		}else{
			MainActivity.ImageNumber=0;
			onToBack();
		}
	}
	@Override
	protected void rightBtnOnClick() {
		// Leaves without publishing, zeroing the static photo count for the same reason as
		// OnLeftCommand.
		MainActivity.ImageNumber=0;
		onToBack();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first back event, with repeat count 0, is handled and consumed; repeated back
		// events and all other keys go to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(!Content.getText().toString().equals("")){
				ShowWhiteDialog("尚未发布，确认返回？", "取消", "确定");
			}else{
				MainActivity.ImageNumber=0;
				onToBack();
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * 右侧发布按钮
	 */
	@Override
	protected void OnRightCommand() {
		// IsSend guards against double submission. It is cleared before any check and set back to
		// true after a refused text, a failed text request or a successful publish.
		if(IsSend){
			IsSend=false;
			if(Content.getText().toString().equals("")){
				IsSend=true;
				Toast.makeText(getContext(), "请填写内容", Toast.LENGTH_SHORT).show();
			}else{
				ZWTDictionary dic=new ZWTDictionary();
				String content = Content.getText().toString();
				dic.SetObject("content", content);
				// A non-zero result refuses the text locally, so no request is sent and the button
				// is freed again.
				int isStaticSensitiveWord = IsStaticSensitiveWord(content);
				if(isStaticSensitiveWord==0){
					// Only the text goes out here; the pictures follow from UpdataUI once the post
					// id arrives.
					requestContent=RequestDiscoveryAddComlainUrl(dic);
				}else{
					IsSend=true;
					Toast.makeText(getContext(), "请文明发言", Toast.LENGTH_SHORT).show();
				}				
			}
		}
	}
	/**
	 * 加载XML
	 * @param view
	 */
	private void setMyInitView(View view){
		edLength=(TextView) view.findViewById(R.id.meakco_edlength);
		belowText=(TextView) view.findViewById(R.id.launch_below);
		boxRl=(RelativeLayout) view.findViewById(R.id.discovery_maketalk_cbrl);
		imageList=new ArrayList<ImageView>();
		imageXList=new ArrayList<ImageView>();
		RelList=new ArrayList<RelativeLayout>();
		imageList.add((ImageView) view.findViewById(R.id.launch_m_iv1));
		imageList.add((ImageView) view.findViewById(R.id.launch_m_iv2));
		imageList.add((ImageView) view.findViewById(R.id.launch_m_iv3));
		imageList.add((ImageView) view.findViewById(R.id.launch_m_iv4));
		imageList.add((ImageView) view.findViewById(R.id.launch_m_iv5));
		imageList.add((ImageView) view.findViewById(R.id.launch_m_iv6));
		imageList.add((ImageView) view.findViewById(R.id.launch_m_iv7));
		imageList.add((ImageView) view.findViewById(R.id.launch_m_iv8));
		imageList.add((ImageView) view.findViewById(R.id.launch_m_iv9));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_m_r1));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_m_r2));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_m_r3));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_m_r4));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_m_r5));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_m_r6));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_m_r7));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_m_r8));
		RelList.add((RelativeLayout) view.findViewById(R.id.launch_m_r9));
		imageXList.add((ImageView) view.findViewById(R.id.launch_mm_ix1));
		imageXList.add((ImageView) view.findViewById(R.id.launch_mm_ix2));
		imageXList.add((ImageView) view.findViewById(R.id.launch_mm_ix3));
		imageXList.add((ImageView) view.findViewById(R.id.launch_mm_ix4));
		imageXList.add((ImageView) view.findViewById(R.id.launch_mm_ix5));
		imageXList.add((ImageView) view.findViewById(R.id.launch_mm_ix6));
		imageXList.add((ImageView) view.findViewById(R.id.launch_mm_ix7));
		imageXList.add((ImageView) view.findViewById(R.id.launch_mm_ix8));
		imageXList.add((ImageView) view.findViewById(R.id.launch_mm_ix9));
		// All nine delete buttons share this view's onClick, which tells them apart by view id.
		for(int i=0;i<imageXList.size();i++){
			imageXList.get(i).setOnClickListener(this);
		}
		sendBitMap=new ArrayList<Bitmap>();
		snList=new ArrayList<Integer>();
		// With three photos selected this reads "已选择3张,还可以再选6张".
		belowText.setText("已选择"+String.valueOf(MainActivity.ImageNumber)+
				"张,还可以再选"+String.valueOf(9-MainActivity.ImageNumber)+"张");
	}
	/**
	 * 选择照片
	 * @param view
	 */
	private void setSelectPhoto(View view) {
		box=(CheckBox)view.findViewById(R.id.discovery_launch_cb);
		box.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the current count to the picker adapter before the action sheet opens
				// with request code 2, which onActivityResult checks.
				MyAdapter.maxNumber=MainActivity.ImageNumber;
				setActionSheetDialog(getContext(),2,GetApplication());
			}
		});
	}
	/**
	 * 网络请求失败
	 */
	@Override
	protected boolean ZWTNetServerError(int NetId) {
		// A failed text request frees the publish button; a failed picture upload resends the
		// pictures. Any other request id goes to the base class.
		if(requestContent==NetId){
			requestContent=-1;
			IsSend=true;
		}
		// On a matching picture failure, the success count is reset and the id list cleared before
		// ReleaseImages uploads every picture again. Returning true marks the error handled. A
		// text failure falls through to the base class after its flags are reset.
		for (int i = 0; i < snList.size(); i++) {
			Integer sn = snList.get(i);
			if(sn==NetId){
				pic=0;
				snList.clear();
				ReleaseImages(ErrorId);
				return true;
			}
		}
		return super.ZWTNetServerError(NetId);
	}
	/**
	 * 得到数据
	 */
	@Override
	protected void UpdataUI(int NetId, Object Obj, int isCache) {
		if(requestContent==NetId){
			requestContent=-1;
			String id = ((ZWTDictionary)Obj).GetKeyValue("id");
			ErrorId=id;
			// With no photos the publish ends here; otherwise the saved id is attached to each
			// picture upload.
			if(MainActivity.ImageNumber==0){
				ShowToastMessageBox("发布成功");
				YXDiscovery.LISTTYPE2=2;
				IsSend=true;
				onToBack();
			}else{				
				ReleaseImages(id);
			}
		}else{
			// Responses are counted only for ids in snList. With three pictures, pic goes 1, 2, 3,
			// and the third response shows success and leaves.
			for(int i=0;i<snList.size();i++){
				Integer sn = snList.get(i);
				if(sn==NetId){
					pic++;
					if(pic==MainActivity.ImageNumber){
						ShowToastMessageBox("发布成功");
						MainActivity.ImageNumber=0;
						IsSend=true;
						onToBack();
					}
					return;
				}
			}
		}
	}
	/**
	 * 发送图片
	 * @param id
	 */
	private void ReleaseImages(String id){
		// Requires sendBitMap to hold at least ImageNumber bitmaps, read in list order. Each
		// picture gets a numbered key, so the second is sent as "pic2", and each request id is
		// recorded for matching.
		for(int i=0;i<MainActivity.ImageNumber;i++){
			ZWTDictionary imageDic=new ZWTDictionary();
			String strByBase64 =YXLaunchTalkView.Bitmap2StrByBase64(sendBitMap.get(i));
			imageDic.SetObject("id", id);
			imageDic.SetObject("pic"+String.valueOf(i+1), strByBase64);
			imageDic.SetObject("picExt", "jpg");		
			int requestimage = RequestDiscoveryAddComlainPicUrl(imageDic);
			snList.add(requestimage);
		}
	}
	/**
	 * actionsheet返回的照片
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 matches the one passed to the action sheet in setSelectPhoto. The photo
		// goes into the first hidden slot.
		if (requestCode == 2) {
			String appPath = GetApplication().GetAppDirPath();
			appPath += "/com.ixdalia.YouXi";			
			Bitmap bitmap=takePhoto(resultCode,data,appPath);
			if(bitmap==null){
				return;
			}
			sendBitMap.add(bitmap);
			// Each returned photo is appended to sendBitMap and shown in the lowest-numbered
			// hidden slot, and the count goes up by one.
			for(int i=0;i<9;i++){
				if(RelList.get(i).getVisibility()==View.GONE){
					imageList.get(i).setImageBitmap(bitmap);
					imageList.get(i).setTag(bitmap);
					RelList.get(i).setVisibility(View.VISIBLE);
					MainActivity.ImageNumber++;
					setNumberPhoto();
					return;
				}
			}
			
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.launch_mm_ix1:
			imageList.get(0).setImageBitmap(null);
			RelList.get(0).setVisibility(View.GONE);
			// The bitmap stored as the slot's tag is what links the slot to its entry in
			// sendBitMap, so it is removed by object rather than by index.
			sendBitMap.remove(imageList.get(0).getTag());
			setBottomText();
			break;
		case R.id.launch_mm_ix2:
			imageList.get(1).setImageBitmap(null);
			RelList.get(1).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(1).getTag());
			setBottomText();
			break;	
		case R.id.launch_mm_ix3:
			imageList.get(2).setImageBitmap(null);
			RelList.get(2).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(2).getTag());
			setBottomText();
			break;
		case R.id.launch_mm_ix4:
			imageList.get(3).setImageBitmap(null);
			RelList.get(3).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(3).getTag());
			setBottomText();
			break;
		case R.id.launch_mm_ix5:
			imageList.get(4).setImageBitmap(null);
			RelList.get(4).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(4).getTag());
			setBottomText();
			break;
		case R.id.launch_mm_ix6:
			imageList.get(5).setImageBitmap(null);
			RelList.get(5).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(5).getTag());
			setBottomText();
			break;
		case R.id.launch_mm_ix7:
			imageList.get(6).setImageBitmap(null);
			RelList.get(6).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(6).getTag());
			setBottomText();
			break;
		case R.id.launch_mm_ix8:
			imageList.get(7).setImageBitmap(null);
			RelList.get(7).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(7).getTag());
			setBottomText();
			break;
		case R.id.launch_mm_ix9:
			imageList.get(8).setImageBitmap(null);
			RelList.get(8).setVisibility(View.GONE);
			sendBitMap.remove(imageList.get(8).getTag());
			setBottomText();
			break;
		}
	}
	/**
	 * 删除图片后更新底部文字
	 */
	private void setBottomText(){
		// Each delete lowers the shared count by one before the label is rebuilt.
		MainActivity.ImageNumber--;
		belowText.setText("已选择"+String.valueOf(MainActivity.ImageNumber)+
				"张,还可以再选"+String.valueOf(9-MainActivity.ImageNumber)+"张");
		// At nine photos the row with the add checkbox is hidden, so no more can be picked.
		if(MainActivity.ImageNumber==9){
			boxRl.setVisibility(View.GONE);
		}else{
			boxRl.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 展示选中的图片
	 * @param list
	 */
	public void setIMages(List<String> list){
		Bitmap bm;
		if(list.size()==0){
			return;
		}else{
			// On the first fill, path i goes into slot i only if that slot is hidden. Unlike
			// onActivityResult, this method never increments ImageNumber; it only lowers it for a
			// path that fails to decode.
			if(FIRSTIN){
				for(int i=0;i<list.size();i++){
					if(RelList.get(i).getVisibility()==View.GONE){
						String imagePath = list.get(i);
						bm=getImageBitmap(imagePath);
						// A path that cannot be decoded is dropped, and the count and label are
						// corrected.
						if(bm==null){
							MainActivity.ImageNumber--;
							setNumberPhoto();
							continue;
						}
						sendBitMap.add(bm);
						BitmapDrawable bd= new BitmapDrawable(bm);
						imageList.get(i).setBackgroundDrawable(bd);
						imageList.get(i).setTag(bm);
						RelList.get(i).setVisibility(View.VISIBLE);
						setNumberPhoto();
					}
				}
			}else{
				// Later fills place paths into hidden slots in order. With slots 0 and 1 in use, a
				// list of two paths fills slots 2 and 3, and the loop stops once ind reaches the
				// list size.
				ind=0;
				for(int i=0;i<9;i++){
					if(RelList.get(i).getVisibility()==View.GONE){
						if(ind==list.size()){
							return;
						}
						String imagePath = list.get(ind);
						ind++;
						bm=getImageBitmap(imagePath);
						if(bm==null){
							MainActivity.ImageNumber--;
							setNumberPhoto();
							continue;
						}
						sendBitMap.add(bm);
						BitmapDrawable bd= new BitmapDrawable(bm);
						imageList.get(i).setBackgroundDrawable(bd);
						imageList.get(i).setTag(bm);
						RelList.get(i).setVisibility(View.VISIBLE);
						setNumberPhoto();
					}					
				}
			}			
		}
	}
	/**
	 * 改变底部布局
	 */
	private void setNumberPhoto(){
		// Shared by both adding paths; clearing FIRSTIN here moves every later setIMages call to
		// the second strategy.
		belowText.setText("已选择"+String.valueOf(MainActivity.ImageNumber)+
				"张,还可以再选"+String.valueOf(9-MainActivity.ImageNumber)+"张");
		if(MainActivity.ImageNumber==9){
			boxRl.setVisibility(View.GONE);
		}else{
			boxRl.setVisibility(View.VISIBLE);
		}
		FIRSTIN=false;
	}
	/**
	 * 得到bm
	 * @param imagePath
	 * @return
	 */
	private Bitmap getImageBitmap(String imagePath){
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each dimension, so a 4000x3000 file decodes at 2000x1500
			// before the BitmapUtil step. Callers treat a null result as a failed decode.
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
			bm = BitmapUtil.decodeSampledBitmapFromByteArray(imagePath, bm, null);
		return bm;
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Text longer than 500 characters is cut back to the first 500; that deletion fires the
		// watcher again and refreshes the counter.
		if(temp.length()>500){
			s.delete(500, s.length());
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		temp = s;	
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Shows the characters left, so 120 typed characters display "380".
		edLength.setText(String.valueOf(500-s.length()));
	}
}
