/*
 * Runs the chat screen, where the user picks a photo, takes one with the camera or draws one, and
 * the app turns it into a message that is shown in the list, saved to the database and handed to
 * the upload manager. Pick results come back through onActivityResult, which routes each request
 * code either to SendImageActivity or straight into getPic followed by sendImageMsg. getPic,
 * SendImageMsgTask and sendImageMsg share the fields mImageUri, mFile and resultbitmap. getPic
 * must fill mFile and resultbitmap before sendImageMsg(File) runs, because displayImageMsg reads
 * the field mFile and the bitmap is put into the image cache. Long-pressing a message opens a copy
 * menu and, for failed messages, also delete and resend, which are posted to the handler.
 */
package com.nd.android.u.chat.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.data.ContactQueue;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.image.Bitmaphelper;
import com.nd.android.u.chat.message.AnalyMessageHelper;
import com.nd.android.u.chat.message.DetailEntity;
import com.nd.android.u.chat.message.ImageMessage;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.utils.CommUtil;
import com.nd.android.u.chat.utils.FileHelper;
import com.nd.android.u.chat.utils.SdCardUtils;
import com.nd.android.u.chat.utils.ToastUtils;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Chat screen built on ChatBottomActivity; the list, input views, handler and current contact
 * (mContact) it uses come from that base class.
 */
public class ChatActivity extends ChatBottomActivity{
    protected static final String TAG = "ChatActivity";
    protected Uri uri;
    protected File mFile;
    protected File mImageFile;
    /**
     * Request codes passed to startActivityForResult; onActivityResult chooses its branch by these
     * values.
     */
    protected static final int REQUEST_IMAGE_CAPTURE = 2;
    protected static final int REQUEST_PHOTO_LIBRARY = 3;
    protected static final int REQUEST_PHOTO_SCRAWL = 4;
    protected static final int REQUEST_PHOTO_SEND = 5;
    protected static final int REQUEST_PHOTO_COLLECTIMAGE = 6;

    /**
     * At most one image task runs at a time: sendImageMsg() starts a new task only when this one
     * is not running, and onDestroy cancels it if it is.
     */
    protected GenericTask imageTask;
    /**
     * Filled by getPic, written to mFile, then put into the image cache under the file path by
     * sendImageMsg(File); onDestroy recycles it only when no task is running.
     */
    protected Bitmap resultbitmap;

    protected int sendMsg;
    /* 返回的结果集 */
    protected static final String IMAGE_RETURN_FKEY = "fkey";
    protected static final String IMAGE_RETURN_RESULT = "result";
    protected static final String IMAGE_RETURN_ERRORINFO = "errorinfo";
    /* 最大的位图大小 */
    protected static final int MAX_BITMAP_SIZE = 480;
    @Override
    protected boolean _onCreate(Bundle savedInstanceState) {
        // If the base setup fails, no layout is set and false is passed on to the caller.
        if (!super._onCreate(savedInstanceState)) {
            return false;
        }
        this.setContentView(R.layout.chat);
        initComponent();

        // An optional "content" extra pre-fills the input box; without it the box is cleared.
        if (getIntent().hasExtra("content")){
            String content=getIntent().getStringExtra("content");
            contentEdit.setText(content);
        }
        else{
            contentEdit.setText("");
        }
        changeShowMsg();
        initEvent();
        initHeader();
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same rule as in _onCreate for a reused activity, so a new intent with no "content" extra
        // wipes any draft text.
        if (intent.hasExtra("content")){
            String content=intent.getStringExtra("content");
            contentEdit.setText(content);
        }
        else{
            contentEdit.setText("");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The adapter may not exist yet, so history is refreshed only when it does.
        if (chatAdapter!=null){
            chatAdapter.refresh(); //刷新历史消息
        }
        initComponentValue(); //初始化底部组件值

    }

    @Override
    public void onBackPressed() {
        // Back first closes the app grid, then the smiley panel, and only when both are hidden
        // does it leave the screen.
        if (appGrid.getVisibility() == View.VISIBLE) {
            appGrid.setVisibility(View.GONE);
        }else if (smileyLayout.getVisibility() == View.VISIBLE) {
            smileyLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            
        }
    }

    /***************************************底部组件相关功能*********************************************/

    @Override
    protected void initEvent() {
        super.initEvent();

        appGrid.setOnItemClickListener(mOnItemClickListener);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final CharSequence[] items = { "复制信息" };
                final CharSequence[] itemfails = { "复制信息", "删除信息", "重新发送" };
                // The row position is shifted by one before the adapter lookup, so list row i maps
                // to adapter item i-1.
                DetailEntity detail= (DetailEntity) chatAdapter.getItem(i-1);
                // A missing entity, a missing message or a message of type 20480 gets no menu at
                // all.
                if (detail==null||detail.getMsg()==null||detail.getMsg().getType()==20480) {
                    return false;
                }
                CharSequence[] item=items;
                // The chosen array decides which indexes the switch below can receive: a message
                // whose state is true shows only copy (index 0), any other shows copy, delete and
                // resend (0, 1, 2).
                if (detail.isMsgState()) {
                    item=items;
                }else{
                    item=itemfails;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
                builder.setItems(item, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                // Copies the text from AnalyMessageHelper.getCopyTextContent
                                // rather than the raw message object.
                                ClipboardManager cm = (ClipboardManager) ChatActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                                if (detail.getMsg()!=null) {
                                    String content= AnalyMessageHelper.getInstance().getCopyTextContent(detail.getMsg());
                                    cm.setText(content);
                                }
                                break;
                            case 1:
                                // Delete and resend are not done here; they are posted to the
                                // handler as DELETEMSG and RESENDMSG with the entity as obj.
                                if (handler!=null) {
                                    Message message=new Message();
                                    message.what=DELETEMSG;
                                    message.obj=detail;
                                    handler.sendMessage(message);
                                }

                                dialog.dismiss();
                                break;
                            case 2:
                                if (handler!=null) {
                                    Message resend=new Message();
                                    resend.what=RESENDMSG;
                                    resend.obj=detail;
                                    handler.sendMessage(resend);
                                }
                                dialog.dismiss();
                                break;

                            default:
                                break;
                        }

                    }
                });
                // The neutral button only closes the dialog, without posting anything.
                builder.setNeutralButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return false;
            }
        });
    }


    /**
     * Grid position decides the action: 0 smileys, 1 gallery, 2 camera, 3 and 4 ScrawlActivity
     * with switchover 0 or 1.
     */
    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            switch (position) {
                case 0:
                    // If the text box is hidden, the view switches back from voice to text input,
                    // shows the keyboard and swaps the icon.
                    showSimplyPopWindow();
                    if (contentEdit.getVisibility() == View.GONE) {
                        contentEdit.setVisibility(View.VISIBLE);
                        sendbtn.setVisibility(View.VISIBLE);
                        talkBtn.setVisibility(View.GONE);
                        imm.showSoftInput(contentEdit, 0);
                        audioImg.setImageResource(R.drawable.bt_text_btn);
                    }
                    break;
                case 1:// 照片
                    openPhotoLibrary();
                    break;
                case 2:// 拍摄
                    openImageCapture();
                    break;
                case 3:// 涂鸦
                    Intent graffiti_intent = new Intent(ChatActivity.this,ScrawlActivity.class);
                    Bundle graffiti_bundle = new Bundle();
                    graffiti_bundle.putInt("switchover", 0);
                    graffiti_intent.putExtras(graffiti_bundle);
                    startActivityForResult(graffiti_intent, REQUEST_PHOTO_SCRAWL);

                    break;
                // Uses the same request code as case 3, so both ScrawlActivity modes end in the
                // same onActivityResult branch.
                case 4:
                    Intent filetype_intent = new Intent(ChatActivity.this,ScrawlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("switchover", 1);
                    filetype_intent.putExtras(bundle);
                    startActivityForResult(filetype_intent, REQUEST_PHOTO_SCRAWL);
                    break;
            }
        }

    };

    @Override
    public void handler_CMD_RemoveGroup(Bundle b) {
        // Closes the screen only when the queue holds exactly one contact and that contact is the
        // current group (type 1) with the removed gid; in every other case nothing happens.
        if (b.containsKey("gid")) {
            long gid=b.getLong("gid");
            if (ContactQueue.getInstance().getContactList().size()==1&&mContact.getGid()==gid&&mContact.getType()==1) {
                ContactQueue.getInstance().removeContactByGid(gid);
                finish();
                return;
            }
        }
    }

    /**
     * 获取图库图片
     * @param uri   uri
     */
    protected void getPic(Uri uri,boolean isThumbnial) {
        // mFile is reset first so a file from an earlier pick can never be sent if this one fails.
        mFile=null;
        mImageUri=uri;

        // The thumbnail is read before the source uri is passed to FileHelper.delFile, so this
        // order must stay.
        resultbitmap = Bitmaphelper.createThumbnailBitmap(this,mImageUri,isThumbnial);
        FileHelper.delFile(mImageUri);

        try {
            // The name comes from the current time in milliseconds, e.g. 1234 gives upload1234.jpg
            // in the image base directory.
            mFile=new File(FileHelper.getBasePathIMAGE(),"upload"+System.currentTimeMillis()+".jpg");
            // If the save throws, mFile is cleared again; only a null mFile stops the send.
            FileHelper.saveMyBitmap(mFile, resultbitmap);
        } catch (IOException e) {
            e.printStackTrace();
            mFile=null;
        }
        // A null mFile is the failure signal; sendImageMsg(File) then sends nothing.
        if (mFile == null) {
            ToastUtils.display(this, "获取图片文件失败");
        }
    }

    //拿到路径
    protected String getRealPathFromURI(Uri contentUri) {
        // Queries the DATA column for the uri and reads its first row, so the cursor must hold at
        // least one row.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * 打开摄像
     */
    public void openImageCapture() {
        // Without an SD card the camera is never launched and only a toast is shown.
        if (!SdCardUtils.isSdCardExist()) {
            ToastUtils.display(this, "没有SD卡，拍照功能暂不能使用!");
            return;
        }
        try {
            mImageFile=new File(FileHelper.getBasePathIMAGE(),"upload"+System.currentTimeMillis()+".jpg");
            // The camera writes into this file through EXTRA_OUTPUT; the capture result ignores
            // the returned data and relies on mImageUri set here.
            mImageUri = Uri.fromFile(mImageFile);
            Intent intent =
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(intent,REQUEST_IMAGE_CAPTURE);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开图库
     */
    public void openPhotoLibrary() {
        // Same SD card check as the camera, with a different message.
        if (!SdCardUtils.isSdCardExist()) {
            ToastUtils.display(this, "没有SD卡，发送图片功能暂不能使用!");
            return;
        }
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.setType("image/*");
        startActivityForResult(getImage,REQUEST_PHOTO_LIBRARY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is dropped for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // No data check here, because the picture location is the mImageUri stored before
            // launch.
            case REQUEST_IMAGE_CAPTURE:
                goSendImageActivity(false);
                break;
            case REQUEST_PHOTO_LIBRARY:
                if (data!=null) {
                    mImageUri = data.getData();
                    goSendImageActivity(false);
                }
                break;
            // The drawing is processed on the calling thread: getPic fills mFile, which is then
            // sent at once.
            case REQUEST_PHOTO_SCRAWL:
                if (data!=null) {
                    mImageUri = data.getData();
                    getPic(mImageUri,false);
                    sendImageMsg(mFile);
                }
                break;
            // Returned images are sent through SendImageMsgTask, so thumbnailing runs in the
            // background.
            case REQUEST_PHOTO_SEND:
                if (data!=null) {
                    mImageUri = data.getData();
                    sendImageMsg();
                }
                break;
            // Opens SendImageActivity in collect mode without waiting for a result.
            case REQUEST_PHOTO_COLLECTIMAGE:
                if (data!=null) {
                    mImageUri = data.getData();
                    goCollectImageActivity();
                }
                break;
        }
    }

    /**
     * 在后台生成缩略图后发送图片
     */
    public void sendImageMsg() {

        // While a task is running a new request is dropped rather than queued.
        if (imageTask==null||imageTask.getStatus()!=AsyncTask.Status.RUNNING) {
            imageTask=new SendImageMsgTask();
            imageTask.setListener(mSendImageMsgTaskListener);
            TaskParams params = new TaskParams();
            imageTask.execute(params);
        }
    }

    /**
     * Background task whose only job is to run getPic on mImageUri with thumbnailing on.
     */
    public class SendImageMsgTask extends com.nd.android.u.task.GenericTask {
        @Override
        public TaskResult _doInBackground(TaskParams... params) {
            // Runs off the UI thread yet writes the shared fields mFile and resultbitmap that the
            // listener reads after it finishes.
            getPic(mImageUri,true);
            return TaskResult.OK;
        }
    }

    public TaskListener mSendImageMsgTaskListener=new TaskAdapter() {
        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // OK is the only result this task returns, so sending happens whenever the task
            // completes.
            if (TaskResult.OK == result) {
                sendImageMsg(mFile);
            }
        }
    };

    @Override
    protected void goSendImageActivity(boolean isThumbnial){
        Bundle bundle=new Bundle();
        bundle.putParcelable("uri", mImageUri);
        // A single chat (type 0) passes the friend id as "fid"; every other type passes the group
        // id as "gid".
        if (mContact.getType()==0) {
            bundle.putLong("fid", mContact.getFid());
        }
        else {
            bundle.putLong("gid", mContact.getGid());
        }
        // Both calls in this file pass false, so "thumbnail" is not set by them.
        if (isThumbnial) {
            bundle.putInt("thumbnail", 1);
        }

        Intent intent=new Intent(ChatActivity.this,SendImageActivity.class);
        intent.putExtras(bundle);

        // The chosen image returns under REQUEST_PHOTO_SEND and is then sent through
        // sendImageMsg().
        startActivityForResult(intent, REQUEST_PHOTO_SEND);
    }

    protected void goCollectImageActivity(){
        Bundle bundle=new Bundle();
        bundle.putParcelable("uri", mImageUri);
        // Only the presence of the "collect" key is set here; no result is requested.
        bundle.putString("collect", "");
        Intent intent=new Intent(this,SendImageActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void handler_CMD_12000() {
        // Redraws the list from the adapter's current data.
        chatAdapter.notifyDataSetChanged();
    }

    public void sendImageMsg(File mFile) {
        // The parameter shadows the field, but displayImageMsg reads the field mFile, so callers
        // here pass the field itself.
        if (mFile != null) {
            ImsMessage uploadmsg = displayImageMsg();
            uploadmsg.setFilePath(mFile.getPath());
            uploadmsg.setContact(mContact);

            // Upload url and file path both hold the local path until the upload manager takes
            // over.
            uploadmsg.setUploadUrl(mFile.getPath());
            saveImageMsgToDB(uploadmsg, mFile.getPath());

            // The bitmap is cached under the same path as the message's image url, so the list can
            // show it before the upload ends.
            ChatConfiguration.getmProfileImageCacheManager().getImageManager()
                    .put(mFile.getPath(), resultbitmap,100);
            ChatConfiguration.getUploadImageManager().doUploadImage(uploadmsg);
        }
    }

    /**
     * 保存消息到数据库
     */
    public void saveImageMsgToDB(ImsMessage msg, String filePath) {
        // The data string is taken before the flag, sender and type below are set, so it does not
        // carry those values.
        msg.setData(msg.toString());
        msg.setExtraflag(400);
        msg.setFromUid(ChatConfiguration.mUid);
        msg.setType(0);
        // Type 0 goes to the chat record table, 1 to group records as a normal group, 2 and 3 as a
        // department group; any other type is not stored.
        switch (mContact.getType()) {
            case 0:// 单聊
                // 保存聊天记录到聊天记录表里面
                ChatRecord cr=MessageHelper.messageTOChatRecord(msg);
                ChatDaoFactory.getInstance().getChatRecordDao()
                        .insertChatRecord(cr);

                RecentContacts.getInstance().updateRecentContactByUser(msg.getToUid(),msg);
                break;
            case 1:// 群聊
                msg.setGroupKey(mContact.getGroupKey());
                msg.setGroupType(ChatGroup.getNormalGroupType());
                // 更新群聊记录表
                ChatGroupRecord cgr=MessageHelper.messageTOChatGroupRecord(
                        msg);
                ChatDaoFactory.getInstance().getChatGroupRecordDao()
                        .insertChatGroupRecord(cgr);

                RecentContacts.getInstance().updateRecentContact(mContact, msg);
                break;
            case 2:
            case 3:
                msg.setGroupKey(mContact.getGroupKey());
                msg.setGroupType(ChatGroup.getDepartGroupType());
                // 更新群聊记录表
                ChatGroupRecord cgr2=MessageHelper.messageTOChatGroupRecord(
                        msg);
                ChatDaoFactory.getInstance().getChatGroupRecordDao()
                        .insertChatGroupRecord(cgr2);

                RecentContacts.getInstance().updateRecentContact(mContact, msg);
                break;
        }
    }

    /**
     * Builds a single-image message from mFile, shows it in the list and returns it for saving and
     * uploading; mFile must be non-null.
     */
    protected ImsMessage displayImageMsg() {
        ArrayList<ImageMessage> imageList = new ArrayList<ImageMessage>();
        ImageMessage imageMessage = new ImageMessage();
        imageMessage.setPosition(0);
        imageMessage.setType(259);

        msg = new ImsMessage();
        msg.setGenerateId(CommUtil.generate());
        msg.setFromUid(ChatConfiguration.mUid);
        // A single chat sets the receiver id; a group chat instead marks the message as a group
        // message and identifies it by the group key.
        if (mContact.getType()==0) {
            msg.setToUid(mContact.getFid());
        }else{
            msg.setFromUid(ChatConfiguration.mUid);
            msg.setIsGroupMsg(1);
        }
        // The text is one U+FFFC object replacement character, used as a placeholder for the
        // image.
        msg.setText("\uFFFC");
        msg.setContact(mContact);
        msg.setGroupKey(mContact.getGroupKey());
        Log.d(TAG, "msg.getGroupKey()="+msg.getGroupKey());

        // The image entry starts as uploading with no error, and its url and length come from the
        // local file.
        imageMessage.setImgurl(mFile.getPath());
        imageMessage.setLength(mFile.length());
        imageMessage.setUploading(true);
        imageMessage.setUploaderror(false);
        imageList.add(imageMessage);
        msg.setType(0);
        msg.setFkey("");
        msg.setImagemsgList(imageList);
        // Time is stored in whole seconds, e.g. 5,500 ms since the epoch becomes 5.
        msg.setTime((int)(System.currentTimeMillis()/1000));
        // The message is shown before it is saved or uploaded.
        showMessage(msg);
        return msg;

    };

    @Override
    public void onDestroy() {
        // The task is cancelled first; while it still runs the bitmap is left to the garbage
        // collector instead of being recycled under it.
        boolean taskRunning = imageTask!=null&&imageTask.getStatus()==AsyncTask.Status.RUNNING;
        if (taskRunning) {
            imageTask.cancel(true);
        }
        if (!taskRunning && resultbitmap!=null) {
            resultbitmap.recycle();
            resultbitmap = null;
        }
        // Clearing the current chat contact marks that no chat screen is open.
        ChatConfiguration.mCurrentChatContact=null;
        super.onDestroy();
    }
}
