package com.ixdalia.YouXi.base;

import com.telrofen.group.CloudFramework.ZWTDictionary;

/**
 * The stored user: a dictionary kept in a file under the app folder, so the next start finds it.
 */
public class ZWTUserInfo extends ZWTDictionary {

	private static String m_Path = null;
	public static void SetPath(String path)
	{
		m_Path = path + "/UserInfo.db";
	}

	public void LoadUserInfo()
	{
		String json = LoadUserInfo(m_Path);
		if(json.length() > 0)
			LoadJsonString(json);
	}

	public void SaveUserInfo()
	{
		SaveUserInfo(m_Path, GetJsonString());
	}

	/** Replaces the whole content with dic and stores it. */
	public void SetDictionary(ZWTDictionary dic)
	{
		LoadJsonString(dic.GetJsonString());
		SaveUserInfo();
	}

	public void ClearUserInfo()
	{
		LoadJsonString("{}");
		SaveUserInfo();
	}
}
