/*
 * Static helpers inherited by the other utility classes: reflective public-method lookup, reading
 * a whole stream into bytes, and prefix comparison of byte arrays.
 */
package com.telrofen.group.CloudFramework.utilit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public class ZWTObject
{
	/**
	 * Returns null instead of throwing when no matching public method exists.
	 */
	public static Method GetObjectMethod(Object target, String sMethod, Class<?>... param_types)
	{
		Method method=null;
		try{
			method = target.getClass().getMethod(sMethod, param_types);
			return  method;
		}catch(Exception e){
		}
		return  method;

	}
	/**
	 * Reads 1024-byte blocks until read reports no bytes, then closes the stream. It returns null
	 * if a read or close throws.
	 */
	public static byte[] GetInputStream(InputStream streamData)
	{
		if(streamData==null){
			return null;
		}
		byte[]data=null;
		try {
			ByteArrayOutputStream frame=new ByteArrayOutputStream();

			while(true) {
				byte[] recv_bytes=new byte[1024];
				int nRead=streamData.read(recv_bytes);
				if(nRead>0) {

					frame.write(recv_bytes, 0, nRead);

				}else{
					break;
				}
			}
			streamData.close();
			frame.close();
			data=frame.toByteArray();
		}catch(Exception e){
			return  data;
		}
		return data;
	}
	/**
	 * True only when both arrays hold at least nSize bytes and those bytes match. For example,
	 * {1,2,3} against {1,2} with nSize 3 stops at index 2 and returns false.
	 */
	public static boolean MemCmpByte(byte[] Dst,byte Src[],int nSize){
		if(Dst == null || Src == null || nSize <=0){
			return false;
		}
		int nIndex=0;
		while( nIndex < Dst.length && nIndex < Src.length && nIndex < nSize ){
			if(Dst[nIndex]!=Src[nIndex]){
				break;
			}
			nIndex++;
		}
		if(nIndex == nSize){
			return true;
		}
		return false;
	}

}
