/*
 * Callback that receives the page id of a chosen menu entry.
 */
package com.nd.android.u.chat.menu;

public interface MenuItemOnClickListener {
    public void onClick(int pageId);
}
