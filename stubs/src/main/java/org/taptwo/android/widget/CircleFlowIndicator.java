// Small working replacement for the ViewFlow widget's dot indicator (org.taptwo.android.widget, not
// served by any registry): one circle per page of its ViewFlow, the current one filled. Reads the
// attributes fillColor, strokeColor and radius (R.styleable.CircleFlowIndicator).
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nd.mybox.R;

public class CircleFlowIndicator extends View {
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewFlow mViewFlow;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		mFill.setColor(a.getColor(R.styleable.CircleFlowIndicator_fillColor, 0xFFFFFFFF));
		mStroke.setColor(a.getColor(R.styleable.CircleFlowIndicator_strokeColor, 0xFFFFFFFF));
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * getResources().getDisplayMetrics().density);
		a.recycle();
		mStroke.setStyle(Paint.Style.STROKE);
	}

	void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		requestLayout();
		invalidate();
	}

	private int count() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (count() * 3 * mRadius) + getPaddingLeft() + getPaddingRight();
		int h = (int) (2 * mRadius + 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		// 居中排列，间距为半径
		float left = (getWidth() - count * 3 * mRadius + mRadius) / 2 + mRadius;
		float cy = getPaddingTop() + mRadius + 1;
		for (int i = 0; i < count; i++) {
			float cx = left + i * 3 * mRadius;
			canvas.drawCircle(cx, cy, mRadius, mStroke);
			// Only the selected page's dot is filled, so the fill jumps from dot to dot, whereas
			// the taptwo indicator slides its active circle along with the ViewFlow's scroll
			// offset.
			if (i == mViewFlow.getSelectedItemPosition())
				canvas.drawCircle(cx, cy, mRadius, mFill);
		}
	}
}
