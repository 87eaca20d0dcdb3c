/*
 * Asks for confirmation and then removes one member from a group in the background. A click shows
 * a two-button dialog, and confirming runs DeleteTask. The task sends a remove-member command for
 * the gid and fid set by setFid, records the request's wseq in the shared wseq map and returns
 * that wseq as its message. The task listener then posts the wseq to the handler as the message
 * what, or shows a failure toast.
 */
package com.nd.android.u.uap.ui.event;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.ims.utils.impl.AssemblyIMSCmdImpl;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.CommUtil;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.ui.dialog.MyDialog;

import java.util.Map;

/**
 * 群成员删除按钮监听
 */
public class GroupMemberDeleteOnClickListeren implements View.OnClickListener{
	
	private static final String TAG = GroupMemberDeleteOnClickListeren.class.getSimpleName();
	
	private MyDialog dialog = null;
	private String groupkeypre;
	private long gid,fid;
	
	private Context context = null;
	private Handler handler = null;
	
	

	private String grouptitle;


	public GroupMemberDeleteOnClickListeren(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}
	
	/**
	 * Must be called before the confirm button is used, because DeleteTask reads gid and fid when
	 * it runs; groupkeypre is only stored.
	 */
	public void setFid(long fid, long gid, String groupkeypre) {
		this.groupkeypre = groupkeypre;
		this.fid = fid;
		this.gid = gid;
	}
	
	@Override
	public void onClick(View v) {
		
		dialog = new MyDeleteGroupDialog(context, "删除群成员");
		dialog.create();
		dialog.show();
	}
	
	/**
	 * 删除群成员
	 */
	private void doDeleteGroup(){
		// A new task starts only when none exists or the last one is no longer RUNNING, so a
		// second confirm while one is running is ignored.
		if (deleteTask == null || deleteTask.getStatus() != AsyncTask.Status.RUNNING) {
			deleteTask = new DeleteTask();
			deleteTask.setListener(mDeleteTaskListener);

			TaskParams params=new TaskParams();
			deleteTask.execute(params);
		}
	}
	
	private GenericTask deleteTask;
	
	private TaskListener mDeleteTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				String fidstr = task.getMessage();
				// The message is the wseq string written by DeleteTask, so the handler receives an
				// empty message whose what is that sequence number.
				int seq = CommUtil.parseInt(fidstr);
				handler.sendEmptyMessage(seq);
			}else{
				ToastUtils.display(context, "删除群成员失败");
			}
		}

		@Override
		public String getName() {
			return "deleteGroup";
		}
	};

	
	class DeleteTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			
			try {
				int wseq = AssemblyIMSCmdImpl.getInstance().getWseq();
				CallPlatformIImpl.getInstance().group_cmd_c2n_remove_member(gid + "", 
						GlobalVariable.getInstance().getGroupType(), fid, wseq);
				
				Map <Integer, String> map = GlobalVariable.getInstance().getWsqMap();
				// Stored under wseq as "fid,gid"; for example, fid 1001 in group 20 gives
				// "1001,20".
				map.put(wseq, fid + "," + gid);

				message = "" + wseq;

			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			
			try {
				// The task waits 5 seconds after sending before returning OK, so the handler
				// message is posted only after that pause. An interrupt cuts the wait short and
				// the task still returns OK.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return TaskResult.OK;
		}

	}

	

	
	class MyDeleteGroupDialog extends MyDialog{

		public MyDeleteGroupDialog(Context context, String title) {
			super(context, title, "");
		}

		@Override
		public void setListener() {
			setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doDeleteGroup();
				}
			});
		}
		
		@Override
		public void getView(){
			setMessage("确认删除该群成员?");
		}
	}
}
