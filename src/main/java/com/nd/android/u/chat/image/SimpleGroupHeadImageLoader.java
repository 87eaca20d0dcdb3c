/*
 * Always sets the bundled group face drawable; groupKeyPre is not used.
 */
package com.nd.android.u.chat.image;

import android.widget.ImageView;

import com.nd.android.u.chat.R;

public class SimpleGroupHeadImageLoader {
    
    public static void setGroupHeaderImage(ImageView groupFace, String groupKeyPre) {
        groupFace.setImageResource(R.drawable.group_face);
    }

}
