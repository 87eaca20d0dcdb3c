package com.nd.android.u.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nd.android.u.uap.yqcz.UApplication;

/**
 * Shows a user's head image in a view, and the fetched image once it arrives, unless the view
 * was rebound to another url meanwhile.
 */
public class SimpleHeadImageLoader {

	public static void display(final ImageView imageView, long uid, int sysavatar, String url) {
		// The tag is set before get, because the callback compares against it once the image
		// arrives.
		imageView.setTag(url);
		imageView.setImageBitmap(UApplication.getmProfileHeadImageCacheManager().get(uid, sysavatar, url, false,
				new ProfileHeadImageCacheCallback() {
					public void refresh(String uri, Bitmap bitmap) {
						// If the view was rebound to another url, the late image is dropped.
						if (uri.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				}));
	}
}
