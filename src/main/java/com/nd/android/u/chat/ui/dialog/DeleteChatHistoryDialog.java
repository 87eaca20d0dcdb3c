/*
 * Asks for confirmation and then clears one conversation's stored chat history on a background
 * task. Confirming stops audio playback and starts DeleteChatRecordTask. Its listener shows a
 * progress dialog before the work runs. On OK, the listener sends an empty message to the supplied
 * handler and clears ChatActivity.detailList. The task deletes from the one-to-one record table
 * when userOrGroupType is 0 and from the group table for any other value. It then drops the
 * contact's cached data, last message and recent-contact row. mContact is shared between the
 * constructor and the task, and the one-to-one path overwrites it.
 */
package com.nd.android.u.chat.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.audio.AudioPlayer;
import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.ContactQueue;
import com.nd.android.u.chat.data.LastMessageCache;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.ui.ChatActivity;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;

public class DeleteChatHistoryDialog extends AlertDialog.Builder {

    protected static final String TAG = "ExportChatDialog";

    private GenericTask deleteChatRecordTask;
    protected ProgressDialog m_dialog;
    private long mFid;
    private String mGroupKey;
    /**
     * A value of 0 selects the one-to-one path keyed by mFid and the current user. Any other value
     * selects the group path keyed by mGroupKey.
     */
    private int mUserOrGroupType;
    private Contact mContact;
    private Context mContext;
    protected Handler mHandler;

    public DeleteChatHistoryDialog(Context context, long fid, String groupKey, int userOrGroupType, Contact contact, Handler handler) {
        super(context);
        this.mContext = context;
        this.mContact = contact;
        this.mFid = fid;
        this.mGroupKey = groupKey;
        this.mUserOrGroupType = userOrGroupType;
        this.mHandler = handler;
        setTitle("清空聊天记录");
        setMessage("确认清空聊天记录吗?");
        initEvent();
    }

    /**
     * 初始化消息显示框
     * 
     */
    public void initEvent() {
        setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Playback is stopped before the deletion starts, and the dialog is dismissed
                // right after the task is launched.
                AudioPlayer.getInstance().stopPlay();
                deleteChatRecord();
                dialog.dismiss();
            }
        });
        setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void deleteChatRecord() {
        // A new task starts only when none is running, so a second confirmation during a delete is
        // ignored. A finished task is replaced rather than re-executed, because an AsyncTask
        // instance can execute only once.
        if (deleteChatRecordTask == null || deleteChatRecordTask.getStatus() != AsyncTask.Status.RUNNING) {

            deleteChatRecordTask = new DeleteChatRecordTask();

            deleteChatRecordTask.setListener(deleteChatRecordTaskListener);
            TaskParams params = new TaskParams();
            deleteChatRecordTask.execute(params);
        }
    }

    protected void onBegin(String title, String msg) {
        // The progress dialog is indeterminate and is stored so that onPostExecute can dismiss it.
        // onPreExecute passes an empty title.
        m_dialog = ProgressDialog.show(mContext, title, msg, true);
    }

    protected TaskListener deleteChatRecordTaskListener = new TaskAdapter() {
        @Override
        public void onPreExecute(GenericTask task) {
            onBegin("", "正在删除聊天记录,请稍候..");

        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // On any result other than OK, the handler is not notified and detailList is kept, but
            // the progress dialog is still dismissed below.
            if (result == TaskResult.OK) {
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage();
                    mHandler.sendMessage(message);
                }
                // detailList is a static list on ChatActivity, so it is cleared even when no chat
                // screen is currently showing it.
                if (ChatActivity.detailList != null) {
                    ChatActivity.detailList.clear();
                }
            }
            if (m_dialog != null)
                m_dialog.dismiss();
            if (deleteChatRecordTask != null && deleteChatRecordTask.getStatus() == AsyncTask.Status.RUNNING) {
                deleteChatRecordTask.cancel(true);
            }
        }

    };

    protected class DeleteChatRecordTask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // For a one-to-one chat, the records between the current user and mFid are deleted.
            // The contact is then re-obtained from mFid through addUserContact, replacing whatever
            // the constructor received.
            if (mUserOrGroupType == 0) {
                ChatDaoFactory.getInstance().getChatRecordDao().deleteChatRecordByUid(ChatConfiguration.mUid, mFid);
                mContact = ContactQueue.getInstance().addUserContact(mFid);
            } else {
                ChatDaoFactory.getInstance().getChatGroupRecordDao().deleteChatRecordByGroupKey(mGroupKey, ChatConfiguration.mUid);
            }
            // On the group path, cleanup depends on the contact given to the constructor. With
            // null, only the group's records are deleted.
            if (mContact != null) {
                ContactQueue.getInstance().removeContactData(mContact);
                LastMessageCache.getInstance().putMessage(mContact, null);
                ChatDaoFactory.getInstance().getRcentContactDao().deleteRcentContact(mContact);
            }
            // OK is returned whenever the calls above complete without throwing. No DAO result is
            // checked.
            return TaskResult.OK;
        }
    }

}
