// Small working replacement for the zoom sample widget (com.sonyericsson.zoom, not served by any
// registry): a view that draws a bitmap fitted to the view, scaled and panned by a ZoomState.
package com.sonyericsson.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

public class ImageZoomView extends View implements Observer {
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mSrc = new Rect();
	private final Rect mDst = new Rect();
	private Bitmap mBitmap;
	private ZoomState mState;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		if (mState != null)
			mState.deleteObserver(this);
		mState = state;
		mState.addObserver(this);
		invalidate();
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mState == null || getWidth() == 0 || getHeight() == 0)
			return;
		int bw = mBitmap.getWidth();
		int bh = mBitmap.getHeight();
		// 视图像素对应的图片像素数：zoom为1时整幅图片放入视图
		float scale = Math.max((float) bw / getWidth(), (float) bh / getHeight()) / mState.getZoom();
		float cx = mState.getPanX() * bw;
		float cy = mState.getPanY() * bh;
		mSrc.set((int) (cx - getWidth() * scale / 2), (int) (cy - getHeight() * scale / 2),
				(int) (cx + getWidth() * scale / 2), (int) (cy + getHeight() * scale / 2));
		mDst.set(0, 0, getWidth(), getHeight());
		// 超出图片的部分不画
		if (mSrc.left < 0) {
			mDst.left += (int) (-mSrc.left / scale);
			mSrc.left = 0;
		}
		if (mSrc.top < 0) {
			mDst.top += (int) (-mSrc.top / scale);
			mSrc.top = 0;
		}
		if (mSrc.right > bw) {
			mDst.right -= (int) ((mSrc.right - bw) / scale);
			mSrc.right = bw;
		}
		if (mSrc.bottom > bh) {
			mDst.bottom -= (int) ((mSrc.bottom - bh) / scale);
			mSrc.bottom = bh;
		}
		canvas.drawBitmap(mBitmap, mSrc, mDst, mPaint);
	}
}
