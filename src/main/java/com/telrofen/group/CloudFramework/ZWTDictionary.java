/*
 * Wraps a native JSON document, held through nativeHandle, with reads and writes by key for
 * strings, nested dictionaries and arrays. Each accessor checks the handle and key first and
 * returns null, an empty string or 0 instead of calling native code. Writers call OinitZWTObject,
 * so an instance without a handle gets one on first use. A nested dictionary comes back as a new
 * instance linked to a child node of this document. Array elements that are not read as strings
 * are copied through their JSON text into independent dictionaries. Native strings arrive as bytes
 * and are decoded with bytesToString.
 */
package com.telrofen.group.CloudFramework;

import java.util.ArrayList;

/*
 * 原生态字典接入
 * 字典使用Json化
 */
public class ZWTDictionary extends ZWTJniObject {
	
	/** 从Json字符串创建字典 */
    public ZWTDictionary(String JsonString)
    {
    	// A null or empty string allocates no handle, so reads return null or empty until a load
    	// or a set creates one.
    	LoadJsonString(JsonString);
    }
    
    /** 从指定对象加载字典 */
    public ZWTDictionary(ZWTDictionary dic)
    {
    	// The new instance gets its own handle, loaded from the source's JSON text; a null source
    	// leaves it without a handle.
    	if (dic != null) {
			LoadJsonString(dic.GetJsonString());
		}
    }
    
    /** 创建一个空的字典对象 */
    public ZWTDictionary()
    {
    	LoadJsonString("{}");
    }

    /** 存储底层已经获取的字段 */
    public ZWTDictionary(long ZWTobj) {
    	// Wraps a native object handle number without parsing text; GetSqlResult uses this with
    	// row handles read from a result dictionary.
    	nativeHandle = CreatZWTGroupJsonEx(ZWTobj);
	}
    
    /** 加载指定的文件为Json字典 */
    public int LoadJsonFile(String FileName)
    {
    	// A null or empty file name returns 0 without allocating a handle.
    	if (FileName == null || FileName.length() == 0) {
			return 0;
		}
    	
    	OinitZWTObject();
        return LoadJsonFile(nativeHandle, FileName);
    }
    
    /** 加载一个Json字符串 */
    public int LoadJsonString(String JsonString)
    {
    	if (JsonString == null || JsonString.length() == 0) {
			return 0;
		}
    	
    	OinitZWTObject();
    	return LoadJsonString(nativeHandle, JsonString);
    }
    
    /** 从字典内获取Key对应的值 注意这里只能是字符串的类型数据 */
    public String GetKeyValue(String keyName)
    {
    	// An invalid key gives null, but missing native bytes give an empty string because
    	// bytesToString maps null to empty.
    	if (!isKeyValid(keyName)) {
			return null;
		}
    	
    	return bytesToString(GetKeyValue(nativeHandle, keyName, 0));
    }
    
    /** 从字典内获取Key对应的值 注意这里只能是一个字典类型的数据 */
    public ZWTDictionary GetKeyValueDic(String keyName)
    {
    	if (!isKeyValid(keyName)) {
			return null;
		}
        long DicObj = GetKeyValueObj(nativeHandle, keyName, 0);
        
        // A zero child handle, or a child whose type code is not 1, yields null instead of a
        // dictionary.
        if (DicObj == 0) {
			return null;
		}
        
        if (GetDictionaryType(nativeHandle, DicObj) != 1) {
			return null;
		}
    	
    	// The fresh instance gets its own handle, then SetJsonObject links it with this document's
    	// handle and the child node.
    	ZWTDictionary p = new ZWTDictionary();
    	p.attachDictionary(nativeHandle, DicObj);
    	return p;
    }
    
    /** 获取数组Key显示返回一个数组列表 注意这里只能是数组类型 */
    public ArrayList<Object> GetKeyValueArray(String keyName)
    {
		// Only a key whose type code is 2 is read as an array; any other key, or an invalid key or
		// handle, yields null rather than an empty list.
		if (isKeyValid(keyName) && GetDictionaryKeyType(nativeHandle, keyName, 0) == 2) {
			ArrayList<Object> list = new ArrayList<Object>();
			long ArrayObj = GetKeyValueObj(nativeHandle, keyName, 0);
			// The array length is fetched from native code again on every pass.
			for (int i = 0; i < GetArrayLength(nativeHandle, ArrayObj); i++) {
				long element = GetArrayValueObj(nativeHandle, ArrayObj, i);
				// Elements of type 3 are added as Strings; every other element is treated as a
				// dictionary.
				if (GetDictionaryType(nativeHandle, element) == 3) {
					String str = bytesToString(GetArrayValue(nativeHandle, ArrayObj, i));
					if (str == null) {
						str = "";
					}
					
					list.add(str);
				}else
				{
					ZWTDictionary p = new ZWTDictionary();
			    	p.attachDictionary(nativeHandle, element);
					// The linked view is serialized and reparsed, so each list entry has its own
					// handle; the temporary p is left for finalize to release.
					list.add(new ZWTDictionary(p.GetJsonString()));
				}
			}
			
			return list;
		}

		return null;
    }
    
    /** 自动识别Object的类型 然后添加至Dic */
    public int SetObject(String keyName, Object obj)
    {
    	if (obj == null) {
			return 0;
		}
    	
    	// isKeyValid runs before OinitZWTObject, so an instance that never got a handle rejects
    	// every set with 0.
    	if (!isKeyValid(keyName)) {
			return 0;
		}
    	
    	OinitZWTObject();
    	// Classes are compared exactly, so subclasses and types such as Integer fall through to
    	// the final else and return 0.
    	if (obj.getClass() == String.class) {
			SetObjectString(nativeHandle, keyName, (String)obj);
		}else if (obj.getClass() == ZWTDictionary.class) {
			ZWTDictionary p = (ZWTDictionary)obj;
			SetObjectDictionary(nativeHandle, keyName, p.GetZWTobj());
		}else if (obj.getClass() == ArrayList.class) {
			ArrayList<Object> list = (ArrayList<Object>)obj;
			// The array is created under the key first and elements are appended in list order;
			// elements appended before a failing one stay.
			long array = SetObjectArray(nativeHandle, keyName);
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getClass() == ZWTDictionary.class) {
					String str = ((ZWTDictionary)list.get(i)).GetJsonString();
					// A dictionary with empty JSON text, such as one without a handle, is skipped;
					// others are reparsed into a new instance whose handle is appended.
					if (str.length() > 0) {
						ZWTDictionary p = new ZWTDictionary(str);
				    	SetArrayDictionary(array, p.GetZWTobj());
					}
				}else {
					try {
						// Other elements are stored as their toString text, so Integer 5 is stored
						// as "5".
						String str = list.get(i).toString();
						SetArrayString(array, str);
					} catch (Exception e) {
						return 0;
					}
				}
			}
		}
    	else
    	{
    		return 0;
    	}
    	
		return 1;
    }
    
    /** 获取当前Dic的JsonString */
    public String GetJsonString()
    {
    	// Without a handle the result is an empty string, not "{}".
    	if (nativeHandle == 0) {
			return "";
		}
    	
        return bytesToString(GetJsonString(nativeHandle));
    }
    
    /** 根据Index获取Key */
    public String KeyIndex(int Index)
    {
    	// Keys are enumerated by index from 0 to AllKeysSize() - 1, as GetSqlResult does.
    	if (nativeHandle == 0 || Index < 0) {
			return "";
		}
    	
        return bytesToString(KeyIndex(nativeHandle, Index));
    }
    
    /** 获取Key的总数 */
    public int AllKeysSize()
    {
    	if (nativeHandle == 0) {
			return 0;
		}
    	
        return AllKeysSize(nativeHandle);
    }
    
    @Override
    protected final long createNativeHandle() {
		// Called by OinitZWTObject only while nativeHandle is 0, to create an empty native
		// document.
		return CreatZWTGroupJson();
	}
	
	@Override
	protected final int releaseNativeHandle(long obj) {
		return ZWTGroupJsonRelase(obj);
	}
	
	private void attachDictionary(long MainObj, long DicObj)
    {
    	OinitZWTObject();
        SetJsonObject(nativeHandle, MainObj, DicObj);
    }
    
    private boolean isKeyValid(String keyName)
    {
        // Shared guard for every key-based accessor: it requires a live handle and a non-empty
        // key.
        return nativeHandle != 0 && keyName != null && keyName.length() != 0;
    }
    
	private native long CreatZWTGroupJson();
    private native int ZWTGroupJsonRelase(long obj);
    private native int LoadJsonFile(long handle, String FileName);
    private native int LoadJsonString(long handle, String JsonString);
    private native byte[] GetKeyValue(long handle, String keyName, long tmp);
    private native long GetKeyValueObj(long handle, String keyName, long tmp);
    private native long GetArrayValueObj(long handle, long Array, int index);
    private native byte[] GetArrayValue(long handle, long Array, int index);
    private native int GetArrayLength(long handle, long Array);
    private native int GetDictionaryType(long handle, long Obj);
    private native int GetDictionaryKeyType(long handle, String keyName, long tmp);
    private native int SetObjectString(long handle, String keyName, String value);
    private native int SetObjectDictionary(long handle, String keyName, long Obj);
    private native long SetObjectArray(long handle, String keyName);
    private native long SetArrayDictionary(long Array, long Obj);
    private native long SetArrayString(long Array, String value);
    private native int SetJsonObject(long handle, long dic, long key);
    private native byte[] GetJsonString(long handle);
    private native int AllKeysSize(long handle);
    private native byte[] KeyIndex(long handle, int index);
    
    private native long CreatZWTGroupJsonEx(long ZWTobj);
}
