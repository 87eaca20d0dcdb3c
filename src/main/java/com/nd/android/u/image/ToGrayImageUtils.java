package com.nd.android.u.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Makes the gray copy of a head image that marks an offline user.
 */
public class ToGrayImageUtils {

	/** Returns a new grayscale bitmap; null gives null. */
	public static Bitmap toGrayImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// ARGB_8888 keeps the source's transparency. The copy has the source's size.
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns each pixel to gray and leaves alpha unchanged.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}
}
