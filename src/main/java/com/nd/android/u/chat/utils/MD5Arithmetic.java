package com.nd.android.u.chat.utils;

import com.nd.android.u.chat.image.ImageManager;

/**
 * MD5 as lowercase hex; the same hash the image cache uses, so file names match.
 */
public class MD5Arithmetic {
	public static String getMd5(String in) {
		// Delegates, so both names give identical digests for the same input.
		return ImageManager.getMd5(in);
	}
}
