package com.nd.android.u.chat.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.nd.android.u.chat.ChatConfiguration;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Chat pictures: memory and disk through ImageManager; a missing http picture is fetched on a
 * worker thread and the callback is told on the main thread. Failed urls are remembered until
 * removeErrorUrl.
 */
public class ProfileImageCacheManager {
	private final ImageManager mImageManager = new ImageManager(ChatConfiguration.mContext);
	private final Set<String> mDownloading = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> mErrors = Collections.synchronizedSet(new HashSet<String>());
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageManager getImageManager() {
		return mImageManager;
	}

	/** The cached picture, or null while it is fetched. */
	public Bitmap get(String url, ProfileImageCacheCallback cb) {
		Bitmap bitmap = getUpLoad(url, cb);
		return bitmap == ImageCache.mDefaultUploadBitmap ? null : bitmap;
	}

	/** The cached picture, or the upload placeholder while it is fetched. */
	public Bitmap getUpLoad(String url, ProfileImageCacheCallback cb) {
		if (url == null) return ImageCache.mDefaultUploadBitmap;
		Bitmap bitmap = mImageManager.get(url);
		if (bitmap == ImageCache.mDefaultUploadBitmap) fetch(url, cb);
		return bitmap;
	}

	private void fetch(final String url, final ProfileImageCacheCallback cb) {
		if (!url.startsWith("http") || mErrors.contains(url) || !mDownloading.add(url)) return;
		new Thread() {
			public void run() {
				Bitmap bitmap;
				try {
					mImageManager.put(url);
					bitmap = mImageManager.get(url);
				} catch (Exception e) {
					e.printStackTrace();
					bitmap = ImageCache.mDefaultUploadBitmap;
				}
				if (bitmap == ImageCache.mDefaultUploadBitmap) {
					mErrors.add(url);
					bitmap = ImageCache.mFailDefaultUploadBitmap;
				}
				mDownloading.remove(url);
				final Bitmap result = bitmap;
				if (cb != null) mHandler.post(new Runnable() {
					public void run() {
						cb.refresh(url, result);
					}
				});
			}
		}.start();
	}

	public boolean errorContain(String url) {
		return mErrors.contains(url);
	}

	public void removeErrorUrl(String url) {
		mErrors.remove(url);
	}

	public boolean isDownLoading(String url) {
		return mDownloading.contains(url);
	}

	public void clear() {
		mImageManager.clear();
		mErrors.clear();
	}
}
