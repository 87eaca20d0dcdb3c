/*
 * Builds a dialog for editing the remark name of the friend identified by fid. It pre-fills the
 * friend's current remark, passed through TextHelper.getFliteStr and cut to 20 characters. Confirm
 * does nothing if the text is unchanged, warns if it is over 20 characters, and otherwise starts
 * AlterNameTask to update the remark on the server in the background. On success, the listener
 * writes the new remark into the cached user and the user-info database, then posts what=0 to the
 * caller's handler.
 */
package com.nd.android.u.uap.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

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
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.yqcz.R;

import org.json.JSONException;

public class AlterCommentDialog extends AlertDialog.Builder{
       
    private Context context;
    private long fid;
    private User user;
    private EditText edit;
    private ProgressDialog m_dialog;
    private Handler handler;
    
    private GenericTask mAlterNameTask;
    
    /**
     * This constructor sets no fields and adds no view or buttons; only the three-argument one
     * builds the dialog.
     */
    public AlterCommentDialog(Context context) {
        super(context);
    }
    
    public AlterCommentDialog(Context context,long fid,Handler handler) {
        super(context);
        this.context = context;
        this.fid = fid;
        // The user comes from the cache by fid, and both setDisplay and the Confirm handler
        // dereference it.
        user = UserCacheManager.getInstance().getUser(fid);
        this.handler = handler;
        setDisplay();
        setListener();
    }
    
    public void setDisplay(){
        this.setTitle(context.getString(R.string.change_altername));
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.comment_modify,null);
        edit = (EditText) view.findViewById(R.id.mydetail_modify_edit);
        edit.setHint("新的备注名称");
        edit.setTextSize(15);
        String comment = TextHelper.getFliteStr(user.getRemark());
        // For example, a 25-character remark is shown as its first 20 characters, so an untouched
        // long remark differs from the text in the field.
        if(comment.length() <= 20){
            edit.setText(comment);
        }else if(comment.length() > 20){
            edit.setText(comment.substring(0,20));
        }
        // For a non-empty remark, the caret goes to the end and the text is selected on focus, so
        // typing replaces the old name.
        if(comment != null && !"".equals(comment)){
            edit.setSelection(edit.getText().length());
            edit.setSelectAllOnFocus(true);
            edit.setFocusable(true);
        }
        this.setView(view);
    }
    
    public void setListener(){
        this.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        this.setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String comment = user.getRemark();
                String alertname = edit.getText().toString();
                // The comparison is made against the stored remark, not the filtered or truncated
                // text shown in the field.
                if(!comment.equals(alertname)){
                    // This dialog has no input watcher, so the 20-character limit is enforced only
                    // at confirm time.
                    if(edit.getText().toString().length()>20){
                        ToastUtils.display(context, "备注不能大于20个字符！");
                    }else{
                        alertName();
                        dialog.dismiss();
                    }
                }
            }
        });
    }
    
    private void alertName() {
        // Skips the request if one is already RUNNING; otherwise it creates a fresh task for each
        // run.
        if (mAlterNameTask == null || mAlterNameTask.getStatus() != AsyncTask.Status.RUNNING) {
            mAlterNameTask = new AlterNameTask();
            mAlterNameTask.setListener(mAlterNameTaskListener);
            TaskParams params = new TaskParams();
            mAlterNameTask.execute(params);
        }
    }

    private class AlterNameTask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            try {
                ComFactory.getInstance().getFriendCom().updateFriendRemark(GlobalVariable.getInstance().getUid(), fid, edit.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
                // The HTTP status code is stored as the task message, but the listener below only
                // shows a generic failure toast.
                this.message = e.getStatusCode() + "";
                return TaskResult.FAILED;
            }
            return TaskResult.OK;
        }
    }
    
    protected void onBegin(String title ,String msg){
        m_dialog = ProgressDialog.show(context, title, msg, true);
    }
    /**
     * 修改备注名
     */
    protected TaskListener mAlterNameTaskListener = new TaskAdapter() {

        @Override
        public void onPreExecute(GenericTask task) {
            onBegin("修改备注","修改备注中，请稍候..");
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // The progress dialog is dismissed before the result is handled, so the toast or the
            // handler message appears after it closes.
            if(m_dialog != null){
                m_dialog.dismiss();
            }
            if (result == TaskResult.OK) {
                // The same user object is updated in memory, put back into the cache and saved to
                // the database, so later cache and database reads both see the new remark.
                user.setRemark(edit.getText().toString());
                user.setType(2);
                UserCacheManager.getInstance().putCache(fid, user);
                DaoFactory.getInstance().getUserInfoDAO().updateUserInfo(user); 
                // The handler is optional; when present, it gets an empty what=0 message that
                // signals the remark changed.
                if(handler != null){
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message); 
                }
            }else{
                ToastUtils.display(context, "修改失败");
            }
            if(mAlterNameTask != null && mAlterNameTask.getStatus() == AsyncTask.Status.RUNNING){
                mAlterNameTask.cancel(true);
            }
        }

    };
    
}
