package com.nd.android.u.uap.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.yqcz.R;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {
	private static final String TAG = "GroupAdapter";
	private Context mContext;
	private List<Group> groupList;


	public GroupAdapter(Context context){
		mContext = context;
	}

	public void setGroupList(List<Group> list){
		if(groupList == null){
			groupList = new ArrayList<Group>();
		}else{
			groupList.clear();
		}
		groupList.addAll(list);
	}

	public List<Group> getGroupList(){
		return groupList;
	}

	@Override
	public int getCount() {
		return  groupList== null ? 0 : groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList == null ? null : groupList.get(position);	
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
		{
			Holder holder = new Holder();
			LayoutInflater inflate = LayoutInflater.from(mContext);
			convertView = inflate.inflate(R.layout.grouplist_group_item, null);
			holder.group_img=(ImageView)convertView.findViewById(R.id.group_item_img_contact);
			holder.group_name=(TextView)convertView.findViewById(R.id.group_item_tx_name);
			holder.group_msgcount=(TextView)convertView.findViewById(R.id.group_item_tx_msgcount);
			convertView.setTag(holder);
		}
		Holder holder = (Holder)convertView.getTag();
		Group group = groupList.get(position);

		//设置显示组名
		holder.group_name.setText(group.getGroupName());

		//设置该组未读信息数
		int msgCount=MessageQueue.getInstance().getMessageCountByGid(group.getGid());		
		if(msgCount==0){
			holder.group_msgcount.setVisibility(View.GONE);
		}
		else{
			holder.group_msgcount.setText(String.valueOf(msgCount));		
			holder.group_msgcount.setVisibility(View.VISIBLE);
		}
		return convertView;
	}


	class Holder{
		TextView group_name;
		TextView group_msgcount;
		ImageView group_img;
	}
}
