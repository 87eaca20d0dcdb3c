/*
 * Shows one image, named by the "url" extra, in a zoomable view with zoom buttons, along with the
 * file name, size in KB and pixel dimensions. The right header button saves the url as a collected
 * image in the database. _onCreate builds everything only when the base setup succeeds. The image
 * and its details are loaded again in onStart, on every start.
 */
package com.nd.android.u.chat.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.CollectImage;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.image.ImageCache;
import com.nd.android.u.chat.image.SimpleImageLoader;
import com.nd.android.u.chat.utils.SdCardUtils;
import com.nd.android.u.chat.utils.TextHelper;
import com.nd.android.u.chat.utils.ToastUtils;
import com.sonyericsson.zoom.ImageZoomView;
import com.sonyericsson.zoom.SimpleZoomListener;
import com.sonyericsson.zoom.ZoomState;

import java.io.File;

public class ReadImageActivity extends HeaderActivity
{
	protected Uri mImageUri;
	protected String url;
	protected ImageView imgView;
	protected TextView dimensionsText;
	protected TextView sizeText;
	protected TextView nameText;
	protected TextView labelText;
	protected Bitmap bitmap;
	protected File mFile;
	private ZoomState mZoomState;
	private ImageZoomView mZoomView;
	private SimpleZoomListener mZoomListener;
	private ZoomControls zoomControls1;
	private Bitmap mBitmap;
	/**
	 * Running zoom factor changed by the zoom buttons. It starts at 1, so two zoom-ins give 4 and
	 * one zoom-out then gives 2. No bounds are applied.
	 */
	private float zoom = 1.0f;
	
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState)
	{
		if(super._onCreate(savedInstanceState))
		{
			setContentView(R.layout.image_look);
			Bundle bundle = this.getIntent().getExtras();
			// Without a "url" extra, url stays null and the loaders below receive null.
			if (bundle.containsKey("url"))
			{
				url = bundle.getString("url");
			}
			
			// The zoom state is created before initComponent and initEvent, because the zoom
			// button listeners write to it.
			mZoomState = new ZoomState();
			
			initComponent();
			initEvent();
			
			mZoomListener = new SimpleZoomListener();
			mZoomListener.setZoomState(mZoomState);
			mZoomView.setZoomState(mZoomState);
			mZoomView.setOnTouchListener(mZoomListener);
			resetZoomState();
			return true;
		}
		return false;
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		
		zoomControls1.setOnZoomInClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				zoom *= 2.0f;
				mZoomState.setZoom(zoom);
				mZoomState.notifyObservers();
			}});
		zoomControls1.setOnZoomOutClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				zoom *= 0.5;
				mZoomState.setZoom(zoom);
				mZoomState.notifyObservers();
			}});
	}

	/**
	 * Pans to the center (0.5, 0.5) at zoom 1 in pan mode, then notifies observers so the view
	 * redraws.
	 */
	private void resetZoomState()
	{
		mZoomState.setPanX(0.5f);
		mZoomState.setPanY(0.5f);
		mZoomState.setZoom(1f);
		mZoomListener.setControlType(SimpleZoomListener.ControlType.PAN);
		mZoomState.notifyObservers();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		initComponentValue();
	}
	
	@Override
	protected void initComponent()
	{
		super.initComponent();
		imgView = (ImageView) findViewById(R.id.image_look_img);
		dimensionsText = (TextView) findViewById(R.id.image_look_text_dimensions);
		sizeText = (TextView) findViewById(R.id.image_look_text_size);
		nameText = (TextView) findViewById(R.id.image_look_text_name);
		labelText = (TextView) findViewById(R.id.image_look_text_lable);
		mZoomView = (ImageZoomView)findViewById(R.id.zoomview);
		zoomControls1 = (ZoomControls)findViewById(R.id.zoomControls1);
	}

	@Override
	protected void initComponentValue()
	{
		super.initComponentValue();
		SimpleImageLoader.display(imgView, url);
		// The same cached bitmap is fetched again below to read its size. Dimensions are skipped
		// when there is no bitmap or it is the default upload bitmap.
		mZoomView.setImage(ChatConfiguration.getmProfileImageCacheManager().get(url, null));
		mFile = ChatConfiguration.getmProfileImageCacheManager().getImageManager().getFile(url);
		if(mFile != null)
		{
			nameText.setText(mFile.getName());
			sizeText.setText(TextHelper.getFileLengthUnitKB(mFile.length()));
		}
		Bitmap bitmap = ChatConfiguration.getmProfileImageCacheManager().get(url, null);
		if ((bitmap!= null)&&(bitmap != ImageCache.mDefaultUploadBitmap))
		{
			dimensionsText.setText(bitmap.getWidth() + "*" + bitmap.getHeight());
		}
		leftBtn.setText("返回");
		rightBtn.setText("收藏");
		rightBtn.setVisibility(View.VISIBLE);
		labelText.setText("收到的图片");
		titleText.setText("图片查看");
	}
	
	/**
	 * The collect action needs an SD card. The DAO insert result decides the message: -1 shows
	 * "already collected", and any other id shows "collected successfully".
	 */
	@Override
	protected void rightBtnHandle()
	{
		super.rightBtnHandle();
		// 收藏图片的事件

		if (!SdCardUtils.isSdCardExist())
		{
			// 如果未检测到SD卡提示收录失败
			ToastUtils.display(ReadImageActivity.this, "未检测到SD卡，收藏失败!");
			return;
		}

		// 保存图片
		CollectImage collImg = new CollectImage();
		collImg.setIsAdd(false);
		collImg.setFileName(url);
		collImg.setUid(ChatConfiguration.mUid);

		long id = ChatDaoFactory.getInstance().getCollectImageDao().insertCollectImage(collImg);

		if (id == -1)
			ToastUtils.display(this, "图片已收藏");
		else
			ToastUtils.display(this, "收藏成功");
	}
}
