/*
 * Holds a message that is waiting for a user profile, and re-dispatches it through the chat
 * package's handler when the cache calls refresh, whatever user it receives, even null.
 */
package com.nd.android.u.uap.message;

import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.ProfileUserCacheCallback;

/**
 * 用户信息后台线程callback实现
 *
 */
class ProfileUserCacheCallbackImpl implements ProfileUserCacheCallback {
	ImsMessage mMessage;

	public ProfileUserCacheCallbackImpl(ImsMessage message) {
		super();
		mMessage = message;
	}

	@Override
	public void refresh(User user) {
		com.nd.android.u.chat.message.MessageReceiveHandler.msgHandler(mMessage);
	}
}
