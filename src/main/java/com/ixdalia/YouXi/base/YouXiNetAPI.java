package com.ixdalia.YouXi.base;

import com.ixdalia.YouXi.R;
import com.telrofen.group.CloudFramework.ZWTNetAPI;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;

/**
 * The app's network API: request paths are posted to the server named by the server_url setting
 * (the system property youxi.server overrides it).
 */
public class YouXiNetAPI extends ZWTNetAPI {

	public int AddPostRequest(String request, ZWTNetAPIlistener listener, int CacheDay, String post)
	{
		return AddRequest(GetServer(request), listener, CacheDay, post);
	}

	public String GetServer(String request)
	{
		return GetServer() + request;
	}

	/** The server's base URL, ending with '/'. */
	public String GetServer()
	{
		String url = System.getProperty("youxi.server");
		if(url == null || url.length() == 0)
			url = ZWTApplicationBase.GetApplication().getString(R.string.server_url);
		return url.endsWith("/") ? url : url + "/";
	}
}
