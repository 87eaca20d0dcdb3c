/*
 * Uploads recorded audio files one at a time on a background thread, keyed by each message's local
 * file path. doUploadAudio queues the path with a callback and starts or restarts the worker under
 * the queue's lock, so a worker that finds the queue empty and stops is replaced. The worker
 * uploads each file, builds a share URL from the returned key, moves the file into the audio base
 * directory under an MD5-of-URL name, and posts the outcome to handler, which runs the path's
 * callback and broadcasts.
 */
package com.nd.android.u.chat.audio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.u.Configuration;
import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.com.AudioCom;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.chat.utils.FileHelper;
import com.nd.android.u.chat.utils.FileUtils;
import com.nd.android.u.chat.utils.MD5Arithmetic;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioUploadManager {
	
	protected static final String AUDIO_RETURN_RESULT = "result";
	protected static final String AUDIO_RETURN_ERRORINFO = "errorinfo";
	protected static final String AUDIO_RETURN_FKEY = "fkey";
	private static AudioUploadManager instance = new AudioUploadManager();
	/**
	 * Holds at most 100 pending file paths; put blocks while it is full.
	 */
	private BlockingQueue<String> mMessageList = new ArrayBlockingQueue<String>(100);
	private UpLoadAudioTask mTask = new UpLoadAudioTask();
	
	/**
	 * Maps each queued file path to its callback; written by putMessage and cleared by handler
	 * after the callback runs.
	 */
	private HashMap<String, AudioUploadCallback> mMap = new HashMap<String, AudioUploadCallback>();

	public static AudioUploadManager getInstance(){
		return instance;
	}
	
	private AudioUploadManager(){

	}
	public void doUploadAudio(ImsMessage message){
		if(message != null){
			try {
				putMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		synchronized(mMessageList){
			Thread.State state = mTask.getState();
			if(Thread.State.NEW == state){
				mTask.start();
			}else if(Thread.State.TERMINATED == state || mTask.mTaskTerminated){
				mTask = new UpLoadAudioTask();
				mTask.start();
			}
		}
	}
	
	private class UpLoadAudioTask extends Thread
	{
		private static final int TIMEOUT = 100;
		private static final int TIMERS = 5;
		private AudioCom audioCom;
		private volatile boolean mTaskTerminated = false;
		String fkey;
		private String filepath;

		@Override
		public void run()
		{
			audioCom = new AudioCom(ChatConfiguration.mUapSid);
			while (!mTaskTerminated)
			{
				try
				{
					filepath = mMessageList.poll(TIMEOUT, TimeUnit.MILLISECONDS);					
					if (null == filepath) 
						continue;
					// i runs from 0 to TIMERS inclusive, so a file gets up to 6 attempts; a null
					// or empty key means that attempt failed.
					for(int i = 0; i <= TIMERS; i++){
						fkey = audioCom.uploadFile(filepath, ChatConfiguration.mUapSid);
						if(fkey == null || "".equals(fkey)){
						}else{
							break;
						}
					}
					File file = new File(filepath);
					long fileSize = file.length();
					String url = null;
					// The URL is built from the service base URL, this user's uid and the key, and
					// its MD5 gives the stored file name.
					url = String.format("%sofs/down.php?uid=%s&k=%s", Configuration.SHARE_FILE_SERVICE_URL, ChatConfiguration.mUid, fkey);		
					String fileName = "androidVoice" + MD5Arithmetic.getMd5(url) + ".amr";
					if(fkey != null && !"".equals(fkey)) try {
						File newFilePath = FileHelper.getBasePath("Audio");
						File newFile = new File(newFilePath,fileName);
						// Copy comes before delete, so if the copy throws, the original file stays
						// where it was.
						FileUtils.copyFile(file, newFile);
						// The original file is deleted only after an upload that got a key and a
						// copy that succeeded.
						if(file != null && file.exists()){
							file.delete();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The bundle carries the original path as the lookup key for mMap; fkey is
					// added only on success.
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("filepath", filepath);
					// The size was read before the delete.
					bundle.putString("filename", file.getName());
					bundle.putLong("fileSize", fileSize);
					bundle.putString("url", url);
					// 0 = upload ok, 1 = upload error
					if(fkey != null && !"".equals(fkey)){
						bundle.putString("fkey", fkey);
						msg.what = 0;
					}else{
						msg.what = 1;
					}
					msg.setData(bundle);
					handler.sendMessage(msg);
					
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					mTaskTerminated = true;
				}finally{
					// Shares the lock with doUploadAudio; the worker stops once the queue is
					// empty.
					synchronized(mMessageList){
						if(mMessageList.size() <= 0){
							mTaskTerminated = true;
						}
					}
				}
			}
		}
	}

	private void putMessage(ImsMessage msg) throws InterruptedException
	{
		// Uses the file path as queue entry and map key; a path already queued is skipped and
		// keeps its first callback.
		if(!mMessageList.contains(msg.getAudioFileName())){
			mMessageList.put(msg.getAudioFileName());
			mMap.put(msg.getAudioFileName(), new AudioUploadCallbackImpl(msg));
		}
	}
	
	Handler handler = new Handler() {
		
		AudioUploadCallback callback;
		
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String filepath = msg.getData().getString("filepath");
			String filename = msg.getData().getString("filename");
			String url = msg.getData().getString("url");
			long fileSize = msg.getData().getLong("fileSize");
			// The callback runs before the entry is removed; fkey stays "" unless the upload
			// succeeded.
			callback = mMap.get(filepath);
			String fkey = "";
			if(msg.what == 0 && msg.getData().containsKey("fkey")){
				fkey = msg.getData().getString("fkey");
			}
			if(callback != null){
				callback.callback(msg.what, filename, fileSize, fkey,url);
			}
			mMap.remove(filepath);
			// Sent after every result, whether or not a callback was found.
			SendBroadcastMsg.getInstance().sendNotifyUploadImage();
			
		};
		
	};
	

}
