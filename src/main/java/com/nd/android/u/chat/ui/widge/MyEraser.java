package com.nd.android.u.chat.ui.widge;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * An eraser stroke: clears the drawing along its path.
 */
public class MyEraser extends MyPath {
	public MyEraser(float x, float y, int size, int color) {
		super(x, y, size, color);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}
}
