/*
 * Passes the context to the base chrome client and adds nothing of its own.
 */
package com.nd.mybox.module.home;

import android.content.Context;

import com.nd.mybox.common.MYBoxBaseWebChromeClient;

/**
 * webchromeclient
 */
public class HomeWebChromeClient extends MYBoxBaseWebChromeClient {

    public HomeWebChromeClient(Context ctx) {
        super(ctx);
    }
}
