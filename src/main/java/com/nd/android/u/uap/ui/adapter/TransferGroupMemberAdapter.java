/*
 * Shows a group's members as TransferGroupMemberView rows for picking who the group is handed to.
 * The caller fills the list with setMemberList and marks the pick with setSelectid. Every row is
 * rebound from its GroupRelation and the current selectid, so notifyDataSetChanged after either
 * setter redraws the marking.
 */
package com.nd.android.u.uap.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.image.ProfileHeadImageCacheCallback;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.view.widge.TransferGroupMemberView;

import java.util.List;

/**
 * Members a group can be handed to; selectid is the chosen member's uid, -1 for none.
 */
public class TransferGroupMemberAdapter extends BaseAdapter {
	private Context mContext;
	private List<GroupRelation> memberList;
	private long selectid = -1;

	/**
	 * One callback is shared by all row views. When a head image finishes loading, the whole list
	 * is redrawn so every row is bound again.
	 */
	private ProfileHeadImageCacheCallback callback = new ProfileHeadImageCacheCallback() {
		@Override
		public void refresh(String uri, Bitmap bitmap) {
			notifyDataSetChanged();
		}
	};

	public TransferGroupMemberAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// There are zero rows until setMemberList is given a non-null list.
		return memberList == null ? 0 : memberList.size();
	}

	@Override
	public Object getItem(int position) {
		return memberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new TransferGroupMemberView(mContext, callback);
		}
		((TransferGroupMemberView) convertView).initComponentValue(memberList.get(position), selectid);
		return convertView;
	}

	public void setMemberList(List<GroupRelation> memberList) {
		this.memberList = memberList;
	}

	public long getSelectid() {
		return selectid;
	}

	public void setSelectid(long selectid) {
		this.selectid = selectid;
	}
}
