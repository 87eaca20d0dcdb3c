/*
 * Callback that receives the id of a chosen menu item.
 */
package com.nd.android.u.menu;

public interface MenuItemOnClickListener
{
    public void onClick(int menuId);
}
