package com.nd.android.u.chat.message;

/**
 * @Description: 字体格式
 */
public final class FontFormat
{
	//开始标签
	 private final String start = "&<fmt>";
	//结束标签
	private final String end = "<fmt>&";
    //获取或设置标识该 Font 具有的哪些构造属性有效的位。
	private String dwMask = "4026531840";
	//获取或设置标识该 Font 的属性的位。
	private String dwEffects = "67108864";
	//获取或设置此 Font 的磅值。
	private int dwPointSize = 14;
	//获取或设置属于用户界面文本的 Font 的双色调符号颜色。
	private int crTextColor = 0;
	//获取或设置此 Font 的字体名称。
	private String szFaceName = "Tahoma";
	
	/**
	 * 获取或设置标识该 Font 具有的哪些构造属性有效的位。
	 * @return
	 */
	public String getDwMask() {
		// This is kept as a string because the default value is larger than Integer.MAX_VALUE.
		return dwMask;
	}
	/**
	 * 获取或设置标识该 Font 具有的哪些构造属性有效的位。
	 * @param dwMask
	 */
	public void setDwMask(String dwMask) {
		this.dwMask = dwMask;
	}
	/**
	 * 获取或设置标识该 Font 的属性的位。
	 * @return
	 */
	public String getDwEffects() {
		return dwEffects;
	}
	/**
	 * 获取或设置标识该 Font 的属性的位。
	 * @param dwEffects
	 */
	public void setDwEffects(String dwEffects) {
		this.dwEffects = dwEffects;
	}
	/**
	 * 获取或设置此 Font 的磅值。
	 * @return
	 */
	public int getDwPointSize() {
		return dwPointSize;
	}
	/**
	 * 获取或设置此 Font 的磅值。
	 * @param dwPointSize
	 */
	public void setDwPointSize(int dwPointSize) {
		this.dwPointSize = dwPointSize;
	}
	/**
	 * 获取或设置属于用户界面文本的 Font 的双色调符号颜色。
	 * @return
	 */
	public int getCrTextColor() {
		return crTextColor;
	}
	/**
	 * 获取或设置属于用户界面文本的 Font 的双色调符号颜色。
	 * @param crTextColor
	 */
	public void setCrTextColor(int crTextColor) {
		this.crTextColor = crTextColor;
	}
	/**
	 * 获取或设置此 Font 的字体名称。
	 * @return
	 */
	public String getSzFaceName() {
		return szFaceName;
	}
	
	/**
	 * 获取或设置此 Font 的字体名称。
	 * @param szFaceName
	 */
	public void setSzFaceName(String szFaceName) {
		this.szFaceName = szFaceName;
	}
	
	@Override
	public String toString(){
		// The fields are joined by ':' inside the start and end tags, so a default instance gives
		// "&<fmt>4026531840:67108864:14:0:Tahoma<fmt>&".
		return start+dwMask+":"+dwEffects+":"+dwPointSize+":"+crTextColor+":"+szFaceName+end;
	}
	
	
	/**
	 * 固定的默认字体格式串
	 * @return
	 */
	public static String getString(){
		// This is a fixed string, independent of any instance. Its mask and point size differ from
		// this class's defaults, and ImsMessage.toString always appends this one.
		return "&<fmt>4278190079:67108864:9:0:Tahoma<fmt>&";
	}
		
}
