/*
 * Wraps one chat message and, when its download finishes, reads the message's duration and then
 * sends the app's notify broadcast.
 */
package com.nd.android.u.chat.audio;

import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.service.SendBroadcastMsg;

class AudioDownloadCallbackImpl implements AudioDownloadCallback{
	private ImsMessage message;
	
	public AudioDownloadCallbackImpl(ImsMessage message){
		this.message = message;
	}
	
	@Override
	public void callback(String fileName) {
		try {
			// The returned duration is discarded; a missing audio file surfaces as
			// AudioFileNotFoundException, which is only logged, so the broadcast below still goes
			// out.
			message.getDuration();
		} catch (AudioFileNotFoundException e) {
			e.printStackTrace();
		}
		SendBroadcastMsg.getInstance().sendNotifyMsg();
	}

}
