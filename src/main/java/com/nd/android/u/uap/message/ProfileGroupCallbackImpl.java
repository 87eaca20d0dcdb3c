/*
 * Holds a group message whose group was not yet loaded, and re-dispatches it through the chat
 * package's handler once the loader reports a non-null group; a null group drops the message.
 */
package com.nd.android.u.uap.message;

import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.cache.ProfileGroupCallback;

/**
 * 群信息后台线程callback实现
 * 
 */
class ProfileGroupCallbackImpl implements ProfileGroupCallback {
	ImsMessage message;

	public ProfileGroupCallbackImpl(ImsMessage message) {
		this.message = message;
	}

	@Override
	public void refresh(Group user) {
		if (user != null) {
			com.nd.android.u.chat.message.MessageReceiveHandler.msgHandler(this.message);
		}
	}
}
