/*
 * Downloads a URL into a local file on a background thread, resuming from the file's current
 * length with an HTTP Range header. start retries downLoad up to RECONNECT_TIMES times while
 * downloadFlag stays true. Each attempt opens a connection through NetChoice, works out the total
 * size and writes bytes from the old end of the file until that total is reached. downloadFlag is
 * shared between the caller and the worker thread and also serves as the stop signal. downLoad
 * sets mLocalPath, so deleteFile relies on it having run first.
 */
package com.nd.mybox.net;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * 文件下载线程
 *
 */
public class DownloadTask {
	static final int TIME_OUT      = 20000;
	static final int RECONNECT_TIMES = 3;
	
	// 文件大小
	private long size = 0L;
	// 本地地址
	private String mLocalPath = null;
	// 下载控制标识
	private boolean downloadFlag = false;
	// 下载线程
	private Thread mThread = null;
	
	private void start(final Context ctx, final String path, final String url) {
		downloadFlag = true;
		mThread = new Thread(){
			public void run() {
				try {
					// Each failed attempt leaves its partial file, so the next attempt resumes
					// from the bytes already on disk.
					for (int i = 0;i < RECONNECT_TIMES && downloadFlag;i++) {
						if (downLoad(ctx, path, url)) {
							break;
						}
					}
					downloadFlag = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mThread.start();
	}
	
	private boolean downLoad(Context ctx, String path, String url) {
		
		mLocalPath = path;
		HttpURLConnection con = null;
		
		// Bytes already on disk give the resume offset, or 0 when the file is absent.
		long loadSize = getCurrentSize();
		
		InputStream is = null;
		int bufferSize = 4 * 1024;
		
		try {
			String sProperty = "bytes=" + loadSize + "-";
			con = NetChoice.getAvailableNetwork(ctx, url);
			con.setConnectTimeout(TIME_OUT);
			con.setReadTimeout(TIME_OUT);
			// The Range header is sent only when a partial file exists.
			if(loadSize > 0){
				con.setRequestProperty("RANGE", sProperty);
			}
			con.connect();
			size = con.getContentLength();
			// A 206 reply's length covers only the remaining bytes, so the offset is added: with
			// 1000 bytes on disk and 500 returned, size becomes 1500.
			if (con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
				size = size + loadSize;
			}
			is = con.getInputStream();
		} catch (Exception e) {
			if(con != null)
				con.disconnect();
			e.printStackTrace();
			return false;
		}
		
		try {
			byte[] buff = new byte[bufferSize];
			int len = 0;
			RandomAccessFile randomFile = new RandomAccessFile(path,"rw");
			randomFile.seek(loadSize);
			while (downloadFlag) {
				len = is.read(buff, 0, bufferSize);
				if (len > 0) {
					loadSize = loadSize + len;
					randomFile.write(buff,0,len);
					// Stopping exactly at size counts as success; going past it is a failed
					// attempt.
					if(loadSize == size){
						break;
					}else if(loadSize > size){
						randomFile.close();
						return false;
					}
				}else {
					// End of stream before size means a truncated transfer, so the attempt fails
					// and the loop in start may retry.
					if(loadSize < size){
						randomFile.close();
						return false;
					}
					break;
				}
			}
			is.close();
			randomFile.close();
			con.disconnect();
		} catch (Exception e) {
			// Any I/O error fails the attempt without closing the stream or connection.
			return false;
		}
		return true;
	}
	
	
	/**
	 * 删除当前下载文件
	 */
	private void deleteFile() {
		File file  = new File(mLocalPath);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * 获取当前下载文件大小
	 * 
	 * @return 文件不存在时返回为0
	 */
	private long getCurrentSize() {
		// 文件存在
		File file  = new File(mLocalPath);
		if (file.exists()) {
			return file.length();
		}
		return 0;
	}
}
