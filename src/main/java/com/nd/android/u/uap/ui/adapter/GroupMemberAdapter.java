/*
 * List adapter that shows a group's members as GroupMemberView rows, which the list view recycles.
 * Every row shares one image callback, and that callback redraws the whole list when any head
 * image arrives.
 */
package com.nd.android.u.uap.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.image.ProfileHeadImageCacheCallback;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.view.widge.GroupMemberView;

import java.util.List;

/**
 * Members of one group; in delete mode each row shows its delete button, whose result goes to
 * the handler.
 */
public class GroupMemberAdapter extends BaseAdapter {
	private Context mContext;
	private String groupKey;
	private Handler handler;
	private List<GroupRelation> memberList;
	private boolean showFlag = false;

	private ProfileHeadImageCacheCallback callback = new ProfileHeadImageCacheCallback() {
		@Override
		public void refresh(String uri, Bitmap bitmap) {
			notifyDataSetChanged();
		}
	};

	public GroupMemberAdapter(Context context, String groupKey, Handler handler) {
		this.mContext = context;
		this.groupKey = groupKey;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Until setMemberList is called, the list shows as empty instead of failing.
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
			// A view is created only when there is none to recycle; every view, new or reused, is
			// then rebound with the current member, flag and position.
			convertView = new GroupMemberView(mContext, callback, handler, groupKey);
		}
		((GroupMemberView) convertView).initComponentValue(memberList.get(position), showFlag, position);
		return convertView;
	}

	public void setMemberList(List<GroupRelation> memberList) {
		// Kept by reference and not copied; the list redraws only once notifyDataSetChanged is
		// called.
		this.memberList = memberList;
	}

	public List<GroupRelation> getMemberList() {
		return memberList;
	}

	public void setShowFlag(boolean showFlag) {
		// Takes effect on each row the next time getView binds it.
		this.showFlag = showFlag;
	}
}
