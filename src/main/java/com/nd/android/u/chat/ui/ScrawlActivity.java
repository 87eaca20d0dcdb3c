/*
 * Runs a scrawl screen built on WriteActivity: palette buttons, a custom-color dialog, an eraser
 * toggle and a pen-size bar configure a HandWritingView, and a picture picked from the gallery is
 * scaled and set as the view's background. Pen state lives in selectColor, penColorSelectid and
 * the isPenColor/isEraser pair; each click handler updates them and then calls resetSelectColor to
 * repaint button highlights. The inherited switchover value selects the mode: the scrawl layout is
 * shown only when it is 0, and background, clear, send and collect act on the view only in that
 * mode. Sending saves the drawing to a file and returns its Uri as the activity result, while
 * collecting writes a PNG and records it in the collect-image table.
 */
package com.nd.android.u.chat.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.CollectImage;
import com.nd.android.u.chat.bean.ColorChooserType;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.event.OnColorChangedListener;
import com.nd.android.u.chat.image.Bitmaphelper;
import com.nd.android.u.chat.ui.dialog.ColorDialog;
import com.nd.android.u.chat.ui.widge.HandWritingView;
import com.nd.android.u.chat.utils.SdCardUtils;
import com.nd.android.u.chat.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

public class ScrawlActivity extends WriteActivity {

    private static final String TAG = "ScrawlActivity";
    
    /**
     * Size bound passed to Bitmaphelper.createThumbnailBitmap when a chosen background image is
     * loaded.
     */
    protected static final int MAX_BITMAP_SIZE = 596;

    protected LinearLayout scrawlLayout;
    protected Button redBtn;
    protected Button yellowBtn;
    protected  Button greenBtn;
    protected Button blueBtn;
    protected  Button blackBtn;
    protected  Button colorBtn;
    protected  Button eraserBtn;
    protected  Button backgroupBtn;
    protected  SeekBar penSizeBar;
    protected HandWritingView handView;
    protected ImageView handBgImg;
    protected File mFile;
    protected Uri mImageUri;
    protected Bitmap choosebitmap;
    protected Dialog colorDialog;
    
    /**
     * Value 5 is set only by the color dialog callback; resetSelectColor reads this id to decide
     * which button is highlighted.
     */
    protected int penColorSelectid = 0;     //0:红色  1:黄色 2:绿色 3:蓝色 4:黑色 5:自定义
    
    /**
     * Pen color restored when the eraser is turned off; it stays 0 until a palette button or the
     * dialog sets it.
     */
    protected int selectColor;
    /**
     * The handlers keep isEraser and isPenColor opposite, and resetSelectColor reads both to
     * choose the highlight.
     */
    protected boolean isEraser = false;
    protected boolean isPenColor = true;
    
    /**
     * One listener serves every button and branches on the view id. Each palette branch leaves
     * eraser mode before storing its new color, so the eraser restores the old color first and
     * setCurrentColor then overrides it.
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.scrawl_bt_red) {
                resetEraserModule();
                selectColor = Color.RED;
                handView.setCurrentColor(selectColor);
                
                penColorSelectid = 0;
                isPenColor = true;
                resetSelectColor();
            } else if (v.getId() == R.id.scrawl_bt_yellow) {
                resetEraserModule();
                
                // The yellow button uses this fixed RGB value rather than Color.YELLOW.
                selectColor = Color.rgb(240, 133, 25);
                handView.setCurrentColor(selectColor);
                
                penColorSelectid = 1;
                isPenColor = true;
                resetSelectColor();
            } else if (v.getId() == R.id.scrawl_bt_green) {
                resetEraserModule();
                
                selectColor = Color.GREEN;
                handView.setCurrentColor(selectColor);
                
                penColorSelectid = 2;
                isPenColor = true;
                resetSelectColor();
            } else if (v.getId() == R.id.scrawl_bt_blue) {
                resetEraserModule();
                
                selectColor = Color.BLUE;
                handView.setCurrentColor(selectColor);
                
                penColorSelectid = 3;
                isPenColor = true;
                resetSelectColor();
            } else if (v.getId() == R.id.scrawl_bt_black) {
                resetEraserModule();
                
                selectColor = Color.BLACK;
                handView.setCurrentColor(selectColor);
                
                penColorSelectid = 4;
                isPenColor = true;
                resetSelectColor();
            } else if (v.getId() == R.id.scrawl_bt_color) {
                // Pen state is left untouched here; it changes only when the dialog's callback
                // fires.
                showColorDialog();
            } else if (v.getId() == R.id.scrawl_bt_eraser) {
                // eraser module: 0 = off, 1 = on
                if (handView.getEraserModule() == 0) {
                    isPenColor = false;
                    isEraser = true;
                    // Erasing draws with Color.TRANSPARENT; turning the eraser off below puts back
                    // selectColor, and invalidate redraws the view in both cases.
                    handView.setEraserModule(1, Color.TRANSPARENT);
                    handView.invalidate();
                } else {
                    isPenColor = true;
                    isEraser = false;
                    handView.setEraserModule(0, selectColor);
                    handView.invalidate();
                }
                resetSelectColor();
            } else if (v.getId() == R.id.scrawl_bt_backgroup) {
                // onActivityResult handles request code 3 by loading the picked image as the
                // background.
                openPhotoLibraryMenu();
            }
        }
    };
    
    
    /**
     * 初始化方法
     */
    @Override
    protected boolean _onCreate(Bundle savedInstanceState) {
        // The rest of setup runs only if the parent's setup succeeded, but the method returns true
        // either way.
        boolean bR = super._onCreate(savedInstanceState);
        if (bR) {
            setContentView(R.layout.scrawl1);
            
            // Components must be looked up before initEvent, because initEvent attaches listeners
            // to these fields.
            initCompentent();
            
            initEvent();
            
            Bundle bundle = getIntent().getExtras();
            // An optional "switchover" extra picks the starting mode, and switchover() then
            // applies the layout visibility for it.
            if (bundle != null && bundle.containsKey("switchover"))  {
                switchover = bundle.getInt("switchover");
                switchover();
            }
        }
        return true;
    }
    
    /**
     * 初始化组件
     */
    @Override
    protected void initCompentent() {
        super.initCompentent();
        
        scrawlLayout = (LinearLayout) findViewById(R.id.scrawl_layout);
        redBtn = (Button) findViewById(R.id.scrawl_bt_red);
        yellowBtn = (Button) findViewById(R.id.scrawl_bt_yellow);
        greenBtn = (Button) findViewById(R.id.scrawl_bt_green);
        blueBtn = (Button) findViewById(R.id.scrawl_bt_blue);
        blackBtn = (Button) findViewById(R.id.scrawl_bt_black);
        colorBtn = (Button) findViewById(R.id.scrawl_bt_color);
        eraserBtn = (Button) findViewById(R.id.scrawl_bt_eraser);
        backgroupBtn = (Button) findViewById(R.id.scrawl_bt_backgroup);
        penSizeBar = (SeekBar) findViewById(R.id.scrawl_seekbar_size);
        handView = (HandWritingView) findViewById(R.id.scrawl_handwriteview);
        handBgImg = (ImageView) findViewById(R.id.scrawl_bg_img);
        
        //设置初始笔迹大小
        penSizeBar.setProgress(12);
        
        //设置HandView消息来源
        handView.setHandler(sendHandler);
        
        // Send stays disabled until something is drawn; switchover re-enables it when the view's
        // draw flag is set.
        sendBtn.setEnabled(false);
    }
    
    /**
     * Resets every button to its normal drawable and then highlights at most one. With the eraser
     * on (isPenColor false, isEraser true), only the eraser shows "over"; a penColorSelectid
     * outside 0–5 leaves nothing highlighted.
     */
    protected void resetSelectColor() {
        redBtn.setBackgroundResource(R.drawable.bt_color_red_normal);
        yellowBtn.setBackgroundResource(R.drawable.bt_color_yellow_normal);
        greenBtn.setBackgroundResource(R.drawable.bt_color_green_normal);
        blueBtn.setBackgroundResource(R.drawable.bt_color_blue_normal);
        blackBtn.setBackgroundResource(R.drawable.bt_color_black_normal);
        colorBtn.setBackgroundResource(R.drawable.bt_color_default_normal);
        eraserBtn.setBackgroundResource(R.drawable.bt_eraser_normal);
        
        if (isPenColor) {
            switch (penColorSelectid) {
            case 0:
                redBtn.setBackgroundResource(R.drawable.bt_color_red_over);
                break;
            case 1:
                yellowBtn.setBackgroundResource(R.drawable.bt_color_yellow_over);
                break;
            case 2:
                greenBtn.setBackgroundResource(R.drawable.bt_color_green_over);
                break;
            case 3:
                blueBtn.setBackgroundResource(R.drawable.bt_color_blue_over);
                break;
            case 4:
                blackBtn.setBackgroundResource(R.drawable.bt_color_black_over);
                break;
            case 5:
                colorBtn.setBackgroundResource(R.drawable.bt_color_default_over);
                break;
            default:
                break;
            }
        } else {
            if (isEraser) {
                eraserBtn.setBackgroundResource(R.drawable.bt_eraser_over);
            } else {
                eraserBtn.setBackgroundResource(R.drawable.bt_eraser_normal);
            } 
        }
    }
    
    /**
     * Does nothing unless the eraser is active; otherwise it switches the view back to pen mode
     * with the stored selectColor.
     */
    public void resetEraserModule() {
        if (isEraser) {
            isPenColor = true;
            isEraser = false;
            handView.setEraserModule(0, selectColor);
            handView.invalidate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 3:
            if(resultCode == RESULT_OK) {
                // getPic must run first because it fills choosebitmap, which is then handed to
                // setBackImage.
                mImageUri = data.getData();
                getPic(mImageUri);

                setBackImage(choosebitmap);
            }
            break;
        }
    }
    
    @Override
    protected void setBackImage(Bitmap bitmap) {
        // Whatever mode is active, the bitmap is recycled once this method ends, so callers must
        // not draw it afterwards.
        super.setBackImage(bitmap);
        if (switchover == 0) {
            if (bitmap != null) {
                handView.setBgBitmap(bitmap);
                handView.postInvalidate();
            }
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
    
    private void showColorDialog()  {
        OnColorChangedListener OnColorChangedListener = new OnColorChangedListener() {
            @Override
            public void colorChanged(Object source, ColorChooserType type, int color) {
                // Same steps as a palette button: leave eraser mode, store the color, mark the
                // custom slot (5), repaint the highlights, then close the dialog.
                resetEraserModule();
                selectColor = color;
                handView.setCurrentColor(selectColor);
                penColorSelectid = 5;
                isPenColor = true;
                resetSelectColor();
                if (colorDialog.isShowing()) {
                    colorDialog.dismiss();
                }
                
            }
        };
        
        // The dialog opens showing the view's current color and is kept in a field so the callback
        // and onDestroy can dismiss it.
        colorDialog = new ColorDialog(this, OnColorChangedListener, handView.getCurrentColor())
            .create();
        colorDialog.show();
    }
    
    @Override
    protected void switchover() {
        super.switchover();

        if (switchover == 0) {
            scrawlLayout.setVisibility(View.VISIBLE);
            // In drawing mode the send button follows the view's draw flag, so switching back to
            // this mode restores the right enabled state.
            if (handView.isDrawFlag()) {
                sendBtn.setEnabled(true);
            } else {
                sendBtn.setEnabled(false);
            }
        } else {
            scrawlLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        
        // The layout itself gets the shared listener too, but its id matches no branch, so
        // clicking it does nothing.
        scrawlLayout.setOnClickListener(onClickListener);
        redBtn.setOnClickListener(onClickListener);
        yellowBtn.setOnClickListener(onClickListener);
        greenBtn.setOnClickListener(onClickListener);
        blueBtn.setOnClickListener(onClickListener);
        blackBtn.setOnClickListener(onClickListener);
        colorBtn.setOnClickListener(onClickListener);
        eraserBtn.setOnClickListener(onClickListener);
        backgroupBtn.setOnClickListener(onClickListener);
        
        penSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size is applied only when the finger lifts; moving the bar does not change
                // the stroke size during the drag.
                handView.setCurrentSize(Integer.valueOf(penSizeBar.getProgress()));
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }
    
    /**
     * 根据Uri获得图片File
     */
    private void getPic(Uri uri) {
        // Resolves the Uri to a File: content Uris are looked up in MediaStore's DATA column, and
        // any other scheme uses the Uri's path.
        mFile = null;
        mImageUri = uri;
        if(uri.getScheme().equals("content")) {
            String path = getRealPathFromURI(mImageUri);
            if (path != null) {
                mFile = new File(path);
            }
        } else {
            mFile = new File(mImageUri.getPath());
        }
        // The thumbnail is built from the Uri, not from mFile, so a background can still load
        // after the missing-file toast below.
        choosebitmap = Bitmaphelper.createThumbnailBitmap(this, mImageUri, MAX_BITMAP_SIZE);
        if(mFile == null) {
            ToastUtils.display(this, "获取图片文件失败");
        }
    }
    
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor to the activity's lifecycle; when the query finds no row,
        // the method returns null.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        return cursor.getString(column_index);
    }
    
    @Override
    protected void clearBtnHandle() {
        // Clearing touches the view only in drawing mode and disables send because nothing is left
        // to send; exceptions are printed and ignored.
        super.clearBtnHandle();
        try {
            if (switchover == 0) {
               handView.clearBitamp();
               sendBtn.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 发送图片
     */
    @Override
    protected void sendBtnHandle() {
        // Without an SD card nothing else runs, including the parent's send handling.
        if (!SdCardUtils.isSdCardExist()) {
            ToastUtils.display(this, "未检测到SD卡，发送失败!");
            return;
        }
        super.sendBtnHandle();
        if (switchover == 0) {
            try { 
                File f = null;
                try {
                    // An IOException leaves f null, so the activity stays open with no result; a
                    // RuntimeException below finishes it without a result.
                    f = handView.saveBitmapToFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (f != null) {
                    Uri uri = Uri.fromFile(f);
                    // The saved file's Uri travels as the intent data of an ACTION_SEND intent
                    // returned to the caller.
                    Intent intent = new Intent(Intent.ACTION_SEND, uri);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                finish();
            }
            
        }
    }
    
    /**
     * 收藏涂鸦
     */
    @Override
    protected void collectBtnHandle() {
        if (!SdCardUtils.isSdCardExist()) {
            ToastUtils.display(this, "未检测到SD卡，收藏失败!");
            return;
        }
        super.collectBtnHandle();
        
        if (switchover == 0) {
            // An empty drawing is refused before any file is written.
            if (!handView.isDrawFlag()) {
                ToastUtils.display(this, "不能收藏空的图片!");
                return;
            }
            Bitmap bitmap = handView.getBitmap();
            // The file is named after the current time in milliseconds, for example
            // 1700000000000.png.
            String fileName = System.currentTimeMillis() + ".png";
            if (ChatConfiguration.getmProfileImageCacheManager().getImageManager().writeFile(fileName, bitmap)) {
                CollectImage collImg = new CollectImage();
                collImg.setUid(ChatConfiguration.mUid);
                collImg.setFileName(fileName);
                ChatDaoFactory.getInstance().getCollectImageDao().insertCollectImage(collImg);
                ToastUtils.display(this, "收藏成功!");
            } else {
                ToastUtils.display(this, "收藏失败!");
            }
                
            // The drawing bitmap is recycled only when a background image was also chosen
            // (choosebitmap not null).
            if (choosebitmap != null && bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down in order: dismiss the color dialog if it was ever created, recycle the chosen
        // background, then let the view release its own resources.
        super.onDestroy();
        if (colorDialog != null) {
            colorDialog.dismiss();
        }
        if (choosebitmap != null) {
            choosebitmap.recycle();
            choosebitmap = null;
        }
        handView.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the button highlights are reapplied from the current pen state.
        initComponentValue();
    }
    
    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        
        resetSelectColor();
    }
}
