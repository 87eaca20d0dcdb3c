/*
 * Declares traffic accounting: sent and received counts for wifi and 3G with their initial values,
 * plus total online time and a creation time string, settable from plain integers or from an
 * Apache HTTP request and response.
 */
package com.nd.android.u.com;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public interface TrafficStat {
	/* 初始化所有参数  */
	void initParamenter();
	// 当客户端主动logout时，保存流量信息
	void logoutSavetrafficStatic();
	long getTotalonlinetime();
	void setTotalonlinetime(long totalonlinetime);
	
	void setSend_count(int send_count);
	void setRec_count(int rec_count);
	int getInit_send_count_wifi();
	int getInit_rec_count_wifi();
	int getInit_send_count_3G();
	int getInit_rec_count_3G();
	int getSend_count_wifi();
	int getRec_count_wifi();
	int getSend_count_3G();
	int getRec_count_3G();
	String getCreatetime();
	void setCreatetime(String createtime);
	void setSend_count(HttpUriRequest httpUriRequest);
	void setRec_count(HttpResponse httpResponse);
}
