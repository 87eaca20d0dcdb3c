/*
 * Cursor state: pos indexes the text list, and row and col give the layout position.
 */
package com.nd.android.u.chat.handwrite;

/**
 * @describle 关于光标的属性
 */
public class Caret {
    public int col = 0;
    public int pos = 0;
    public int row = 0;
}
