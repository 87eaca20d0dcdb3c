/*
 * Describes one handwritten item: a stroke path with colour and pen size, or a tab or line break.
 * Which one is chosen by the int type and its constants, not by the enum.
 */
package com.nd.android.u.chat.handwrite;

import android.graphics.Path;

/**
 * @describe 描述一笔手势的类封装
 */

public class HandText {
    /**
     * 跳格
     */
    public final static int SKIPTEXT = 1;
    /**
     * 回车
     */
    public final static int ENTERTEXT = 2;
    /**
     * 一般文字
     */
    public final static int LINETEXT = 0;
    
    public enum TextType{
        SKIP,
        ENTER,
        LINE
    }

    public int type;
    public Path path;
    public int color = 0xFFFF0000;
    public static Path empty = new Path();

    public HandText() {
        // Type 0 is LINETEXT, so every constructor makes a stroke item; callers change type for a
        // tab or break.
        type = 0;
    }

    public HandText(int color) {
        type = 0;
        this.color = color;
    }

    public HandText(Path path) {
        type = 0;
        this.path = path;
    }

    public HandText(Path path, int color, float size) {
        type = 0;
        this.path = path;
        this.color = color;
        this.size = size;
    }

    public float datas[];
    public float size;

}
