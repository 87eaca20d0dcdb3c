/*
 * Holds the app-wide constants: the key that LoadingActivity passes to DESAlgorithm when decoding
 * stored credentials, product and package identifiers, file paths under the external storage root,
 * and the server addresses the activities and managers load or call.
 */
package com.nd.mybox.data;

import android.os.Environment;

/**
 * Only static final fields; BASE_DIR and UPDATE_FILEPATH are the only values computed at run time,
 * and the rest are literals.
 */
public class SystemConst {
	/** 应用程序KEY **/
	public static final String KEY = "YOUR_DES_KEY";
	/** 活动SNS的ID **/
	public static final int SNS_ID=200;
	/** 应用程序的产品号 **/
	public static final String PRODUCT_CODE = "3034";
	/** 应用程序包名 **/
	public static final String PACKAGE_NAME ="com.nd.mybox";
	
	/**
	 * Evaluated once, when the class is first loaded, from the external storage directory at that
	 * moment; UPDATE_FILEPATH is built from it.
	 */
	public static final String BASE_DIR = Environment.getExternalStorageDirectory() + "/MYBox";
	
	/** 更新安装包缓存路径地址 **/
	public static final String UPDATE_FILEPATH = BASE_DIR + "/mybox_apk.tmp";
	
	/** 用户名密码登录地址 **/
	public static final String UAP_LOGIN_URL = "http://uap.vendor.example/login";
	/** 注销账号 **/
	public static final String UAP_LOGOUT_URL = "http://uap.vendor.example/logout";
	/** 登录注册状态地址 **/
	public static final String LOGIN_STATE_URL = "http://hd.sj.vendor.example/mybox/default.aspx";
	/** 迷你玩应用程序登录信息地址 **/
	public static final String LOGIN_URL = "http://hd.sj.vendor.example/mybox/login.aspx";
	/** 用户注册地址 **/
	public static final String UAP_SIGNIN_URL= "http://uap.vendor.example/user";
	/** 签到活动地址 **/
	public static final String CHECKIN_BASE_URL = "http://hd.sj.vendor.example/mybox/checkin.aspx?";
	/** 更新信息地址 **/
	public static final String UPDATE_BASE_URL = "http://hd.sj.vendor.example/mybox/ver.aspx?v=";
	/** 反馈信息地址 **/
	public static final String FEEDBACK_BASE_URL = "http://feedback.sj.vendor.example/data/FeedBackPost.aspx?";
	/** 进入迷你玩应用程序首页路径地址 **/
	public static final String HOME_URL = "http://3g.my.vendor.example";
	/** 注册表单页面地址 **/
	public static final String WEB_SIGNIN_URL = "https://reg.vendor.example/WebStaticPage/regformywap.htm";
	/** 获取新浪微博用户信息地址**/
	public static final String WEIBO_USER_URL = "https://api.weibo.com/2/users/show.json?";
	
	/** 全部活动 **/
	public static final String ACTION_BASE_URL = "http://wap.my.vendor.example/index.php?c=zorkevent&user_info=";

}
