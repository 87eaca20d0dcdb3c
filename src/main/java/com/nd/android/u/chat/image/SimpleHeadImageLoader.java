/*
 * Sets head images for users or groups, delegating to an optional static callback and falling back
 * to the bundled face drawables.
 */
package com.nd.android.u.chat.image;

import android.widget.ImageView;

import com.nd.android.u.chat.R;

public class SimpleHeadImageLoader {

    /**
     * Null unless assigned elsewhere; while null, both display methods use the built-in drawables.
     */
    public static HeaderBitmapCallbackInterface mHeaderBitampCallback = null;

    public static void displayByUser(ImageView imgView, long friendId) {
        if (mHeaderBitampCallback != null) {
            mHeaderBitampCallback.display(imgView, friendId);
        } else {
            imgView.setImageResource(R.drawable.face);
        }
    }

    public static void displayByGroup(ImageView imgView, String groupKeyPre) {
        if (mHeaderBitampCallback != null) {
            mHeaderBitampCallback.display(imgView, groupKeyPre);
        } else {
            imgView.setImageResource(R.drawable.group_face);
        }
    }
}
