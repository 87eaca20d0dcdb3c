package com.nd.android.u.uap.view.widge;

import android.content.Context;
import android.text.Layout;
import android.widget.TextView;

/**
 * A TextView that cuts its text at maxLines and ends it with the ellipsis and the "more" text.
 */
public class MyClipTextView extends TextView {
	private String ellipsis = "...";
	private String ellipsisMore = "";

	public MyClipTextView(Context context) {
		super(context);
	}

	public void setEllipsis(String ellipsis) {
		this.ellipsis = ellipsis;
	}

	public void setEllipsisMore(String ellipsisMore) {
		this.ellipsisMore = ellipsisMore;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Layout layout = getLayout();
		int max = getMaxLines();
		// Each pass cuts at the end of the last allowed line until the text with its ellipsis fits.
		if (layout != null && max > 0 && layout.getLineCount() > max) {
			// With maxLines 2, the second line ending at 40, "..." and no more text, end = 40 - 3
			// - 0 = 37, so 37 characters plus "..." fit where 40 stood. Math.max keeps end at 0 or
			// above when the suffix is longer than the text.
			int end = layout.getLineEnd(max - 1) - ellipsis.length() - ellipsisMore.length();
			setText(getText().subSequence(0, Math.max(end, 0)) + ellipsis + ellipsisMore);
		}
	}
}
