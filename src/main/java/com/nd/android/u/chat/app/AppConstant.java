package com.nd.android.u.chat.app;

/**
 * 应用模板id常量类
 * 
 */
public class AppConstant {

	/**
	 * Template ids used for app entries.
	 */
	public static final int JXLAPPID = 100;

	public static final int NOTE = 102;
	
	public static final int MONEY = 105;
	
	public static final int TODOAPPID = 98;
	
	//Todo应用标识
	public static final String TODO = "91Todo";

}
