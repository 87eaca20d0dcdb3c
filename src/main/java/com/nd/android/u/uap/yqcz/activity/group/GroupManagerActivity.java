/*
 * Shows the settings screen for one group, built on a parent group-header screen that supplies
 * gid, group, m_dialog and the command hooks overridden here. _onCreate inflates and wires the
 * views. onStart fills them from the cached group and starts a silent background sync, and the
 * refresh button starts the same sync with a progress dialog. One shared click listener routes
 * each row to navigation, chat, the per-group message toggle, exit or dismiss, or the
 * join-permission picker. Message receiving depends on a per-group boolean in default shared
 * preferences keyed by getGroupKeyPre() and a global receive flag in the system configuration.
 * Sync results are copied into the shared group and redrawn by initComponentValue, which also
 * picks the controls shown to the owner versus other members.
 */
package com.nd.android.u.uap.yqcz.activity.group;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.NdChatCommplatform;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.business.SynGroupPro;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.oms.OmsSendGroupCommand;
import com.nd.android.u.uap.ui.dialog.DismissGroupDailog;
import com.nd.android.u.uap.ui.module.GroupHeaderActivity;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.MainFrameActivity;

import java.util.List;

public class GroupManagerActivity extends GroupHeaderActivity{

	/**
	 * 接收群消息
	 */
	protected RelativeLayout receiveMsgLayout ;
	/**
	 * 查看群成员
	 */
	protected RelativeLayout lookMemberLayout;
	/**
	 * 群号
	 */
	protected RelativeLayout groupidLayout;
	/**
	 * 群聊天
	 */
	protected RelativeLayout conversationLayout;
	/**
	 * 群管理员
	 */
	protected RelativeLayout groupManagerLayout;
	/**
	 * 群公告
	 */
	protected RelativeLayout groupNoticesLayout;
	/**
	 * 群简介
	 */
	protected RelativeLayout groupIntroductionLayout;
	/**
	 * 历史记录
	 */
	protected RelativeLayout chatHistoryLayout;
	/**
	 * 转让管理员
	 */
	protected RelativeLayout transferGroupLayout;
	/**
	 * 退出群
	 */
	protected LinearLayout exitGroupLayout;
	protected Button addGroupBtn;
	/**
	 * 退出群按钮
	 */
	protected Button exitGroupBtn; 
	/**
	 * 群号文本框
	 */
	protected TextView groupIdText;
	/**
	 * 管理员文本框
	 */
	protected TextView groupManagerText;
	
	/**
	 * 群公告
	 */
	protected TextView groupNoticesText;
	/**
	 * 群简介
	 */
	protected TextView groupIntroducationText;
	/**
	 * 屏蔽群消息选择框
	 */
	protected CheckBox receiveMsgCheckBox;
	/**
	 * 群头像
	 */
	protected ImageView groupImage;
	
	/** 群公告 与 群简介 提示箭头  */
	private ImageView groupNoticesImg,groupIntroductionImg;
	
	/** 加群权限 */
	protected RelativeLayout joinpermLayout;
	
	/** 群权限 */
	private final String[] arrays = new String[]{"\u5141\u8bb8\u4efb\u4f55\u4eba\u52a0\u5165\u8be5\u7fa4","\u9700\u8981\u9a8c\u8bc1\u624d\u80fd\u52a0\u5165\u8be5\u7fa4","\u4e0d\u5141\u8bb8\u4efb\u4f55\u4eba\u52a0\u5165\u8be5\u7fa4"};
	
	/**转让箭头，群公告箭头，群简介箭头，加群权限*/
	protected ImageView group_img_transfer,group_img_notices, group_img_introduction,group_img_joinperm;
	
	/**
	 * Holds the join-permission picker built in changeGroupJoinperm; it is replaced on each open.
	 */
	private AlertDialog dialog;
	
	/**
	 * Every clickable row and the exit button share this listener, which branches on the view id;
	 * each child screen gets a bundle carrying this screen's gid under "gid".
	 */
	private View.OnClickListener myOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putLong("gid", gid);
			
			int id = v.getId();
			if (id == R.id.group_layout_receivemsg) {
				
				/**屏蔽或者接收群消息**/
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				// A click on the row does not toggle the checkbox, so this branch reads the old
				// state and flips it by hand, unlike the checkbox branch below.
				if (receiveMsgCheckBox.isChecked()) {
					editor.putBoolean(group.getGroupKeyPre(), false);
				    // Sign-out is sent only while online and while the global receive flag is 1;
				    // with the flag at 0 the group is treated as already muted.
				    if(IMSGlobalVariable.getInstance().isOnline()&& GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg()==1){
					   OmsSendGroupCommand.getInstance().groupLogout(group.getGroupKey(),group.getChatGroupType());  // 调用退出群
				    }
					groupImage.setImageResource(R.drawable.group_maskmsg_big);
					receiveMsgCheckBox.setChecked(false);
				}else{
					// Turning one group on also forces the global receive flag to 1 and saves it,
					// because initComponentValue shows every group unchecked while that flag is 0.
					editor.putBoolean(group.getGroupKeyPre(), true);
					//开启接收群消息
					GlobalVariable.getInstance().getSysconfiguration().setReceivegroupmsg(1);
					GlobalVariable.getInstance().getSysconfiguration().save();
					if(IMSGlobalVariable.getInstance().isOnline()){
					 OmsSendGroupCommand.getInstance().groupLogin(group.getGroupKey(),group.getChatGroupType());
					}
					receiveMsgCheckBox.setChecked(true);
					groupImage.setImageResource(R.drawable.group_face);
				}
				editor.commit(); 

			} else if (id == R.id.group_layout_open_conversation) {//开启群聊
				NdChatCommplatform.openConversationByGroup(group.getGid(), GroupManagerActivity.this);
				
			} else if (id == R.id.group_layout_member) {//查看群成员
				goTo(GroupMemberActivity.class, bundle);
				
			} else if (id == R.id.group_layout_notices) {//查看群公告
				// Non-managers get no response here; enableComponent also hides their arrow for
				// this row.
				if(group != null && group.isManager(GlobalVariable.getInstance().getUid())){//管理员可以设置公告
					goTo(GroupNoticesActivity.class, bundle);
				}
				
			} else if (id == R.id.group_layout_introduction) {//查看群简介
				if(group != null && group.isManager(GlobalVariable.getInstance().getUid())){//管理员可以设置简介
					goTo(GroupIntroductionActivity.class, bundle);
				}
				
			} else if (id == R.id.group_layout_chat_history) {//查询群聊天记录
				NdChatCommplatform.openChatHistoryByGroup(group.getGid(), GroupManagerActivity.this);
				
			} else if (id == R.id.group_checkbox_receivemsg) {//群消息选择框
				changeGroupReceive();
				
			} else if (id == R.id.group_layout_transfer) {
				goTo(TransferGroupActivity.class, bundle);
				
			} else if (id == R.id.group_layout_exit || id == R.id.group_btn_exit_group) { //退出群
				exitGroup();
				
			} else if (id == R.id.group_layout_joinperm) { //加群权限
				changeGroupJoinperm();
			}
		}
	};
	/**
	 * Set by synGroupInfo and read by the task listener to decide whether to show a progress
	 * dialog and a failure toast; a refresh while a sync is running still overwrites it for that
	 * running sync.
	 */
	protected boolean showBegin;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// When the parent setup returns false, no layout is set and no views are looked up, so the
		// other methods here must not run.
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.group_manager);
			initComponent();
			initEvent();
			return true;
		}
		return false;
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Cached values are drawn first, then a silent sync (no dialog, no failure toast) redraws
		// them each time the screen becomes visible.
		this.initComponentValue();
		
		synGroupInfo(false);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();

		receiveMsgLayout.setOnClickListener(myOnClick);
		receiveMsgCheckBox.setOnClickListener(myOnClick);
		conversationLayout.setOnClickListener(myOnClick);
		lookMemberLayout.setOnClickListener(myOnClick);
		groupNoticesLayout.setOnClickListener(myOnClick);
		groupIntroductionLayout.setOnClickListener(myOnClick);
		chatHistoryLayout.setOnClickListener(myOnClick);
		transferGroupLayout.setOnClickListener(myOnClick);
		exitGroupLayout.setOnClickListener(myOnClick);
		exitGroupBtn.setOnClickListener(myOnClick);
		joinpermLayout.setOnClickListener(myOnClick);
	}
	/**
	 * 初始化组件
	 */
	@Override
	public void initComponent() {
		// The parent lookups run first; group_header_img_face, used below, is assumed to sit in
		// this screen's layout.
		super.initComponent();
		
		receiveMsgLayout = (RelativeLayout)this.findViewById(R.id.group_layout_receivemsg);
		lookMemberLayout = (RelativeLayout)this.findViewById(R.id.group_layout_member);
		groupidLayout = (RelativeLayout)this.findViewById(R.id.group_layout_gid);
		conversationLayout = (RelativeLayout)this.findViewById(R.id.group_layout_open_conversation);
		groupManagerLayout = (RelativeLayout)this.findViewById(R.id.group_layout_creator);
		groupNoticesLayout = (RelativeLayout)this.findViewById(R.id.group_layout_notices);
		groupIntroductionLayout = (RelativeLayout)this.findViewById(R.id.group_layout_introduction);
		transferGroupLayout = (RelativeLayout)this.findViewById(R.id.group_layout_transfer);
		exitGroupLayout = (LinearLayout)this.findViewById(R.id.group_layout_exit);
		exitGroupBtn = (Button)this.findViewById(R.id.group_btn_exit_group);
		chatHistoryLayout = (RelativeLayout)this.findViewById(R.id.group_layout_chat_history);
		
		receiveMsgCheckBox = (CheckBox)this.findViewById(R.id.group_checkbox_receivemsg);
		groupIdText = (TextView)this.findViewById(R.id.group_text_gid);
		groupManagerText = (TextView)this.findViewById(R.id.group_text_creator);
		groupNoticesText = (TextView)this.findViewById(R.id.group_text_notices);
		groupIntroducationText = (TextView)this.findViewById(R.id.group_text_introduction);
		groupImage = (ImageView)this.findViewById(R.id.group_header_img_face);
		groupNoticesImg = (ImageView)this.findViewById(R.id.group_img_notices);
		groupIntroductionImg = (ImageView)this.findViewById(R.id.group_img_introduction);
		
		
		joinpermLayout = (RelativeLayout) findViewById(R.id.group_layout_joinperm);
		
		group_img_transfer = (ImageView) findViewById(R.id.group_img_transfer);
		// These two lookups use the same ids as groupNoticesImg and groupIntroductionImg, so each
		// pair points to one view.
		group_img_notices = (ImageView) findViewById(R.id.group_img_notices);
		group_img_introduction = (ImageView) findViewById(R.id.group_img_introduction);
		group_img_joinperm = (ImageView) findViewById(R.id.group_img_joinperm);
		
		groupidLayout.setVisibility(View.VISIBLE);//显示群Id
		groupNoticesLayout.setVisibility(View.VISIBLE);//显示群公告
		groupIntroductionLayout.setVisibility(View.VISIBLE);//显示群介绍
		groupManagerLayout.setVisibility(View.VISIBLE);//显示创建者
		
		exitGroupLayout.setVisibility(View.VISIBLE);//退出群
	}
	
	/**
	 * 加群权限
	 */
	public void changeGroupJoinperm(){
		// Only managers get the dialog; for others the call does nothing.
		if(group != null && group.isManager(GlobalVariable.getInstance().getUid())){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("\u8eab\u4efd\u9a8c\u8bc1");
			builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {	
					dialog.dismiss();
				}
			});
			// The list index and the stored joinperm differ: choice 0 stores 1, choice 1 stores 0,
			// choice 2 stores 2, so the option order in arrays must match this switch.
			builder.setSingleChoiceItems(arrays, group.getJoinpermPostion(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// When offline the change is dropped, a toast is shown and a reconnect login
					// is requested; the dialog stays open because the return skips the cancel
					// below.
					if(!IMSGlobalVariable.getInstance().isOnline()){
						ToastUtils.display(GroupManagerActivity.this, "\u4fee\u6539\u5931\u8d25");
						OmsSendCommand.getInstance().sendDoReconnectLogin();
						return ;
					}
					if(IMSGlobalVariable.getInstance().isOnline()){
						switch (which) {
						case 0:
							group.setJoinperm(1);
							break;
						case 1:
							group.setJoinperm(0);
							break;
						case 2:
							group.setJoinperm(2);
							break;
						default:
							break;
					    }
					
						
						// The new value goes to the server, is saved to the local group table, and
						// the screen is redrawn so the label from getJoinpermStr() updates before
						// the toast.
						OmsSendGroupCommand.getInstance().sendModifyJoinperm(group.getGid(), group.getJoinperm());
						DaoFactory.getInstance().getGroupDao()
								.updateGroup(group);
						initComponentValue();
						ToastUtils.display(GroupManagerActivity.this, "\u4fee\u6539\u6210\u529f!");
					}
					dialog.cancel();
				
					
				}
				
			});
			dialog = builder.create();
			dialog.show();
			
		}
		
	}
	
	/**
	 * 退出群
	 */
	public void exitGroup(){
		AlertDialog.Builder dissDialog = null;
		// The owner gets dialog mode 0 and every other member mode 1; group is used without a null
		// check, so it must already be loaded.
		if(group.getManagerId() == GlobalVariable.getInstance().getUid()){  //创建者
			dissDialog = new DismissGroupDailog(this,group,0,handler);
		} else { // 普通成员
			dissDialog = new DismissGroupDailog(this,group,1,handler);
		}
		dissDialog.create().show(); 
	}
	
	/**
	 * Any message on this handler, whatever its content, closes the screen; it is handed to the
	 * exit dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			finish();
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void handler_CMD_RemoveGroup(Bundle bundle) {//解散群
		super.handler_CMD_RemoveGroup(bundle);
		if(bundle.containsKey("gid")){
			long deleteGid = bundle.getLong("gid");
			// Only a removal of the group this screen shows leaves it for the main frame; removals
			// of other groups are ignored here.
			if(deleteGid == this.gid){
				goTo(MainFrameActivity.class);
			}
		}
	}
	/**
	 * 改变群接收状态
	 */
	public void changeGroupReceive(){
		if(group != null){
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			// Here the checkbox has already toggled, so unchecked means the user just muted the
			// group; the preference is committed before any server call.
			if (!receiveMsgCheckBox.isChecked()) {
				editor.putBoolean(group.getGroupKeyPre(), false);
				editor.commit();
				
				if(IMSGlobalVariable.getInstance().isOnline()&& GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg()==1){
				   OmsSendGroupCommand.getInstance().groupLogout(group.getGroupKey(),group.getChatGroupType());  // 调用退出群
				}
				groupImage.setImageResource(R.drawable.group_maskmsg_big);
			} else {
				editor.putBoolean(group.getGroupKeyPre(), true);
				editor.commit();
				
				// The global flag is raised only when it is 0, so a value other than 0 or 1 is
				// left as it is.
				if(GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg()==0){
					    GlobalVariable.getInstance().getSysconfiguration().setReceivegroupmsg(1);
					    GlobalVariable.getInstance().getSysconfiguration().save();
				}
				if(IMSGlobalVariable.getInstance().isOnline()){
						   //设置为在线
					OmsSendGroupCommand.getInstance().groupLogin(group.getGroupKey(),group.getChatGroupType());
				}
				groupImage.setImageResource(R.drawable.group_face);
			}
		}
	}
	@Override
	public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED() {//群公告 群简介 这些信息改变后需要更新到界面，要直接进这个。
		this.initComponentValue();
	};

	
	protected void enableComponent(){
		//如果不是管理员 ，不显示
		if(group != null && !group.isManager(GlobalVariable.getInstance().getUid())){
			groupNoticesImg.setVisibility(View.GONE);
			groupIntroductionImg.setVisibility(View.GONE);
			findViewById(R.id.group_img_joinperm).setVisibility(View.GONE);
		} else {
			groupNoticesImg.setVisibility(View.VISIBLE);
			groupIntroductionImg.setVisibility(View.VISIBLE);
			findViewById(R.id.group_img_joinperm).setVisibility(View.VISIBLE);
		}
		if(group != null && group.getManagerId() == GlobalVariable.getInstance().getUid()){ //管理员
			transferGroupLayout.setVisibility(View.VISIBLE);// 转让管理员
			joinpermLayout.setVisibility(View.VISIBLE); //加群权限
			exitGroupBtn.setText("\u89e3\u6563\u7fa4");
		} else {  //普通成员
			transferGroupLayout.setVisibility(View.GONE);// 转让管理员
			joinpermLayout.setVisibility(View.GONE); //加群权限
			exitGroupBtn.setText("\u9000\u51fa\u7fa4");
		}
	
	}
	
	@Override
	public void initComponentValue() {
		super.initComponentValue();

		// With no group loaded the text fields keep their old values, but enableComponent still
		// runs.
		if (this.group != null) {
			groupIdText.setText(String.valueOf(group.getGid()));

			if (group.isManager(GlobalVariable.getInstance().getUid())) {//如果创建者是自己
				groupManagerText.setText(TextHelper.getFliteStr(GlobalVariable.getInstance().getCurrentUserName()));
			} else {
				User user = null;
				long managerId = group.getManagerId();
				// A managerId of -1 means no manager to look up; a missing cached user also leaves
				// the manager text filtered from an empty string.
				if (managerId != -1L) {
					user = UserCacheManager.getInstance().getUser(managerId);
				}
				
				if (user != null) {
					groupManagerText.setText(TextHelper.getFliteStr(user.getDisplayName()));
				}else{
					groupManagerText.setText(TextHelper.getFliteStr(""));
				}
			}
			
			groupIntroducationText.setText(TextHelper.getFliteStr(group.getIntroduction()));
			groupNoticesText.setText(TextHelper.getFliteStr(group.getNotice()));

			// The global flag overrides the per-group one: with the flag at 0 every group shows
			// unchecked. With the flag at 1 and no stored preference, the default true gives a
			// checked box and the group_face image.
			if( GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg() == 0){
						  receiveMsgCheckBox.setChecked(false);
			}else{
			   receiveMsgCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(group.getGroupKeyPre(), true));
			}

			if( GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg() == 0){
								 groupImage.setImageResource(R.drawable.group_maskmsg_big);
			}else{
			   if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(group.getGroupKeyPre(), true)) {
				groupImage.setImageResource(R.drawable.group_face);
			   } else {
				groupImage.setImageResource(R.drawable.group_maskmsg_big);
			   }
			}

			
			TextView tv = (TextView) findViewById(R.id.group_text_joinperm);
			tv.setText(group.getJoinpermStr());
		}
		enableComponent();
	}
	
	@Override
	public void handler_CMD_31() {
		this.initComponentValue();
	}
	
	/**
	 * 刷新操作 
	 */
	@Override
	protected void rightBtnHandle(){
		synGroupInfo(true);
	}
	
	/**
	 * At most one sync runs at a time; a request while one is RUNNING starts nothing new.
	 */
	private void synGroupInfo(boolean showBegin){
		this.showBegin = showBegin;
		if (synGroupMemberInfoTask == null || synGroupMemberInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			synGroupMemberInfoTask = new SynUserInfoTask();
			synGroupMemberInfoTask.setListener(synUserInfoTaskListener);//监听器,监听过程
			TaskParams params = new TaskParams();
			synGroupMemberInfoTask.execute(new TaskParams[] { params });
		}
	}
	
	
	/**
	 * Created fresh for each sync because an AsyncTask can run only once; onDestroy cancels it if
	 * still running.
	 */
	protected GenericTask synGroupMemberInfoTask;
	
	/**
	 * 关联监听器TaskListener 
	 * 后台线程结果最终往这里传
	 */
	protected TaskListener synUserInfoTaskListener= new TaskAdapter() {
		
		@Override
		public void onPreExecute(GenericTask task) {
			// The onStart sync passes false, so only the refresh button shows the progress dialog.
			if(showBegin){
				onBegin("\u66f4\u65b0\u7fa4\u8d44\u6599", "\u6b63\u5728\u66f4\u65b0\u7fa4\u8d44\u6599\uff0c\u8bf7\u7a0d\u5019...");
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// m_dialog is dismissed even when this sync did not open it, which also closes any
			// dialog left from an earlier refresh.
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
 
			if (result == TaskResult.OK) {
				initComponentValue();
			} else {
				// Failures of the silent onStart sync are not reported; the cached values stay on
				// screen.
				if(showBegin){
					ToastUtils.display(GroupManagerActivity.this, "\u83b7\u53d6\u7fa4\u8d44\u6599\u5931\u8d25");
				}
			}

			if (synGroupMemberInfoTask != null && synGroupMemberInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				synGroupMemberInfoTask.cancel(true);
			}
		}
	};
	
	/**
	 * The dialog is indeterminate and can be cancelled with back, but cancelling it does not stop
	 * the task.
	 */
	protected void onBegin(String title, String msg) {
		m_dialog = ProgressDialog.show(GroupManagerActivity.this, title, msg, true);
		m_dialog.setCancelable(true);
	}
	
	@Override
	protected void onDestroy() {
		if (m_dialog != null ) {
			m_dialog.dismiss();
		}
		
		// The dialog is dismissed and a running sync cancelled before the parent teardown, so no
		// dialog outlives the screen and the task's result is not used.
		if(synGroupMemberInfoTask!=null && synGroupMemberInfoTask.getStatus() == AsyncTask.Status.RUNNING){ 
			synGroupMemberInfoTask.cancel(true);
		}
		super.onDestroy();
	}
	
	/**
	 * 1.根据群gid获取群组详情
	 * 2.根据群gid获取群成员列表
	 */
	private class SynUserInfoTask extends GenericTask {
		
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				Group grouptemp = SynGroupPro.getInstance().getGroupInfoByGid(gid);
				List<GroupRelation> list = SynGroupPro.getInstance().getGroupMember(gid);
				// A null group-detail result keeps the current fields, while the member list is
				// still replaced with whatever the second request returned.
				if(grouptemp != null){
					group.copyByOtherGroup(grouptemp);
				}
				group.setGroupMemberList(list);
			} catch (HttpException e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}
	}
	
}
