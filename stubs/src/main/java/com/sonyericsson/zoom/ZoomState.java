// Small working replacement for the zoom sample widget (com.sonyericsson.zoom, not served by any
// registry): the pan and zoom of an ImageZoomView. Pan is the image point (0..1) at the view
// centre; zoom 1 fits the image in the view.
package com.sonyericsson.zoom;

import java.util.Observable;

public class ZoomState extends Observable {
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;
	private float mZoom = 1f;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	public void setPanX(float panX) {
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}
}
