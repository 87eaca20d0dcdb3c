package com.nd.host;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part: Android hands a broadcast on as its intent was when it was sent, while Robolectric
 * delivers the sender's own intent later on the main looper, with whatever it was changed to since.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowBroadcastSnapshotContextImpl extends ShadowContextImpl {

    @Override
    @Implementation
    protected void sendBroadcast(Intent intent) {
        // The copy takes the action, data, categories and extras as they are now, so later changes
        // by the sender don't reach receivers.
        super.sendBroadcast(new Intent(intent));
    }
}
