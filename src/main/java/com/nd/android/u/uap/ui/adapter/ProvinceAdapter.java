/*
 * Lists province names for a conditions popup. The constructor reads the area codes whose parent
 * is "100000" from the local database once, and the adapter keeps that list for its whole life.
 * Each row is a conditions_pop_item view whose tvConditions text is set to one province name.
 */
package com.nd.android.u.uap.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.u.uap.bean.AreaCode;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.yqcz.R;

import java.util.List;

/**
 * Province names from the local area codes (parent "100000"); getItem counts the popup's
 * "unlimited" header row, so it is 1-based like AgeAdapter.
 */
public class ProvinceAdapter extends BaseAdapter {
	private Context mContext;
	private List<AreaCode> provinces;

	public ProvinceAdapter(Context context) {
		this.mContext = context;
		// The DAO query runs on the calling thread, so building the adapter waits for the database
		// read.
		provinces = DaoFactory.getInstance().getAreaCodeDAO().getAreaCodeListByParent("100000");
	}

	@Override
	public int getCount() {
		// A null list from the DAO counts as zero rows, so the popup shows empty instead of
		// failing.
		return provinces == null ? 0 : provinces.size();
	}

	@Override
	public Object getItem(int position) {
		return provinces.get(position - 1).getName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row view is inflated only when no recycled view is handed in; a recycled one just gets
		// its text replaced below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.conditions_pop_item, null);
		}
		((TextView) convertView.findViewById(R.id.tvConditions)).setText(provinces.get(position).getName());
		return convertView;
	}
}
