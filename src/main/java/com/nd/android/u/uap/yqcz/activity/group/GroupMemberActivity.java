/*
 * Shows the members of one group, found by the "gid" extra, and lets a manager add members or
 * toggle delete mode. On create, a background task fetches the group's info and member list over
 * HTTP, writes both into the Group object and, on success, refreshes the list. refreshAdapter also
 * runs from onStart and from each member, status and info command handler. The adapter is built on
 * the first refresh and given this activity's handler, whose messages are checked against the
 * global wsq map to report failed deletions. Tapping a row opens either the user's own profile or
 * a friend's detail screen.
 */
package com.nd.android.u.uap.yqcz.activity.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.chat.image.SimpleGroupHeadImageLoader;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.business.SynGroupPro;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.ui.adapter.GroupMemberAdapter;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.MainFrameActivity;
import com.nd.android.u.uap.yqcz.activity.friend.FriendDetailActivity;
import com.nd.android.u.uap.yqcz.activity.setting.MyDetailActivity;

import java.util.List;

/**
 * 成员列表<br>
 * 查看成员，添加成员<br>
 */
public class GroupMemberActivity extends HeaderActivity {

	protected static final String TAG = "GroupMemberActivity";

	protected ListView memberListView;	// 成员列表

	protected ImageView groupfaceImg;
    protected TextView groupNameText;

	protected long gid;// 群GID
	/**
	 * Whatever findGroupByGid returns; the sync task updates this same object in place through
	 * copyByOtherGroup and setGroupMemberList.
	 */
	protected Group group;

	protected GroupMemberAdapter groupMemberAdapter;

	protected GenericTask synGroupMemberInfoTask;

	/**
	 * Member list from the latest sync, assigned on the task's background thread just before it is
	 * set on group.
	 */
	private List<GroupRelation> list;

    /**
     * Starts false and is flipped by each tap on the right header button, then passed to the
     * adapter with setShowFlag.
     */
    private boolean isShowFlag = false;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// When the base class declines to create, this screen sets nothing up and reports false.
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.group_member);
			initComponent();

			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey("gid")) {
				gid = bundle.getLong("gid");
				group = GlobalVariable.getInstance().findGroupByGid(gid);
				// The sync's background step dereferences group, so it runs only for a known group.
				if (group != null)
					synGroupInfo(true);
			}
			// Without a known group the activity finishes; initEvent still runs because finish
			// only schedules the close.
			if (group == null)
				finish();
			initEvent();
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void handler_CMD_RemoveGroup(Bundle bundle) {
		// 当前群被移除时跳转主界面
		if (bundle.containsKey("gid")) {
			long deleteGid = bundle.getLong("gid");
			// Only removal of the group shown here leaves the screen; events for other gids are
			// ignored.
			if (deleteGid == gid) {
				goTo(MainFrameActivity.class);
			}
		}
	}

	@Override
	 public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED() {
		// 更新信息
		initComponentValue();
	}

	@Override
	public void handler_CMD_GROUP_MEMBER_REFRESH() {
		super.handler_CMD_GROUP_MEMBER_REFRESH();
		refreshAdapter();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshed on every start, so returning from another screen shows the current name, image
		// and members.
		initComponentValue();
	}

	private LinearLayout group_member_add_layout;// 添加成员
	private Button group_member_addfriend;// 添加成员

	@Override
	protected void initComponent() {
		super.initComponent();
		memberListView = (ListView) this.findViewById(R.id.group_member_listview);
		groupfaceImg = (ImageView) this.findViewById(R.id.group_member_img_face);
		groupNameText = (TextView) this.findViewById(R.id.group_member_text_groupname);
		group_member_add_layout = (LinearLayout) this.findViewById(R.id.group_member_add_layout);
		group_member_addfriend = (Button) this.findViewById(R.id.group_member_addfriend);

		memberListView.setCacheColorHint(0);
		memberListView.setDivider(null);

		leftBtn.setText("返回");
		titleText.setText("群成员");
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		if (group == null)
			return;
        // Managers get the right button labelled delete, and the add-member row unless joinperm is
        // 2; everyone else gets neither.
        if (group != null && group.isManager(GlobalVariable.getInstance().getUid())) {
			if(group.getJoinperm() != 2){
    			group_member_add_layout.setVisibility(View.VISIBLE);
			}else{
    			group_member_add_layout.setVisibility(View.GONE);
			}

            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("删除");
            rightBtn.setBackgroundResource(R.drawable.bt_header_right_bg);
        } else {
            rightBtn.setVisibility(View.GONE);
			group_member_add_layout.setVisibility(View.GONE);
		}
		if (group == null)
			return;
		groupNameText.setText(TextHelper.getFliteStr(group.getGroupName()));

		// 设置群图像
		SimpleGroupHeadImageLoader.setGroupHeaderImage(groupfaceImg, group.getGroupKeyPre());
		refreshAdapter();
	}

	@Override
	public void handler_CMD_39() {
		refreshAdapter();
	}

	@Override
	public void handler_CMD_31() {
		super.handler_CMD_31();
		refreshAdapter();
	}

    @Override
    public void handler_CMD_65063() {
        super.handler_CMD_65063();
        refreshAdapter();
        ToastUtils.display(this, "删除群成员成功");
    }

	@Override
	public void handler_CMD_UserStatus() {
		super.handler_CMD_UserStatus();
		refreshAdapter();
	}

	/**
	 * Builds the adapter on first use from the group key and handler, copies in the group's member
	 * list when there is one, and redraws. group must be non-null here.
	 */
	public void refreshAdapter() {
		if (groupMemberAdapter == null) {
			groupMemberAdapter = new GroupMemberAdapter(this, group.getGroupKey(), handler);
			memberListView.setAdapter(groupMemberAdapter);
		}

		// A null member list leaves whatever list the adapter already holds.
		if (group.groupMemberList != null) {
			groupMemberAdapter.setMemberList(group.groupMemberList);
				}
		groupMemberAdapter.notifyDataSetChanged();
	}

	/**
	 * msg.what carries a wsq sequence number. If it is still pending in the global wsq map, the
	 * entry is removed and a delete-failure toast appears unless the activity is finishing.
	 * Removing the entry first means each sequence number yields at most one toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int wseq = msg.what;
			if (GlobalVariable.getInstance().getWsqMap().containsKey(wseq)) {
				GlobalVariable.getInstance().getWsqMap().remove(wseq);
				if (!GroupMemberActivity.this.isFinishing())
					ToastUtils.display(GroupMemberActivity.this, "删除群成员失败");
			}
		}
	};

	@Override
	protected void initEvent() {
		super.initEvent();
		group_member_add_layout.setOnClickListener(imgOnClick);
		group_member_addfriend.setOnClickListener(imgOnClick);
		rightBtn.setOnClickListener(imgOnClick);
 		memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter's own list, which refreshAdapter keeps set from
				// group.groupMemberList.
				GroupRelation groupmember = (GroupRelation) groupMemberAdapter.getMemberList().get(position);
				long fid = groupmember.getFid();
				Intent intent = null;
                // Your own entry opens your profile with no extras; any other member opens friend
                // details with their fid.
                if(fid == GlobalVariable.getInstance().getUid()) {
                    intent = new Intent(GroupMemberActivity.this,MyDetailActivity.class);
				} else {
					intent = new Intent(GroupMemberActivity.this,FriendDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("fid", fid);
					intent.putExtras(bundle);
				}
				GroupMemberActivity.this.startActivity(intent);
			}
		});
	}
	private View.OnClickListener imgOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.group_member_add_layout || viewId == R.id.group_member_addfriend) {
				// While offline, adding members is refused and a reconnect login is requested
				// instead of opening the selector.
				if (!IMSGlobalVariable.getInstance().isOnline()) { // 端线断开
					ToastUtils.display(GroupMemberActivity.this, "失败");
					OmsSendCommand.getInstance().sendDoReconnectLogin(); // 端线验证
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("group", group);
				intent.setClass(GroupMemberActivity.this, SelectRecipientActivity.class);
				startActivity(intent);
			} else if (viewId == R.id.header_btn_right) {
                // Each tap flips the flag, and the adapter is redrawn with the new value.
                isShowFlag = !isShowFlag;
                groupMemberAdapter.setShowFlag(isShowFlag);
                groupMemberAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Starts a sync unless one is already running. showBegin is kept in a field so the listener
	 * knows whether to show the progress dialog and the failure toast.
	 */
	private void synGroupInfo(boolean showBegin) {
		// 先同步群信息
		this.showBegin = showBegin;
		if ((synGroupMemberInfoTask != null) && (synGroupMemberInfoTask.getStatus() == AsyncTask.Status.RUNNING))
			return;
		synGroupMemberInfoTask = new SynUserInfoTask();
		synGroupMemberInfoTask.setListener(synUserInfoTaskListener);
		TaskParams params = new TaskParams();
		synGroupMemberInfoTask.execute(params);
	}

	private class SynUserInfoTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				// Runs off the UI thread. An HttpException from either request returns FAILED
				// before group is changed, so a failed sync leaves the old data intact.
				Group grouptemp = SynGroupPro.getInstance().getGroupInfoByGid(gid);
				list = SynGroupPro.getInstance().getGroupMember(gid);
				group.copyByOtherGroup(grouptemp);
                group.setGroupMemberList(list);
			} catch (HttpException e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}
	}

	protected boolean showBegin;
	protected TaskListener synUserInfoTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			if (showBegin)
				onBegin("获取群成员", "正在获取群成员，请稍候...");
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {

			// Dismissed on both results so a dialog from onBegin does not outlive the task.
			if (m_dialog != null) {
				m_dialog.dismiss();
			}

			// Only success refreshes the list; a failure shows a toast only when the sync was
			// started with showBegin.
			if (result == TaskResult.OK) {
				refreshAdapter();
			} else {
				if (showBegin)
					ToastUtils.display(GroupMemberActivity.this, "获取群成员失败");
			}
			if (synGroupMemberInfoTask != null
					&& synGroupMemberInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				synGroupMemberInfoTask.cancel(true);
			}
		}
	};

	/**
	 * Shows an indeterminate progress dialog that back can dismiss; dismissing it closes only the
	 * dialog, not the task.
	 */
	protected void onBegin(String title, String msg) {
		m_dialog = ProgressDialog.show(this, title, msg, true);
		m_dialog.setCancelable(true);
	}

	@Override
	protected void onDestroy() {
		// A still-running sync is cancelled with interruption before the base teardown runs.
		if (synGroupMemberInfoTask != null
				&& synGroupMemberInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			synGroupMemberInfoTask.cancel(true);
		}
		super.onDestroy();
	}
}
