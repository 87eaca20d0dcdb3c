/*
 * Contract for showing a header image in an ImageView, by URL or numeric id.
 */
package com.nd.android.u.chat.image;

import android.widget.ImageView;

public interface HeaderBitmapCallbackInterface {
	void display(ImageView imgView, String url);
    void display(ImageView imgView, long id);
}
