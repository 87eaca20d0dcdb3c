/*
 * Receives an image URL and its bitmap once the image cache delivers it.
 */
package com.nd.android.u.chat.image;

import android.graphics.Bitmap;

public interface ProfileImageCacheCallback {

    public void refresh(String url, Bitmap bitmap);
}
