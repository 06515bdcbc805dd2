/*
 * Abstract base for the framework's views. Navigation, application access and the main view are
 * forwarded to static ZWTApplicationBase calls, and each instance keeps its own bitmap cache
 * layered over the application-wide one. A bitmap is looked up by key first in the view's map,
 * then in the application cache, and any hit or new decode is stored in both. onDestroy hands
 * every key this view cached back to ZWTApplicationBase.releaseCacheBmp. Subclasses supply
 * GetResourceClass so that GetFileResource can turn a field name into a resource id by reflection,
 * while static helpers build version and device strings.
 */
package com.telrofen.group.CloudFramework.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @ClassName: ZWTBaseView
 * @Description:原生view类
*/
public abstract class ZWTBaseView extends ZWTBaseControlView {
	
	/**
	 * @Title: ZWTBaseView
	 * @Description: 构造函数
	 * @param context
	 */
	public ZWTBaseView(Context context) {
		super(context);
	}	
	
	/**
	 * Each ShowView and ShowViewParam overload forwards to ZWTApplicationBase.ShowView, passing a
	 * null parameter map and isClear=false for any argument it omits.
	 */
	public void ShowView(ZWTBaseView view)
	{
		ZWTApplicationBase.ShowView(view, null, false);
	}
	
	public void ShowViewParam(ZWTBaseView view, Map<String, Object> Param)
	{
		ZWTApplicationBase.ShowView(view, Param, false);
	}
	
	public void ShowViewParam(ZWTBaseView view, Map<String, Object> Param, boolean isClear)
	{
		ZWTApplicationBase.ShowView(view, Param, isClear);
	}
	
	public void ShowView(ZWTBaseView view, boolean isClear)
	{
		ZWTApplicationBase.ShowView(view, null, isClear);
	}
	
	public ZWTBaseView CreateOnlyView(ZWTBaseView view)
	{
		return ZWTApplicationBase.CreateOnlyView(view);
	}
	
	public void ClearOtherView()
	{
		ZWTApplicationBase.ClearOtherView();
	}
	
	public ArrayList<ZWTBaseView> GetZWTBaseViewList()
	{
		return ZWTApplicationBase.GetZWTBaseViewList();
	}
	
	public ZWTApplicationBase GetApplication()
	{
		return ZWTApplicationBase.GetApplication();
	}
	
	public ZWTBaseView GetMainView()
	{
		return ZWTApplicationBase.GetMainView();
	} 
	

	/**
	 * Per-view bitmap cache, created lazily by GetCacheBmp or SetCacheBmp; its keys are the ones
	 * onDestroy releases from the application cache.
	 */
	private Map<String, Bitmap> cache = null;

	@Override
	public void onDestroy() {
		// The isDestroy guard turns a second onDestroy into a no-op, so keys are released only
		// once.
		if (!isDestroy()) {
			super.onDestroy();
			if (cache != null) {
				synchronized (cache) {
					Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet()
							.iterator();
					while (it.hasNext()) {
						Map.Entry<String, Bitmap> entry = it.next();
						String key = entry.getKey();
						// Every key this view stored is released by name from the application
						// cache before the local map is cleared.
						ZWTApplicationBase.releaseCacheBmp(key);
					}
					cache.clear();
				}
			}
		}
	}
	
	public void onToBack()
	{
		GetApplication().ToBack();
	}

	public void onInitView() {

	}

	public void onInitViewParam(Map<String, Object> Param) {
		
	}
	
	public void OnBackground()
	{
		
	}
	
	public void OnForeground()
	{
		
	}
	
	public void OnApplicationViewUpdata()
	{
		
	}
	
	public void SendMail(String mail) {
		Uri uri = Uri.parse(mail);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
	}
	
	/**
	 * Starts through the application context, and returns false without starting anything when
	 * GetApplication yields null.
	 */
	public boolean startActivity(Intent intent)
	{
		ZWTApplicationBase app = GetApplication();
		if (app == null)
		{
			return false;
		}
		app.startActivity(intent);
		return true;
	}
	
	/**
	 * Returns the manifest versionName, or an empty string when it is null or empty or when any
	 * exception occurs, including a null application context.
	 */
	public static String GetAppVersion() {
		String appVersion = "";
		Context ctx = ZWTApplicationBase.GetApplication();

		try {
			//获取package manager的实例
			PackageManager packageManager = ctx.getPackageManager();
			//getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					ctx.getPackageName(), 0);
			String version = packInfo.versionName;

			if (version == null || version.length() <= 0) {
				return appVersion;
			}
			appVersion = version;
		} 
		catch (Exception e) {
			return appVersion;
		}
		
		return appVersion;
	}

	
	/**
	 * @Title: GetOSMessage
	 * @Description:获取Android系统版本信息
	 * @return
	 */
	
	public static String GetOSMessage() {
		// Builds "android <RELEASE>|<DISPLAY>|<INCREMENTAL>|<CODENAME>" from the four Build
		// values.
		String result = "android ";

		result += android.os.Build.VERSION.RELEASE;
		result += ("|" + android.os.Build.DISPLAY);
		result += ("|" + android.os.Build.VERSION.INCREMENTAL);
		result += ("|" + android.os.Build.VERSION.CODENAME);

		return result;
	}

	/**
	 * @Title: GetPhoneMessage
	 * @Description:获取手机型号信息
	 * @return
	 */
	public static String GetPhoneMessage() {
		// Produces "BRAND-MODEL-<getSerialNumber()>(HARDWARE-DEVICE)".
		String result = android.os.Build.BRAND;

		result += "-";
		result += android.os.Build.MODEL;
		result += "-";
		result += getSerialNumber();
		result += "(";
		result += android.os.Build.HARDWARE;
		result += "-";
		result += android.os.Build.DEVICE;
		result += ")";

		return result;
	}
	
	public abstract Class<?> GetResourceClass();
	
	/**
	 * Decodes once per key. Id 42 maps to key "ResourceBmpId42", and later calls with 42 get the
	 * bitmap back from this view's cache or the application cache.
	 */
	public Bitmap GetResource(int id)
	{
		Resources r = getResources();
		String key = "ResourceBmpId"+id;
		Bitmap bmp = GetCacheBmp(key);
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(r, id);
			SetCacheBmp(key, bmp);
		}
		return bmp;
	}
	
	/**
	 * Scans the local entries for an equal key. On a miss it falls back to
	 * ZWTApplicationBase.GetCacheBmp and copies any hit into the local map through SetCacheBmp,
	 * which also stores it in the application cache again.
	 */
	public Bitmap GetCacheBmp(String key) {

		if (cache != null) {
			Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Bitmap> entry = it.next();
				String cachekey = entry.getKey();
				if (cachekey.equals(key)) {
					return entry.getValue();
				}
			}
		} else {
			cache = new HashMap<String, Bitmap>();
		}

		Bitmap bmp = ZWTApplicationBase.GetCacheBmp(key);
		if (bmp != null) {
			SetCacheBmp(key, bmp);
		}

		return bmp;
	}

	public void SetCacheBmp(String key, Bitmap bmp) {
		if (cache == null) {
			cache = new HashMap<String, Bitmap>();
		}

		synchronized (cache) {
			// After destroy nothing is stored, so no key is added that onDestroy could no longer
			// release.
			if (!isDestroy()) {
				cache.put(key, bmp);

				ZWTApplicationBase.SetCacheBmp(key, bmp);
			}
		}
	}
	
	/**
	 * Returns null when the name matches no field of the resource class; otherwise it loads
	 * through GetResource and its cache.
	 */
	public Bitmap GetFileResource(String fileName)
	{
		int id = findResourceId(fileName);
		if (id == -1) {
			return null;
		}

		return GetResource(id);
	}
	
	/**
	 * Looks up IdName among the declared fields of GetResourceClass and returns that field's int
	 * value. A null class, no match, or any reflection failure, such as a class without a usable
	 * no-argument constructor, gives -1.
	 */
	private int findResourceId(String IdName) {

		Class<?> cls = GetResourceClass();
		if (cls == null) {
			return -1;
		}
		Field[] fields = null;
		try {
			Object obj = cls.newInstance();
			fields = cls.getDeclaredFields();

			for (Field f : fields) {

				String fName = f.getName();

				if (IdName.equals(fName)) {

					return f.getInt(obj);
				}
			}
		} catch (Exception e) {

		}
		return -1;
	}

	
	
}
