/*
 * Shows a voice-message icon that cycles through three frames while audio plays and shows a still
 * frame otherwise. A click toggles playback of fileName through the shared AudioPlayer, passing a
 * handler whose message stops the animation. Each draw picks a frame set from isMyTalk and
 * advances at most once per 500 ms, scheduling the next redraw. It stops when the player reports a
 * different file.
 */
package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.audio.AudioPlayer;

import java.io.IOException;
import java.util.ArrayList;

public class AnimImageView extends View implements View.OnClickListener{
	
	private static final String TAG = "AnimImageView";
	
	protected Context mContext;
	/**
	 * Each list holds four frames: indices 0 to 2 are the animation, index 3 is the still image;
	 * list2 is used when isMyTalk is true, list1 otherwise.
	 */
	protected ArrayList<Bitmap> list1 = new ArrayList<Bitmap>(4);
	protected ArrayList<Bitmap> list2 = new ArrayList<Bitmap>(4);
	protected ArrayList<Bitmap> listTemp;
	protected int current = 0; // 哪张图选中
	protected boolean start = false;
	protected boolean isMyTalk = false;//判断是否自己的说话内容
	
	protected long preDrawTime = 0;
	
	private String fileName;
	
	//播放音频的句柄
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopPlay();
		}
			
	};

	public AnimImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		this.setOnClickListener(this);  
	}
	
	public void setMyTalk(boolean isMyTalk){
		this.isMyTalk=isMyTalk;
	}
	
	public void start() {
		start = true;
		current = 0;
		invalidate();
	}

	public void stop() {
		start = false;
		invalidate();
		// The still branch of draw always uses index 3, so this assignment only affects where the
		// next start would resume if it did not reset current.
		current = 3;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if(isMyTalk){
			listTemp = list2;
		}else{
			listTemp = list1;
		}
		if (start) {
			canvas.drawBitmap(listTemp.get(current), 0, 0, null);  
			// A non-null player file that differs from this view's file means other audio is now
			// playing, so this view drops back to the still frame.
			if(AudioPlayer.getInstance().getFileName() != null
					&&!AudioPlayer.getInstance().getFileName().equals(fileName)){
				stopPlay();
			} else {
				// Frames advance 0, 1, 2, then wrap to 0; a draw less than 500 ms after the last
				// advance keeps the same frame and schedules no new redraw.
				if (System.currentTimeMillis() - preDrawTime >= 500) {
					if (current == 2) {
						current = 0;
					} else {
						current++;
					}
					preDrawTime = System.currentTimeMillis();
					postInvalidateDelayed(500);
				}
			}
		} else {
			canvas.drawBitmap(listTemp.get(3), 0, 0, null);
		}
	}

	
	public void init(Context context) {
		mContext = context;
		list1.add(drawableToBitmap(R.drawable.chatfrom_voice_playing_f1));
		list1.add(drawableToBitmap(R.drawable.chatfrom_voice_playing_f2));
		list1.add(drawableToBitmap(R.drawable.chatfrom_voice_playing_f3));
		list1.add(drawableToBitmap(R.drawable.chatfrom_voice_playing));
		
		list2.add(drawableToBitmap(R.drawable.chatto_voice_playing_f1));
		list2.add(drawableToBitmap(R.drawable.chatto_voice_playing_f2));
		list2.add(drawableToBitmap(R.drawable.chatto_voice_playing_f3));
		list2.add(drawableToBitmap(R.drawable.chatto_voice_playing));
	}
	
	/**
	 * If decoding throws a RuntimeException, a GC is requested and null is returned, leaving a
	 * null entry in the frame list.
	 */
	public Bitmap drawableToBitmap(int drawableId) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
		} catch (RuntimeException e) {
			System.gc();
		}
		return bitmap;
	}
	
	 public void toggleAnim(){
		 
		 Log.i(TAG, "fileName=" + fileName);
		// A null or empty file name turns the click into a no-op, with no animation and no
		// playback.
		if (fileName == null || "".equals(fileName)) {
			return;
		}
		// A click while animating stops both the view and the shared player.
		if (start) {
			stopPlay();
			AudioPlayer.getInstance().stopPlay();
		} else {
			// The flags are set before play, so a failure inside play can reset them through
			// stopPlay in the catch blocks.
			start = true;
			current = 0;
			try {
				if(fileName!=null&&!"".equals(fileName)){
					AudioPlayer.getInstance().play(fileName, handler, mContext);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				stopPlay();
				AudioPlayer.getInstance().stopPlay();
			} catch (IOException e) {
				e.printStackTrace();
				stopPlay();
				AudioPlayer.getInstance().stopPlay();
			}
		}
		// This redraw starts the frame loop when playback began, or shows the still frame when it
		// stopped.
		invalidate();
	}

	@Override
	public void onClick(View v) {
		toggleAnim();
	}
	
	public void stopPlay() {
		start = false;
		invalidate();
	}

	

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	
}
