/*
 * Holds the fixed root directory name that getPath returns.
 */
package com.nd.android.u.uap.data;

public class Configuration {

	//根目录路径
	private static final String PATH = "91uap";
	
	//########### 基本路径的处理 ##################
	
	public static String getPath() {
		return PATH;
	}
}
