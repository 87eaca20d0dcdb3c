/*
 * Declares a put for storing a bitmap under a URL key, plus three placeholder bitmaps decoded from
 * app resources when the interface initializes.
 */
package com.nd.android.u.chat.image;

import android.graphics.Bitmap;

import com.nd.android.u.chat.R;

public interface ImageCache {
    public void put(String url, Bitmap bitmap);
    final public static Bitmap mDefaultUploadBitmap = ImageManager.drawableToBitmap(R.drawable.start);
    final public static Bitmap mFailDefaultUploadBitmap = ImageManager.drawableToBitmap(R.drawable.failed);
    public final static Bitmap mDefaultBitmap = ImageManager.drawableToBitmap(R.drawable.face);
}
