package com.nd.android.u.uap.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loading and scaling of the pictures chosen for the avatar.
 */
public class BitmapToolkit {

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps its longer side at
	 * least maxSide (or whole, if smaller); null if the file can't be decoded.
	 */
	public static Bitmap loadLocalBitmapRoughScaled(String path, int maxSide) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// Bounds-only pass: it fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, opt);
		// An unreadable file leaves no positive size here.
		if (opt.outWidth <= 0 || opt.outHeight <= 0) return null;
		opt.inJustDecodeBounds = false;
		// Doubles while the halved side still reaches maxSide. With 4000 px and maxSide 1000, the
		// sample size 4 gives 1000 px; 8 would give 500.
		opt.inSampleSize = 1;
		while (Math.max(opt.outWidth, opt.outHeight) / (opt.inSampleSize * 2) >= maxSide) opt.inSampleSize *= 2;
		return BitmapFactory.decodeFile(path, opt);
	}

	/** The file scaled to at most maxSide on its longer side; null if it can't be decoded. */
	public static Bitmap loadLocalBitmapExactScaled(String path, int maxSide) {
		Bitmap bitmap = loadLocalBitmapRoughScaled(path, maxSide);
		return bitmap == null ? null : compress(bitmap, maxSide);
	}

	/** Scales the bitmap down, keeping its shape, to at most maxSide on its longer side. */
	public static Bitmap compress(Bitmap bitmap, int maxSide) {
		return Bitmaphelper.resizeBitmap(bitmap, maxSide, maxSide);
	}

	/** The bitmap scaled to exactly width x height. */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Filtering smooths the result. The aspect ratio is not kept.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
