/*
 * Lets callers redraw an expandable list adapter through one refresh call without knowing its
 * concrete type.
 */
package com.nd.android.u.uap.ui.adapter;

import android.widget.ExpandableListAdapter;

public interface ExpandableRefreshAdapter extends ExpandableListAdapter {

	public void refresh();
}
