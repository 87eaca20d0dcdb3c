/*
 * Applies an upload result to the outgoing message it wraps. Status 1 flags the message as failed
 * and broadcasts. Status 0 stores the download URL, points the audio file name at the local copy,
 * rewrites the chat record and recent contact, sends the audio message to the recipient, and
 * broadcasts; other statuses do nothing.
 */
package com.nd.android.u.chat.audio;

import android.util.Log;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.chat.utils.FileHelper;
import com.nd.android.u.chat.utils.MD5Arithmetic;
import com.nd.android.u.com.impl.CallPlatformIImpl;

import java.io.File;
import java.io.IOException;

class AudioUploadCallbackImpl implements AudioUploadCallback{
	private static final String TAG = "AudioUploadCallbackImpl";
	private ImsMessage message;
	
	public AudioUploadCallbackImpl(ImsMessage message){
		this.message = message;
	}
	

	// status: 0 = upload ok, 1 = upload error
	@Override
	public void callback(int status, String fileName, long fileSize, String fkey, String url) {
		if(status == 1){
			message.setUploadFault(true);
			SendBroadcastMsg.getInstance().sendNotifyMsg();
		}else if(status == 0){
			Log.d(TAG, "发送成功url:" + url);
			message.setData(url);
			try {
				File filePath = FileHelper.getBasePath("Audio");
				// Hashing the same URL as the upload worker gives the name it copied the file to,
				// so the record points at that copy.
				String filename = "androidVoice" + MD5Arithmetic.getMd5(message.getData()) +  ".amr";
				File file = new File(filePath,filename);
				message.setAudioFileName(file.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			message.setType(20480);
			message.setExtraflag(0);
			ChatRecord cr = MessageHelper.messageTOChatRecord(message);
			ChatDaoFactory.getInstance().getChatRecordDao().updateChatRecordByMsgSeq(cr);
			RecentContacts.getInstance().updateRecentContactByUser(message.getToUid(), message);
			// Sends the file name, size and key from the upload result, with this client's uid as
			// text.
			CallPlatformIImpl.getInstance().sendAudioMsg(message.getToUid(), fileName, fileSize, fkey, ChatConfiguration.mUid + "");
			SendBroadcastMsg.getInstance().sendNotifyMsg();
		}
	}

}
