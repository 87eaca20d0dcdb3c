/*
 * Estimates the bytes of Apache HttpClient requests and responses for traffic counting: entity
 * content length plus two per character of every header name and value. Requests add a body only
 * for PUT and POST; responses add a fixed 4000 when the entity length is unknown.
 */
package com.nd.android.u.uap.helper;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpFlowUtilsImpl implements HttpFlowUtils {
	@SuppressWarnings("unused")
	private static final String TAG = "HttpFlowUtils";

	@Override
	public int getHttpRequestLength(HttpUriRequest method) {
		int count = 0;
		// Other request types, such as GET, are counted by their headers alone.
		if (method instanceof HttpPut) {
			HttpPut httpPut = (HttpPut) method;
			if(null != httpPut.getEntity())
			count += httpPut.getEntity().getContentLength();
		} else if (method instanceof HttpPost) {
			HttpPost httpPost = (HttpPost) method;
			if(null != httpPost.getEntity())
			count += httpPost.getEntity().getContentLength();
		}
		// For example, a header named "Host" with value "a.com" adds 4*2 + 5*2 = 18.
		Header[] headers = method.getAllHeaders();
		for (Header header : headers) {
			String key = header.getName();
			String value = header.getValue();
			if (key != null)
				count += key.length() * 2;
			if (value != null)
				count += value.length() * 2;
		}
		return count;
	}

	@Override
	public int getResponseLength(HttpResponse response) {
		int count = 0;
		Header[] headers = response.getAllHeaders();
		// A response without an entity is counted by its headers alone.
		HttpEntity httpEntity = response.getEntity();
		if (httpEntity != null) {
			// 长度未知时按4000估算
			if (httpEntity.getContentLength() == -1) {
				count += 1000 * 4;
			} else {
				count += httpEntity.getContentLength();
			}
		}
		// Headers follow the same two-per-character rule as in getHttpRequestLength.
		for (Header header : headers) {
			String key = header.getName();
			String value = header.getValue();
			if (key != null)
				count += key.length() * 2;
			if (value != null)
				count += value.length() * 2;
		}
		return count;
	}
}
