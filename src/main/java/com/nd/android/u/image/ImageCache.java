/*
 * Declares a url-keyed bitmap store and two shared placeholders made from the start and failed
 * drawables, created when the interface's fields are first used.
 */
package com.nd.android.u.image;

import android.graphics.Bitmap;

import com.nd.android.u.uap.yqcz.R;

public interface ImageCache {

	public void put(String url, Bitmap bitmap);
	
	public static final Bitmap mDefaultUploadBitmap = ImageManager.drawableToBitmap(R.drawable.start);
	public static final Bitmap mFailDefaultUploadBitmap = ImageManager.drawableToBitmap(R.drawable.failed);
}
