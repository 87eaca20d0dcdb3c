/*
 * Supplies the two fixed sex labels to a conditions popup, one conditions_pop_item row each.
 */
package com.nd.android.u.uap.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.u.uap.yqcz.R;

/**
 * The two sexes of the search conditions; getItem counts the popup's "unlimited" header row, so
 * it is 1-based like AgeAdapter.
 */
public class SexAdapter extends BaseAdapter {
	/**
	 * getCount is always 2, the length of this array.
	 */
	private static final String[] SEX = { "男", "女" };
	private Context mContext;

	public SexAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return SEX.length;
	}

	@Override
	public Object getItem(int position) {
		// Example: position 1, the first row after the header, gives SEX[0], and position 2 gives
		// SEX[1].
		return SEX[position - 1];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.conditions_pop_item, null);
		}
		((TextView) convertView.findViewById(R.id.tvConditions)).setText(SEX[position]);
		return convertView;
	}
}
