package com.nd.android.u.uap.ui.adapter;

import android.widget.ListAdapter;

public interface RefreshBaseAdapter extends ListAdapter{
	public void refresh();
}
