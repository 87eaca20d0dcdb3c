/*
 * Friend-list group header that shows a group's title and a bracketed member count.
 */
package com.nd.android.u.uap.view.widge;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.uap.bean.FriendGroup;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.yqcz.R;

/**
 * 好友分组视图
 */
public class FriendGroupView extends LinearLayout {
	
	private Context mcontext;
	
	private TextView groupNameText, groupCountText;
	
	private FriendGroup friendGroup;
	
	public FriendGroupView(Context context) {
		super(context);
		this.mcontext = context;
		getView();
	}
	
	
	public void getView(){
		LayoutInflater.from(mcontext).inflate(R.layout.friendlist_group_item, this, true);
		
		groupNameText = (TextView)findViewById(R.id.friendlist_group_name);
		groupCountText = (TextView)findViewById(R.id.friendlist_group_count);
		
	}

	public void initComponentValue(FriendGroup friendGroup) {
		this.friendGroup = friendGroup;
		groupNameText.setText(friendGroup.getGroupTitle());
		
		// Either gid -1 or the title "在线好友" selects the "[total/count]" form. For example,
		// getTotal 3 and getCountFriend 10 give "[3/10]", while being offline or having no loaded
		// friend groups gives "[0]".
		if (friendGroup.getGid() == -1 || "在线好友".equals(friendGroup.getGroupTitle())) {
			if (IMSGlobalVariable.getInstance().isOnline() && GlobalVariable.getInstance().getFriendGroups() != null) {
				groupCountText.setText("[" + friendGroup.getTotal() + "/" + GlobalVariable.getInstance().getFriendGroups().getCountFriend() + "]");
			} else {
				groupCountText.setText("[0]");
			}
		} else {
			// Other groups show the size of their friend uid list, for example "[5]", or "[0]"
			// when the list is null.
			if (friendGroup.getFriendUidsList() != null) {
				groupCountText.setText("[" + friendGroup.getFriendUidsList().size() + "]");
			} else {
				groupCountText.setText("[0]");
			}
		}
		
	}

}
