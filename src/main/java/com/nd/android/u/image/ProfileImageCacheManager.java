package com.nd.android.u.image;

import com.nd.android.u.uap.yqcz.UApplication;

/**
 * Holds the application's picture cache. Creating it also sets up the digest that names cached
 * files (ImageManager.getMd5).
 */
public class ProfileImageCacheManager {

	private final ImageManager mImageManager = new ImageManager(UApplication.getContext());

	public ImageManager getImageManager() {
		return mImageManager;
	}

	public void clear() {
		// Empties the picture cache that getImageManager hands out.
		mImageManager.clear();
	}
}
