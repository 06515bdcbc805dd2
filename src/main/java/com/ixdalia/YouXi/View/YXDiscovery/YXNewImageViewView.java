/*
 * Shows a list of image paths as full-screen pages in a pager and saves the current page to the
 * device. onInitView removes empty entries, moves the start position back to match, and installs
 * an adapter that builds one zoomable view per page. With type 3 each path is loaded as given; any
 * other type puts the server address in front. The save label starts a background download of the
 * current image, writes it to the app folder and asks the media scanner to index it.
 */
package com.ixdalia.YouXi.View.YXDiscovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.Control.MyJazzyViewPager;
import com.ixdalia.YouXi.Control.YouXiMartixImageView;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiAPI;
import com.ixdalia.YouXi.base.YouXiNetAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class YXNewImageViewView extends YouXiAPI implements View.OnClickListener{
	private MyJazzyViewPager mViewPager;
	private List<String> imgUrl;
	private int InPostion;
	private int m_type;
	/**
	 * Type value for which paths are used unchanged instead of being prefixed with the server
	 * address.
	 */
	private int CONTENTVIEW = 3;
    public YXNewImageViewView(Context context) {
        super(context);
    }
    public YXNewImageViewView(Context context,List<String> value){
    	super(context);
    	imgUrl = value;
    }
    public YXNewImageViewView(Context context,List<String> value,int m){
    	super(context);
    	imgUrl = value;
    	m_type = m;
    }
    /**
     * Must be called before onInitView, because the position is read and adjusted there.
     */
    public void SetNowPostion(int value){
    	InPostion = value;
    }
    @Override
    public void onInitView() {
        View view = GetXMLView(R.layout.discovery_imageview);
        mViewPager = (MyJazzyViewPager) view.findViewById(R.id.ImageVp);
        TextView saveBtn = (TextView)view.findViewById(R.id.image_save);
        saveBtn.setOnClickListener(this);
        if (view != null)
            addControl(view);
        // The pages are the list without its empty entries, and the position moves back by those
        // before it, so ["a","","b"] at 2 opens "b" as page 1. The caller's list stays as it is.
        List<String> pics = new ArrayList<String>();
        int start = InPostion;
        for (int i = 0; i < imgUrl.size(); i++) {
            if (!imgUrl.get(i).equals("")) {
                pics.add(imgUrl.get(i));
            } else if (i < start) {
                InPostion--;
            }
        }
        imgUrl = pics;
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
            	// Each page gets a new view sized to the whole app area. The view is added to the
            	// container and also registered with the pager under its position.
            	YouXiMartixImageView imageView = new YouXiMartixImageView(getContext(), null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GetAppSize().width, GetAppSize().height);
                imageView.setLayoutParams(params);
                if (imgUrl.get(position).equals("")) {
                	imageView = null;
    			}else {
    				   if (!imgUrl.get(position).equals("") && m_type==CONTENTVIEW) {
    					   AddWebImageView(imgUrl.get(position), imageView);
    			       }else {
						String url = ((YouXiNetAPI) GetNetAPI()).GetServer()
					 			+ imgUrl.get(position);
						AddWebImageView(url, imageView);
					}
    				container.addView(imageView);
                    mViewPager.setObjectForPosition(imageView, position);
				}
                return imageView;
            }

            @Override
            public int getCount() {
            	  // Counts only the non-empty entries, which after the filtering in onInitView is
            	  // the size of the list.
            	  int maxImage = imgUrl.size();
            	  for (int i = 0; i < imgUrl.size(); i++) {
  					if (imgUrl.get(i).equals("")) {
  						maxImage-=1;
  					}
  				}
                return maxImage;
            }

        });
        mViewPager.setCurrentItem(InPostion);
    }
	@Override
	public void onClick(View arg0) {
		// Builds the URL by the same rule as the pages. An AsyncTask can run only once, so each
		// click makes a new task.
		myTask myTask = new myTask();
		if (m_type==CONTENTVIEW) {
			myTask.execute(imgUrl.get(mViewPager.getCurrentItem()));
		}else {
			  myTask.execute((((YouXiNetAPI) GetNetAPI()).GetServer()
				 			+ imgUrl.get(mViewPager.getCurrentItem())));
		}
	}

	public String saveBitmap(String picName,Bitmap bm) {
		//设置file文件
		DateFormat df = new DateFormat();
		// The name comes from local time in the form yyyyMMdd_HHmmss (HH is the 24-hour clock).
		// Two saves in the same second get the same name, and the earlier file is deleted first.
		CharSequence format = df.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA));
		String fileName = format+".jpg";
		File f = new File(picName+fileName);
		if(f.exists()){
		f.delete();
		}
		
		try {
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.flush();
		out.close();
		return fileName;
		} catch (FileNotFoundException e) {
		e.printStackTrace();
		} catch (IOException e) {
		e.printStackTrace();
		}

		 // The text "失败" is returned as a failure marker, and onPostExecute compares the result
		 // against it.
		 return "失败";
		}
	private class myTask extends AsyncTask<String, Integer, Bitmap>{

		@Override
		protected Bitmap doInBackground(String... params) {
			  // Runs off the UI thread. The body is decoded only when the status is 200; any other
			  // status, or any exception, returns null.
			  try {
	                    HttpClient client = new DefaultHttpClient();
	                    //设置请求方式为"GET"  
	                     HttpGet getMethod = new HttpGet(params[0]);
	                     HttpResponse res = client.execute(getMethod);
	                     if (res.getStatusLine().getStatusCode() == 200) {
			                    //获取响应内容体  
			                     HttpEntity resEntity = res.getEntity();
			                    byte[] bytes = EntityUtils.toByteArray(resEntity);
			                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			                    
						}
	                } catch (Exception e) {
	                   
	                }
				return null;
		}
		
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread. A null download shows no message. On success, the same path
			// used for saving is sent to the media scanner so the image appears in galleries.
			if (result!=null) {
				String appPath = GetApplication().GetAppDirPath();
				appPath += "/com.ixdalia.YouXi";
				String fileName = saveBitmap(appPath, result);
				if (fileName.equals("失败")) {
					ShowToastMessageBox("图片保存失败!");
				}else {
					ShowToastMessageBox("图片保存成功!");
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		            File file = new File(appPath+fileName);
		            Uri uri = Uri.fromFile(file);
		            intent.setData(uri);
		            getContext().sendBroadcast(intent);
				}
			}
			
		}
		
		
	}
	/**
	 * Lets outside code close this screen through the protected onToBack.
	 */
	public void setClassOntoBack() {
		onToBack();
	}
}
