package com.nd.android.u.uap.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.GroupFruction;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.oms.OmsSendGroupCommand;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.UApplication;

import java.util.List;

public class GroupFunctionAdapter  extends BaseAdapter
{
	private Context mContext;
	private List<GroupFruction> groupFunList;
	private Group group = null;
	private Handler handler;
	public GroupFunctionAdapter(Context context,List<GroupFruction> groupFunList,Group group,Handler handler){
		mContext = context;
		this.groupFunList = groupFunList;
		this.group = group;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return  groupFunList==null?0:groupFunList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupFunList==null?null:groupFunList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return groupFunList==null?0:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null){
			ViewHolder holder = new ViewHolder();
			LayoutInflater inflate = LayoutInflater.from(mContext);
			convertView = inflate.inflate(R.layout.groupfun_list_item, null);
			holder.funtext=(TextView)convertView.findViewById(R.id.groupfun_list_tx_name);
			holder.cb = (CheckBox)convertView.findViewById(R.id.groupfun_list_cb);
			holder.cb.setOnClickListener(myOnClick);
			convertView.setTag(holder);
		}

		GroupFruction gf = groupFunList.get(position);
		ViewHolder holder = (ViewHolder)convertView.getTag();

		if (gf.getIsCheck() == 0)
		{
			holder.cb.setVisibility(View.GONE);
		}
		else
		{
			holder.cb.setVisibility(View.VISIBLE);
			if (GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg() == 0)
			{
				holder.cb.setChecked(false);
			}
			else
			{
				holder.cb.setChecked(PreferenceManager.getDefaultSharedPreferences(UApplication.getContext()).getBoolean(group.getGroupKeyPre(), true));
			}
		}
		holder.funtext.setText(gf.getFunName());		
		return convertView;
	}

	public View.OnClickListener myOnClick = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if (v.getId() == R.id.groupfun_list_cb)
			{
				if (group != null)
				{
					CheckBox cb = (CheckBox)v; 
					SharedPreferences  preferances = PreferenceManager.getDefaultSharedPreferences(mContext);
					SharedPreferences.Editor editor = preferances.edit();
					if (!cb.isChecked())
					{
						editor.putBoolean(group.getGroupKeyPre(), false);

						if (IMSGlobalVariable.getInstance().isOnline() && GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg() == 1)
						{
							OmsSendGroupCommand.getInstance().groupLogout(group.getGroupKey(), group.getChatGroupType());
						}
					}
					else
					{
						editor.putBoolean(group.getGroupKeyPre(), true);
						if (GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg() == 0)
						{
							GlobalVariable.getInstance().getSysconfiguration().setReceivegroupmsg(1);
							GlobalVariable.getInstance().getSysconfiguration().save();
						}
						if (IMSGlobalVariable.getInstance().isOnline())
						{
							OmsSendGroupCommand.getInstance().groupLogin(group.getGroupKey(), group.getChatGroupType());
						}
					}
					editor.commit();
					if (handler != null)
					{
						handler.sendEmptyMessage(10000);
					}
					SendBroadcastMsg.getInstance().sendGroupInfoChange();
				}
			}
		}
	};

	private class  ViewHolder{
		TextView funtext=null;
		CheckBox cb;
	}
}
