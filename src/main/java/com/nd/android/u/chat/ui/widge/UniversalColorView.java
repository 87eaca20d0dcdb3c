package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.u.chat.bean.ColorChooserType;
import com.nd.android.u.chat.event.OnColorChangedListener;

/**
 * Colour picker: hue runs left to right; the top half goes from white to full colour, the bottom
 * half from full colour to black; a strip at the bottom shows the starting colour. A tap reports
 * the colour under the finger.
 */
public class UniversalColorView extends View {
	private final OnColorChangedListener mListener;
	private final int mColor;
	private Bitmap mPalette;

	public UniversalColorView(Context context, OnColorChangedListener l, int color) {
		super(context);
		mListener = l;
		mColor = color;
		setMinimumHeight((int) (200 * context.getResources().getDisplayMetrics().density));
	}

	private int strip() {
		return getHeight() / 6;
	}

	private int colorAt(int x, int y) {
		int h = getHeight() - strip();
		if (y >= h) return mColor;
		float hue = 360f * x / Math.max(1, getWidth());
		float t = 2f * y / Math.max(1, h);
		return t < 1 ? Color.HSVToColor(new float[] { hue, t, 1 }) : Color.HSVToColor(new float[] { hue, 1, 2 - t });
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w <= 0 || h <= 0) return;
		mPalette = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) mPalette.setPixel(x, y, colorAt(x, y));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPalette != null) canvas.drawBitmap(mPalette, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
			int x = Math.max(0, Math.min(getWidth() - 1, (int) event.getX()));
			int y = Math.max(0, Math.min(getHeight() - 1, (int) event.getY()));
			mListener.colorChanged(this, ColorChooserType.PEN, colorAt(x, y));
		}
		return true;
	}
}
