/*
 * Runs SQL against a native SQLite handle, either one opened on demand or one borrowed from a
 * ZWTNetAPI through OnCreateNetAPIDb. sqliteDbHandle records the borrowed handle, so
 * createNativeHandle reuses it and releaseNativeHandle only forgets it instead of closing it.
 * GetSqlResult turns the native rows into nested ZWTDictionary entries in the caller's dictionary,
 * then asks native code to free the raw result.
 */
package com.telrofen.group.CloudFramework;

/*
 * SQLite数据库类
 */
public class ZWTGroupSQLiteDb extends ZWTJniObject {
	
	@Override
	protected final long createNativeHandle() {
		// Reuses a borrowed handle when one is held; otherwise opens its own database.
		return sqliteDbHandle != 0 ? sqliteDbHandle : CreatSQLiteDb();
	}
	
	
	@Override
	protected final int releaseNativeHandle(long obj) {
		// A borrowed handle is only forgotten: the field is cleared and 1 is returned without
		// calling SQLiteDbRelase.
		if (sqliteDbHandle == obj) {
	        sqliteDbHandle = 0;
	        return 1;
	    }
	
	    return SQLiteDbRelase(obj);
	}
	
	/** 通过网络模块创建一个DB对象加载 */
    public void OnCreateNetAPIDb(ZWTNetAPI NetApi)
    {
		if (nativeHandle != 0) {
			releaseNativeHandle(nativeHandle);
		}
		
        // GetZWTobj returns the shared network handle, which stays 0 until some ZWTNetAPI has been
        // initialized.
        sqliteDbHandle = CreatNetAPIGetSQLiteDb(NetApi.GetZWTobj());
        nativeHandle = sqliteDbHandle;
    }

    /** 执行sql查询 */
    public int GetSqlResult(String sql, ZWTDictionary jsonObj)
    {	
        // A database made without the network module opens its own here.
        if (jsonObj == null || OinitZWTObject() == 0) {
			return 0;
		}
        
        ZWTDictionary dic = new ZWTDictionary();
        // Native code fills dic with one entry per row, keyed by row key, whose value is the
        // decimal text of a native row handle.
        int rs = GetSqlResult(nativeHandle, sql, dic.GetZWTobj());

        if (rs != 0) {
            for (int i = 0; i < dic.AllKeysSize(); i++)
            {
                String rowKey = dic.KeyIndex(i);
                if (rowKey == null || rowKey.length() == 0) {
					continue;
				}
                String rowHandle = dic.GetKeyValue(rowKey);
                if (rowHandle == null || rowHandle.length() == 0) {
					continue;
				}
                
                // Each column value of the row is again a handle number, which GetFrameworkString
                // turns into bytes.
                ZWTDictionary nativeRow = new ZWTDictionary(Long.valueOf(rowHandle));
                ZWTDictionary row = null;
                for (int j = 0; j < nativeRow.AllKeysSize(); j++)
                {
                	String key = nativeRow.KeyIndex(j);
                	byte[] buff = GetFrameworkString(Long.valueOf(nativeRow.GetKeyValue(key)));
                    if (buff != null) {
                        // A row is created only once a column yields bytes, so jsonObj gains only
                        // rows that have at least one value.
                        if (row == null) {
							row = new ZWTDictionary();
						}
                        
                        row.SetObject(key, new String(buff));
                    }
                }
                
                if (row != null) {
					jsonObj.SetObject(rowKey, row);

					// nativeRow is released here only when its row was copied; otherwise it is
					// left for finalize.
					nativeRow.Relase();
				}
            }

            if (dic != null && nativeHandle != 0) {
                // FreeResult runs only after the copy loop, once nothing more is read from the row
                // handles in dic.
                FreeResult(nativeHandle, dic.GetZWTobj());
            }
        }

        // The native status is returned as is; when it is 0, nothing is copied into jsonObj.
        return rs;
    }

    /**
     * 执行数据库语句
     * @param sql 要执行的语句
     */
    public int ExecDbSql(String sql)
    {
        // A database made without the network module opens its own here; without a handle
        // nothing runs and 0 is returned.
        return OinitZWTObject() == 0 ? 0 : ExecDbSql(nativeHandle, sql, null);
    }

    /**
     * 执行数据库的语句
     * @param sql 要执行的语句
     * @param BlobData 语句中要存储的字段
     */
    public int ExecDbSql(String sql, byte[][] BlobData)
    {
        // The single-argument form passes null for BlobData.
        return OinitZWTObject() == 0 ? 0 : ExecDbSql(nativeHandle, sql, BlobData);
    }
	    
    private long sqliteDbHandle = 0;// 保存一个SQLite的单Handle
    
    private native long CreatSQLiteDb();
    private native int SQLiteDbRelase(long obj);
    private native long CreatNetAPIGetSQLiteDb(long NetApi);
    private native int GetSqlResult(long handle, String sql, long ZWTobj);
    private native int ExecDbSql(long handle, String sql, byte[][] BlobData);
    private native int FreeResult(long handle, long ZWTobj);
}
