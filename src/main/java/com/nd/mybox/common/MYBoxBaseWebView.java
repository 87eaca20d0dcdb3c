/*
 * A WebView that tracks whether its page is scrolled to the top. It checks the scroll position on
 * each draw and tells an optional listener when the page moves between STATE_ONTOP and
 * STATE_ONBODY.
 */
package com.nd.mybox.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.nd.mybox.utils.LogUtil;

/**
 * 名 称：MYBoxBaseWebView.java 描 述：所有WEBVIEW必须继承的基类
 */
public class MYBoxBaseWebView extends WebView {
	private static final String TAG = "MYBoxBaseWebView";

	// 状态常量
	static public final int STATE_ONTOP = 0;// 在页面顶端
	static public final int STATE_ONBODY = 1;// 离开页面顶端

	/**
	 * Scroll Y from the previous draw, used to tell whether scrolling has come to rest.
	 */
	private int mPreScrollY = 0;

	private int mState = STATE_ONTOP;// 默认在页面顶端

	private onTopStateListener mOnTopStateListener = null; // 顶端事件

	public MYBoxBaseWebView(Context context) {
		super(context);
	}

	public MYBoxBaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MYBoxBaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTopStateListener(onTopStateListener l) {
		mOnTopStateListener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int y = getScrollY();
		// The comparison uses the old value, so mPreScrollY is updated only afterwards.
		isStateChange(mPreScrollY, y);
		mPreScrollY = y;
	}

	private void isStateChange(int preY, int curY) {
		// Returning to y 0 switches to top at once. Leaving the top is reported only when two
		// successive draws share the same nonzero y. For example, draws at 0, 40, 80, 80 fire
		// STATE_ONBODY on the fourth draw.
		if (mState != STATE_ONTOP && curY == 0)
			onStateTop();
		else if (mState == STATE_ONTOP && preY == curY && curY != 0)
			onStateBody();
	}

	private void onStateTop() {
		mState = STATE_ONTOP;
		// Fires once per transition, since mState changes here. The listener runs from onDraw on
		// the UI thread.
		if (mOnTopStateListener != null)
			mOnTopStateListener.onTopStateChanged(STATE_ONTOP);

		LogUtil.i(TAG, "onStateTop");
	}

	private void onStateBody() {
		mState = STATE_ONBODY;
		if (mOnTopStateListener != null)
			mOnTopStateListener.onTopStateChanged(STATE_ONBODY);

		LogUtil.i(TAG, "onStateBody");
	}

	/**
	 * 名 称：onTopStateListener.java 描 述：顶端事件监听器
	 */
	static public interface onTopStateListener {
		/**
		 * state is either STATE_ONTOP or STATE_ONBODY.
		 */
		public void onTopStateChanged(int state);
	}
}
