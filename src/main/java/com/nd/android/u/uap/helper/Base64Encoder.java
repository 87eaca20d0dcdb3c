package com.nd.android.u.uap.helper;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64Encoder {
	/** The bitmap as PNG bytes in Base64 (one line), for the avatar upload. */
	public static String encode(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// NO_WRAP leaves out line breaks, so the result is a single line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
