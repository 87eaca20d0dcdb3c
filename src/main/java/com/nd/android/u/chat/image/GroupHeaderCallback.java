/*
 * Group header display hook whose display method has an empty body.
 */
package com.nd.android.u.chat.image;

import android.widget.ImageView;

public class GroupHeaderCallback{
    public void display(ImageView imgView, String groupKeyPre) {
    }
}
