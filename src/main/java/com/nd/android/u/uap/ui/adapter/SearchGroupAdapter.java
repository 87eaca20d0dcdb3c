/*
 * Backs a list of group search results. Each row is a SearchGroupView that is created once and
 * then refilled through initComponentValue from the Group at its position. setList only swaps the
 * reference, so the caller has to call notifyDataSetChanged itself.
 */
package com.nd.android.u.uap.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.view.widge.SearchGroupView;

import java.util.List;

/**
 * Groups found by a group search, one SearchGroupView a row.
 */
public class SearchGroupAdapter extends BaseAdapter {
	private Context mContext;
	private List<Group> list;

	public SearchGroupAdapter(Context context, List<Group> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SearchGroupView(mContext);
		}
		((SearchGroupView) convertView).initComponentValue(list.get(position));
		return convertView;
	}

	public void setList(List<Group> list) {
		this.list = list;
	}
}
