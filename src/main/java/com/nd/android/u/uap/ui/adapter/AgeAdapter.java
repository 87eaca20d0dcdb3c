/*
 * Feeds a fixed list of five age ranges to a list, one range per row in a conditions_pop_item
 * layout. The constructor builds the ranges as [low, high] pairs, getView turns them into row
 * text, and recycleData empties the list and drops the context.
 */
package com.nd.android.u.uap.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.u.uap.yqcz.R;

import java.util.ArrayList;
import java.util.List;

public class AgeAdapter extends BaseAdapter {
	
	private List<int[]> mAge;
	private Context mContext = null;

	
	public AgeAdapter(Context context) {
		super();
		this.mContext = context;
		mAge = new ArrayList<int[]>();
		// Each pair is an inclusive range. The last pair uses -1 as its upper bound, and getView
		// never prints it because it treats the final entry as open-ended.
		int a = 0, b = 6;
		mAge.add(0, new int[]{a, b});
		a = 7;b = 16;
		mAge.add(1, new int[]{a, b});
		a = 17;b = 22;
		mAge.add(2, new int[]{a, b});
		a = 23;b = 29;
		mAge.add(3, new int[]{a, b});
		a = 30;b = -1;
		mAge.add(4, new int[]{a, b});
	}

	@Override
	public int getCount() {
		return mAge.size();
	}

	@Override
	public Object getItem(int position) {
		return (position <= mAge.size()) ? mAge.get(position-1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(null == convertView) {
			holder = new Holder();
			LayoutInflater inflate = LayoutInflater.from(mContext);
			convertView = inflate.inflate(R.layout.conditions_pop_item, null);
			holder.tvConditions = (TextView) convertView.findViewById(R.id.tvConditions);
			convertView.setTag(holder);
		}
		else
			holder = (Holder) convertView.getTag();
		// A position past the list leaves the row unfilled, so a recycled view keeps its old text.
		if (null != holder && position < mAge.size()) {
			int[] age = mAge.get(position);
			String strAge = "";
			// Only the last entry is open-ended. For example, position 2 gives "17-22", while
			// position 4 gives "30" followed by the suffix, and its -1 is ignored.
			if (position != (mAge.size() - 1)) {
				strAge = "" + age[0] + "-" + age[1];
			} else {
				strAge = "" + age[0] + "以上";
			}
			holder.tvConditions.setText(strAge);
		}
		return convertView;
	}
	
	/**
	 * After this call getCount reports 0. Only the constructor adds ranges, so the adapter cannot
	 * be refilled.
	 */
	public void recycleData() {
		mContext = null;
		mAge.clear();
	}
	
	class Holder {
		TextView tvConditions;
	}
}
