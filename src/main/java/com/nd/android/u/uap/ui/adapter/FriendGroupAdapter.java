/*
 * Shows friend groups as an expandable list. Each group row is a FriendGroupView, and each child
 * row is a FriendView built from one friend uid and that group's gid. The adapter copies the
 * groups it is given, and refresh(List) swaps in a new set and redraws. A shared image callback
 * calls refresh, so rows redraw when a profile head image arrives. Group and child ids are their
 * positions.
 */
package com.nd.android.u.uap.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nd.android.u.image.ProfileHeadImageCacheCallback;
import com.nd.android.u.uap.bean.FriendGroup;
import com.nd.android.u.uap.view.widge.FriendGroupView;
import com.nd.android.u.uap.view.widge.FriendView;

import java.util.ArrayList;
import java.util.List;

public class FriendGroupAdapter extends BaseExpandableListAdapter implements ExpandableRefreshAdapter {
	private List<FriendGroup> friendGroupList = null;
	private Context mcontext;
    /**
     * One callback instance is handed to every FriendView. Any image that loads triggers a full
     * notifyDataSetChanged rather than a single-row update.
     */
    private ProfileHeadImageCacheCallback callback = new ProfileHeadImageCacheCallback() {
        @Override
        public void refresh(String imgPath, Bitmap image) {
            FriendGroupAdapter.this.refresh();
        }
    };
	public FriendGroupAdapter(Context context, List<FriendGroup> friendGroupList){
		// Copies the caller's groups; a null list leaves the adapter empty.
		this.friendGroupList = new ArrayList<FriendGroup>();
		if(friendGroupList!=null)
			this.friendGroupList.addAll(friendGroupList);
		mcontext = context;
	}
	
	/**
	 * An index outside the list throws from List.get.
	 */
	public FriendGroup get(int index){
		return friendGroupList == null ? null : friendGroupList.get(index);
	}


	/**
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(friendGroupList == null || childPosition >= friendGroupList.size())
			return null;
		if(friendGroupList.get(childPosition) == null)
			return null;
		if(friendGroupList.get(childPosition).getFriendUidsList().size()<=groupPosition)
			return null;
		return friendGroupList.get(childPosition).getFriendUidsList().get(groupPosition);
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getChildId(int, int)
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// A null list gives 0, a group whose uid list is null gives 0, and otherwise the result is
		// the uid count. An out-of-range groupPosition throws.
		return friendGroupList == null ? 0 : friendGroupList.get(groupPosition).getFriendUidsList() == null ?0:friendGroupList.get(groupPosition).getFriendUidsList().size();
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return friendGroupList == null ? null : friendGroupList.get(groupPosition);
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	@Override
	public int getGroupCount() {
		return friendGroupList == null ? 0 : friendGroupList.size();
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getGroupId(int)
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Reads the group first, so a bad position throws before a view is built.
		FriendGroup friendgroup = friendGroupList.get(groupPosition);
		if (convertView == null) {
			convertView = new FriendGroupView(mcontext);
		}
		
		FriendGroupView friendGroupView = (FriendGroupView)convertView;
		friendGroupView.initComponentValue(friendgroup);
		return convertView;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Builds a bare TextView aligned left and centred vertically; it reads no adapter state.
	 */
	public TextView getTextView(Context mcontext){
		TextView textView = new TextView(mcontext);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		return textView;		
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			// The view is created once with the shared callback, and later reuse only
			// reinitialises it.
			convertView = new FriendView(mcontext,callback);
		}
		// A child outside the uid list is skipped, so a reused view keeps its previous friend.
		if(friendGroupList.get(groupPosition).getFriendUidsList().size()>childPosition)
		{
			long fid = friendGroupList.get(groupPosition).getFriendUidsList().get(childPosition);
			int fgid = friendGroupList.get(groupPosition).getGid();
			
			FriendView friendView = (FriendView)convertView;
			// The tag carries the friend uid, so code holding only the row view can tell which
			// friend it shows.
			convertView.setTag(fid);
			friendView.initComponentValue(fid , fgid);
			friendView.initEvent();
		}
		return convertView;
	}
	public void setFriendGroupList(List<FriendGroup> list)
	{
		// Refills in place, so the list object stays the same. A null argument makes addAll throw
		// NullPointerException.
		if(friendGroupList!=null){
			friendGroupList.clear();
			friendGroupList.addAll(list);
		}else{
			this.friendGroupList = new ArrayList<FriendGroup>();
		}
	}
	/**
	 * 刷新调用函数
	 */
	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}
	/**
	 * Use this form to swap data; refresh() alone only redraws the current groups.
	 */
	public void refresh(List<FriendGroup> list) {
		setFriendGroupList(list);
		this.notifyDataSetChanged();
	}

}
