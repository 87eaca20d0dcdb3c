/*
 * Downloads the audio of incoming chat messages one at a time on a background thread, saving each
 * under a name built from the MD5 of its URL. doDownloadAudioAndSaveDB first stores the message as
 * a chat record, then doDownloadAudio enqueues its URL with a callback and starts or restarts the
 * worker. The worker polls the shared queue, calls fetchFile with retries, and posts the outcome
 * to handler, which removes the callback registered for that URL and runs it. The URL queue, the
 * URL in progress and the URL-to-callback map are shared between callers, the worker and the
 * handler.
 */
package com.nd.android.u.chat.audio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.chat.utils.FileHelper;
import com.nd.android.u.chat.utils.MD5Arithmetic;
import com.nd.android.u.chat.utils.SdCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class AudioDownloadManager {
	protected static final String AUDIO_RETURN_RESULT = "result";
	protected static final String AUDIO_RETURN_ERRORINFO = "errorinfo";
	protected static final String AUDIO_RETURN_FKEY = "fkey";
	private static final String TAG = "AudioDownloadManager";
	private static AudioDownloadManager instance = new AudioDownloadManager();
	/**
	 * Holds at most 100 pending URLs; put blocks the caller while it is full.
	 */
	private BlockingQueue<String> mMessageList = new ArrayBlockingQueue<String>(100);
	/**
	 * Set by the worker to the URL being fetched and reset to null after each round, so isContinue
	 * also covers the download in progress.
	 */
	private String mFileDownloadUrl;
	private UpLoadAudioTask mTask = new UpLoadAudioTask();
	/**
	 * Filled by putMessage on the caller's thread and drained by handler, so each URL's callback
	 * runs once.
	 */
	private HashMap<String, AudioDownloadCallback> map = new HashMap<String, AudioDownloadCallback>();
	
	private static final int CONNECTION_TIMEOUT_MS = 10000; 
	private static final int SOCKET_TIMEOUT_MS = 10000; 
	
	private HttpClient mClient;
	
	public static AudioDownloadManager getInstance(){
		return instance;
	}
	
	private AudioDownloadManager(){

		mClient = new DefaultHttpClient();

	}
	
	/**
	 * True while the URL is either waiting in the queue or being downloaded right now.
	 */
	public boolean isContinue(String audioUrl){
		return mMessageList.contains(audioUrl) || (mFileDownloadUrl !=null && mFileDownloadUrl.equals(audioUrl));
	}
	
	/**
	 * Returns false for a null message or a failed insert. After a successful insert it returns
	 * true even with no SD card, in which case nothing is queued and the upload-fault flag is
	 * cleared.
	 */
	public boolean doDownloadAudioAndSaveDB(ImsMessage message){
		if(message == null){
			return false;
		}
		if(saveToDB(message)){
			if(!SdCardUtils.isSdCardExist()){
				message.setUploadFault(false);
			}else{
				doDownloadAudio(message);
			}
			return true;
		}
		return false;
	}
	
	public void doDownloadAudio(ImsMessage message){
		if(message != null){
			try {
				putMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Uses the same lock as the worker's empty-queue check in its finally block. The URL is
		// queued before this check, so either the worker sees a non-empty queue and keeps running,
		// or it has already set mTaskTerminated and a new thread is started here. A finished
		// Thread cannot be restarted, hence the new instance.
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
	
	/**
	 * The file name uses the same MD5-of-URL pattern the worker saves under, so the stored record
	 * names the file that will be downloaded. Insert returning -1 means failure, and then neither
	 * the message list nor the recent contacts are touched.
	 */
	public boolean saveToDB(ImsMessage message){
		// 20480: audio chat record type
		message.setType(20480);
		String filename = "androidVoice" + MD5Arithmetic.getMd5(message.getAudioUrl()) +  ".amr";	
		message.setAudioFileName(filename);
		ChatRecord cr = MessageHelper.messageTOChatRecord(message);
		if(ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(cr) != -1){
			MessageQueue.getInstance().getMessageList().add(0, message);
			RecentContacts.getInstance().updateRecentContactByUser(message.getFriendId(), message);
			return true;
		}
		return false;
	}
	
	/**
	 * Worker thread that drains mMessageList; each instance runs until it finds the queue empty or
	 * is interrupted.
	 */
	private class UpLoadAudioTask extends Thread
	{
		private static final int TIMEOUT = 100;
		File file;
		/**
		 * The loop below runs while i <= times, so a URL gets up to 4 attempts: i = 0, 1, 2, 3,
		 * and the break at i == 3 ends it.
		 */
		int times = 3;
		
		private volatile boolean mTaskTerminated = false;

		@Override
		public void run()
		{
			while (!mTaskTerminated)
			{
				try
				{
					// The 100 ms poll lets the loop re-check the flag; a null result skips to
					// finally, which then stops the worker because the queue is empty.
					mFileDownloadUrl = mMessageList.poll(TIMEOUT, TimeUnit.MILLISECONDS);					
					if (null == mFileDownloadUrl) 
						continue;
					int i = 0;
					file = null;
					while(i <= times){
						try {
							file = fetchFile(mFileDownloadUrl, "androidVoice" + MD5Arithmetic.getMd5(mFileDownloadUrl) + ".amr");
							break;
						} catch (IOException e) {
							e.printStackTrace();
							if(file != null){
								file.delete();
							}
							if(i == times){
								break;
							}
							i++;
						}
					} 
					// what is 1 whenever no file exists, including when fetchFile returned null
					// because the audio base directory is missing.
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("filepath", mFileDownloadUrl);
					bundle.putString("filename", file != null ? file.getPath() : null);
					bundle.putLong("fileSize", file != null ? file.length() : 0L);
					// 0 = download ok, 1 = download error
					if(file == null || !file.exists()){
						msg.what = 1;
					}else{
						msg.what = 0;
					}
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					mTaskTerminated = true;
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					mFileDownloadUrl = null;
					synchronized(mMessageList){
						if(mMessageList.size() <= 0){
							mTaskTerminated = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Skips messages with a null URL and URLs already queued; for a duplicate, the callback of the
	 * first message is kept.
	 */
	private void putMessage(ImsMessage msg) throws InterruptedException
	{
		if(msg.getAudioUrl() !=null && !mMessageList.contains(msg.getAudioUrl())){
			mMessageList.put(msg.getAudioUrl());
			map.put(msg.getAudioUrl(),new AudioDownloadCallbackImpl(msg));
		}
	}
	
	/**
	 * Created with no Looper, so it runs on the thread that first loaded this class, not on the
	 * worker.
	 */
	Handler handler = new Handler() {

		AudioDownloadCallback call;
		
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String filepath = msg.getData().getString("filepath");
			msg.getData().getString("filename");
			SendBroadcastMsg.getInstance().sendNotifyMsg();
			// Removing before the call means a second result for the same URL finds no callback.
			call = map.remove(filepath);
			if (call != null) call.callback(msg.getData().getString("filename"));
		};

	};
	
	
	
	/**
	 * Sends a GET with 10-second connect and read timeouts; a protocol error or any status other
	 * than 200 becomes an IOException, which drives the caller's retry. Returns null when the
	 * audio base directory is null or absent. If the target file already exists, the body is not
	 * read and that file is returned as it is.
	 */
	public File fetchFile(String url, String filename) throws IOException
	{
	    InputStream input = null;
	    OutputStream output = null;

	    HttpGet get = new HttpGet(url);
	    HttpConnectionParams.setConnectionTimeout(get.getParams(), CONNECTION_TIMEOUT_MS);
	    HttpConnectionParams.setSoTimeout(get.getParams(), SOCKET_TIMEOUT_MS);
	    HttpResponse response;
	    try {
	        response = mClient.execute(get);
	    } catch (ClientProtocolException e) {
	        e.printStackTrace();
	        throw new IOException("Invalid client protocol.");
	    }

	    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
	    {
	        throw new IOException("Non OK response: " + response.getStatusLine().getStatusCode());
	    }

	    HttpEntity entity = response.getEntity();
	    File file = null;
	    File filePath = FileHelper.getBasePath("Audio");
	    if (filePath != null){
	        if (filePath.exists()){
	        	file = new File(filePath, filename);
	            input = entity.getContent();
	            if (!file.exists()){

	                output = new FileOutputStream(file);          
	                try {
	                byte[] buffer = new byte[4*1024];
	                int number;
	                while ((number = input.read(buffer)) != -1)
	                {
	                    output.write(buffer, 0, number);
	                }
	                } catch (IOException e) {
	                    // A partly written file is closed and deleted before rethrowing, so a
	                    // retry does not find it and skip the download.
	                    try { output.close(); } catch (IOException ignored) { }
	                    file.delete();
	                    throw e;
	                }
	                output.flush(); 
	            }
	            if (input != null)
		            input.close();
	            if (output != null)
		            output.close(); 
	        }
	    }
	    return file;
	}
}
