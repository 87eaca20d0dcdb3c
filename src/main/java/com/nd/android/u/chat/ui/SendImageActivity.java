/*
 * Shows one picked image for the user to confirm before sending it, or to collect it into a
 * saved-image list when the "collect" extra is present. _onCreate reads the extras and attaches a
 * single ZoomState to both the zoom view and its touch listener. onStart then decodes the image in
 * getPic before initComponentValue fills the labels, because the labels read the bitmap, the file
 * and the byte count that getPic sets. The right header button either caches the bitmap and stores
 * a CollectImage record, or returns the uri to the caller with RESULT_OK.
 */
package com.nd.android.u.chat.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.CollectImage;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.utils.FileHelper;
import com.nd.android.u.chat.utils.SdCardUtils;
import com.nd.android.u.chat.utils.TextHelper;
import com.nd.android.u.chat.utils.ToastUtils;
import com.sonyericsson.zoom.ImageZoomView;
import com.sonyericsson.zoom.SimpleZoomListener;
import com.sonyericsson.zoom.ZoomState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SendImageActivity extends HeaderActivity {
    final static private String TAG = "SendImageActivity";

    /**
     * Source image from the "uri" extra; when it is null, onStart skips decoding and the view
     * shows no image.
     */
    protected Uri uri;
    protected File mImageFile;
    /**
     * Local file behind the uri, used for the name label; it stays null when a content uri
     * resolves to no path, and then the name, size and dimension labels are left empty.
     */
    protected File mFile;
    protected Uri mImageUri;
    protected TextView dimensionsText;
    protected TextView sizeText;
    protected TextView nameText;
    protected TextView labelText;
    protected ImageView imgView;
    /**
     * Downsampled bitmap shown in the views; when it is null the right button is disabled.
     */
    protected Bitmap resultbitmap;

    /**
     * Both stay -1 unless passed in; when both extras are present only fid is read, because of the
     * else-if.
     */
    protected long fid = -1;
    protected long gid = -1;
    protected boolean collect = false;
    /**
     * When set, decoding uses the 10000 px cap instead of 480 px.
     */
    protected boolean thumbnailFlag = false;
    private float mZoom = 1;

    protected static final int MAX_BITMAP_SIZE = 480;
    protected static final int MAX_BITMAP_SIZE2 = 10000;

    private ImageZoomView mZoomView;

    private SimpleZoomListener mZoomListener;
    private ZoomState mZoomState;
    private ZoomControls mZoomControls;
    private RelativeLayout mZoomLayout;

    /**
     * Byte count shown in the size label; for sends getPic overwrites it with the length of the
     * re-encoded bitmap rather than the source file.
     */
    long fileLength = 0;

    @Override
    protected boolean _onCreate(Bundle savedInstanceState)
    {
        if (super._onCreate(savedInstanceState))
        {
            setContentView(R.layout.image_look);

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey("uri")) {
                    uri = (Uri) bundle.getParcelable("uri");
                }
                if (bundle.containsKey("fid")) {
                    fid = bundle.getLong("fid");
                } else if (bundle.containsKey("gid")) {
                    gid = bundle.getLong("gid");
                }
                // Only the presence of the key matters; its value is never read.
                if (bundle.containsKey("collect")) {
                    this.collect = true;
                }
                if (bundle.containsKey("thumbnail")) {
                    this.thumbnailFlag = true;
                }
            }

            mZoomState = new ZoomState();
            initComponent();
            this.initEvent();

            mZoomListener = new SimpleZoomListener();
            mZoomListener.setZoomState(mZoomState);
            mZoomView.setZoomState(mZoomState);
            mZoomView.setOnTouchListener(mZoomListener);

            // Must run after mZoomListener is created, since it sets the listener's control type.
            resetZoomState();

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 重置焦点
     */
    private void resetZoomState() {
        // Centring the pan at 0.5/0.5 with zoom 1 shows the whole image; notifyObservers makes the
        // attached view redraw with the new state.
        mZoomState.setPanX(0.5f);
        mZoomState.setPanY(0.5f);
        mZoomState.setZoom(1f);
        mZoomListener.setControlType(SimpleZoomListener.ControlType.PAN);
        mZoomState.notifyObservers();

    }

    protected void onStart() {
        super.onStart();

        // onStart runs on every return to the foreground, so the image is decoded again each time.
        if (null != uri) {
            getPic(uri);
        }
        initComponentValue();
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        imgView = (ImageView) findViewById(R.id.image_look_img);

        dimensionsText = (TextView) findViewById(R.id.image_look_text_dimensions);
        sizeText = (TextView) findViewById(R.id.image_look_text_size);
        nameText = (TextView) findViewById(R.id.image_look_text_name);
        labelText = (TextView) findViewById(R.id.image_look_text_lable);

// 获取控件
        mZoomView = (ImageZoomView) findViewById(R.id.zoomview);
        mZoomControls = (ZoomControls) findViewById(R.id.zoomControls1);
        mZoomLayout = (RelativeLayout) findViewById(R.id.image_layout);
        // 默认为不可见
        mZoomLayout.setVisibility(View.GONE);
        mZoomView.setVisibility(View.GONE);
        mZoomControls.setVisibility(View.GONE);
    }

    @Override
    protected void rightBtnHandle() {

        // 收藏图片
        if (collect) {
            if (!SdCardUtils.isSdCardExist()) {
                ToastUtils.display(this, "未检测到SD卡，收藏失败!");
            } else {
                CollectImage collImg = new CollectImage();
                collImg.setIsAdd(false);
                // The current time in milliseconds serves as both the cache key and the stored
                // file name, so the two stay linked.
                String url = System.currentTimeMillis() + "";
                ChatConfiguration.getmProfileImageCacheManager().getImageManager().put(url, resultbitmap);
                collImg.setFileName(url);
                collImg.setUid(ChatConfiguration.mUid);
                ChatDaoFactory.getInstance().getCollectImageDao().insertCollectImage(collImg);
                ToastUtils.display(this, "图片收藏成功");
                finish();
            }
        } else if (null != resultbitmap) {
            // The result carries the original uri, not the downsampled bitmap, so the caller works
            // from the source image.
            Intent intent = new Intent(Intent.ACTION_SEND, uri);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.display(this, "图片不存在");
        }
    }

    public void saveMyBitmap(File mBitmap, Bitmap sBitmap) throws IOException {
        if (sBitmap != null) {

            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(mBitmap);
            } catch (FileNotFoundException e) {

                e.printStackTrace();
                // Rethrown so that getPic's catch handles a file that cannot be created.
                throw e;
            }
            // PNG is lossless, so Bitmap.compress ignores the quality value 75.
            sBitmap.compress(Bitmap.CompressFormat.PNG, 75, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {

                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }

    protected void getPic(Uri uri) {
        // 原图
        mFile = null;
        mImageUri = uri;
        // Content uris are resolved to a file path through the media store; any other scheme is
        // taken as a direct path.
        if(uri.getScheme().equals("content")){
            String path = getRealPathFromURI(mImageUri);
            if (path != null) {
                mFile = new File(path);
            }
        }else{
            mFile = new File(mImageUri.getPath());
        }
        // 计算新图
        if (thumbnailFlag) {
            resultbitmap = createThumbnailBitmap(mImageUri, MAX_BITMAP_SIZE2);
        } else {
            resultbitmap = createThumbnailBitmap(mImageUri, MAX_BITMAP_SIZE);
        }

        if (mFile != null) {
            fileLength = mFile.length();
        }

        if (mFile == null) {
            ToastUtils.display(this, "获取图片文件失败");
        }

        // For sends, the bitmap is written to a temporary file, its length is taken as the
        // reported size, and the file is deleted at once; if the bitmap is null nothing is written
        // and the length reads 0.
        if (!collect) {
            try {
                File newFile = new File(FileHelper.getBasePathIMAGE(), "upload" + System.currentTimeMillis() + ".jpg");

                saveMyBitmap(newFile, resultbitmap);

                fileLength = newFile.length();
                newFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据图片大小格式化
     *
     * @param uri
     * @param maxSize
     * @return
     */
    protected Bitmap createThumbnailBitmap(Uri uri, int maxSize) {
        Bitmap bmp = null;
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            int scale = 1;
            // Doubles the sample factor until both sides fit: for 2000x1500 with a cap of 480,
            // scale 4 still gives 500 wide, so scale ends at 8 and the bitmap decodes at about
            // 250x187.
            while (options.outWidth / scale > maxSize || options.outHeight / scale > maxSize) {
                scale *= 2;
            }
            options.inJustDecodeBounds = false;
            // BitmapFactory treats inSampleSize as a power-of-two reduction, which is why scale
            // only ever doubles.
            options.inSampleSize = scale;
            is = getContentResolver().openInputStream(uri);
            bmp = BitmapFactory.decodeStream(is, null, options);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;

    }

    @Override
    protected void initComponentValue() {
        leftBtn.setText("返回");
        rightBtn.setVisibility(View.VISIBLE);
        if (collect) {
            titleText.setText("查看图片");
            rightBtn.setText("收藏");
            labelText.setText("");
        } else {
            rightBtn.setText("发送");
            labelText.setText("你将发送以下图片");
            titleText.setText("图片发送确认");
        }
        super.initComponentValue();

        if (null != resultbitmap) {
            imgView.setImageBitmap(resultbitmap);
            mZoomView.setImage(resultbitmap);
        } else {
            // Without a bitmap the user cannot send or collect.
            rightBtn.setEnabled(false);
        }
        if (mFile != null) {
            nameText.setText(mFile.getName());

            if (resultbitmap != null) {
                // Dimensions are those of the downsampled bitmap, not of the source image.
                dimensionsText.setText(String.valueOf(resultbitmap.getWidth()) + "*" + resultbitmap.getHeight());
                sizeText.setText(TextHelper.getFileLengthUnitKB(fileLength));
            }
        }
    }

    protected String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // An unknown uri gives an empty cursor or no data column, and no path is returned.
        if (column_index < 0 || !cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(column_index);
    }

}
