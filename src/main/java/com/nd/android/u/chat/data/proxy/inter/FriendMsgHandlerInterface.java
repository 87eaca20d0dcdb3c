/*
 * Declares one private method that takes a friend id and has an empty body.
 */
package com.nd.android.u.chat.data.proxy.inter;

/** 
 * @description 好友相关
 */
public class FriendMsgHandlerInterface {
	private void addFriend(long fid) {		
	}
}
