/*
 * Shows images in ImageViews by URL through the profile image cache. Each view is tagged with its
 * URL, so a callback that arrives later only updates a view that still shows that URL.
 */
package com.nd.android.u.chat.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;

public class SimpleImageLoader {

    private static final String TAG = "SimpleImageLoader";

    public static void display(ImageView imageView, String url) {
        if (url == null || "".equals(url)) {
            return;
        }

        if (imageView == null) {
            return;
        }

        // The tag is set before the cache lookup, so a view that was reused for another URL
        // ignores late refreshes for this one.
        imageView.setTag(url);
        Bitmap bm = ChatConfiguration.getmProfileImageCacheManager().get(url, createImageViewCallback(imageView, url));

        // Whatever get returns is shown at once; the callback may replace it later.
        imageView.setImageBitmap(bm);
    }

    public static ProfileImageCacheCallback createImageViewCallback(final ImageView imageView, final String url) {

        return new ProfileImageCacheCallback() {
            @Override
            public void refresh(String url, Bitmap bitmap) {
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };
    }

    /**
     * The uid is not used; this always shows the default face.
     */
    public static void display(ImageView imageView, long uid) {
        imageView.setImageResource(R.drawable.face);
    }

}
