package com.nd.android.u.chat.ui.widge;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A pen stroke of the scrawl board, starting at (x, y).
 */
public class MyPath extends Action {
	public MyPath(float x, float y, int size, int color) {
		super(color);
		this.size = size;
		path.moveTo(x, y);
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(size);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}
}
