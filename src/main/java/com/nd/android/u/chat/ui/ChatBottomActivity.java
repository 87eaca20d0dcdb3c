/*
 * Runs the bottom input area of the chat screen: switching between the text box and the voice
 * button, the smiley panel with its grid of collected images, and the app grid. initComponent
 * finds the views and fills the app grid, initEvent attaches the listeners, and initComponentValue
 * sizes the panels through switchScreen, which runs again on each configuration change. A picked
 * smiley either acts as a backspace or is posted to handler with its id and drawable id;
 * addSmileyMessage then inserts the span at the cursor. A collected image is sent by writing the
 * cached bitmap to a new file and handing its Uri to goSendImageActivity, which does nothing in
 * this class unless a subclass overrides it.
 */
package com.nd.android.u.chat.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Message;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.app.AppPro;
import com.nd.android.u.chat.audio.AudioPlayer;
import com.nd.android.u.chat.bean.CollectImage;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.Smiley;
import com.nd.android.u.chat.message.Smileyhelper;
import com.nd.android.u.chat.ui.adapter.ChatAppAdapter;
import com.nd.android.u.chat.ui.adapter.CollectImageAdapter;
import com.nd.android.u.chat.ui.adapter.ImageAdapter;
import com.nd.android.u.chat.ui.adapter.SmileyAdapter;
import com.nd.android.u.chat.utils.FileHelper;
import com.nd.android.u.chat.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * <p>Title: ChatBottomActivity.java</p>
 * <p>Description: 聊天界面底部布局控制类</p>
 *
 */

public class ChatBottomActivity extends ChatHeaderActivity {
    protected boolean showCollect = false;
    protected boolean setSimleyHeight = false;

    private int oldMenuResId = 0;
    private View menuBottomView;
    protected ChatAppAdapter chatAppAdapter;
    protected int fgid;

    /**
     * Set by sendCollectImage to the file it has just written, before goSendImageActivity is
     * called.
     */
    protected Uri mImageUri;

    /**
     * Shared click listener for the send button, both audio toggles and the type selector; it
     * picks the action by view id.
     */
    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.chat_btn_send) {
                // A null text and an empty text both lead to the toast, so no empty message is
                // sent.
                if (contentEdit.getText() != null
                        && !"".equals(contentEdit.getText().toString())) {
                    sendTextMsg();
                } else {
                    ToastUtils.display(ChatBottomActivity.this, "不能发送空消息!");
                }
            } else if (v.getId() == R.id.chat_layout_audio
                    || v.getId() == R.id.chat_img_audio) {
                switchTextOrAudio();
            } else if (v.getId() == R.id.chat_img_type_selected) {
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                // The app panel is shown through showAppHandler 300 ms after the soft keyboard has
                // been asked to hide.
                showAppHandler.sendEmptyMessageDelayed(0, 300);
            }
        }
    };

    protected Dialog smileydialog;
    protected AdapterView.OnItemClickListener smileyListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            SmileyAdapter adapter = (SmileyAdapter) arg0.getAdapter();
            // The smiley is looked up by position in the static SmileyAdapter list, not through
            // the clicked adapter instance.
            Smiley smiley = (Smiley) SmileyAdapter.getSmileyList().get(arg2);
            addSmileyText(smiley);
            if (smileydialog != null && smileydialog.isShowing())
                smileydialog.cancel();
        }
    };


    /**
     * A long press offers removal only for real collected images, not the add tile. It returns
     * true to consume the press, or false for the add tile so normal handling continues.
     */
    protected AdapterView.OnItemLongClickListener collectLongListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final CollectImageAdapter collectImageAdapter = ((CollectImageAdapter) parent.getAdapter());
            CollectImage collectImage = (CollectImage) collectImageAdapter.getCollectImageList().get(position);
            // A null entry also opens the dialog, but then oldCollect is null and choosing the
            // item deletes nothing.
            if (collectImage == null || !collectImage.IsAdd()) {
                final CollectImage oldCollect = collectImage;
                CharSequence[] items = {"移除收藏图片"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ChatBottomActivity.this) {
                };
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                if (oldCollect != null) {
                                    {   //删除收藏图片
                                        // The row is deleted by uid and file name, then the whole
                                        // list for ChatConfiguration.mUid is read back so the grid
                                        // matches the database.
                                        ChatDaoFactory.getInstance().getCollectImageDao().deleteCollectImage(oldCollect.getUid(), oldCollect.getFileName());
                                        //更新收藏列表
                                        collectImageAdapter.setCollectImageList(
                                                ChatDaoFactory.getInstance().getCollectImageDao().searchCollectImages(ChatConfiguration.mUid));
                                        ((CollectImageAdapter) collectImageAdapter).notifyDataSetChanged();
                                        dialog.dismiss();
                                    }

                                }
                                break;
                        }
                    }
                });
                builder.show();
                return true;
            }
            return false;
        }
    };

    /**
     * Tapping the add tile opens the image picker; tapping any other tile sends that image at
     * once.
     */
    protected AdapterView.OnItemClickListener collectListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            CollectImage collectImage = (CollectImage) ((CollectImageAdapter) collectImageAdapter).getCollectImageList().get(position);
            if (collectImage.IsAdd()) {
                //先设置标示才有效
                showOpenPhotoDialog = true;
                openPhotoLibraryByCollect();
            } else {
                sendCollectImage(collectImage.getFileName());
            }
        }
    };

    /**
     * <p>Description: 初始化组件</p>
     */
    @Override
    protected void initComponent() {
        super.initComponent();
        this.contentEdit = (EditText) findViewById(R.id.chat_edit);
        this.sendbtn = (Button) findViewById(R.id.chat_btn_send);

        appGrid = (GridView) findViewById(R.id.chat_grid_app);
        // The same imm is used later to show and hide the keyboard in switchTextOrAudio and the
        // click listener.
        imm = (InputMethodManager) contentEdit.getContext().getSystemService(
                INPUT_METHOD_SERVICE);

        chatAppAdapter = new ChatAppAdapter(this);
        chatAppAdapter.setAppList(AppPro.getInstance().getChatApp());
        appGrid.setAdapter(chatAppAdapter);

        menuBottomView = findViewById(R.id.chat_foot);
    }

    /**
     * <p>Description: 初始化事件</p>
     */
    @Override
    protected void initEvent() {
        super.initEvent();

        audioImg.setOnClickListener(mOnClickListener);
        audioLayout.setOnClickListener(mOnClickListener);
        sendbtn.setOnClickListener(mOnClickListener);
        typeSelectImg.setOnClickListener(mOnClickListener);
        collectImageGrid.setOnItemClickListener(collectListener);
        collectImageGrid.setOnItemLongClickListener(collectLongListener);

    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        this.switchScreen();
    }

    /**
     * <p>Description: 录音和输入框互相切换</p>
     */
    public void switchTextOrAudio() {

        // Only single-user chats (type 0) or an unset contact can switch; for group types the
        // layout is left as it is.
        if (mContact == null || mContact.getType() == 0) {
            // 切换成声音录制
            if (contentEdit.getVisibility() == View.VISIBLE) {
                contentEdit.setVisibility(View.GONE);
                talkBtn.setVisibility(View.VISIBLE);
                sendbtn.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                // The icon becomes the text button, so the next tap takes the else branch and
                // restores text input.
                audioImg.setImageResource(R.drawable.bt_text_btn);

                // 隐藏应用列表和表情列表
                if (appGrid.getVisibility() == View.VISIBLE)
                    appGrid.setVisibility(View.GONE);

                if (this.smileyLayout.getVisibility() == View.VISIBLE) {
                    smileyLayout.setVisibility(View.GONE);
                }
            }
            // 切换成文字输入
            else {
                contentEdit.setVisibility(View.VISIBLE);
                sendbtn.setVisibility(View.VISIBLE);

                talkBtn.setVisibility(View.GONE);
                imm.showSoftInput(contentEdit, 0);
                audioImg.setImageResource(R.drawable.bt_audio_btn);
            }
        }
    }


    /**
     * Acts only when the smiley panel is GONE: it hides the app grid, and each time it opens it
     * reloads the collected images from the database.
     */
    public void showSimplyPopWindow() {
        // 判断是否是表情列表
        if (smileyLayout.getVisibility() == View.GONE) {
            appGrid.setVisibility(View.GONE);
            smileyLayout.setVisibility(View.VISIBLE);
            List<CollectImage> collectImageList = ChatDaoFactory.getInstance().getCollectImageDao().searchCollectImages(ChatConfiguration.mUid);
            collectImageAdapter.setCollectImageList(collectImageList);
            ((CollectImageAdapter) collectImageAdapter).notifyDataSetChanged();
        }
    }


    /**
     * <p>Description: 添加添加表情文本到編輯框中</p>
     *
     * @param smiley
     */
    @Override
    public void addSmileyText(Smiley smiley) {
        // 将选择的表情加入到编辑框中
        if (smiley != null) {
            // Id 993 is handled as a backspace: a DEL key down and up are sent to the edit box,
            // removing one character before the cursor.
            if (smiley.getId() == 993) {
                int keyCode = KeyEvent.KEYCODE_DEL;
                KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
                contentEdit.onKeyDown(keyCode, keyEventDown);
                contentEdit.onKeyUp(keyCode, keyEventUp);
            } else {
                //从索引开始
                int i = smiley.getId();
                //获取资源id
                ApplicationInfo appInfo = this.getApplicationInfo();
                // The drawable is found by the smiley name in this package; 0 means no such
                // resource, and the smiley is dropped.
                int resID = this.getResources().getIdentifier(smiley.getName(), "drawable", appInfo.packageName);
                if (resID == 0)
                    return;
                if (handler != null) {
                    // Message what 0 carries the smiley id in arg1 and the drawable id in arg2;
                    // nothing is sent when handler is null.
                    Message m = new Message();
                    m.arg2 = resID;
                    m.arg1 = i;
                    m.what = 0;
                    handler.sendMessage(m);
                }
            }
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        AudioPlayer.getInstance().stopPlay();
    }

    public void openPhotoLibraryByCollect() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The picked image comes back with request code 6.
        startActivityForResult(intent, 6);

    }


    protected void goSendImageActivity(boolean isCamera) {
    }

    protected void sendCollectImage(String filename) {
        try {
            // The file is named by the current time in milliseconds, with no extension, in the
            // image base directory.
            File fileName = new File(FileHelper.getBasePathIMAGE(), System.currentTimeMillis() + "");
            // The bitmap comes from the profile image cache under the given name. On IOException
            // the trace is printed, and neither mImageUri nor goSendImageActivity is reached.
            FileHelper.saveMyBitmap(fileName,
                    ChatConfiguration.getmProfileImageCacheManager().get(filename, null));
            mImageUri = Uri.fromFile(fileName);
            goSendImageActivity(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>Description: 添加添加表情文本到編輯框中</p>
     *
     * @param uid
     * @param resID
     */
    @Override
    public void addSmileyMessage(int uid, int resID) {
        // 将选择的表情加入到编辑框中
        int insertionIndex = contentEdit.getSelectionStart();
        SpannableString spannableString = Smileyhelper.getInstance().getSpannableString(uid, resID, insertionIndex, contentEdit.getText());
        contentEdit.setText(spannableString);

        // The cursor moves past the inserted token: the digits of uid plus the 6-character
        // "&<img>" and "<img>&" markers. For example, uid 12 at index 4 gives 4 + 2 + 6 + 6 = 18.
        contentEdit.setSelection(insertionIndex + (String.valueOf(uid).length()) + "&<img>".length() + "<img>&".length());
        contentEdit.requestFocus();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, goes to the superclass.
        boolean result = false;
        switch (keyCode) {
            // The back key goes to the default handling, which calls onBackPressed on key up.
            case KeyEvent.KEYCODE_BACK:
                result = super.onKeyDown(keyCode, event);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On rotation the view flow is told first, then switchScreen redoes the columns and
        // heights, then the grid refreshes.
        viewflow.onConfigurationChanged(newConfig);
        switchScreen();
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Stays -1 until the first portrait layout, which stores 2/7 of the screen height here for
     * later landscape layouts.
     */
    private int layoutHeight = -1;

    public void switchScreen() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams lp1 = smileyLayout.getLayoutParams();
        ViewGroup.LayoutParams lp2 = appGrid.getLayoutParams();
        // Landscape uses 7 columns with 14 smileys a page; portrait uses 5 columns with 25. The
        // page size is reset and the adapter set again so the view flow rebuilds its pages.
        if (width > height) {
            ImageAdapter.numColumns = 7;
            SmileyAdapter.pageSize = 14;
            ImageAdapter.reSetPageSize();
            viewflow.setAdapter(imageAdapter);
            imageAdapter.notifyDataSetChanged();
            if (layoutHeight != -1) {
                if (lp1 != null)
                    lp1.height = layoutHeight;
                if (lp2 != null)
                    lp2.height = layoutHeight;
            } else {
                // When landscape comes before any portrait layout, both panels get a fixed height
                // of 160.
                if (lp1 != null)
                    lp1.height = 160;
                if (lp2 != null)
                    lp2.height = 160;
            }
        } else {
            ImageAdapter.numColumns = 5;
            SmileyAdapter.pageSize = 25;
            ImageAdapter.reSetPageSize();
            viewflow.setAdapter(imageAdapter);
            imageAdapter.notifyDataSetChanged();
            if (lp1 != null)
                lp1.height = height * 3 / 7;
            if (lp2 != null)
                lp2.height = height * 3 / 7;
            if (layoutHeight == -1)
                layoutHeight = height * 2 / 7;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
