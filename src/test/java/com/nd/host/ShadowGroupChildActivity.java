package com.nd.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The host's part: a child started by an ActivityGroup sees the group as its parent. */
@Implements(Activity.class)
public class ShadowGroupChildActivity extends ShadowActivity {

    /**
     * Returns the parent the framework recorded when the activity was attached, so a child that an
     * ActivityGroup started gets that group.
     */
    @Implementation
    protected Activity getParent() {
        return ReflectionHelpers.getField(realActivity, "mParent");
    }
}
