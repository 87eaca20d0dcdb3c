/*
 * Shows one page of the smiley set in a grid. The smiley list, its total and the page size are
 * static and shared by every instance, and each constructor reloads the list from the Smileyhelper
 * singleton. An instance's pageNo picks the page. getCount, getItem, getItemId and getView map a
 * position on that page to the global index pageNo * pageSize + position.
 */
package com.nd.android.u.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.message.Smiley;
import com.nd.android.u.chat.message.Smileyhelper;

import java.util.List;

public class SmileyAdapter extends BaseAdapter {
	private final String TAG = "SmileyAdapter"; 
	private Context mContext;

	private Smileyhelper smileyhelper = null;
	public static List<Smiley> smileyList = null;
	private int pageNo = 0;
	public static int pageSize = 25;
	/**
	 * Set only when a non-null list loads or is passed to setSmileyList.
	 */
	private static int total = 0;

	public static List<Smiley> getSmileyList() {
		return smileyList;
	}

	public static void setSmileyList(List<Smiley> smileyList) {
		SmileyAdapter.smileyList = smileyList;
		if (null != smileyList) {
			total = smileyList.size();
		}
	}

	public void initAllSmileyList() {
		smileyList = smileyhelper.getSmileyList();
		if ( null !=smileyList){
			total = smileyList.size();
		}
	}

	public SmileyAdapter(Context context) {
		mContext = context;
		smileyhelper = Smileyhelper.getInstance();
		initAllSmileyList();
	}

	@Override
	public int getCount() {
		if (smileyList == null) {
			return 0;
		} else {
			// The last page holds the remainder: with total 60 and pageSize 25, page 2 shows 60 -
			// 50 = 10 items.
			if( (pageNo+1)*pageSize > total){
				return total- pageNo*pageSize;
			}else{
				return pageSize;
			}
			
		}
	}

	public static int getPageNoCount() {
		// Ceiling division: total 60 gives 2 + 1 = 3 pages, total 50 gives 2, and total 0 gives 0.
		int itemTotal = total / pageSize + (total % pageSize == 0 ? 0 : 1);
		return itemTotal;
	}

	@Override
	public Object getItem(int position) {
		return smileyList == null ? null : smileyList.get(pageNo * pageSize+ position);
	}

	@Override
	public long getItemId(int position) {
		return pageNo * pageSize + position;
	}

	public static int getPageSize() {
		return SmileyAdapter.pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	/**
	 * Changing the static page size affects every instance, and also the page count that
	 * ImageAdapter reads.
	 */
	public static void setPageSize(int pageSize) {
		SmileyAdapter.pageSize = pageSize;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holer = null;
		if (convertView == null) {
			holer = new Holder();
			LayoutInflater inflate = LayoutInflater.from(mContext);
			convertView = inflate.inflate(R.layout.smiley_item, null);

			holer.image = (ImageView) convertView.findViewById(R.id.smiley_img);
			convertView.setTag(holer);
		}

		holer = (Holder) convertView.getTag();
		
		Smiley s = smileyList.get(pageNo * pageSize + position);
		
		smileyhelper.setSmiley(mContext, holer.image, s.getName());
		return convertView;
	}

	class Holder {
		ImageView image;

	}

}
