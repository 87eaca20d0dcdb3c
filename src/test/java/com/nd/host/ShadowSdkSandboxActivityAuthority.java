package com.nd.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: no intent started by an ActivityGroup is an SDK sandbox activity here. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    /**
     * The class is named by a string and marked as outside the SDK. The answer is false for
     * whatever context and intent are passed.
     */
    @Implementation
    public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
