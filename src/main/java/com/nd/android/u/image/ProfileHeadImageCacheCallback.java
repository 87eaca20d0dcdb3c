/*
 * Callback interface that delivers a loaded Bitmap together with its uri.
 */
package com.nd.android.u.image;

import android.graphics.Bitmap;

public interface ProfileHeadImageCacheCallback {
    void refresh (String uri, Bitmap bitmap);
}
