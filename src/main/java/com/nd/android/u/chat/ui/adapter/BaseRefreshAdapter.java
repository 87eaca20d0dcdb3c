/*
 * List adapter contract adding refresh() so holders can redraw rows.
 */
package com.nd.android.u.chat.ui.adapter;

import android.widget.ListAdapter;

public interface BaseRefreshAdapter extends ListAdapter {
	public void refresh();
}
