/*
 * Builds an "add friend" dialog that shows a target user's nickname and avatar and has a
 * verification message field capped at 20 characters. Pressing Send first checks two things
 * locally: whether the target is the logged-in user, and whether the target is already in a friend
 * group. If neither applies, it starts an AddRequestFriendTask that sends the request in the
 * background. The shared task listener shows a progress dialog while the task runs, then turns the
 * outcome into a toast. On success or an HTTP 409, it also sends an OMS message carrying the
 * comment. The field `comment` is captured at click time and read later by both the task and the
 * listener.
 */
package com.nd.android.u.uap.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.image.SimpleHeadImageLoader;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.yqcz.R;

import org.json.JSONException;

/**
 * Extends AlertDialog.Builder rather than a dialog, so the constructor only configures the
 * builder; callers still have to create or show it.
 */
public class AddFriendRequestDialog extends AlertDialog.Builder{
    
    final String TAG = "AddFriendDialog";
    
    private User user;
    private Context mContext;
    private Activity activity;
    private TextView nicknameText;
    private ImageView faceImg;
    private EditText edit;
    /**
     * Set in the Send handler before addRequestFriend runs, so the background call and the success
     * message both use the text as it was at click time.
     */
    private String comment;
    private String title = "添加好友";
    private final int EDIT_MAX_LENGTH = 20;
    private ProgressDialog m_dialog;
    /**
     * Kept so that addRequestFriend can refuse to start a second request while one is still
     * RUNNING.
     */
    private GenericTask mAddFriendTask;
    
    public AddFriendRequestDialog(Context context,User user,Activity activity){
        super(context);
        this.user = user;
        this.mContext = context;
        this.activity = activity;
        // getView has to run before the button handlers fire, because it is the only place `edit`
        // is assigned and onClick reads it.
        this.setView(getView());
        setListener();
    }
    
    public View getView(){
        setTitle(title);
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View view =inflate.inflate(R.layout.addfriend_dialog, null);
        nicknameText = (TextView) view.findViewById(R.id.addfriend_dialog_tx_nickname);
        faceImg = (ImageView) view.findViewById(R.id.addfriend_dialog_img_face);
        edit = (EditText) view.findViewById(R.id.addfriend_dialog_edit_check);
        setTextChangedListener();
        nicknameText.setText(user.getNickname());
        // The avatar URL is resolved from the target's fid through GlobalVariable, alongside the
        // uid and system-avatar value passed to the loader.
        SimpleHeadImageLoader.display(faceImg, user.getUid(), user.getSysavatar(), GlobalVariable.getInstance().getImageUrl(user.getFid()));
        return view;
    }
    
    public void setListener(){
        this.setPositiveButton(mContext.getResources().getString(R.string.send), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                comment = edit.getText().toString();
                // Compares the target's fid with the logged-in uid; adding yourself is rejected
                // without any network call.
                if (user.getFid() == GlobalVariable.getInstance().getUid()) {
                    ToastUtils.display(mContext, "不能添加自已为好友");
                    dialog.dismiss();
                }else if (GlobalVariable.getInstance().getFriendGroups() != null && GlobalVariable.getInstance().getFriendGroups().findFgidByFid(user.getFid()) != -1) {
                    ToastUtils.display(mContext, "\"" + user.getUsername() + "\"已经是你的好友!");
                    dialog.dismiss();
                }else{
                    addRequestFriend();
                    dialog.dismiss();
                }
                
            }
        });
        this.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
    
    private void setTextChangedListener(){
        edit.addTextChangedListener(new TextWatcher() {
            
            // Truncates the text after the fact instead of blocking input. For example, pasting 3
            // characters into 19 gives 22; the text is cut to 20 and a caret at 22 is clamped to
            // 20.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = edit.getText();
                int len = editable.length();
                if (len > EDIT_MAX_LENGTH)
                {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0,EDIT_MAX_LENGTH);
                    // setText re-enters onTextChanged, but the new length of 20 does not exceed
                    // the cap, so the recursion stops there.
                    edit.setText(newStr);
                    editable = edit.getText();
                    int newLen = editable.length();
                    if(selEndIndex > newLen)
                    {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                    ToastUtils.display(mContext,mContext.getResources().getString(R.string.edit_content_limit));
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
              
            }
            public void afterTextChanged(Editable s) {
              
            }
        });
    }
    
    private void onBegin(String msg) {
        m_dialog = ProgressDialog.show(mContext, "", msg, true);
    }
    
    
    private TaskListener mAddFriendTaskListener = new TaskAdapter() {

        @Override
        public void onPreExecute(GenericTask task) {
            onBegin(mContext.getResources().getString(R.string.send_addfriend));
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (result == TaskResult.OK) {
                // Only this branch and the 409 branch send the OMS message with the comment; the
                // other failures just show a toast.
                OmsSendCommand.getInstance().s_wy_msg(65, user.getFid(),comment);
                ToastUtils.display(mContext, "添加好友\""+user.getUsername()+"\"的请法求已发送，请耐心等待!");
            }else{
                // The task sets its message to the HTTP status code as a string, or to "-1" after
                // a JSONException. "-1" is shown here as the already-a-friend notice.
                if (task.getMessage().equals("409")) {
                    OmsSendCommand.getInstance().s_wy_msg(65, user.getFid(),comment);
                    ToastUtils.display(mContext, "您已经发起好友请求，请耐心等待对方审核");
                }else if (task.getMessage().equals("406")) {
                    ToastUtils.display(mContext, "好友已经到上限/对方好友已经到上限");
                }else if (task.getMessage().equals("-1")) {
                    ToastUtils.display(mContext, "该用户已经是您的好友,无需要再增加");
                }else{
                    ToastUtils.display(mContext, "添加好友失败");
                }
            }
            // The progress dialog is dismissed after the toast, whatever the result.
            if(m_dialog != null){
               m_dialog.dismiss(); 
            }
            if(mAddFriendTask != null && mAddFriendTask.getStatus() == AsyncTask.Status.RUNNING){
               mAddFriendTask.cancel(true); 
            }
        }

    };

    public void addRequestFriend() {
        FlurryAgent.onEvent("event_requestaddfriend");
        // A new task object is created for each run.
        if (mAddFriendTask == null
                || mAddFriendTask.getStatus() != AsyncTask.Status.RUNNING) {
            mAddFriendTask = new AddRequestFriendTask();
            mAddFriendTask.setListener(mAddFriendTaskListener);
            TaskParams params = new TaskParams();
            mAddFriendTask.execute(params);
        }
    }

    private class AddRequestFriendTask extends GenericTask {
        
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
           
            try {
                ComFactory.getInstance().getFriendCom()
                        .addRequestFriend(GlobalVariable.getInstance().getUid(),user.getFid(), comment);
            } catch (JSONException e) {
                this.message = "-1";
                e.printStackTrace();
                return TaskResult.FAILED;
            } catch (HttpException e) {
                this.message = e.getStatusCode() + "";
                e.printStackTrace();
                Log.e(TAG, "addRequestFriend error: " + e.toString());
                return TaskResult.FAILED;
            }
            return TaskResult.OK;
        }

    }
}
