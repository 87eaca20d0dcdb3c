/*
 * Blocking HTTP helper that fetches a URL by GET or POST and parses the whole body as one JSON
 * object. Any failure is logged and returns null, whether it is a connection error, an HTTP error
 * status or a body that is not a JSON object. The connection is always released in finally.
 */
package com.nd.mybox.net;

import com.nd.mybox.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 名 称：JSONUtil.java 描 述：以GET/POST方式请求地址并将返回内容解析为JSON，失败时返回null
 */
public class JSONUtil {
	private static final String TAG = "JSONUtil";
	/**
	 * Used once for connecting and once for each read wait; it does not limit the whole call.
	 */
	private static final int TIME_OUT = 20000;

	public static JSONObject loadJSON(String url) {
		return load(url, "GET", null);
	}

	public static JSONObject loadJSONByPost(String url, String body) {
		return load(url, "POST", body);
	}

	private static JSONObject load(String url, String method, String body) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(TIME_OUT);
			con.setReadTimeout(TIME_OUT);
			con.setRequestMethod(method);
			if ("POST".equals(method)) {
				// A null body sends an empty POST with a Content-Length of 0.
				byte[] data = body == null ? new byte[0] : body.getBytes("UTF-8");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				// Sends a fixed Content-Length instead of buffering the body inside the
				// connection; this has to be set before getOutputStream.
				con.setFixedLengthStreamingMode(data.length);
				OutputStream os = con.getOutputStream();
				os.write(data);
				os.close();
			}
			// The whole body is collected in memory before parsing, so a large response is held at
			// full size.
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) > 0)
				bos.write(buf, 0, len);
			is.close();
			return new JSONObject(bos.toString("UTF-8"));
		} catch (Exception e) {
			LogUtil.w(TAG, url + " : " + e);
			return null;
		} finally {
			if (con != null)
				con.disconnect();
		}
	}
}
