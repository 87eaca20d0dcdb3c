/*
 * Contract for receiving an audio upload's status, file details, key and URL.
 */
package com.nd.android.u.chat.audio;

public interface AudioUploadCallback {
	
	public void callback(int status, String fileName, long fileSize, String fkey,String url);

}
