package com.nd.android.u.chat.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.ui.widge.SystemMessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the system-message list, each a SystemMessageView.
 */
public class SystemMessageAdapter extends BaseAdapter {
	private final Activity mContext;
	private List<ImsMessage> list = new ArrayList<ImsMessage>();

	public SystemMessageAdapter(Activity context) {
		mContext = context;
	}

	public void setList(List<ImsMessage> list) {
		this.list = list == null ? new ArrayList<ImsMessage>() : list;
	}

	public void addDatas(List<ImsMessage> datas) {
		if (datas != null) list.addAll(datas);
	}

	public void clear() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null) convertView = new SystemMessageView(mContext);
		((SystemMessageView) convertView).initMessageDetail(list.get(position));
		return convertView;
	}
}
