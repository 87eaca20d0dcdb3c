/*
 * Exports one conversation's chat history to a new text file after the user confirms. The
 * constructor picks a file name that does not yet exist and shows it in the message. Confirming
 * starts ExprotChatHistoryTask, which creates the file and loads one-to-one records by mFid when
 * userOrGroupType is 0, or group records by mGroupKey otherwise. It formats each record into a
 * StringBuffer and writes the buffer in a single call. The listener shows a cancelable progress
 * dialog before the work, then dismisses it and toasts success or failure.
 */
package com.nd.android.u.chat.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.utils.ChatRecordhelper;
import com.nd.android.u.chat.utils.FileHelper;
import com.nd.android.u.chat.utils.ReadWriteFile;
import com.nd.android.u.chat.utils.ToastUtils;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ExportChatHistoryDialog extends AlertDialog.Builder {

    protected static final String TAG = "ExportChatHistoryDialog";

    private Context mContext;
    /**
     * The name is fixed in the constructor, so a file created between then and the export is not
     * detected again.
     */
    private String mFilename;
    private long mFid;
    private String mGroupKey;
    private int userOrGroupType;
    private Contact mContact;
    protected GenericTask exprotChatHistoryTask;
    /**
     * Only the day of month is unpadded. Day 5 prints as "5", while month 3 prints as "03".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d HH:mm:ss");
    private ProgressDialog mDialog;

    public ExportChatHistoryDialog(Context context, long fid, String groupKey, int userOrGroupType, Contact contact) {
        super(context);
        this.mContext = context;
        this.mFid = fid;
        this.mGroupKey = groupKey;
        this.userOrGroupType = userOrGroupType;
        this.mContact = contact;
        this.mFilename = getFilePath();
        setTitle("导出聊天记录");
        setMessage("确认将聊天记录导出到\"" + mFilename + "\"文件吗?");
        initEvent();
    }

    /**
     * The loop starts with the plain name and appends (1), (2) and so on until File.exists is
     * false. For fid 42, if name(42).txt and name(42)(1).txt exist, count reaches 2 and
     * name(42)(2).txt is returned.
     */
    public String getFilePath() {
        String filepath = "";
        boolean flag = true;
        int count = 0;
        while (flag) {
            try {
                if (userOrGroupType == 0) {
                    filepath = FileHelper.getBasePathCHAT() + "/"
                            + ObtainDetailProxy.getInstance().getUserComment(mFid)
                            + "(" + mFid + ")" + (count == 0 ? "" : "(" + count + ")") + ".txt";
                } else {
                    // On the group path with a null contact, filepath is never assigned in this
                    // pass.
                    if (mContact != null) {
                        filepath = FileHelper.getBasePathCHAT() + "/"
                                + "群(" + ObtainDetailProxy.getInstance().getGroupName(mContact) + ")" + (count == 0 ? "" : "(" + count + ")") + ".txt";
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only existence is checked here. The file itself is created later by the task.
            File file = new File(filepath);
            if (file != null && file.exists()) {
                count++;
            } else {
                flag = false;
            }
        }
        return filepath;
    }

    /**
     * 初始化消息显示框
     * 
     */

    public void initEvent() {
        setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation is dismissed before the task starts, so it is gone when the
                // progress dialog appears.
                dialog.dismiss();
                exportChatHistory();
            }
        });
        setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void exportChatHistory() {
        // This guard works like the delete dialog's: a running export blocks a new one, and a
        // finished task is replaced with a fresh instance.
        if (exprotChatHistoryTask == null || exprotChatHistoryTask.getStatus() != AsyncTask.Status.RUNNING) {
            exprotChatHistoryTask = new ExprotChatHistoryTask();
            exprotChatHistoryTask.setListener(myDoGetUserInfoTaskListener);
            TaskParams params = new TaskParams();
            exprotChatHistoryTask.execute(params);
        }
    }

    protected void onBegin() {

        mDialog = ProgressDialog.show(mContext, "导出聊天记录", "请稍候..", true);
        // Back can close the progress dialog, but no cancel listener stops the task, so the result
        // toast still appears when the export finishes.
        mDialog.setCancelable(true);
        mDialog.show();
    }

    public TaskListener myDoGetUserInfoTaskListener = new TaskAdapter() {
        @Override
        public void onPreExecute(GenericTask task) {
            super.onPreExecute(task);
            onBegin();
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (mDialog != null)
                mDialog.dismiss();
            if (exprotChatHistoryTask != null && exprotChatHistoryTask.getStatus() == AsyncTask.Status.RUNNING) {
                exprotChatHistoryTask.cancel(true);
            }
            // Any result other than OK, including FAILED from a create or write error, shows the
            // failure toast.
            if (TaskResult.OK == result) {
                ToastUtils.display(mContext, "导出聊天记录成功!");
            } else {
                ToastUtils.display(mContext, "导出聊天记录失败!");
            }
        }
    };

    public class ExprotChatHistoryTask extends GenericTask {

        @Override
        public TaskResult _doInBackground(TaskParams... params) {
            StringBuffer chatBuf = new StringBuffer();
            File file = new File(mFilename);
            try {
                // createNewFile returns false instead of throwing when the file already exists, so
                // only an I/O error aborts the export here.
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                return TaskResult.FAILED;
            }

            // A null list from either DAO leaves the buffer empty, and an empty file is then
            // written.
            if (userOrGroupType == 0) {
                List<ChatRecord> chatList = ChatDaoFactory.getInstance().getChatRecordDao().findChatRecords(mFid, ChatConfiguration.mUid);
                if (chatList != null) {
                    for (ChatRecord chatRecord : chatList) {

                        fromatChatRecord(chatRecord, chatBuf);
                    }
                }
            } else {
                List<ChatGroupRecord> chatGroupList = ChatDaoFactory.getInstance().getChatGroupRecordDao().findChatGroupRecords(mGroupKey, ChatConfiguration.mUid);
                if (chatGroupList != null) {
                    for (ChatGroupRecord chatGroupRecord : chatGroupList) {
                        fromatChatGroupRecord(chatGroupRecord, chatBuf);
                    }
                }
            }
            // If the file no longer exists at this point, the write is skipped and OK is still
            // returned.
            if (file.exists()) {
                try {
                    ReadWriteFile.writeTxtFile(file, chatBuf.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    return TaskResult.FAILED;
                }
            }
            return TaskResult.OK;
        }

    }

    /**
     * Each record adds two CRLF-terminated lines: the timestamp, two spaces and the sender, then
     * the message text. The sender is 我 when the record came from ChatConfiguration.mUid.
     * Otherwise the peer's comment is looked up from mFid for every record.
     */
    public void fromatChatRecord(ChatRecord chatRecord, StringBuffer strbuf) {
        strbuf.append(sdf.format(chatRecord.getCreatedAt()) + " ");
        if (chatRecord.getUidFrom() == ChatConfiguration.mUid) {
            strbuf.append(" " + "我" + "\r\n");
        } else {
            strbuf.append(" " + ObtainDetailProxy.getInstance().getUserComment(mFid) + "\r\n");
        }
        strbuf.append(ChatRecordhelper.getText(MessageHelper.convertMessage(chatRecord)) + "\r\n");
    }

    /**
     * Unlike the one-to-one format, the sender's comment is looked up per record from getUidFrom,
     * so each group member appears under their own name.
     */
    public void fromatChatGroupRecord(ChatGroupRecord chatGroupRecord, StringBuffer strbuf) {
        strbuf.append(sdf.format(chatGroupRecord.getCreatedAt()) + " ");
        if (chatGroupRecord.getUidFrom() == ChatConfiguration.mUid) {
            strbuf.append(" " + "我" + "\r\n");
        } else {
            strbuf.append(" " + ObtainDetailProxy.getInstance().getUserComment(chatGroupRecord.getUidFrom()) + "\r\n");
        }
        strbuf.append(ChatRecordhelper.getText(MessageHelper.convertGroupMessage(chatGroupRecord)) + "\r\n");
    }

}
