/*
 * Lets the user enter a name, an introduction and a join permission for a new group, then creates
 * the group on the server in a background task. rightBtnHandle rejects an empty name and calls
 * addGroupRequest, which starts a DoRefreshFrinedListTask with addGroupRequestTaskListener
 * attached. The task maps the checked radio button to joinperm, calls addGroup, builds a local
 * Group and stores the current user as its first member. The listener shows a progress dialog
 * first; on success it turns on group message receipt, logs into the new group and closes the
 * activity. The fields joinperm and group pass data from the background task to the listener.
 */
package com.nd.android.u.uap.yqcz.activity.group;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.nd.android.u.http.HttpException;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.business.GroupPro;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.oms.OmsSendGroupCommand;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends HeaderActivity {
	private EditText gnameEdit; 
    private EditText introductionEdit; 
    /**
     * Set by the background task from the radio group: radio1 gives 1, radio2 gives 0, radio3
     * gives 2. If none of these is checked it keeps its earlier value, which starts at 0.
     */
    int joinperm=0;
    private RadioGroup radioGroup;
    /**
     * Assigned by the background task only when addGroup returns an id other than -1, and read by
     * the listener after a successful run.
     */
    private Group group;
    private GenericTask createGroupRequestTask;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.create_group); 
        initComponent();
        initEvent();    
        // Layout and views are set up before the base class _onCreate runs, and its result is
        // passed back.
        return super._onCreate(savedInstanceState);
    }
	
	@Override
	public void initComponent() {
        super.initComponent();
        gnameEdit = (EditText) findViewById(R.id.create_group_edit_gname);  
        introductionEdit = (EditText) findViewById(R.id.create_group_edit_introduction); 
        radioGroup =(RadioGroup)this.findViewById(R.id.create_group_radiogroup);
        setActivityTitle("创建群组");
        // rightBtn comes from HeaderActivity, and pressing it runs rightBtnHandle below.
        rightBtn.setText("创建");
    }
	
	@Override
	public void initComponentValue() {
        super.initComponentValue();

    }
	
	@Override
	public void initEvent() {
        super.initEvent(); 
    }
	
	@Override   
	protected void  rightBtnHandle() {
		String gname = gnameEdit.getText().toString(); 
		// Only an exactly empty string is rejected, so a name made only of spaces still goes on to
		// the request.
		if("".equals(gname)){
			ToastUtils.display(this, "群名称不能为空");
			gnameEdit.requestFocus(); 
			return;
		}

		addGroupRequest();
	}
	
	
	
	public void addGroupRequest(){
    	// Repeated presses while a request is running start nothing. Otherwise a new task object
    	// is built each time rather than the old one being re-run.
    	if(createGroupRequestTask == null || createGroupRequestTask.getStatus() != AsyncTask.Status.RUNNING){           
    		createGroupRequestTask = new DoRefreshFrinedListTask();	
            createGroupRequestTask.setListener(addGroupRequestTaskListener); 
            TaskParams params = new TaskParams();
            createGroupRequestTask.execute(params); 

     	}
   }
	
	 public TaskListener addGroupRequestTaskListener=new TaskAdapter(){

		    @Override
		    public void onPreExecute(GenericTask task) {			  
		        onBegin("正在创建群中，请稍候...");
		        super.onPreExecute(task);
		    }

		    @Override
		    public void onPostExecute(GenericTask task, TaskResult result) {
		        // m_dialog is created by onBegin in onPreExecute. The null check covers a run in
		        // which that never happened.
		        if(m_dialog!=null) {
		        	m_dialog.dismiss();
		         }
		        
                if(TaskResult.OK == result){
                	ToastUtils.display(CreateGroupActivity.this, "创建群成功");
                	
                	Bundle bundle =new Bundle();
                    bundle.putSerializable("group", group);                 
                    
                    if(joinperm==2)
                    {
                    	   finish();
                    }
                     // Receipt of group messages is switched on and saved if it was 0, so messages
                     // for the group just created are received.
                     if(GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg() == 0){
                    	 GlobalVariable.getInstance().getSysconfiguration().setReceivegroupmsg(1);
                    	 GlobalVariable.getInstance().getSysconfiguration().save();
                     }										
 					 // Sends a group login for the new group's key and type before the activity
 					 // closes.
 					 OmsSendGroupCommand.getInstance().groupLogin(group.getGroupKey(),group.getGroupType());
 					finish();
                 }else{
           		 ToastUtils.display(CreateGroupActivity.this, "创建群失败");
                 }
		    }

	 };
	 
	
	 protected void onBegin(String strInfo)
		{
	   	     m_dialog =ProgressDialog.show(this, "创建群", strInfo,true);
	   	     // The dialog can be dismissed by the user, but this does not cancel the running task.
	   	     m_dialog.setCancelable(true);
	   	     m_dialog.show();	 
		}
	 
	  @Override
	    public void onDestroy() {
	        // A request still running when the activity is destroyed is cancelled with
	        // interruption allowed.
	        if(createGroupRequestTask != null && createGroupRequestTask.getStatus() == AsyncTask.Status.RUNNING){
	        	createGroupRequestTask.cancel(true);
	        }
	        super.onDestroy();
	    }
	
	 public class DoRefreshFrinedListTask extends GenericTask {

		    @Override
		    public TaskResult _doInBackground(TaskParams... params) {
		    	// -1 stands for "no id"; the later check treats that value as no group created.
		    	long gid = -1;
		    	String gname = gnameEdit.getText().toString();
		    	String introduction = introductionEdit.getText().toString();
		    	if(radioGroup.getCheckedRadioButtonId()== R.id.create_group_radio1)
		           joinperm=1;
		    	else  if(radioGroup.getCheckedRadioButtonId()== R.id.create_group_radio2)
			           joinperm=0;
		    	else  if(radioGroup.getCheckedRadioButtonId()== R.id.create_group_radio3)
			          joinperm=2;
		    	try {
		    		// Passes the current uid, the name, joinperm, a literal 1 and the
		    		// introduction. Either caught exception makes the task report FAILED.
		    		gid = ComFactory.getInstance().getGroupCom().addGroup(GlobalVariable.getInstance().getUid(), gname, joinperm, 1,introduction);   	
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					return TaskResult.FAILED;
				} catch (HttpException e) {
					e.printStackTrace();
					return TaskResult.FAILED;
				}
				if(gid != -1){
					
				  try {
					  
					  group=GroupPro.getInstance().createGroup(gid, gname, introduction, joinperm);
					  
						//初始化群成员集合
					  	List<GroupRelation> list = new ArrayList<GroupRelation>();
					  	GroupRelation ogr = new GroupRelation();
						ogr.setFid(GlobalVariable.getInstance().getUid());
						ogr.setUid(GlobalVariable.getInstance().getUid());
						ogr.setGid(group.getGid());
						// The relation row is inserted into the database and also becomes the one
						// entry in the group's member list.
						ogr.setGrade(3); //创建者 群主

						DaoFactory.getInstance().getGroupRelationDao().insertGroupRelation(ogr);
					  	list.add(ogr);	
					  	
					  	group.setGroupMemberList(list);
				} catch (RuntimeException e) {
					e.printStackTrace();
					return TaskResult.FAILED;
				}
			 }
		    	
		    	return TaskResult.OK;		
		    }
		 
	 }
	 
	
}
