/*
 * Shares with every implementer one default head bitmap made from face1 and its gray conversion,
 * both created when the interface's fields are first used.
 */
package com.nd.android.u.image;

import android.graphics.Bitmap;

import com.nd.android.u.uap.yqcz.R;

public interface HeadImageCache {
    Bitmap mDefaultBitmap = ImageManager.drawableToBitmap(R.drawable.face1);
    
    Bitmap mDefaultGrayBitmap = ToGrayImageUtils.toGrayImage(mDefaultBitmap);

}
