/*
 * Contract for being told that an audio download for a file name has finished.
 */
package com.nd.android.u.chat.audio;

public interface AudioDownloadCallback {
	
	public void callback(String fileName);

}
