package com.nd.android.u.uap.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.FriendGroup;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.ui.dialog.MyDialog;
import com.nd.android.u.uap.ui.dialog.MyGroupDialog;
import com.nd.android.u.uap.yqcz.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendGroupManagerAdapter extends BaseAdapter implements RefreshBaseAdapter
{		
	private static final String TAG = "FriendGroupManagerAdapter";
	private Context context=null;
	private List<FriendGroup> groupList=null;	
	private boolean isShowFlag=false;
	private GenericTask deleteTask;
	private GenericTask renameTask;	
	private ProgressDialog m_dialog; 
	
	public FriendGroupManagerAdapter(Context context,List<FriendGroup> groupList){	
		this.context=context;	
		this.groupList=groupList;
	}

	public void setShowFlag(boolean isShowFlag){
		this.isShowFlag = isShowFlag;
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
			LayoutInflater inflate = LayoutInflater.from(context);
	        convertView = inflate.inflate(R.layout.friendgroup_manager_item, null);
			GroupHolder groupholder=new GroupHolder();
			groupholder.nametext=(TextView)convertView.findViewById(R.id.friendgroup_item_tx_name);
			groupholder.deletelayout=(LinearLayout)convertView.findViewById(R.id.btn_delete_layout);
			groupholder.deleteIcon=(Button)convertView.findViewById(R.id.friendgroup_item_btn_delete);
			convertView.setTag(groupholder);
		}

		GroupHolder groupholder=(GroupHolder)convertView.getTag();
		FriendGroup friendgroup=groupList.get(position);
		int gid = friendgroup.getGid();
		groupholder.nametext.setText(friendgroup.getGroupTitle());		
		
		if(isShowFlag){
			groupholder.deletelayout.setVisibility(View.VISIBLE);
		}else{
			groupholder.deletelayout.setVisibility(View.GONE);
		}
		groupholder.deleteIcon.setOnClickListener(new GroupOnClickListener(position,gid,friendgroup.getGroupTitle()));
		groupholder.deletelayout.setOnClickListener(new GroupOnClickListener(position,gid,friendgroup.getGroupTitle()));
		convertView.setOnClickListener(new GroupOnClickListener(position,gid,friendgroup.getGroupTitle()));		
		return convertView;
	}
	
	protected void begin(String title){ 	
		m_dialog = ProgressDialog.show(context, title, "请稍候...", true);	
	} 
    
	private void doDeleteGroup(int position,int gid){
		if(deleteTask == null
				|| deleteTask.getStatus() != AsyncTask.Status.RUNNING ) 
		{
			deleteTask = new DeleteTask();
			deleteTask.setListener(mDeleteTaskListener);
			TaskParams params = new TaskParams();
			params.put("gid", gid);
			params.put("position", position);
			deleteTask.execute(params);
		}
	}
	
	private void doRenameGroup(int position,int gid,String newtitle){
		if(GlobalVariable.getInstance().getFriendGroups().containsGroupTitle(newtitle)){
			ToastUtils.display(context,"好友组已存在");
			return;
		}
		
		if(renameTask == null
				|| renameTask.getStatus() != AsyncTask.Status.RUNNING ) 
		{
			renameTask = new RenameTask();
			renameTask.setListener(mRenameTaskListener);
			TaskParams params = new TaskParams();
			params.put("gid", gid);
			params.put("position", position);
			params.put("newtitle", newtitle);
			renameTask.execute(params);
		}
	}	
	
	@Override
	public void refresh(){
		this.notifyDataSetChanged();
	}
	
	public List<FriendGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<FriendGroup> groupList) {
		this.groupList = groupList;
	}

	public void updateGroupName(int gid,String grouptitle)
	{
		List<FriendGroup> groupListTemp = new ArrayList<FriendGroup>();	
		for(Iterator<FriendGroup>  iter = groupList.iterator(); iter.hasNext();)
		{
			FriendGroup group = (FriendGroup)iter.next();
			if (group.getGid() == gid)
			{
				group.setGroupTitle(grouptitle);						
			}
			groupListTemp.add(group);							
		}
		groupList  = groupListTemp;
	}
	
	class RenameTask extends GenericTask{
        @Override  
        protected TaskResult _doInBackground(TaskParams... params) {  
        	TaskParams param = params[0];  
        	int gid=0;
        	int position=0;
        	String newtitle;
        	
        	try {
        		gid = param.getInt("gid");
        		position = param.getInt("position");
        		newtitle =  param.getString("newtitle");
			} catch (Exception e1) {
				e1.printStackTrace();
				return TaskResult.FAILED;
			} 
			try {
				ComFactory.getInstance().getFriendGroupCom().updateGroup(GlobalVariable.getInstance().getUid(), gid, newtitle);	
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			groupList.get(position).setGroupTitle(newtitle);//更新列表中的组名			
			GlobalVariable.getInstance().getFriendGroups().updateFriendGroupName(gid, newtitle);//更新Cache中的组名
            return TaskResult.OK;  
        }  
    }  
	
	class DeleteTask extends GenericTask{
		private int removePosition;
        @Override  
        protected TaskResult _doInBackground(TaskParams... params) {  
        	TaskParams param = params[0];  
        	int gid;
        	int position;
        	try {
        		gid = param.getInt("gid");
        		position = param.getInt("position");
        	} catch (Exception e1) {
				e1.printStackTrace();
				return TaskResult.FAILED;
			}
			try {
				ComFactory.getInstance().getFriendGroupCom().deleteGroup(GlobalVariable.getInstance().getUid(), gid);
				
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			removePosition = position;//在主线程中从列表中删除
			GlobalVariable.getInstance().getFriendGroups().deleteFriendGroup(gid);//从Cache中删除
            return TaskResult.OK;  
        }  
    }  		
	
	private TaskListener mDeleteTaskListener=new TaskAdapter() {
        @Override  
        public void onPreExecute(GenericTask task) {  
        	begin("正在删除好友中");
        }

        @Override  
        public void onPostExecute(GenericTask task, TaskResult result) {  
            if (result == TaskResult.OK) {                         
            	if(m_dialog!=null)
            		m_dialog.dismiss();   
            	groupList.remove(((DeleteTask) task).removePosition);//从列表中删除
            	refresh();
            	ToastUtils.display(context,"删除好友分组成功");
            } 
            else {  
            	if(m_dialog!=null)
            		m_dialog.dismiss();  
            	ToastUtils.display(context,"删除好友分组失败");            	
            }            
        }
        @Override  
        public String getName() {  
            return "deleteGroup";  
        }         
    };
    
    private TaskListener mRenameTaskListener=new TaskAdapter() {
        @Override  
        public void onPreExecute(GenericTask task) {  
        	begin("正在更新中");
        }
        
        @Override  
        public void onPostExecute(GenericTask task, TaskResult result) {
        	if(m_dialog!=null)
        		m_dialog.dismiss(); 
            if (result == TaskResult.OK) {                         
            	refresh();
            	ToastUtils.display(context,"修改好友分组成功");
            } 
            else {  
            	ToastUtils.display(context,"修改好友分组失败");      
            }            
        }
        @Override  
        public String getName() {  
            return "deleteGroup";  
        }         
    };	
	
	private class GroupHolder{
		private TextView nametext;
		private Button deleteIcon;
		private LinearLayout deletelayout;
	}
	
	public class GroupOnClickListener implements View.OnClickListener {
		MyDialog dialog=null;
		private int gid;
		private String grouptitle;
		private int position;
		private String event;
		public GroupOnClickListener(int position, int gid,String grouptitle) { 
			this.gid=gid;
			this.grouptitle=grouptitle;	
			this.position=position;
		}
		
		@Override
		public void onClick(View v) {
			int curid = v.getId();
			if(curid==R.id.friendgroup_item_btn_delete||curid==R.id.btn_delete_layout){
				dialog=new MyDeleteGroupDialog(context,position,gid,"删除好友分组",grouptitle);
			}		
			else if(curid==R.id.friendgroup_item_linlayout||curid==R.id.friendgroup_item_layout){
				dialog=new MyRenameGroupDialog(context, position, gid, "修改好友分组", grouptitle);
			}
			dialog.create();
			dialog.show();	
		}		
	}
	class MyDeleteGroupDialog extends MyGroupDialog{

		public MyDeleteGroupDialog(Context context,int position,int gid,String title,String value) {
			super(context,position,gid,title,value);
		}
		
		@Override
		public void setListener(){
			setNegativeButton("取消",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			setPositiveButton("确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//判断该组有没有成员，有就不能删除
					if(GlobalVariable.getInstance().getFriendGroups()!=null
							&&GlobalVariable.getInstance().getFriendGroups().getFriendGroupByGid(gid)!=null
							&&GlobalVariable.getInstance().getFriendGroups().getFriendGroupByGid(gid).getFriendUidsList().size()>0)
					{		
						ToastUtils.display(context,"该组有好友存在,请移动好友后删除");
					}else{
						doDeleteGroup(position,gid);
					}
				}
			});
		}

		@Override
		public void getView() {
			String info="确认删除\""+value+"\"好友组?";
			setMessage(info);
		}
	}
	class MyRenameGroupDialog extends MyGroupDialog{

		public MyRenameGroupDialog(Context context,int position,int gid,String title,String value) {
			super(context,position,gid,title,value);
		}
		
		@Override
		public void setListener(){
			setNegativeButton("取消",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			setPositiveButton("确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String newTitle = edit.getText().toString();	
					doRenameGroup(position, gid, newTitle);
				}
			});
		}
	}
}
