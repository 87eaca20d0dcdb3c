/*
 * Lists friend groups by title so a target group can be picked, and removeFriendGroup takes out
 * the group whose id was given at construction. The adapter keeps the caller's list reference
 * rather than a copy, so removal and setGroupList act on that same list. Call refresh afterwards
 * to redraw. Each row stores its TextView in the view tag for reuse.
 */
package com.nd.android.u.uap.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.u.uap.bean.FriendGroup;
import com.nd.android.u.uap.yqcz.R;

import java.util.Iterator;
import java.util.List;

public class ChanagerFriendGroupAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Id of the group that removeFriendGroup takes out of the list.
	 */
	private int gid;
	private List<FriendGroup> groupList = null;
	
	public ChanagerFriendGroupAdapter(Context context,List<FriendGroup> groupList, int groupId){
		this.context = context;
		this.groupList = groupList;
		this.gid=groupId;
	}
	public void removeFriendGroup()
	{
		if((groupList==null) || (groupList.size()==0))
			return;
		// Only the first group whose id equals gid is removed; any later group with the same id
		// stays. An empty or null list returns at once.
		Iterator<FriendGroup> iter = groupList.iterator(); 
		FriendGroup friendgroup=null;
		boolean flag=false;
		while(iter.hasNext()){ 
			friendgroup = iter.next(); 
			if(friendgroup.getGid()==gid)
			{
				flag=true;
				break;
			}
		} 
		// The flag is needed because friendgroup still holds the last element when no id matched,
		// and removing it then would drop the wrong group.
		if(flag)
		{
			groupList.remove(friendgroup);
		}
	}
	/**
	 * @see android.widget.ListAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return groupList == null ? 0 : groupList.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// A null list gives null; otherwise an out-of-range position throws from List.get.
		return groupList == null ? null : groupList.get(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(context);
            convertView = inflate.inflate(R.layout.change_friend_group_item, null);
            TextView nametext=(TextView) convertView.findViewById(R.id.change_friend_group_item_tx_name);
            // The tag holds the TextView itself, so reused rows skip findViewById.
            convertView.setTag(nametext);
        }
		TextView nametext = (TextView)convertView.getTag();
		FriendGroup friendgroup = groupList.get(position);
		nametext.setText(friendgroup.getGroupTitle());
		return convertView;
	}

	/**
	 * @return the groupList
	 */
	public List<FriendGroup> getGroupList() {
		return groupList;
	}

	/**
	 * @param groupList the groupList to set
	 */
	public void setGroupList(List<FriendGroup> groupList) {
		// Replaces the reference without redrawing; call refresh so the list shows the new groups.
		this.groupList = groupList;
	}
	
	public void refresh(){
		this.notifyDataSetChanged();
	}

}
