// Small working replacement for the ViewFlow widget (org.taptwo.android.widget, not served by any
// registry): a horizontal pager that shows one page of its adapter at a time; a horizontal swipe
// turns to the next or previous page, and a CircleFlowIndicator shows where it is.
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Keeps only the current adapter page as its child; show() rebuilds it with no recycled view and
 * clamps the index, so an empty adapter leaves position 0; a release past the touch slop turns one
 * page at once, without the library's animated scroll.
 */
public class ViewFlow extends FrameLayout {
	private Adapter mAdapter;
	private CircleFlowIndicator mIndicator;
	private int mCurrent = 0;
	private float mDownX;
	private final int mTouchSlop;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			show(mCurrent);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		show(0);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
	}

	public int getSelectedItemPosition() {
		return mCurrent;
	}

	public int getViewsCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public void setSelection(int position) {
		show(position);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		show(mCurrent);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mDownX = ev.getX();
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mDownX = ev.getX();
		else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			if (dx < -mTouchSlop)
				show(mCurrent + 1);
			else if (dx > mTouchSlop)
				show(mCurrent - 1);
		}
		return true;
	}

	private void show(int position) {
		removeAllViewsInLayout();
		int count = getViewsCount();
		mCurrent = Math.max(0, Math.min(position, count - 1));
		if (count > 0)
			addView(mAdapter.getView(mCurrent, null, this));
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.requestLayout();
			mIndicator.invalidate();
		}
	}
}
