package com.nd.android.u.chat.menu;

/**
 * The chat module's name for the shared grid-menu entry.
 */
public class MenuItem extends com.nd.android.u.menu.MenuItem {
}
