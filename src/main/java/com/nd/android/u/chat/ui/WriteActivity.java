/*
 * Runs a handwriting board that toggles between handwriting mode (switchover 1) and scrawl mode
 * (0); only mode 1 shows the writing toolbar and lets clear, send and collect act. Strokes drawn
 * on the OverlayInputView go to the HandTextView it is paired with, and every toolbar button and
 * its surrounding layout route through the one shared click listener. Send saves the board as an
 * image file and returns its Uri as the activity result, while collect stores the image through
 * the image cache and records it in the database. initEvent and initComponentValue use views
 * looked up in initCompentent, so that method must run first.
 */
package com.nd.android.u.chat.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.CollectImage;
import com.nd.android.u.chat.bean.ColorChooserType;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.event.OnColorChangedListener;
import com.nd.android.u.chat.handwrite.HandText;
import com.nd.android.u.chat.handwrite.HandTextView;
import com.nd.android.u.chat.handwrite.OverlayInputView;
import com.nd.android.u.chat.ui.dialog.ColorDialog;
import com.nd.android.u.chat.utils.FileHelper;
import com.nd.android.u.chat.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

//手写板Activity
public class WriteActivity extends HeaderActivity {
	private static final String TAG = "WriteActivity";
	// 照片库
	protected static final int REQUEST_PHOTO_LIBRARY = 3;
	// 交换是手写板（1）或涂鸦（0）界面
	protected int switchover = 1;
	// 手写板布局
	protected LinearLayout writeLayout;
	// 删除布局
	protected LinearLayout deleteLayout;
	// 回车布局
	protected LinearLayout enterLayout;
	// 返回背景布局
	protected Button backgroupWriteBtn;
	// 红色布局
	protected Button redWriteBtn;
	// 黄色布局
	protected Button yellowWriteBtn;
	// 绿色布局
	protected Button greenWriteBtn;
	// 蓝色布局
	protected Button blueWriteBtn;
	// 黑色布局
	protected Button blackWriteBtn;
	// 颜色布局
	protected Button colorWriteBtn;
	// 黑笔最小字体
	protected ImageView microSizeBtn;
	// 黑笔小字体
	protected ImageView smallSizeBtn;
	// 黑笔大字体
	protected ImageView bigSizeBtn;
	// 删除按钮
	protected ImageView deleteBtn;
	// 跳过按钮
	protected ImageView skipBtn;
	// 回车按钮
	protected ImageView enterBtn;
	// 清除布局
	protected LinearLayout clearLayout;
	// 清除按钮
	protected Button clearBtn;
	// 发送布局
	protected LinearLayout sendLayout;
	// 发送按钮
	protected Button sendBtn;
	// 收藏布局
	protected LinearLayout collectLayout;
	// 收藏按钮
	protected Button collectBtn;
	// 颜色选择id
	protected int colorSelectid;
	// 手写板输入
	protected OverlayInputView overlayInputView;
	// 手写板
	protected HandTextView handTextView;
	// 手写板颜色dialog
	protected AlertDialog writeColorDialog;
	// 图像索引
	protected int imgIndex;
	protected SpannableString ss;
	protected SpannableString oldss;
	// Handler
	protected Handler sendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// handTextView gets this handler in initCompentent; code 10 re-enables send and
			// collect, which switchover and clearBtnHandle may have disabled, and other codes are
			// ignored.
			if (msg.what == 10) {
				sendBtn.setEnabled(true);
				collectBtn.setEnabled(true);
			}
		}
	};
	/**
	 * One listener serves every button and its layout, branching on the view id; handText is
	 * replaced on each skip or enter click.
	 */
	protected View.OnClickListener scrawlOnClick = new View.OnClickListener() {
		protected HandText handText;

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.write_bt_red) {
				overlayInputView.setColor(Color.RED);
				// The index passed here picks the highlighted swatch in
				// resetWriteSelectedComponent: 0 red, 1 yellow, 2 green, 3 blue, 4 black, 5
				// custom.
				resetWriteSelectedComponent(0);
			} else if (v.getId() == R.id.write_bt_yellow) {
				// The yellow swatch draws with the custom rgb(240, 133, 25), not Color.YELLOW.
				overlayInputView.setColor(Color.rgb(240, 133, 25));
				resetWriteSelectedComponent(1);
			} else if (v.getId() == R.id.write_bt_green) {
				overlayInputView.setColor(Color.GREEN);
				resetWriteSelectedComponent(2);
			} else if (v.getId() == R.id.write_bt_blue) {
				overlayInputView.setColor(Color.BLUE);
				resetWriteSelectedComponent(3);
			} else if (v.getId() == R.id.write_bt_black) {
				overlayInputView.setColor(Color.BLACK);
				resetWriteSelectedComponent(4);
			} else if (v.getId() == R.id.write_bt_color) {
				showWriteColorDialog();
			} else if (v.getId() == R.id.write_bt_size_micro) {
				// setPenSize only swaps the icons, so the stroke width is set on the next line: 4
				// for micro, 8 for small, 12 for big.
				setPenSize(0);
				overlayInputView.setSeize(4.0F);
			} else if (v.getId() == R.id.write_bt_size_small) {
				setPenSize(1);
				overlayInputView.setSeize(8.0F);
			} else if (v.getId() == R.id.write_bt_size_big) {
				setPenSize(2);
				overlayInputView.setSeize(12.0F);
			} else if (v.getId() == R.id.write_layout_delete
					|| v.getId() == R.id.write_bt_delete) {
				handTextView.removeCaretText();
			} else if (v.getId() == R.id.write_bt_back) {
				openPhotoLibraryMenu();
			} else if (v.getId() == R.id.write_layout_skip
					|| v.getId() == R.id.write_bt_skip) {
				// Type 1 is a skip entry and type 2 below is an enter entry; addText returns false
				// when the text is full, and the user then gets a length toast.
				handText = new HandText();
				handText.type = 1;
				if (!handTextView.addText(handText)) {
					ToastUtils.display(WriteActivity.this, "已操过文本长度");
				}
			} else if (v.getId() == R.id.write_layout_enter
					|| v.getId() == R.id.write_bt_enter) {
				handText = new HandText();
				handText.type = 2;
				if (!handTextView.addText(handText)) {
					ToastUtils.display(WriteActivity.this, "已操过文本长度");
				}
			} else if (v.getId() == R.id.scrawl_layout_clear
					|| v.getId() == R.id.scrawl_bt_clear) {
				clearBtnHandle();
			} else if (v.getId() == R.id.scrawl_layout_send
					|| v.getId() == R.id.scrawl_bt_send) {
				sendBtnHandle();
			} else if (v.getId() == R.id.scrawl_layout_collect
					|| v.getId() == R.id.scrawl_bt_collect) {
				collectBtnHandle();
			}
		}
	};

	/**
	 * Looks up all views, pairs the overlay with the handwriting view and highlights the micro
	 * size icon; setSeize is not called here.
	 */
	protected void initCompentent() {
		super.initComponent();
		writeLayout = (LinearLayout) findViewById(R.id.write_layout);
		deleteLayout = (LinearLayout) findViewById(R.id.write_layout_delete);
		enterLayout = (LinearLayout) findViewById(R.id.write_layout_enter);
		backgroupWriteBtn = (Button) findViewById(R.id.write_bt_back);
		redWriteBtn = (Button) findViewById(R.id.write_bt_red);
		yellowWriteBtn = (Button) findViewById(R.id.write_bt_yellow);
		greenWriteBtn = (Button) findViewById(R.id.write_bt_green);
		blueWriteBtn = (Button) findViewById(R.id.write_bt_blue);
		blackWriteBtn = (Button) findViewById(R.id.write_bt_black);
		colorWriteBtn = (Button) findViewById(R.id.write_bt_color);
		microSizeBtn = (ImageView) findViewById(R.id.write_bt_size_micro);
		smallSizeBtn = (ImageView) findViewById(R.id.write_bt_size_small);
		bigSizeBtn = (ImageView) findViewById(R.id.write_bt_size_big);
		deleteBtn = (ImageView) findViewById(R.id.write_bt_delete);
		skipBtn = (ImageView) findViewById(R.id.write_bt_skip);
		enterBtn = (ImageView) findViewById(R.id.write_bt_enter);

		clearBtn = (Button) findViewById(R.id.scrawl_bt_clear);
		sendBtn = (Button) findViewById(R.id.scrawl_bt_send);
		collectBtn = (Button) findViewById(R.id.scrawl_bt_collect);
		clearLayout = (LinearLayout) findViewById(R.id.scrawl_layout_clear);
		sendLayout = (LinearLayout) findViewById(R.id.scrawl_layout_send);
		collectLayout = (LinearLayout) findViewById(R.id.scrawl_layout_collect);

		handTextView = (HandTextView) findViewById(R.id.write_handwriteview);
		overlayInputView = (OverlayInputView) findViewById(R.id.write_overlayinputview);
		overlayInputView.setHandTextView(handTextView);
		setPenSize(0);

		// 设置handler
		handTextView.setHandler(sendHandler);
	}

	// 初始化组件值
	protected void initComponentValue() {
		// A new instance starts in mode 1 with colorSelectid 0, so the red swatch is highlighted
		// and the mode toggle button is shown.
		super.initComponentValue();
		switchover();
		rightBtn.setVisibility(View.VISIBLE);
		resetWriteSelectedComponent(colorSelectid);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 设置竖屏手写板
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	// 交换界面
	protected void switchover() {
		// In mode 1, send is enabled only when the handwriting stack has entries; mode 0 hides the
		// toolbar and leaves send as it was.
		if (switchover == 1) {
			writeLayout.setVisibility(View.VISIBLE);
			// 交换是手写板
			rightBtn.setText("涂鸦");
			titleText.setText("手写");
			if (handTextView.getmStack().size() == 0) {
				sendBtn.setEnabled(false);
			} else {
				sendBtn.setEnabled(true);
			}
		} else {
			writeLayout.setVisibility(View.GONE);
			// 交换是涂鸦
			rightBtn.setText("手写");
			titleText.setText("涂鸦");
		}
	}

	@Override
	protected void rightBtnHandle() {
		super.rightBtnHandle();
		// Flips 0 to 1 or 1 to 0, then switchover() reapplies the title, button text and toolbar
		// visibility.
		if (switchover == 0) {
			switchover = 1;
		} else {
			switchover = 0;
		}
		switchover();
	}

	// 初始化事件
	@Override
	protected void initEvent() {
		super.initEvent();
		// 绑定单击监听
		enterLayout.setOnClickListener(scrawlOnClick);
		deleteLayout.setOnClickListener(scrawlOnClick);

		clearLayout.setOnClickListener(scrawlOnClick);
		sendLayout.setOnClickListener(scrawlOnClick);
		clearBtn.setOnClickListener(scrawlOnClick);
		sendBtn.setOnClickListener(scrawlOnClick);
		collectBtn.setOnClickListener(scrawlOnClick);
		collectLayout.setOnClickListener(scrawlOnClick);

		// 红色布局
		redWriteBtn.setOnClickListener(scrawlOnClick);
		yellowWriteBtn.setOnClickListener(scrawlOnClick);
		greenWriteBtn.setOnClickListener(scrawlOnClick);
		blueWriteBtn.setOnClickListener(scrawlOnClick);
		blackWriteBtn.setOnClickListener(scrawlOnClick);
		colorWriteBtn.setOnClickListener(scrawlOnClick);

		microSizeBtn.setOnClickListener(scrawlOnClick);
		smallSizeBtn.setOnClickListener(scrawlOnClick);
		bigSizeBtn.setOnClickListener(scrawlOnClick);
		deleteBtn.setOnClickListener(scrawlOnClick);
		skipBtn.setOnClickListener(scrawlOnClick);
		enterBtn.setOnClickListener(scrawlOnClick);
		backgroupWriteBtn.setOnClickListener(scrawlOnClick);

	}

	// 重设手写板选择颜色组件
	protected void resetWriteSelectedComponent(int selectId) {
		// All six swatches are reset to normal, then only the matching one is highlighted; an id
		// outside 0 to 5 leaves none highlighted but is still stored.
		colorSelectid = selectId;
		redWriteBtn.setBackgroundResource(R.drawable.bt_color_red_normal);
		yellowWriteBtn.setBackgroundResource(R.drawable.bt_color_yellow_normal);
		greenWriteBtn.setBackgroundResource(R.drawable.bt_color_green_normal);
		blueWriteBtn.setBackgroundResource(R.drawable.bt_color_blue_normal);
		blackWriteBtn.setBackgroundResource(R.drawable.bt_color_black_normal);
		colorWriteBtn
				.setBackgroundResource(R.drawable.bt_color_default_normal);
		switch (selectId) {
		case 0:
			redWriteBtn.setBackgroundResource(R.drawable.bt_color_red_over);
			break;
		case 1:
			yellowWriteBtn.setBackgroundResource(R.drawable.bt_color_yellow_over);
			break;
		case 2:
			greenWriteBtn
					.setBackgroundResource(R.drawable.bt_color_green_over);
			break;
		case 3:
			blueWriteBtn.setBackgroundResource(R.drawable.bt_color_blue_over);
			break;
		case 4:
			blackWriteBtn.setBackgroundResource(R.drawable.bt_color_black_over);
			break;
		case 5:
			colorWriteBtn
					.setBackgroundResource(R.drawable.bt_color_default_over);
			break;
		}
	}

	// 开启照片库
	protected void openPhotoLibraryMenu() {
		// Opens any app that can pick an image, using request code 3 so the result can be told
		// apart.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PHOTO_LIBRARY);
	}

	// 设置背景图片
	protected void setBackImage(Bitmap bitmap) {
		// The bitmap is ignored in scrawl mode or when it is null.
		if (switchover == 1) {
			if (bitmap != null) {
				handTextView.setBgBitmap(bitmap);
			}
		}
	}

	// 显示颜色Dialog
	private void showWriteColorDialog() {
		// A new dialog is built each time, starting from the view's cursor color; picking a color
		// applies it, highlights the custom swatch (5) and closes the dialog.
		OnColorChangedListener onColorChangedListener = new OnColorChangedListener() {
			public void colorChanged(Object sourceTag,
					ColorChooserType usageTag, final int color) {
				overlayInputView.setColor(color);
				resetWriteSelectedComponent(5);
				if (writeColorDialog.isShowing()) {
					writeColorDialog.dismiss();
				}
			}
		};
		ColorDialog colorDialog = new ColorDialog(WriteActivity.this,
				onColorChangedListener, handTextView.getCursorColor());
		// writeColorDialog is assigned before show so that the listener above can dismiss it.
		writeColorDialog = colorDialog.create();
		writeColorDialog.show();
	}

	/**
	 * 设置笔大小
	 * 
	 * @param index
	 */
	protected void setPenSize(int index) {
		// Same pattern as the color swatches: reset all three icons, then highlight index 0, 1 or
		// 2; other values leave none highlighted.
		microSizeBtn.setBackgroundResource(R.drawable.line_size1);
		smallSizeBtn.setBackgroundResource(R.drawable.line_size2);
		bigSizeBtn.setBackgroundResource(R.drawable.line_size3);
		switch (index) {
		case 0:
			microSizeBtn.setBackgroundResource(R.drawable.line_size1_over);
			break;
		case 1:
			smallSizeBtn.setBackgroundResource(R.drawable.line_size2_over);
			break;
		case 2:
			bigSizeBtn.setBackgroundResource(R.drawable.line_size3_over);
			break;
		}
	}

	protected void clearBtnHandle() {
		// Acts only in mode 1 and disables send after clearing; collect stays enabled, and any
		// exception is printed and swallowed.
		try {
			if (switchover == 1) {
				handTextView.removeAllText();
				sendBtn.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void sendBtnHandle() {
		if (switchover == 1) {
			Bitmap bmp = null;
			File file = null;
			// 输出到文件
			FileOutputStream fOut = null;
			try {
				// The name is the current millisecond time, so a send at millis 1234 writes
				// 1234.jpg under the image base path.
				file = new File(FileHelper.getBasePathIMAGE(),
						System.currentTimeMillis() + ".jpg");
				file.createNewFile();

				fOut = new FileOutputStream(file);
				bmp = handTextView.saveBitmap();

				if (bmp != null) {
					// The bytes are PNG even though the name ends in .jpg, and PNG is lossless, so
					// the quality value 100 has no effect.
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
					Uri uri = Uri.fromFile(file);

					Intent intent = new Intent(Intent.ACTION_SEND, uri);
					// The result is set only when a bitmap was produced; if saveBitmap returns
					// null, the activity still finishes with no result set.
					setResult(RESULT_OK, intent);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The bitmap is recycled only after it has been written, and the stream is closed;
				// finish() runs after success and after an IOException alike.
				if (bmp != null)
					bmp.recycle();
				if (fOut != null) {
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the destroy on to the handwriting view after the activity's own teardown.
		handTextView.onDestroy();
	}

	protected void collectBtnHandle() {
		if (switchover == 1) {
			// An empty stack shows a toast and nothing is saved; otherwise the board image is
			// written under a millis-based name, and only if writeFile returns true is a
			// CollectImage row for the current uid inserted.
			if (handTextView.getmStack().size() == 0) {
				ToastUtils.display(this, "不能收藏空图片!");
			} else if (handTextView.getmStack().size() != 0) {
				Bitmap bitmap = handTextView.saveBitmap();
				String fileName = System.currentTimeMillis() + ".jpg";
				if (ChatConfiguration.getmProfileImageCacheManager()
						.getImageManager().writeFile(fileName, bitmap)) {
					CollectImage collImg = new CollectImage();
					collImg.setUid(ChatConfiguration.mUid);
					collImg.setFileName(fileName);
					ChatDaoFactory.getInstance().getCollectImageDao()
							.insertCollectImage(collImg);
					ToastUtils.display(this, "收藏成功!");
				} else {
					ToastUtils.display(this, "收藏失败!");
				}
			}
		}
	}
}
