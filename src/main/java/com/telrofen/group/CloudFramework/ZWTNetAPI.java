package com.telrofen.group.CloudFramework;

import com.telrofen.group.CloudFramework.utilit.ZWTHttpServer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/*
 * 框架网络模块API
 */
public class ZWTNetAPI extends ZWTJniObject {
	private static String basePath = ""; // NetAPI的路径
	private static ArrayList<RequestMessage> pendingRequests = new ArrayList<RequestMessage>(); // NetAPI消息列表
	/**
	 * Every instance shares this one native handle, and GetZWTobj returns it whatever the
	 * instance's own state.
	 */
	private static long sharedNetApiHandle = 0; // 所有NetAPI共享的Handle
	private static int sharedNetApiUsers = 0; // 持有共享Handle的NetAPI个数
	private static ZWTHttpServer httpServer = null; // 远程HttpServer
	/**
	 * Milliseconds; SetTimeout takes seconds, e.g. 30 gives 30000.
	 */
	private static int timeoutMillis = 30000;
	/**
	 * 监听器之响应
	 * @param RequestID 请求的ID
	 * @param data 返回数据对象
	 * @param isCache 是否缓存数据
	 * @param output 需要保存的返回数据
	 * @return 返回2 并且有数据时 该请求会从列表中移除
	 */
	public interface ZWTNetAPIlistener
	{
		int RequestFinish(int RequestID, byte[] data, int isCache, ByteArrayOutputStream output);
	}
	
	/** 设置Http远程访问模块 */
	public static void SetHttpServer(ZWTHttpServer server)
	{
	    if (server != null) {
			httpServer = server;
		}
	}
	
	/** 设置沙盒 */
	public static void SetPath(String path)
	{
	    if (path != null) {
			basePath = path;
		}
	}
	
	/** 配置超时时间 */
	public static void SetTimeout(int timeout)
	{
		timeoutMillis = timeout * 1000;
	}

	/** 获取所有的NetAPI的共享Handle */
	@Override
	public long GetZWTobj()
	{
	    return sharedNetApiHandle;
	}

	/** 初始化网络模块 */
	@Override
	public long OinitZWTObject()
	{
	    // The default is 4 worker threads.
	    return OinitZWTObject(4);
	}
	
	/** 初始化网络模块 此函数用来配置网络模块的线程个数 */
	public int OinitZWTObject(int threadCount)
	{
	 	int rs = 0;
	    // Only the first initialisation of an instance configures the native module, so 0 also
	    // comes back when already initialised. The cache path is basePath + "/NetCache", e.g.
	    // "/data/app" gives "/data/app/NetCache".
	    if (nativeHandle == 0 && super.OinitZWTObject() == 1 && nativeHandle != 0)
	    {
	        rs = OnInitNetAPI(nativeHandle, basePath +"/NetCache", threadCount);
	    }

	    return rs;
	}
	
	/** 释放网络模块的Handle */
	@Override
	protected final int releaseNativeHandle(long obj) {
		// The shared handle is forgotten only when its last instance lets it go; the native
		// module counts its users in the same way.
		if (sharedNetApiHandle == obj && --sharedNetApiUsers == 0) {
	        sharedNetApiHandle = 0;
	    }
		
		return NetAPIRelase(obj);
	}
	
	/** 创建一个网络模块 */
	@Override
	protected final long createNativeHandle() {
		// The first instance creates the shared handle; later instances reuse it.
		if (sharedNetApiHandle == 0) {
	    	sharedNetApiHandle = CreatNetAPI();
	    }
		if (sharedNetApiHandle != 0) {
			sharedNetApiUsers++;
		}
		
		 return sharedNetApiHandle;
	}
	
	private native long CreatNetAPI();
	private native int NetAPIRelase(long obj);
	private native int OnInitNetAPI(long handle, String path, int threadCount);
	
	/** 执行Http请求 iTime 不为空时写入 device 的 dataVersion 结果保存至 StrObj */
	public static void RequestWork(String url, int isGet, String iTime, String jsonStr, long StrObj)
	{
	    byte[] data = null;
	    // Without a configured server, each request uses a new ZWTHttpServer.
	    ZWTHttpServer server = httpServer != null ? httpServer : new ZWTHttpServer();
	    // A null jsonStr sends no body.
	    if (jsonStr == null) {
			data = server.SendHttpRequest(url, null, timeoutMillis);
		}else {
			// When iTime is given, device.dataVersion is set and the body is serialised again
			// before sending.
			if (iTime != null && iTime.length() > 0) {
				ZWTDictionary dic = new ZWTDictionary();
				dic.LoadJsonString(jsonStr);
				ZWTDictionary deviceDic = dic.GetKeyValueDic("device");
				deviceDic.SetObject("dataVersion", iTime);
				jsonStr = dic.GetJsonString();
				
				dic.Relase();
				deviceDic.Relase();
			}
			
			data = server.SendHttpRequest(url, jsonStr.getBytes(), timeoutMillis);
		}
	    
	    if (data != null) {
	        // A null response leaves StrObj untouched.
	        SaveString(StrObj, data);
	    }
	}

	/**
	 * 返回远程结果 此函数由底层多线程回调 注意这里进行了多线程的处理 所以不要在这个函数内做太过繁琐的处理
	 * @param data 远程获取数据
	 * @param RequestID 请求的ID
	 * @param IsCache 是否缓存数据
	 * @param StrObj Jni缓存对象
	 * @return 返回当前的应该给出的解决方式
	 */
	public static int RequestFinish(byte[] data, int RequestID, int IsCache, long StrObj)
	{	
		// Native worker threads call this; the lock keeps the list consistent with AddRequest and
		// CancelRequest.
		synchronized(pendingRequests) {
			int rs = 0;
			for (int i = 0; i < pendingRequests.size(); i++) {
				RequestMessage pMessage = pendingRequests.get(i);
	            if (pMessage.RequestID == RequestID) {
	            	// The listener runs only with non-null data, and whatever it writes to output
	            	// is saved to StrObj.
	            	if (data != null && pMessage.listener != null) {
	            		ByteArrayOutputStream output = new ByteArrayOutputStream();
	            		rs = pMessage.listener.RequestFinish(RequestID, data, IsCache, output);
	            		SaveString(StrObj, output.toByteArray());
					}
	                /**
	                 * 此处自动清理非缓存数据清理 普通模式使用自动清理模式
	                 */
	                if (IsCache == 0 || rs == 2 && data != null && data.length > 0)
	                {
	                    // Non-cached requests are removed after the first callback; cached ones
	                    // only when the listener returns 2 with non-empty data.
	                    pendingRequests.remove(pMessage);
	                }

	                // Only the first entry with a matching ID is handled.
	                break;
	            }
			}

		    return rs;
		}
	}
	
	/**
	 * NetAPI添加一个请求
	 * @param url 请求的URL 需要远程获取请加上 http 或者 https
	 * @param listener 创建绑定绑定远程回调
	 * @param CacheDay 缓存的有效期 默认为5
	 * @param jsonStr Body形式的异步Http模式
	 * @return 返回当前请求的RequestID
	 */
	public int AddRequest(String url, ZWTNetAPIlistener listener, int CacheDay, String jsonStr)
	{
	    OinitZWTObject();
	    if (nativeHandle == 0) {
			return 0;
		}

	    RequestMessage pMessage = new RequestMessage();
	    pMessage.listener = listener;

	    synchronized(pendingRequests)
	    {
	    	// The entry gets its RequestID under the lock, so RequestFinish cannot look for it
	    	// before the ID is set.
	    	pendingRequests.add(pMessage);
	    	pMessage.RequestID = AddRequest(nativeHandle, url, jsonStr, CacheDay);
	    }
	    // 0 is returned when no handle could be created.
	    return pMessage.RequestID;
	}
	
	/**
	 * NetAPI添加一个请求
	 * @param url 请求的URL 需要远程获取请加上 http 或者 https
	 * @param listener 创建绑定绑定远程回调
	 * @return 返回当前请求的RequestID
	 */
	public int AddRequest(String url, ZWTNetAPIlistener listener)
	{
		// Defaults: a 5-day cache and no body.
		return AddRequest(url, listener, 5, null);
	}
	
	private native int AddRequest(long handle, String url, String jsonStr, int CacheDay);

	/** 通过 RequestID 取消请求 */
	public void CancelRequest(int RequestID)
	{
	    CancelRequest(nativeHandle, RequestID);
	}
	
	/** 通过监听器取消其所有请求 为了规避数据同步 要使用同步处理 */
	public void CancelRequest(ZWTNetAPIlistener listener)
	{
	    synchronized(pendingRequests)
	    {
	        for (int i = 0; i < pendingRequests.size(); i++)
	        {
	        	RequestMessage pMessage = pendingRequests.get(i);
	            if (pMessage.listener == listener)
	            {
	                CancelRequest(pMessage.RequestID);
	                pendingRequests.remove(pMessage);
	                // Steps back after the removal so the element that shifted into slot i is not
	                // skipped.
	                i--;
	            }
	        }
	    }
	}
	
	private native void CancelRequest(long handle, int RequestID);
	
	/** 获取远程请求的缓存 */
	public byte[] GetRequestCache(String url, String jsonStr)
	{
		return GetRequestCache(nativeHandle, url, jsonStr);
	}
	
	private native byte[] GetRequestCache(long handle, String url, String jsonStr);
	
	/** 清理当前的远程Url文件缓存 */
	public int ClearCacheDb()
	{
		return ClearCacheDb(nativeHandle);
	}
	
	/** 获取当前的缓存数据库对象 */
	public long GetCacheDb()
	{
		return GetCacheDb(nativeHandle);
	}
	
	private native int ClearCacheDb(long handle);
	private native long GetCacheDb(long handle);

	/**
	 * 每一个请求对应的请求ID和监听器
	 */
	private class RequestMessage {
		int RequestID = 0;
		ZWTNetAPIlistener listener = null;
	}
}
