/*
 * Records a voice clip to an AMR file while a popup shows a live volume meter. audioStart prepares
 * a MediaRecorder and starts a background thread that samples peak amplitude every 100 ms. That
 * thread posts each sample to the handler, which feeds the volume view and stops recording once
 * the popup is gone. audioStop releases the recorder, waits for the sampler and deletes clips
 * shorter than 1.5 seconds, and audioFinish then reports a kept file's path to the parent handler.
 * The flag field is shared between these calls and the sampler thread to end its loop.
 */
package com.nd.android.u.chat.ui.widge;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.utils.FileHelper;
import com.nd.android.u.chat.utils.ToastUtils;

import java.io.File;

/**
 * 语音对话框
 */
public class TalkPopWindow {
	private static final String TAG = "TalkPopWindow";
	private View mMenuView;
	private ImageView smallImg;
	private ImageView bigImg;
	private VolumeView volumeView;
	private PopupWindow mPopupWindow;
	private MediaRecorder mRecorder;
	private Activity mContext;
	private MyThread thread;
	/**
	 * Loop condition for MyThread. It is cleared by audioStart before setup and by audioStop, and
	 * set only just before a new sampler starts.
	 */
	private boolean flag;
	private String filename;
	private long startTime;
	/**
	 * Holds 1 while the big image is shown and 0 while the small one is, as toggled by switchImg.
	 */
	private int modle = 0;
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * this object. A message with what 0 carries a sampled amplitude in arg1; what 1 dismisses the
	 * popup.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setvolume(msg.arg1);
				if(!mPopupWindow.isShowing()){
					audioStop();
				}
				break;
			case 1:
				if(mPopupWindow != null && mPopupWindow.isShowing()){
					mPopupWindow.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private String path = "";
	private boolean	error = false;
	/**
	 * Time of the last too-short toast, used to show that toast at most once per 2000 ms.
	 */
	private long preTime = 0;
	private Handler parentHandler;
	
	public TalkPopWindow(Activity context,Handler parentHandler){
		this.mContext = context;
		this.parentHandler = parentHandler;
		initView();
		initEvent();
	}
	
	private void initEvent(){
		bigImg.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			} 
		});
	}
	
	private void initView(){ 
		LayoutInflater inflater = mContext.getLayoutInflater();
		mMenuView = inflater.inflate(R.layout.audio_item, null);
		volumeView = (VolumeView) mMenuView.findViewById(R.id.volumeView);
		smallImg = (ImageView) mMenuView.findViewById(R.id.audio_item_img_small);
		bigImg = (ImageView) mMenuView.findViewById(R.id.audio_item_img_big);
		mPopupWindow = new PopupWindow(mMenuView, 
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		mPopupWindow.setFocusable(true);
		// Color 0 is fully transparent, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	}
	
	/** 显示Menu */
	public void showMenuWindow() {
		if(mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}else{
			// The talk button only supplies the window. Gravity.CENTER with zero offsets centers
			// the popup in that window.
			mPopupWindow.showAtLocation((View) mContext.findViewById(R.id.chat_foot_layout_talk_btn), 
					Gravity.CENTER, 0, 0);
			mPopupWindow.setFocusable(true);
		}
	}
	
	public void switchImg(MotionEvent event){
		if(smallImg.getVisibility() == View.VISIBLE){
			smallImg.setVisibility(View.GONE);
			bigImg.setVisibility(View.VISIBLE);
			bigImg.requestFocus();
			// Forwards the same touch to the newly shown big image so its touch listener receives
			// the gesture already in progress.
			bigImg.dispatchTouchEvent(event);
			modle = 1;
		}else {
			smallImg.setVisibility(View.VISIBLE);
			bigImg.setVisibility(View.GONE);
			modle = 0;
		}
	}
	
	public int getModle(){
		return modle;
	}
	
	/** 隐藏Menu */
	public void hideMenuWindow() {
		if(mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	
	public void setvolume(int volume){
		volumeView.setVolume(volume);
	}
	
	public boolean audioStart(){
		// Cleared first so a sampler left from an earlier recording leaves its loop and the join
		// below can return.
		flag = false;
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);	//设置麦克风
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);  
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT); 
			
			// Each clip gets a unique name from the current millisecond clock inside the audio
			// base directory.
			path = FileHelper.getBasePath("audio")+ File.separator +"androidVoice"+System.currentTimeMillis()+".amr";
			
			if(!new File(path).exists()){
				new File(path).createNewFile();
			}
			
			// 设置输出文件的路径
			mRecorder.setOutputFile(path);
			mRecorder.prepare();
			mRecorder.start();
			// The start time is taken only after start() succeeds, and audioStop uses it for the
			// minimum-length check.
			startTime = System.currentTimeMillis();
			if(thread != null){
				try {
					thread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// A new sampler starts when none exists or the previous one is not RUNNABLE; flag is
			// set true only on this path.
			if(thread == null || thread.getState() != Thread.State.RUNNABLE){
				flag = true;
				thread = new MyThread();
				thread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(mPopupWindow != null && mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
			ToastUtils.display(mContext, "录音时遇到错误");
			error = true;
			// Here audioStop releases the partly set-up recorder; its result is ignored and false
			// is returned.
			audioStop();
			return false;
		}
		return true;
	}
	
	public void audioFinish(){
		boolean b = audioStop();
		// Only a clip kept by audioStop is reported. The Bundle key fileName carries the file
		// path, and what keeps its default value.
		if(b && parentHandler != null){
			Message msg = parentHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("fileName", path);
			msg.setData(bundle);
			parentHandler.sendMessage(msg);
		}
	}
	
	public boolean audioStop(){
		boolean result = false; 
		if(mRecorder != null) {
    		flag = false;
    		try {
    			mRecorder.stop();	// 停止录音
    		} catch (RuntimeException e) {
    			// 录音未成功开始时stop会抛出异常
    			e.printStackTrace();
    		}
    		mRecorder.reset();	// recorder回到未初始化的状态
    		mRecorder.release();	// 释放recorder对象
    		mRecorder = null;
		}
		
		// Waits only if the sampler is currently RUNNABLE; a sleeping sampler is left to notice
		// the cleared flag on its own.
		if(thread != null && thread.isAlive()){
			if(thread.getState() == Thread.State.RUNNABLE){
				try {
					thread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		//判断时间太短直接删除
		if(System.currentTimeMillis() - startTime < 1500){
			if(System.currentTimeMillis() - preTime > 2000){
				preTime = System.currentTimeMillis();
				ToastUtils.display(mContext, "录音时间太短，无效");
			}
			new File(path).delete();
		}else {
			result = true;
		}
		
		return result;
	}
	
	class MyThread extends Thread{
		
		@Override
		public void run() {
			super.run();
			
			while (flag) {
				// Copied to a local so that audioStop setting mRecorder to null cannot land
				// between the null check and the read.
				MediaRecorder recorder = mRecorder;
				if(recorder != null){
					int volume;
					try {
						volume = recorder.getMaxAmplitude();
					} catch (IllegalStateException e) {
						// A released or reset recorder throws here, which ends sampling.
						break;
					}
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.arg1 = volume;
					handler.sendMessage(msg);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
