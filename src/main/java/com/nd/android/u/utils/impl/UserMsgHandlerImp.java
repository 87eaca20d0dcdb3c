package com.nd.android.u.utils.impl;

import com.nd.android.u.chat.data.proxy.inter.UserMsgHandlerInterface;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.manager.ComFactory;

/**
 * Applies user events from the IM server to the friend list, the user cache and the database.
 */
public class UserMsgHandlerImp implements UserMsgHandlerInterface {

	/**
	 * The user accepted my friend request: loads the profile and adds it to the default friend
	 * group. False when the profile cannot be had.
	 */
	@Override
	public boolean addFriendAccepted(long fid) {
		// The server profile comes first; the cached user is used only when it cannot be loaded.
		User user = ComFactory.getInstance().getUserCom().getUserInfo(fid);
		if (user == null) {
			user = UserCacheManager.getInstance().getUser(fid);
		}
		if (user == null) {
			return false;
		}
		user.setType(2); // 好友类型
		// The cache is updated before the friend list, so list readers find the user cached; group
		// 0 is the default friend group.
		UserCacheManager.getInstance().putCache(fid, user);
		GlobalVariable.getInstance().getFriendGroups().addFriend(0, fid, user);
		return true;
	}

	@Override
	public void updateUserSignature(long uid, String signature) {
		// Only a cached user is changed and saved; an unknown uid leaves the database untouched.
		User user = UserCacheManager.getInstance().getUser(uid);
		if (user != null) {
			user.setSign(signature);
			DaoFactory.getInstance().getUserInfoDAO().updateUserInfo(user);
		}
	}

	@Override
	public void updateUserAvatar(long uid, int avatarId) {
		User user = UserCacheManager.getInstance().getUser(uid);
		if (user != null) {
			user.setSysavatar(avatarId);
			DaoFactory.getInstance().getUserInfoDAO().updateUserInfo(user);
		}
	}
}
