package com.nd.android.u.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.android.u.uap.yqcz.UApplication;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Head images of users: answers at once from the built-in faces, memory or disk, and otherwise
 * fetches the image in the background, returning the default face meanwhile and calling the
 * callback on the main thread once the image is there. URLs that failed are not tried again until
 * clearErrorData.
 */
public class ProfileHeadImageCacheManager {

	private static final String TAG = "ProfileHeadImageCacheManager";
	private final HeadImageManager mHeadImageManager = new HeadImageManager(UApplication.getContext());
	/**
	 * A single worker, so fetches run one at a time, in the order they were requested.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Set<String> mErrorUrls = new HashSet<String>();
	private final Set<HeadImage> mLoading = new HashSet<HeadImage>();

	public HeadImageManager getHeadImageManager() {
		return mHeadImageManager;
	}

	public Bitmap get(long uid, int sysavatar, final String url, boolean gray,
			final ProfileHeadImageCacheCallback callback) {
		// A system avatar id answers from the built-in faces. Zero, or an id with no face, falls
		// through to the url.
		if (sysavatar != 0) {
			Bitmap face = mHeadImageManager.getSysavatar(sysavatar, gray);
			if (face != null) {
				return face;
			}
		}
		final HeadImage headImage = new HeadImage(uid, url, gray);
		Bitmap bitmap = mHeadImageManager.get(headImage);
		// Only the shared default bitmaps mean a miss. They are compared by reference, not by
		// content.
		if (bitmap != HeadImageCache.mDefaultBitmap && bitmap != HeadImageCache.mDefaultGrayBitmap) {
			return bitmap;
		}
		synchronized (this) {
			// add returns false for a HeadImage equal to one already loading, so no second fetch
			// is queued for it.
			if (url == null || mErrorUrls.contains(url) || !mLoading.add(headImage)) {
				return bitmap;
			}
		}
		mExecutor.execute(new Runnable() {
			public void run() {
				Bitmap fetched = null;
				try {
					fetched = mHeadImageManager.safeGet(headImage);
				} catch (Exception e) {
					Log.w(TAG, "fetch " + url + ": " + e);
				}
				final Bitmap result = fetched;
				// The in-flight mark is cleared under the lock. A null result blocks this url
				// until clearErrorData or changeUserImage.
				synchronized (ProfileHeadImageCacheManager.this) {
					mLoading.remove(headImage);
					if (result == null) {
						mErrorUrls.add(url);
					}
				}
				// No callback on failure; the caller keeps showing the default face.
				if (result != null && callback != null) {
					mHandler.post(new Runnable() {
						public void run() {
							callback.refresh(url, result);
						}
					});
				}
			}
		});
		return bitmap;
	}

	/** Stores a new picture of the user, for example after the user uploaded one. */
	public void changeUserImage(long uid, String url, Bitmap bitmap) {
		synchronized (this) {
			// A url that failed before can be fetched again once a new picture is stored.
			mErrorUrls.remove(url);
		}
		mHeadImageManager.put(new HeadImage(uid, url, false), bitmap, ImageManager.DEFAULT_COMPRESS_QUALITY);
	}

	public synchronized void clearErrorData() {
		mErrorUrls.clear();
	}
}
