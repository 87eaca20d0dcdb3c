package com.nd.android.u.chat.com;

import com.nd.android.u.Configuration;

import org.json.JSONObject;

import java.io.File;

/**
 * Voice upload to the share-file service: multipart POST of the recording to
 * ofs/upload_rest.php (downloads come from ofs/down.php); the reply JSON holds "result" (200 = ok)
 * and "fkey".
 */
public class AudioCom {
	private final HttpComExt mHttpApi;

	public AudioCom(String uapSid) {
		mHttpApi = new HttpComExt(uapSid);
	}

	/** The fkey of the uploaded file, or null on failure. */
	public String uploadFile(String path, String sid) {
		try {
			String url = Configuration.getShareFileServiceUrl() + "ofs/upload_rest.php?s=" + sid;
			JSONObject json = mHttpApi.post(url, new File(path), null).asJSONObject();
			return json != null && json.optInt("result") == 200 ? json.optString("fkey", null) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
