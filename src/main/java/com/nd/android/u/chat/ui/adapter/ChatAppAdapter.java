package com.nd.android.u.chat.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.app.App;

import java.util.ArrayList;

/**
 * The chat screen's app grid (smiley, gallery, camera, scrawl, handwriting): icon and name.
 */
public class ChatAppAdapter extends BaseAdapter {
	private final Activity mContext;
	private ArrayList<App> appList = new ArrayList<App>();

	public ChatAppAdapter(Activity context) {
		mContext = context;
	}

	public void setAppList(ArrayList<App> list) {
		appList = list == null ? new ArrayList<App>() : list;
	}

	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.chat_app_item, parent, false);
		}
		App app = appList.get(position);
		((ImageView) convertView.findViewById(R.id.chat_app_img)).setImageResource(app.getAppResId());
		((TextView) convertView.findViewById(R.id.chat_app_name)).setText(app.getAppName());
		return convertView;
	}
}
