/*
 * Callback receiving an upload's progress value and file name for refreshing.
 */
package com.nd.android.u.chat.image;

public interface ImageUploadCallback {
	void refresh(int progress, String filename);
}
