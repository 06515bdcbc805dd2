/*
 * Wraps the framework's grouped SQLite store: the constructor sets up the database from the shared
 * network API object, and GetSqlResultList turns a query's keyed result dictionary into a list of
 * row dictionaries.
 */
package com.ixdalia.YouXi.utils;

import com.ixdalia.YouXi.base.NetAPICallBackBase;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.ZWTGroupSQLiteDb;

import java.util.ArrayList;

public class YouXiSQLiteDb extends ZWTGroupSQLiteDb {

	public YouXiSQLiteDb() {
		super();
		
		//Create db
		OnCreateNetAPIDb(NetAPICallBackBase.GetStaticNetAPI());
	}

	public ArrayList<ZWTDictionary> GetSqlResultList(String condition)
	{
		ZWTDictionary jsonObj = new ZWTDictionary();
		int rs = super.GetSqlResult(condition, jsonObj);
		// A zero result code gives null rather than an empty list, so callers must check for null
		// before iterating.
		if(rs==0)
		{
			return null;
		}
		else
		{
			ArrayList<ZWTDictionary> array = new ArrayList<ZWTDictionary>();
			ZWTDictionary row;

			for(int i=0;i<jsonObj.AllKeysSize();i++)
			{
				row = jsonObj.GetKeyValueDic(jsonObj.KeyIndex(i));
				// Keys that yield no row dictionary are skipped, so the list can be shorter than
				// the key count.
				if(row!=null)
				{

					array.add(row);
				}
			}
			
			return array;
		}
	}
}
