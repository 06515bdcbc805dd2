/*
 * Base for every Java wrapper of a native object: subclasses supply how a handle is created and
 * released, and this class stores it in nativeHandle. OinitZWTObject creates the handle lazily,
 * Relase releases and zeroes it, and finalize calls Relase for an instance that still holds one.
 * The static block loads the CloudFramework library when the class is first initialized, before
 * any native method runs. The static utilities reach their instance natives through a throwaway
 * anonymous subclass that never holds a handle.
 */
package com.telrofen.group.CloudFramework;

import com.telrofen.group.CloudFramework.utilit.ZWTObject;

/*
 * 数据对象 Java中所有的连接Jni的中间人
 */
public abstract class ZWTJniObject extends ZWTObject {
	/**
	 * 0 means no native object; subclasses pass this value to their native methods.
	 */
	protected long nativeHandle = 0;
	protected abstract long createNativeHandle();
	protected abstract int releaseNativeHandle(long obj);
	
	/** 初始化对象 */
	public long OinitZWTObject()
	{
	    // Returns 1 when a handle exists or was just created and 0 when createNativeHandle gives
	    // 0; repeated calls never create a second handle.
	    if (nativeHandle == 0)
	    {
	    	nativeHandle = createNativeHandle();
	    	if (nativeHandle == 0) {
				return 0;
			}
	    }
	
	    return 1;
	}
	
	/** 释放对象 */
	public int Relase()
	{
	    if (nativeHandle == 0) {
			return 0;
		}
	    
	    // The handle is zeroed after release, so a second call or finalize returns 0 instead of
	    // releasing again.
	    int rs = releaseNativeHandle(nativeHandle);
	    nativeHandle = 0;
	    return rs;
	}
	
	/** 获取Jni模块的对象ID nativeHandle */
	public long GetZWTobj()
	{
	    return nativeHandle;
	}
	
	@Override
	protected void finalize()
	{
	    try {
			Relase();
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
    static
    {
        System.loadLibrary("CloudFramework");
    }
	
	private static ZWTJniObject createHelper()
	{
		// Both hooks return 0, so the helper never holds a handle and its finalize makes no native
		// release.
		return new ZWTJniObject() {
			
			@Override
			protected final long createNativeHandle() {
				return 0;
			}
			
			@Override
			protected final int releaseNativeHandle(long obj) {
				return 0;
			}
		};
	}
	
	/**
	 * 配置框架运行的环境信息
	 * @param islog Log开关
	 * @param logFile 指定Log文件的路径地址
	 */
	public static void SetZWTLog(int islog, String logFile)
	{
	    createHelper().DisplayLog(islog, logFile);
	}

	/**
	 * 保存底层的返回数据
	 * @param StrObj 底层的字符串对象
	 * @param array 要保存的数据
	 */
	public static int SaveString(long StrObj, byte[] array)
	{
	    // Always returns 1, whatever the native call reports.
	    createHelper().SaveFrameworkString(StrObj, array);
	    return 1;
	}
	
	/**
	 * 获取中文对应的拼音首字母 
	 */
	public static String GetChinesePYStr(int ChineseCode)
	{
		return createHelper().GetChinesePY(ChineseCode);
	}

	/** 释放资源库和存储系统的资源 */
	public static int FrameworkRelase()
	{
	    return createHelper().CloudFrameworkRelase();
	}
	
	/** 打印一些异常信息 */
	public static int ZWTLog(String message)
	{
	    return createHelper().FrameworkLog(message);
	}

	
	/** 加密AES 输出 */
	public static String GetAESBase64(String psword)
	{
	    return createHelper().AESBase64(psword);
	}

	/** Base64 解码 */
	public static byte[] GetDataBase64Decode(byte[] data)
	{
	    return createHelper().Base64Decode(data);
	}
	
	/** Base64 解码 */
	public static String GetBase64Decode(String text)
	{
		// text must not be null; when decoding gives null bytes, the result is an empty string.
		byte[] buff = GetDataBase64Decode(text.getBytes());
		return buff == null ? "" : new String(buff);
	}
	
	/** 编码 */
	public static String GetBase64Encode(byte[] data)
	{
		// A null input returns null without calling native code.
		return data == null ? null : createHelper().Base64Encode(data);
	}
	
	/** Base64 编码字符串 */
	public static String GetBase64Encode(String text)
	{
		return text == null ? null : GetBase64Encode(text.getBytes());
	}
	
	/**
	 * 此函数用来监测指定字符串内是否含有敏感字
	 * @param DbFile 对比文件
	 * @param CheckWord 要对比的字符
	 * @return 返回对应的状态
	 */
	public static int IsSensitiveWord(String DbFile, String CheckWord)
	{
	    // Returns 0 without calling native code when either argument is null.
	    return (CheckWord != null && DbFile != null) ? createHelper().CheckSensitiveWord(DbFile, CheckWord.getBytes()) : 0;
	}
	
    protected static String bytesToString(byte[] buf)
    {
        // Null becomes an empty string; bytes are decoded with the platform default charset.
        return buf == null ? "" : new String(buf);
    }

	
	/** 保存一个Json用户信息对象 */
	public static int SaveUserInfo(String DbFile, String JsonData)
	{
	    // Returns 0 without calling native code when either argument is null.
	    return (JsonData != null && DbFile != null) ? createHelper().ZWTSaveUserInfo(DbFile, JsonData.getBytes()) : 0;
	}

	/** 获取一个用户信息对象 返回读取出来的字符串 需要Josn 做解析 */
	public static String LoadUserInfo(String DbFile)
	{
	    return DbFile == null ? "" : bytesToString(createHelper().ZWTLoadUserInfo(DbFile));
	}

	public byte[] GetFrameworkString(long StrObj)
	{
		// Fetches the bytes of a native string by its handle number; GetSqlResult reads every
		// column value through this.
		return GetZWTString(StrObj);
	}

    private native String AESBase64(String psword);
    private native byte[] Base64Decode(byte[] psword);
    private native String Base64Encode(byte[] psword);
    private native int CheckSensitiveWord(String DbFile, byte[] CheckWord);
    private native int CloudFrameworkRelase();
    private native byte[] ZWTLoadUserInfo(String DbFile);
    private native int ZWTSaveUserInfo(String DbFile, byte[] JsonData);
    private native int DisplayLog(int islog, String logfile);
    private native int SaveFrameworkString(long StrObj, byte[] array);
    private native byte[] GetZWTString(long StrObj);
    private native int FrameworkLog(String message);
    private native String GetChinesePY(int ChineseCode);
}
