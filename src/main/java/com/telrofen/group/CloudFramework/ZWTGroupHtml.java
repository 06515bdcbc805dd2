package com.telrofen.group.CloudFramework;

/*
 * 网页的支持方面的工具
 */
public class ZWTGroupHtml extends ZWTJniObject {

	/**
	 * 修订网页的脚本路径 为绝对路径 处理网页过程中一些css 和 图片路径
	 * @param html 网页内容
	 * @param scriptPath 脚本路径 一般为公共路径
	 * @return 返回修订之后的Html内容
	 */
    public String SetScriptPath(String html, String scriptPath)
    {
        // Only this call creates the handle; before that, the two getters return "" and 0.
        OinitZWTObject();
        return SetScriptPath(nativeHandle, html, scriptPath);
    }

    /**
     * 获取产生过的网页链接地址
     * @param Index 地址的索引
     * @return 返回获取到地址
     */
    public String GetWebUrlIndex(int Index)
    {
        return nativeHandle == 0 ? "" : GetWebUrlIndex(nativeHandle, Index);
    }
    
    /**
     * 获取总的网页记录数量
     * @return 成功返回总数
     */
    public int GetWebUrlSize()
    {
        return nativeHandle == 0 ? 0 : GetWebUrlSize(nativeHandle);
    }
	
	@Override
	protected final long createNativeHandle() {
		return CreatHtml();
	}
	
	@Override
	protected final int releaseNativeHandle(long obj) {
		return HtmlRelase(obj);
	}
	
	private native long CreatHtml();
	private native int HtmlRelase(long obj);
	private native String SetScriptPath(long handle, String html, String scriptPath);
	private native String GetWebUrlIndex(long handle, int Index);
	private native int GetWebUrlSize(long handle);
}
