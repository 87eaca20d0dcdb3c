package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.u.chat.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Pull-to-refresh list: its first row is the scroll_head header. Pulling the top of the list down
 * past the header's height and letting go calls onRefresh; onRefreshComplete hides the header
 * again. Adapter positions are one less than list positions.
 */
public class ScrollListView extends ListView {
	private static final int DONE = 0, PULL = 1, RELEASE = 2, LOADING = 3;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final LinearLayout headView;
	private final ImageView arrowImageView;
	private final ProgressBar progressBar;
	private final TextView tipsTextView;
	private final TextView lastUpdatedTextView;
	private final int headHeight;
	private String[] statusTitles = { "松开刷新", "下拉刷新", "正在加载..." };
	private OnRefreshListener refreshListener;
	private int state = DONE;
	private float startY = -1;

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.scroll_head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = Math.max(1, headView.getMeasuredHeight());
		addHeaderView(headView, null, false);
		setState(DONE);
	}

	/** Texts for release, pull and loading. */
	public void setStatusTitles(String[] titles) {
		statusTitles = titles;
		setState(state);
	}

	public void setonRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void onRefreshComplete() {
		lastUpdatedTextView.setText(DateFormat.getTimeInstance().format(new Date()));
		setState(DONE);
	}

	private void setState(int s) {
		state = s;
		arrowImageView.setVisibility(s == PULL || s == RELEASE ? View.VISIBLE : View.GONE);
		arrowImageView.setRotation(s == RELEASE ? 180 : 0);
		progressBar.setVisibility(s == LOADING ? View.VISIBLE : View.GONE);
		tipsTextView.setText(s == RELEASE ? statusTitles[0] : s == LOADING ? statusTitles[2] : statusTitles[1]);
		if (s == DONE) headView.setPadding(0, -headHeight, 0, 0);
		if (s == LOADING) headView.setPadding(0, 0, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == LOADING) break;
			if (startY < 0 && getFirstVisiblePosition() == 0) startY = event.getY();
			if (startY < 0) break;
			int pull = (int) ((event.getY() - startY) / 2);
			if (pull > 0) {
				setState(pull >= headHeight ? RELEASE : PULL);
				headView.setPadding(0, pull - headHeight, 0, 0);
			} else if (state != DONE) {
				setState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE) {
				setState(LOADING);
				if (refreshListener != null) refreshListener.onRefresh();
			} else if (state == PULL) {
				setState(DONE);
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
