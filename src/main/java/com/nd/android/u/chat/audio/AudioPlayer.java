/*
 * Singleton that plays one local audio file at a time through MediaPlayer, releasing any earlier
 * player before creating the next. Callers pass a Handler that gets an empty message with what 0
 * whenever playback is replaced, stopped, completes or fails. mFileName holds the path being
 * played and is reset to "" on stop, which getFileName exposes to callers.
 */
package com.nd.android.u.chat.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * 音频播放,根据文件路径或fileuri
 */
public class AudioPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
private static AudioPlayer instance = new AudioPlayer();
    
    public static AudioPlayer getInstance(){
        return instance;
    }
    
	private MediaPlayer mPlayer;
	private Uri mUri;
	private Handler mHandler;
	
	private String mFileName;
	
	public Handler getHandler() {
		return mHandler;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	private AudioPlayer(){
		
	}
	
	public void play(File file,Context cx) throws IllegalArgumentException, IllegalStateException, IOException {
		Uri uri = Uri.fromFile(file);
		mUri = uri;
		innerPlay(cx);
	}
    
    /**
     * 语音播放
     * @param fileName 本地文件路径
     * @param handler 用于控制UI
     * @throws IllegalStateException
     * @throws IOException
     */
    public void play(String fileName , Handler handler,Context cx) throws IllegalStateException, IOException {
		mFileName = fileName;
    	File audioFile=new File(fileName);
    	// When the file is absent, the name is cleared and the passed handler is told at once.
    	if(null == audioFile || !audioFile.exists()){
    		mFileName = "";
    		handler.sendEmptyMessage(0);
    	}
		play(audioFile,cx);
		// The handler is stored only after play, so the notice sent when innerPlay replaces an
		// older player goes to the previous handler.
		mHandler = handler;

    }

	private void innerPlay(Context cx) throws IllegalArgumentException,
			IllegalStateException, IOException {

		Uri uri = mUri;
		if(mPlayer != null){
			
			mPlayer.release();
			if(mHandler!=null)
				mHandler.sendEmptyMessage(0);
		}
		mPlayer = null;
		// MediaPlayer.create returns an already prepared player, or null on failure; a null makes
		// stopPlay send the stop notice instead.
		MediaPlayer mMediaPlayer = MediaPlayer.create(cx, uri);
		mPlayer = mMediaPlayer;

		if (mPlayer == null) {

			stopPlay();
		} else {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.start();

		}

	}
	
	
	
	//播放完后
	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlay();
	}

	//停止播放
	public void stopPlay(){
		// Only a live player is stopped and released; the handler is notified in either case.
		if(mPlayer!=null){
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
			mFileName = "";
		}
		if(mHandler!=null)
			mHandler.sendEmptyMessage(0);
		

	}

	//播放错误
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlay();
		// Returning false makes MediaPlayer also invoke onCompletion, which calls stopPlay again
		// with no player and sends one more notice.
		return false;
	}
	
	public String getFileName(){
		return mFileName;
	}

}
