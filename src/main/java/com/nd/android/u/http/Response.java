/*
 * Wraps an Apache HttpResponse whose body the constructor has already drained and closed. Each
 * as... method builds a new String, stream, JSON value or Bitmap from the stored bytes, without
 * touching the network again.
 */
package com.nd.android.u.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The reply of one HTTP call. The body is read once (gunzipped when the server sent gzip) and
 * kept, so it can be read again in any form.
 */
public class Response {

	private final HttpResponse httpResponse;
	private final byte[] body;

	public Response(HttpResponse httpResponse) throws IOException {
		this.httpResponse = httpResponse;
		HttpEntity entity = httpResponse.getEntity();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null entity leaves the body as an empty array, so asString gives "" and both JSON
		// readers give null.
		if (entity != null) {
			InputStream in = entity.getContent();
			Header encoding = entity.getContentEncoding();
			// The match ignores case and looks for a substring, so a value such as "x-gzip" also
			// turns on decompression.
			if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
				in = new GZIPInputStream(in);
			}
			try {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			} finally {
				// The finally block closes the stream even when a read fails, and the IOException
				// still reaches the caller.
				in.close();
			}
		}
		body = out.toByteArray();
	}

	public HttpResponse getHttpResponse() {
		return httpResponse;
	}

	public String asString() {
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(body);
		}
	}

	public InputStream asStream() {
		return new ByteArrayInputStream(body);
	}

	/** Null when the reply has no body. */
	public JSONObject asJSONObject() throws ResponseException {
		String s = asString().trim();
		try {
			return s.length() == 0 ? null : new JSONObject(s);
		} catch (JSONException e) {
			// The message ends with the raw body text, so a malformed reply can be seen in the
			// exception itself.
			throw new ResponseException(e.getMessage() + ":" + s, e);
		}
	}

	/** Null when the reply has no body. */
	public JSONArray asJSONArray() throws ResponseException {
		String s = asString().trim();
		try {
			return s.length() == 0 ? null : new JSONArray(s);
		} catch (JSONException e) {
			throw new ResponseException(e.getMessage() + ":" + s, e);
		}
	}

	public Bitmap asBitmap() {
		// Gives null when the bytes are not a decodable image, and that includes an empty body.
		return BitmapFactory.decodeByteArray(body, 0, body.length);
	}
}
