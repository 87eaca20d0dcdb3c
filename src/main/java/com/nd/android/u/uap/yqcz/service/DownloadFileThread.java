/*
 * Runs one HTTP download on its own thread, passing url, handler and output stream to
 * HttpDownloader.downFile, which writes into the stream. A result of -1 is logged and reported to
 * the handler as an empty message with what set to -1; any other result sends nothing from here.
 */
package com.nd.android.u.uap.yqcz.service;

import android.os.Handler;
import android.util.Log;

import com.nd.android.u.uap.helper.utils.HttpDownloader;

import java.io.OutputStream;

public class DownloadFileThread extends Thread{
	private static final String TAG = "DownloadFileThread";
	private String url;
	private Handler handler;
	private OutputStream output = null;
	
	private String path;
	
	public DownloadFileThread(){
		
	}
	
	public DownloadFileThread(Handler handler,OutputStream output){
		this.handler = handler;
		this.output = output;
	}
	
	public DownloadFileThread(String url,Handler handler,OutputStream output){
		this.url = url;
		this.handler = handler;
		this.output = output;
	}
	
	public DownloadFileThread(String url,String path,Handler handler,OutputStream output){
		this.path=path;
		this.url = url;
		this.handler = handler;
		this.output = output;
	}
	
	/**
	 * Calling start() rather than run() keeps the download off the caller's thread.
	 */
	@Override
	public void run() {
		downloadFile();
	}
	
	private void downloadFile(){
		HttpDownloader httpDownloader = new HttpDownloader();
		int result = httpDownloader.downFile(url, handler,output);
		if (result == -1) {
			Log.v(TAG, "文件下载失败");
			handler.sendEmptyMessage(-1);
		}
	}
}
