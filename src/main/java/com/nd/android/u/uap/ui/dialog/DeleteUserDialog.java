/*
 * Builds a confirm dialog for removing the friend fid, titled and worded with the given username.
 * Confirming starts a DeleteFriendTask, which calls the friend service with the current uid and
 * fid in the background. Its listener shows a progress dialog before the call. On success it
 * removes the friend from the friend groups, the user cache, the contact queue and the recent
 * contacts, and then finishes the host. On failure it only shows a toast. The context must be an
 * Activity, because the success path casts it to one.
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
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.yqcz.R;

import org.json.JSONException;

public class DeleteUserDialog extends AlertDialog.Builder{
	protected GenericTask mDeleteFriendTask;
	private int oldGid;
	private long fid;
	private String username;
	private Context context;
	private ProgressDialog m_dialog;
	
	public DeleteUserDialog(Context context, int oldGid, long fid,
			String username) {
		super(context);
		this.context = context;
		this.fid = fid;
		this.oldGid = oldGid;
		this.username = username;
		// setDisplay reads username, so it must run after the fields are assigned.
		setDisplay();
		setListener();
		this.setTitle("删除好友");
		
	}
	
	public void setDisplay(){
	    this.setMessage("确认删除好友\" "+username+" \".");
	}
	
	public void setListener() {
		this.setNegativeButton( context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		    }
		});
		
		this.setPositiveButton( context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	// The task starts before this dialog closes. Its progress dialog is attached to
	        	// context, not to this dialog, so it survives the dismiss.
	        	DeleteUserDialog.this.doDeleteFriend();
	        	dialog.dismiss();
	        }
		});
	}
	
	 protected void doDeleteFriend() {
	        // A new task starts only when none exists or the previous one is not RUNNING, so a
	        // second confirm while a delete is in flight is ignored.
	        if (mDeleteFriendTask == null
	                || mDeleteFriendTask.getStatus() != AsyncTask.Status.RUNNING) {
	            mDeleteFriendTask = new DeleteFriendTask();
	            mDeleteFriendTask.setListener(mDeleteFriendTaskListener);
	            // The params object is empty. The task reads fid and the uid from the enclosing
	            // dialog and GlobalVariable instead.
	            TaskParams params = new TaskParams();
	            mDeleteFriendTask.execute(params);
	        }
	    }

	    protected TaskListener mDeleteFriendTaskListener = new TaskAdapter() {
            @Override
            public void onPreExecute(GenericTask task) {
                onBegin(context.getResources().getString(R.string.delete_friend),
                        context.getResources().getString(R.string.wait));
            }

            @Override
            public void onPostExecute(GenericTask task, TaskResult result) {
                // m_dialog stays null until onBegin has run once. The guard skips the dismiss in
                // that case.
                if (m_dialog != null) {
                    m_dialog.dismiss();
                }

                // The four local removals run only on OK, which includes the 404 case that the
                // task maps to OK.
                if (result == TaskResult.OK) {
                	//修改好友群组 从好友群组中删除该好友
                    GlobalVariable.getInstance().getFriendGroups().deleteFriend(fid);
                    //删除使用者缓存信息
                    UserCacheManager.getInstance().clearUserCache(fid);
                    //删除聊天对象缓存
                    ContactQueue.getInstance().removeContact(fid);
                    //修改最近联系人信息 删除该联系人
                    RecentContacts.getInstance().removeRecentContactByFid(fid);

                    ((Activity) context).finish();

                } else {
                    ToastUtils.display(context, "删除失败");
                }
            }

        };

	    /**
	     * The indeterminate progress dialog is kept in m_dialog so that onPostExecute can close
	     * it.
	     */
	    protected void onBegin(String title, String msg) {
            m_dialog = ProgressDialog.show(context, title, msg, true);
        }

	    protected class DeleteFriendTask extends GenericTask {
	        @Override
	        protected TaskResult _doInBackground(TaskParams... params) {
	            try {
	                ComFactory.getInstance().getFriendCom().deleteFriend(
	                         GlobalVariable.getInstance().getUid().longValue(), fid);
	            } catch (JSONException e) {
	                e.printStackTrace();
	                // message records a code for the failure: "-1" for a JSON error, and the HTTP
	                // status code as text for HTTP errors.
	                message = "-1";
	                return TaskResult.FAILED;
	            } catch (HttpAuthException e) {
	                e.printStackTrace();
	                message = e.getStatusCode() + "";
	                // 404: the friendship is already gone on the server, so it goes locally too.
	                return e.getStatusCode() == 404 ? TaskResult.OK : TaskResult.FAILED;
	            } catch (HttpException e) {
	                e.printStackTrace();
	                message = e.getStatusCode() + "";
	                return TaskResult.FAILED;
	            }

	            return TaskResult.OK;
	        }
	    }
}
