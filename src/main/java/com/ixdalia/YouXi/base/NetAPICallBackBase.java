/*
 * Base for screens that talk to the server. It owns the process-wide network API and user-info
 * singletons and turns each finished request into UI work. RequestFinish receives each reply.
 * Image downloads registered through AddWebImageView are matched by request serial and their
 * bitmaps sent with sendViewMessage. Other replies are parsed as JSON, handed to RequestReturn,
 * then sent as an UpdataUIMessage. ViewMessageCallBack sets bitmaps or calls UpdataUI, and shows a
 * dialog for failed or refused requests. Subclasses override RequestReturn, UpdataUI and the
 * dialog button hooks, and onDestroy cancels this view's pending requests.
 */
package com.ixdalia.YouXi.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdalia.YouXi.R;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.ZWTNetAPI;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;
import com.telrofen.group.CloudFramework.utilit.ZWTObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NetAPICallBackBase extends ZWTBaseView implements ZWTNetAPI.ZWTNetAPIlistener {
	public NetAPICallBackBase(Context context) {
		super(context);
	}
	
	/**
	 * Shared by every instance and created on first use; YouXiApplication loads the stored user
	 * into it at startup.
	 */
	static public ZWTUserInfo m_UserInfo = null;
	static public ZWTUserInfo GetStaticUserInfo()
	{
		if(m_UserInfo == null)
		{
			m_UserInfo = new ZWTUserInfo();
		}
		return m_UserInfo;
	}
	public ZWTUserInfo GetUserInfo()
	{
		return GetStaticUserInfo();
	}
	
	/**
	 * Single network API instance for the whole process; views queue requests through it, and
	 * onDestroy cancels them with this view as the key.
	 */
	static ZWTNetAPI m_api = null;
	static public ZWTNetAPI GetStaticNetAPI()
	{
		if(m_api == null)
		{
			m_api = new YouXiNetAPI();
			// Runs only on first creation, so the init argument and the global timeout of 15 are
			// applied once.
			m_api.OinitZWTObject(4);
			ZWTNetAPI.SetTimeout(15);
		}
		return m_api;
	}
	
	public ZWTNetAPI GetNetAPI()
	{
		// Returns null once this view is destroyed, so callers must check the result before
		// queuing a request.
		if(isDestroy())
		{
			return null;
		}
		return GetStaticNetAPI();
	}
	
	/**
	 * Returns true only when CacheData is given and its text already equals the new bytes;
	 * otherwise it clears the buffer, appends dData and returns false, and a null buffer always
	 * gives false.
	 */
	protected boolean CheckCacheData(byte[] dData,StringBuffer CacheData,int RequestID)
	{
		boolean rs = false;
		if(CacheData != null)//如果使用了缓存
		{
			String data = new String(dData);//放入缓存
			String pSource = CacheData.toString();
			if(!data.equals(pSource))
			{
				if(CacheData.length() > 0)
				{
					CacheData.delete(0, CacheData.length());
				}
				CacheData.append(dData);
			}
			else
			{
				rs = true;
			}
		}
		return rs;
	}
	
	/**
	 * Maps each waiting ImageView to the serial of its download; a later AddWebImageView for the
	 * same view replaces the serial, so the older reply finds no view and is dropped.
	 */
	private Map<ImageView, Integer> m_webPic = new HashMap<ImageView, Integer>();
	/**
	 * Serials of image downloads still outstanding; membership here keeps image bytes out of
	 * RequestFinish's JSON path.
	 */
	private ArrayList<Integer> m_webPicSN = new ArrayList<Integer>();
	/**
	 * Returns -1 when the serial was not queued by AddWebImageView, 0 when a view was waiting and
	 * result is null or empty, otherwise 2. For example, serial 7 pending with 5 KB of data is
	 * removed from both collections, its bitmap is posted and 2 is returned.
	 */
	private int CheckImageViewDownLoad(int RequestID,byte[] result)
	{
		int rs = -1;
		Integer iRequestID = RequestID;
		try {
			// This lock is released before m_webPic is taken, so the two locks are never held in
			// the reverse of AddWebImageView's order.
			synchronized (m_webPicSN)
			{
				for(int i =0;i<m_webPicSN.size();i++)
				{
					if(iRequestID.equals(m_webPicSN.get(i)))
					{
						rs = 2;
						m_webPicSN.remove(i);
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		ImageView image = null;
		synchronized (m_webPic)
		{
			for(Map.Entry<ImageView, Integer> entry:m_webPic.entrySet())
			{
				if(iRequestID.equals(entry.getValue()))
				{
					image = entry.getKey();
					break;
				}
			}
			if(image != null)
			{
				// Decoding happens on the calling thread, and only setImageBitmap is deferred to
				// message handling; a null or undecodable result gets the placeholder drawable
				// instead.
				Bitmap bmp = result == null ? null : BitmapFactory.decodeByteArray(result, 0, result.length);
				m_webPic.remove(image);
				//主线程修改
				Message message = new Message();
				UpdataPic picData = new UpdataPic();
				picData.image = image;
				// ViewMessageCallBack acts only on arg1 1 and tells picture and data messages
				// apart by the class of obj.
				message.arg1 = 1;
				message.obj = picData;
				if(bmp != null)
				{
					picData.bmp = bmp;
				}
				else 
				{
					picData.bmp = GetResource(R.drawable.yx_base_pictrue_no);
				}
				sendViewMessage(message);
				if(result == null||result.length == 0)
				{
					rs = 0;
				}
			}
		}
		return rs;
	}
	
	/**
	 * Carries a finished request to ViewMessageCallBack; dic is null when the reply was missing or
	 * not JSON, which selects the error path there.
	 */
	protected class UpdataUIMessage
	{
		int RequestID;
		int IsCache;
		byte[] result ;
		ZWTDictionary dic; 
	}
	
	protected class UpdataPic
	{
		Bitmap bmp;
		ImageView image;
	}
	
	@Override
	public int RequestFinish(int RequestID, byte[] result,int IsCache,ByteArrayOutputStream SaveTime)
	{
		// -1 means the reply is not a web image, so it goes through JSON parsing; image replies
		// return here with no data message.
		int rs = CheckImageViewDownLoad(RequestID,result);
		if(rs == -1)
		{
			rs = 0;
			ZWTDictionary dic = new ZWTDictionary();
			try {
				// A null reply or a failed parse leaves dic null, which ViewMessageCallBack treats
				// as a network or HTTP error.
				if(result == null||dic.LoadJsonString(new String(result)) == 0)//转成字典
				{
					dic.Relase();
					dic = null;
				}
				if( (dic != null)&&(dic.GetKeyValue("result").equals("1")))
				{
					if(CheckCacheData(result, null, RequestID))//验证缓存
					{
						dic.Relase();
						return 0;
					}
					//否则调用子类
					Object obj = dic.GetKeyValueDic("data");
					// data may be an object or an array; the dictionary lookup is tried first and
					// the array is used when it yields null.
					if(obj == null)
					{
						obj = dic.GetKeyValueArray("data");
					}
					// RequestReturn runs before the UI message is sent, on the thread that called
					// RequestFinish, so subclasses can prepare data here and draw it in UpdataUI.
					rs = RequestReturn(obj, RequestID);
					// Cached replies always report 0; fresh ones report RequestReturn's value and
					// pass any non-empty dataVersion back through SaveTime.
					if(IsCache == 1)
					{
						rs = 0;
					}
					else
					{
						//缓存数据
						String dataVersion = dic.GetKeyValue("dataVersion");
						if(dataVersion != null && dataVersion.length() > 0  )
						{
							SaveTime.write(dataVersion.getBytes());
						}
					}
				}
			} catch (Exception e) {
			}	
			// Sent even when parsing failed or result was not 1, so ViewMessageCallBack can show
			// the matching error.
			UpdataUIMessage msg = new UpdataUIMessage();
			msg.RequestID = RequestID;
			msg.IsCache = IsCache;
			msg.result = result;
			msg.dic = dic;
			Message message = new Message();
			message.arg1 = 1;
			message.obj = msg;
			sendViewMessage(message);
		}
		return rs;
	}

	/**
	 * Default ignores the data and returns 0; subclasses override it to process data and choose
	 * the value RequestFinish returns.
	 */
	protected int RequestReturn(Object Obj,int NetId)
	{
		return 0;
	}
	
	protected void UpdataUI(int NetId,Object Obj,int IsCache){}
	/**
	 * Default drops the server's msg text and forwards to the three-argument form.
	 */
	protected void UpdataUI(int NetId,Object Obj,int IsCache,String msg)
	{
		UpdataUI(NetId,Obj,IsCache);
	}
	/**
	 * Called when a request fails or the server refuses it. Return false to suppress the default
	 * error dialog for a failed request.
	 */
	protected boolean ZWTNetServerError(int NetId)
	{
		return true;
	}
	/**
	 * Single-button modal dialog built on this view's context; the button only dismisses it.
	 */
	protected void ShowMessageBox(String Message)
	{
		// 弹出对话框
		final Dialog dialog = new Dialog(getContext(),R.style.ActionSheetDialogStyle);
		View inflate = View.inflate(getContext(), R.layout.dialog_base_single_btn_view, null);
		TextView  titleTextView = (TextView) inflate.findViewById(R.id.base_dialog_masseger);
		titleTextView.setText(Message);
		Button okButton = (Button) inflate.findViewById(R.id.base_dialog_left_btn);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(inflate);
		dialog.show();// 弹出界面
	}
	protected void ShowToastMessageBox(String Message)
	{
		Toast.makeText(GetApplication(), Message,Toast.LENGTH_SHORT).show();
	}
	protected void ShowWhiteDialog(String title,String leftBtn,String RightBtn)
	{
		// Two-button dialog; each button dismisses it first and then calls leftBtnOnClick or
		// rightBtnOnClick, which do nothing here.
		final Dialog dialog = new Dialog(GetApplication(),R.style.ActionSheetDialogStyle);
		View inflate = GetXMLView(R.layout.dialog_base_view);
		TextView  titleTextView = (TextView) inflate.findViewById(R.id.base_dialog_masseger);
		titleTextView.setText(title);
		Button leftButton = (Button) inflate.findViewById(R.id.base_dialog_left_btn);
		Button rightButton = (Button)inflate.findViewById(R.id.base_dialog_right_btn);
		leftButton.setText(leftBtn);
		rightButton.setText(RightBtn);
		leftButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				leftBtnOnClick();
			}
		});
		dialog.setContentView(inflate);
		dialog.show();// 弹出界面
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				rightBtnOnClick();
			}
		});
	}
	protected void rightBtnOnClick()
	{
		
	}
	protected void leftBtnOnClick()
	{
		
	}
	@Override
	public void ViewMessageCallBack(Message arg0) {
		// Messages whose arg1 is not 1 are ignored.
		if(arg0.arg1 == 1)
		{
			if(arg0.obj.getClass() == UpdataPic.class)
			{
				UpdataPic picData = (UpdataPic)arg0.obj;
				picData.image.setImageBitmap(picData.bmp);
			}
			else
			{
				UpdataUIMessage msg = (UpdataUIMessage)arg0.obj;
				// Missing reply or unparsable JSON: a dialog appears only if ZWTNetServerError
				// returns true.
				if(msg.result == null || msg.dic == null)
				{
					if(ZWTNetServerError(msg.RequestID))
					{
						String szMessage;
						if(msg.result == null)
						{
							szMessage = "网络异常，稍后再试试";
						}
						else
						{
							szMessage = new String(msg.result);
							if(szMessage.length()>0)
							{
								// Only text starting with HTTP: is mapped to a message, e.g.
								// exactly HTTP:500 gives the server-error text and HTTP:403 the
								// generic one; other unparsed text, or empty text, returns without
								// a dialog.
								if(ZWTObject.MemCmpByte(szMessage.getBytes(), "HTTP:".getBytes(), 5))
								{
									byte[] strError = "HTTP:connection error".getBytes();
									
									if(ZWTObject.MemCmpByte(szMessage.getBytes(), strError, strError.length))
									{
										szMessage = "网络异常，稍后再试试";
									}
									else if(szMessage.equals("HTTP:400"))
									{
										szMessage = "程序出错啦,程序猿们正在努力抢救中…";
									}
									else if(szMessage.equals("HTTP:500"))
									{
										szMessage = "服务器出错啦";
									}
									else if(szMessage.equals("HTTP:404"))
									{
										szMessage = "地址找不到了";
									}
									else
									{
										szMessage = "服务器开小差了";
									}
								}
								else
								{
									return;
								}
							}
							else
							{
								return;
							}
						}
						ShowMessageBox(szMessage);
					}
				}
				else
				{
					String text = msg.dic.GetKeyValue("result");
					// result 1 hands data and the server msg to UpdataUI, 2 is a silent success,
					// and anything else shows the server's msg after calling ZWTNetServerError,
					// whose return value is not used on this path.
					if(text.equals("1"))
					{
						try {
							Object Obj = msg.dic.GetKeyValueDic("data");
							if(Obj == null)
							{
								Obj = msg.dic.GetKeyValueArray("data");
							}
							UpdataUI(msg.RequestID, Obj, msg.IsCache,msg.dic.GetKeyValue("msg"));
						} catch (Exception e) {
							// An exception from the data lookup or UpdataUI is caught here and
							// shown as a generic no-data message.
							text = "暂时获取不到数据噢，稍后再来试试~";
							ShowMessageBox(text);
						}
						
						text = null;
					}
					else if(text.equals("2"))
					{
						text = null;
					}
					else
					{
						ZWTNetServerError(msg.RequestID);
						text = msg.dic.GetKeyValue("msg");
					}
					msg.dic.Relase();
					if(text != null && text.length()>0)
					{
						ShowMessageBox(text);
					}
				}
			}
		}
	}
	protected void SetUserInfo(ZWTDictionary dic)
	{
		// Builds a new dictionary from dic, or an empty one when dic is null, adds the app
		// version, and stores it in the shared user info.
		ZWTDictionary tmp = null;
		if(dic != null)
		{
			tmp = new ZWTDictionary(dic);
		}
		else
		{
			tmp = new ZWTDictionary();
		}
		tmp.SetObject("AppVersion", GetAppVersion());
		GetUserInfo().SetDictionary(tmp);
	}
	@Override
	public void onDestroy()
	{
		// Cancellation runs on its own thread and uses the static getter because GetNetAPI returns
		// null once the view is destroyed.
		Thread pThread = new Thread(new Runnable() {
			@Override
			public void run() {
				CancelZWTNetAPIRequest();
			}
		});
		pThread.start();
		super.onDestroy();
	}
	private void CancelZWTNetAPIRequest()
	{
		GetStaticNetAPI().CancelRequest(this);
	}
	public void AddWebImageView(String url,ImageView image)
	{
		if(url.length() == 0 || image == null)
		{
			return;
		}
		// A cached response is decoded at once on the calling thread in RGB_565, which uses fewer
		// bytes per pixel, and no request is made.
		byte[] result = GetStaticNetAPI().GetRequestCache(url, null);
		if(result != null)
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			Bitmap bmp = BitmapFactory.decodeByteArray(result, 0, result.length,opts);
			if(bmp != null)
			{
				image.setImageBitmap(bmp);
			}
			else
			{
				image.setImageBitmap(GetResource(R.drawable.yx_base_pictrue_no));
			}
		}
		else
		{
			// On a cache miss the download is queued with this view as listener, and the returned
			// serial goes into both collections so CheckImageViewDownLoad can match the reply.
			int sn = GetStaticNetAPI().AddRequest(url, this, 5, null);
			// Lock order is m_webPic, then m_webPicSN.
			synchronized (m_webPic) {
				m_webPic.put(image, sn);
				synchronized (m_webPicSN) {
					m_webPicSN.add(sn);
				}
				ZWTLog("webPicurl:"+url);
				ZWTLog("webPicSN:"+sn);
			}
		}
	}
	@Override
	public Class<?> GetResourceClass()
    {
		return R.drawable.class;
    }
	
}
