package com.nd.android.u.chat.data.proxy.inter;

/**
 * 
 * @description  用户状态/个人相关
 */
public interface UserMsgHandlerInterface {
	/** 
	 * @description  接受好友添加请求
	 * @param fid
	 * @return
	 */
	public boolean addFriendAccepted(long fid);
	
	/** 
	 * @description  更新用户签名
	 * @param uid
	 * @param signature
	 */
	public void updateUserSignature(long uid, String signature);
	
	/** 
	 * @description  更新头像
	 * @param uid
	 * @param avatarId
	 */
	public void updateUserAvatar(long uid, int avatarId);
	
}
