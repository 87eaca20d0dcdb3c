/*
 * Holds app-wide settings: fixed constants plus mutable static fields that a static initializer
 * fills from a properties resource when the class loads. The resource path comes from
 * getConfigProperties, which switches on VERSION, so every loaded setting depends on that one
 * constant. Each value is trimmed and falls back to a default when its key is missing. If the
 * resource is not found, the fields keep their declared initializers and only
 * LOGIN_USER_OR_PASSWORD_ERROR is assigned.
 */
package com.nd.android.u;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Configuration {
	
	public static final boolean isUAPApp = false;

	public static final boolean DEBUG = false;
	
	/**
	 * Image size names, kept as plain strings for callers to pass or compare.
	 */
	public static final String IMAGE_SIZE_BIG = "big";
	public static final String IMAGE_SIZE_MICRO = "micro";
	public static final String IMAGE_SIZE_MIDDLE = "middle";
	public static final String IMAGE_SIZE_MINI = "mini";
	public static final String IMAGE_SIZE_ORIGINAL = "original";
	public static final String IMAGE_SIZE_SMALL = "small";
	public static final String IMAGE_SIZE_TINY = "tiny";
	
	
	/****************************************以下配置文件相关**************************************************/
	
	public static String SHARE_FILE_SERVICE_URL ="";
	
	public static String HELP_UPDATE_URL ="";
	
	public static String OFFICIALWEBSITE_URL ="";
	
	public static String REGISTER_URL ="";
	
	public static String GETPASS_URL = "";
	
	public static String LBS_URL = "";
	
	/**
	 * Stays 0 when the resource is missing; when it loads without an LBS_PORT key, the static
	 * block sets 4502.
	 */
	public static int LBS_PORT = 0;
	
	public static String OUTOAPSERVICEURL ="";
	
	public static String INNEROAPSERVICEURL = "";
	
	public static String PATH = "";
	
	public static int TODOAPPID =18;
	public static int MYAPPID =11;
	
	/**
	 * Starts as 1131, and the static block also defaults this key to 1131, so it is 1131 whether
	 * or not the file or the key exists.
	 */
	public static String SUGGESTPRODID = "1131";
	
	public static String SUGGESTPRODNAME = "";
	
	public static String UPGRADE = "";
	
	/**
	 * MYPRODUCT and MESSAGELENG have no initializer, so they stay null and 0 when the resource is
	 * absent.
	 */
	public static String MYPRODUCT;
	public static int MESSAGELENG;
	
	public static String TODOPRODUCT;
	
	public static String FLURRYKEY;
	
	public static String JXLAUTHORITY;
	
	public static String SMSNOTIFY;
	
	public static String PREACTION;
	public static String SYSACTION;
	public static String MSGACTION;
	public static String ACTION_KEEPALIVE;
	
	public static String PRODID;
	
	//判断网络错误与用户密码错误
	public static int LOGIN_USER_OR_PASSWORD_ERROR;
	
	static{
			// VERSION is a compile-time constant, so it is usable here even though it is declared
			// further down; with VERSION 5 this opens /assets/config-uap.properties as an absolute
			// classpath resource.
			InputStream in = Configuration.class.getResourceAsStream(getConfigProperties());
	        Properties props = null;
	        if(in!= null){
	            props = new Properties();
	            try {
	                // An IOException is only printed; the reads below then use whatever keys were
	                // loaded, and each missing key takes its default.
	                props.load(in);
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            
	            SHARE_FILE_SERVICE_URL = props.getProperty("SHARE_FILE_SERVICE_URL", "").trim();
	            HELP_UPDATE_URL = props.getProperty("HELP_UPDATE_URL", "").trim();
	            OFFICIALWEBSITE_URL = props.getProperty("OFFICIALWEBSITE_URL", "").trim();
	            REGISTER_URL = props.getProperty("REGISTER_URL", "").trim();
	            GETPASS_URL = props.getProperty("GETPASS_URL", "").trim();
	            LBS_URL = props.getProperty("LBS_URL", "").trim();
	            // Trimming before parsing lets a value such as " 4502 " still parse to 4502.
	            LBS_PORT = Integer.valueOf(props.getProperty("LBS_PORT", "4502").trim());
	            MYPRODUCT = props.getProperty("MYPRODUCT", "").trim();
	            // This key has no usable default, so the file must hold MESSAGELENG as an integer;
	            // Integer.valueOf on an empty or non-numeric string throws NumberFormatException
	            // during class initialization.
	            MESSAGELENG = Integer.valueOf(props.getProperty("MESSAGELENG", "").trim());
	            TODOPRODUCT = props.getProperty("TODOPRODUCT", "").trim();
	            FLURRYKEY = props.getProperty("FLURRYKEY", "YOUR_FLURRY_KEY").trim();
	            OUTOAPSERVICEURL = props.getProperty("OUTOAPSERVICEURL", "").trim();
	            INNEROAPSERVICEURL = props.getProperty("INNEROAPSERVICEURL", "").trim();
	            PATH = props.getProperty("PATH", "91UO").trim();
	            SUGGESTPRODID = props.getProperty("SUGGESTPRODID", "1131").trim();
	            SUGGESTPRODNAME = props.getProperty("SUGGESTPRODNAME", "91办公助手android版本").trim();
	            JXLAUTHORITY = props.getProperty("JXLAUTHORITY", "尊敬的用户，您没有家校通通知权限，谢谢").trim();
	            SMSNOTIFY = props.getProperty("SMSNOTIFY", "家教通").trim();
	            PREACTION = props.getProperty("PREACTION", "com.nd.android.u").trim();
	            SYSACTION = props.getProperty("SYSACTION", "com.nd.android.u").trim();
	            MSGACTION = props.getProperty("MSGACTION", "com.nd.android.u").trim();
	            ACTION_KEEPALIVE = props.getProperty("ACTION_KEEPALIVE", "com.nd.android.u.ACTION_KEEPALIVE").trim();
	            PRODID  = props.getProperty("PRODID", "1131").trim();
	            UPGRADE  = props.getProperty("UPGRADE", "").trim();
	            
	            if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	            // Both branches set 403, so this code does not depend on the file.
	            LOGIN_USER_OR_PASSWORD_ERROR = 403;
	        }
			else{
				LOGIN_USER_OR_PASSWORD_ERROR = 403;
			}
	}
	

	//按版本选择配置文件
	public static String getConfigProperties() {
		// Values 1 to 5 each pick a file, and any other value falls back to the edu file, the same
		// as case 1.
		switch(VERSION){
		case 1:
			return "/assets/config-edu.properties";
		case 2:
			return "/assets/config-sass.properties";
		case 3:
			return "/assets/config-sass-wy.properties";
		case 4:
			return "/assets/config-yqcz-edu.properties";
		case 5:
			return "/assets/config-uap.properties";
		default:
			return "/assets/config-edu.properties";
		}
	}
	
	public static boolean getDebug(){
		return DEBUG;
	}
	
	public static String getShareFileServiceUrl(){
		return SHARE_FILE_SERVICE_URL;
	}
	
//	版本
	public static final int VERSION = 5;

	public static final int TRAFFICSTATIC_COUNT = 1024; //流量统计累计值
	
	/**
	 * 0x101 is 257 and 0x102 is 258.
	 */
	public static final int MSG_SYNCH_FINISH = 0x101;  //同步完成
	public static final int MSG_SYNCH_PROGRESS = 0x102;  //同步进度
	
	public static final int NETWORK_SocketTimeoutERROR = 0x199;
		
}
