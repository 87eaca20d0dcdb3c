package com.nd.android.u.chat.ui.adapter;

/**
 * Callback that rows use to ask their adapter to redraw.
 */
public interface ProfileAdapterCallback {
    public void refresh();
}
