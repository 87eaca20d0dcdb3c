/*
 * Wraps android.util.Log so that verbose, debug, info and warning messages are written only after
 * setLogEnable(true). Logging is off by default, and the level constants and lifecycle tag strings
 * are not read by the methods here.
 */
package com.nd.mybox.utils;

import android.util.Log;

/**
 * 日志工具类
 * 
 */
public class LogUtil {

	public static final int VERBOSE = 0;
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARNING = 3;
	public static final int ERROR = 4;
	public static final int NO_LOG = 5;

	public static final String LOG_CREATE = "onCreate";
	public static final String LOG_DESTROY = "onDestroy";
	public static final String LOG_STOP = "onStop";
	public static final String LOG_RESUME = "onResume";
	
	/**
	 * A static flag, so one call switches logging for every caller in the process.
	 */
	private static boolean mLogEnable = false;
	
	public static void setLogEnable(boolean flag){
		mLogEnable = flag;
	}

	public static void v(String tag, String msg) {
		if(mLogEnable){
			Log.v(tag, msg);
		}
	}
	
	public static void d(String tag, String msg) {
		if(mLogEnable){
			Log.d(tag, msg);
		}
	}
	
	public static void i(String tag, String msg) {
		if(mLogEnable){
			Log.i(tag, msg);
		}
	}
	
	public static void w(String tag, String msg) {
		if(mLogEnable){
			Log.w(tag, msg);
		}
	}

}
