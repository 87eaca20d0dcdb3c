/*
 * Pages the smiley set. Each item is a GridView bound to its own SmileyAdapter, which is set to
 * that item's page number. Clicks in a grid reach the shared Handler through
 * MyOnItemClickListener. The page count is kept in the static pageSize and is copied from
 * SmileyAdapter.getPageNoCount.
 */
package com.nd.android.u.chat.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.nd.android.u.chat.R;

public class ImageAdapter extends BaseAdapter{
	private final static String TAG = "ImageAdapter"; 
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Number of pages, not items per page; it is 1 until smileys have been counted.
	 */
	private static int pageSize = 1;
	public static int numColumns = 5;
	private Handler mHandler;

    public ImageAdapter(Context context,Handler handler){
    	mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mContext = context;
    	mHandler = handler;
    }
	
    public static void reSetPageSize(){
    	pageSize = SmileyAdapter.getPageNoCount();
    }
	
	@Override
	public int getCount() {
		
		return pageSize;
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Clamps an out-of-range position to the last page, or to 0 when there is one page or
		// none. For example, pageSize 3 and position 5 give page 2.
		if (position >= pageSize) {
			if(pageSize - 1 > 0){
				position = pageSize - 1;
			}else{
					position = 0;
			}
			
		}
		 
		
		Holder holer = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.smiley_grid, null);
			holer = new Holder();
			holer.gridView = (GridView)convertView.findViewById(R.id.gridview); 
			holer.adapter = new SmileyAdapter(mContext); 
			holer.onItemClickListener = new MyOnItemClickListener(mHandler);
			holer.gridView.setOnItemClickListener(holer.onItemClickListener);
			
			// The SmileyAdapter constructor has just reloaded the shared smiley list, so the page
			// count is recomputed from its new total.
			pageSize = SmileyAdapter.getPageNoCount();
			
			convertView.setTag(holer);
			
		} else {
			holer = (Holder)convertView.getTag();
		}
		
		holer.gridView.setNumColumns(numColumns); 
		holer.adapter.setPageNo(position);
		holer.onItemClickListener.setPosition(position);
		holer.gridView.setAdapter(holer.adapter);
	 
		return convertView;
	}
	
	class Holder {
		GridView gridView; 
		SmileyAdapter adapter;
		MyOnItemClickListener onItemClickListener;
	}

}
