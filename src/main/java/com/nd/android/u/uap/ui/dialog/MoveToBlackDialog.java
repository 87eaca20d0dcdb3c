/*
 * Builds a confirmation dialog that, on confirm, runs two background requests in sequence: first
 * adding friend fid to the current user's blacklist, then, only if that returns OK, deleting the
 * friend. Each task's listener shows the shared progress dialog in onPreExecute and dismisses it
 * in onPostExecute. After a successful delete, the cached and stored user, the friend groups, the
 * contact queue and the recent contacts are updated, and the hosting Activity is finished.
 */
package com.nd.android.u.uap.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.nd.android.u.chat.data.ContactQueue;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.yqcz.R;

import org.json.JSONException;

public class MoveToBlackDialog extends AlertDialog.Builder {
	private  Context context;
	private  long fid;
	private  int oldGid;//原来的分组ID
	private  String username;
	/**
	 * Shared by both task listeners; onBegin overwrites it, so only the most recently shown
	 * progress dialog is held.
	 */
	private ProgressDialog m_dialog;
	/**
	 * setListener reads context, so context must be assigned before it is called.
	 */
	public MoveToBlackDialog(Context context,long fid,int oldGid,String username) {
		super(context);
		this.context=context;
		this.fid=fid;
		this.oldGid=oldGid;
		this.username=username;
		setDisplay();
		setListener();
		setTitle("删除好友");
	}
	public void setDisplay(){
		this.setMessage("确认移动好友至黑名单\" "+username+" \".");
	
	}
	public void setListener(){
		this.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		this.setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed at once while the task keeps running and reports back
				// through mMoveToBlackTaskListener.
				MoveToBlackDialog.this.doMoveToBlack();
				dialog.dismiss();
			}
		});
	}
	
	
	protected GenericTask  mMoveToBlackTask;
	protected TaskListener mMoveToBlackTaskListener =  new TaskAdapter() { 	
		
		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(context.getResources().getString(R.string.move_to_black), context.getResources().getString(R.string.wait));
		}
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if(m_dialog != null){
				m_dialog.dismiss();
			}
			// Deletion is chained here so it starts only after the blacklist request succeeded; on
			// failure a toast is shown and the friendship is left as it is.
			if(result == TaskResult.OK){
				doDeleteFriend();
			}else {
				ToastUtils.display(context, "移动失败");
			}
		}
	};
	
	protected class MoveToBlackTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				
				long bid=ComFactory.getInstance().getFriendCom().addBlackList(GlobalVariable.getInstance().getUid(), fid,"");
				// The returned id must equal fid; any other value, e.g. 0 for fid 1001, counts as
				// failure.
				if(bid!=fid){
					
					return TaskResult.FAILED;
				}
			} catch (HttpAuthException e) {
				e.printStackTrace();
				this.message = e.getStatusCode() + "";
				return TaskResult.FAILED;
			} catch (HttpException e) {
				e.printStackTrace();
				this.message = e.getStatusCode() + "";
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}
		
	}
	protected void doMoveToBlack() {
		// A second confirm while the task is still running is ignored; a finished or never-started
		// task is replaced by a new instance, since an AsyncTask can execute only once.
		if (mMoveToBlackTask != null
				&& mMoveToBlackTask.getStatus() == AsyncTask.Status.RUNNING) {

		} else {
			mMoveToBlackTask = new MoveToBlackTask();
			mMoveToBlackTask.setListener(mMoveToBlackTaskListener);
			TaskParams params = new TaskParams();
			mMoveToBlackTask.execute(params);
		}
	}
	protected void onBegin(String title, String message){
		m_dialog = ProgressDialog.show(context, title, message, true);
	}
	
	
	
	protected  GenericTask mDeleteFriendTask;
	protected TaskListener mDeleteFriendTaskListener =  new TaskAdapter() { 	
		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(context.getResources().getString(R.string.delete_friend), context.getResources().getString(R.string.wait));
		}
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if(m_dialog != null){
				m_dialog.dismiss();
			}
			if(result == TaskResult.OK){
				// The user is re-read from the cache, its type is set to 3, and it is written to
				// the DAO and put back in the cache so both stores agree.
				User u = UserCacheManager.getInstance().getUser(fid);
				u.setType(3);
				DaoFactory.getInstance().getUserInfoDAO().updateUserInfo(u);
				UserCacheManager.getInstance().putCache(fid, u);

				// Moves fid out of oldGid into the group keyed Integer.MAX_VALUE in the in-memory
				// friend groups.
				GlobalVariable.getInstance().getFriendGroups().moveFriend(oldGid, Integer.MAX_VALUE, fid);				
			
				// The context is cast to Activity and finished, so this dialog must be built with
				// an Activity context.
				ContactQueue.getInstance().removeContact(fid);
				RecentContacts.getInstance().removeRecentContactByFid(fid);
				((Activity)context).finish();
			}else {
				ToastUtils.display(context, "删除失败");
			}
		}
	};
	
	protected class DeleteFriendTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				ComFactory.getInstance().getFriendCom().deleteFriend(GlobalVariable.getInstance().getUid(), fid);
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON error carries no status code, so "-1" marks it in the message.
				this.message = "-1";
				return TaskResult.FAILED;
			}catch(HttpAuthException e){
				// An auth failure counts as a failure; 404 means the friendship is already gone.
				e.printStackTrace();
				this.message = e.getStatusCode()+"";
				return e.getStatusCode() == 404 ? TaskResult.OK : TaskResult.FAILED;
			}
			 catch (HttpException e) {
				e.printStackTrace();
				this.message = e.getStatusCode() + "";
				return TaskResult.FAILED;
			}

			return TaskResult.OK;
		}
		
	}
	
	protected void doDeleteFriend() {
		// Uses the same single-run guard as doMoveToBlack.
		if (mDeleteFriendTask != null
				&& mDeleteFriendTask.getStatus() == AsyncTask.Status.RUNNING) {

		} else {
			mDeleteFriendTask = new DeleteFriendTask();
			mDeleteFriendTask.setListener(mDeleteFriendTaskListener);
			TaskParams params = new TaskParams();
			mDeleteFriendTask.execute(params);
		}
	}
}
