/*
 * Edits a scene photo record and uploads it. onInitViewParam keeps the passed dictionary together
 * with picId and url. onInitView then fills the script, scene and comment labels, shows the web
 * image, and starts a background download that turns the same image into a Base64 string. The
 * script and scene setters write the chosen ids into m_dic, and tapping the photo offers a camera
 * or album source whose result setIMages can put in place. Saving sends m_dic plus id, pic, picExt
 * and comment, and UpdataUI closes the view once that request's response arrives.
 */
package com.ixdalia.YouXi.View.YXTools.Scenario;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.YXDiscovery;
import com.ixdalia.YouXi.View.YXDiscovery.YXLaunchTalkView;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MainActivity;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MyAdapter;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class YXEdPhoto extends YouXiAPI implements View.OnClickListener{
	private TextView scriptTv;
	private TextView screeningsTv;
	private TextView commentTv;
	private ImageView edPhoto;
	private String picBase64;
	public YXEdPhoto(Context context) {
		super(context);
	}

	@Override
	public void onInitViewParam(Map<String, Object> viewParam) {
		super.onInitViewParam(viewParam);
		m_dic = (ZWTDictionary) viewParam.get("ViewParamDic");
		if(m_dic != null) {
			m_dic = new ZWTDictionary(m_dic);
			// When no dictionary is passed, picId keeps its initial "" and m_url stays null.
			picId = m_dic.GetKeyValue("picId");
			m_url = m_dic.GetKeyValue("url");
		}
	}
	
	@Override
	protected void OnRightCommand() {
		// The right title button is the save button, labelled in onInitView.
		sendHttpWork();
	}
	//发送数据
	private void sendHttpWork() {
		// picBase64 stays null until either the download below finishes or a new picture is
		// picked. The comment is read from the commentTv field at save time.
		ZWTDictionary dic = new ZWTDictionary(m_dic);
		// picId names the existing picture. setIMages clears it to "" when a new picture replaces
		// the old one.
		dic.SetObject("id", picId);
		dic.SetObject("pic", picBase64);
		dic.SetObject("picExt", "jpg");
		String comment = commentTv.getText().toString();
		dic.SetObject("comment", comment);
		// The returned id is kept so UpdataUI can close the view only for this upload's response.
		requestSavePicData = RequestSceneTableDetailSavePicUrl(dic);
	}

	private String picId = "";
	private String m_comment = "";
	private ZWTDictionary m_dic;
	private String m_url;
	@Override
	public void onInitView() {
		// TITLE_BAR_RIGHT provides the button that SetRightButtonText labels and that
		// OnRightCommand handles.
		m_sytle = ViewStyle.TITLE_BAR | ViewStyle.TITLE_BAR_BACK | ViewStyle.TITLE_BAR_RIGHT;
		super.onInitView();
		SetTitleText("上传接戏照片");
		SetRightButtonText("保存");
		
		View view = GetXMLView(R.layout.tools_ed_photo);
		edPhoto = (ImageView) view.findViewById(R.id.tools_photo_detail);
		edPhoto.setOnClickListener(this);
		scriptTv = (TextView) view.findViewById(R.id.ed_juben);
		screeningsTv = (TextView) view.findViewById(R.id.ed_changci);
		commentTv  = (TextView) view.findViewById(R.id.tools_edp_tv3);
		
		RelativeLayout scriptRow = (RelativeLayout) view.findViewById(R.id.edphoto_rl1);
		RelativeLayout sceneRow = (RelativeLayout) view.findViewById(R.id.edphoto_rl2);
		RelativeLayout commentRow = (RelativeLayout) view.findViewById(R.id.tools_edphoto_rl3);
		scriptRow.setOnClickListener(this);
		sceneRow.setOnClickListener(this);
		commentRow.setOnClickListener(this);
		// m_dic is dereferenced here, so onInitViewParam must have received a non-null dictionary
		// before this runs.
		scriptTv.setText(m_dic.GetKeyValue("bookName"));
		screeningsTv.setText(m_dic.GetKeyValue("name"));
		commentTv.setText(m_dic.GetKeyValue("comment"));
		
		// The image is fetched twice: AddWebImageView displays it, and myTask downloads its bytes
		// so that an unchanged photo can be sent back as picBase64 when saving.
		AddWebImageView("http://" + m_url,edPhoto);
		myTask task = new myTask();
		task.execute("http://" + m_url);
		addControl(view);
	}
	private int requestSavePicData;
	@Override
	protected void UpdataUI(int NetId, Object Obj, int IsCache) {
		if(requestSavePicData == NetId) {
			this.ShowToastMessageBox("上传成功");
			onToBack();
		}
	}
	
	/**
	 * Writes the bitmap to picName followed by a timestamped name and returns only the name.
	 * picName is used as a raw prefix, so a directory path needs its trailing separator. On a
	 * stream error, the fixed string on the last line is returned instead of a name.
	 */
	public String saveBitmap(String picName,Bitmap bitmap) {
		// HH is the 24-hour clock, so the name changes each second of the day. An existing file
		// with that name is deleted first.
		String fileName =(new DateFormat()).format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		File file = new File(picName + fileName);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			return fileName;
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return "失败";
		}
	
	public void getNewTheatre(String juBenName,String id) {//获取剧本名
		scriptTv.setText(juBenName);
		// The id goes into m_dic, which sendHttpWork starts from, so the chosen script is sent
		// with the next save.
		m_dic.SetObject("bookId", id);
	}

	public void getNewChangCi(String changCi,String id) {//获取场次名
		screeningsTv.setText(changCi);
		// As with the script, the scene id is stored in m_dic and goes out with the next save.
		m_dic.SetObject("sceneId", id);
	}
	
	public void getNewEdText(String comment) {
		commentTv.setText(comment);
		// The label is what gets saved, because sendHttpWork reads commentTv rather than
		// m_comment.
		m_comment = comment;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tools_photo_detail:
			// The two sources are handled as cases 1 and 2 in OnActionSheetCommand.
			setActionSheetDialog(new String[] {"拍照","从相册中选取"});
			break;
		case R.id.edphoto_rl1://跳转选戏
			// The script picker gets a new dictionary holding only the current script name. The
			// scene picker below instead gets a copy of m_dic, which includes any bookId set by
			// getNewTheatre.
			ZWTDictionary dic = new ZWTDictionary();
			dic.SetObject("juBen", scriptTv.getText().toString());
			ShowViewParam(new YXSlecelTheatre(this.getContext()), dic);
			break;
		case R.id.edphoto_rl2://跳转场次
			ZWTDictionary  dic2 = new ZWTDictionary(m_dic);
			dic2.SetObject("changci", screeningsTv.getText().toString());
			ShowViewParam(new YXNumberSelection(this.getContext()), dic2);
			break;
		case R.id.tools_edphoto_rl3://跳转备注
			ZWTDictionary dic3 = new ZWTDictionary();
			// The remarks view receives the current comment under the key "edTime".
			dic3.SetObject("edTime", commentTv.getText().toString());
			ShowViewParam(new YXToolsRemarks(this.getContext()), dic3);
			break;
		}
		
	}
	
	@Override
	protected void OnActionSheetCommand(int which) {
		switch (which) {
		case 1:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The capture intent is started from the application with request code 10.
			GetApplication().startActivityForResult(intent, 10);
			break;
		case 2:
			YXDiscovery.VIEWTYPE = 7;
			this.ShowView(new MainActivity(this.getContext()));
			break;
		}
	}
	//获取图片
	public void setIMages(List<String> imagePaths,String TYPE) {
		// Only the first path is used, and an empty list changes nothing.
		if(imagePaths.size() != 0) {
			String imagePath = imagePaths.get(0);
			Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath);
			// Only this type replaces the picture: it becomes the Base64 payload and is shown, and
			// picId is cleared so the save sends an empty id.
			if (TYPE.equals("上传图")) {
				picBase64 = YXLaunchTalkView.Bitmap2StrByBase64(originalBitmap);
				picId = "";
				edPhoto.setImageBitmap(originalBitmap);
			} 
			// The static MyAdapter.maxNumber is reset to 0 for every non-empty list, whatever the
			// type.
			MyAdapter.maxNumber = 0;
		}
	}
	
	/**
	 * Downloads the image on a background thread, then on the UI thread stores it as the Base64
	 * upload payload.
	 */
	private class myTask extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet request = new HttpGet(params[0]);
				HttpResponse response = httpClient.execute(request);
				// Any status other than 200, or any exception, yields null, which leaves picBase64
				// unchanged.
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					byte[] data = EntityUtils.toByteArray(entity);
					// decodeByteArray returns null for bytes that are not an image, and
					// onPostExecute skips null.
					return BitmapFactory.decodeByteArray(data, 0,
							data.length);
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}

		// 此函数在doInBackground方法执行之后自动调用，bm就是doInBackground返回的Bitmap对象
		@Override
		protected void onPostExecute(Bitmap bm) {
			if (bm != null) {
				picBase64 = YXLaunchTalkView.Bitmap2StrByBase64(bm);	
			}
		}
	}
}
