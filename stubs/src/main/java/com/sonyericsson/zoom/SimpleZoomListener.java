// Small working replacement for the zoom sample widget (com.sonyericsson.zoom, not served by any
// registry): a touch listener that pans (PAN) or, by vertical drags, zooms (ZOOM) a ZoomState.
package com.sonyericsson.zoom;

import android.view.MotionEvent;
import android.view.View;

public class SimpleZoomListener implements View.OnTouchListener {
	public enum ControlType {
		PAN, ZOOM
	}

	private ControlType mControlType = ControlType.ZOOM;
	private ZoomState mState;
	private float mX;
	private float mY;

	public void setZoomState(ZoomState state) {
		mState = state;
	}

	public void setControlType(ControlType controlType) {
		mControlType = controlType;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_MOVE && mState != null && v.getWidth() > 0 && v.getHeight() > 0) {
			float dx = (x - mX) / v.getWidth();
			float dy = (y - mY) / v.getHeight();
			if (mControlType == ControlType.ZOOM) {
				mState.setZoom(mState.getZoom() * (float) Math.pow(20, -dy));
			} else {
				mState.setPanX(mState.getPanX() - dx / mState.getZoom());
				mState.setPanY(mState.getPanY() - dy / mState.getZoom());
			}
			mState.notifyObservers();
		}
		mX = x;
		mY = y;
		return true;
	}
}
