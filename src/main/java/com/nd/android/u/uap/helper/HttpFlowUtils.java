package com.nd.android.u.uap.helper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 工具类
 */
public interface HttpFlowUtils {

	/**
	 * 获得httpRequest请求的长度
	 * 
	 * @param method
	 */
	public int getHttpRequestLength(HttpUriRequest method);

	/**
	 * 获得查询的返回数据长度
	 * 
	 * @param response
	 */
	public int getResponseLength(HttpResponse response);
}
