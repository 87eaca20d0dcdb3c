package com.nd.android.u.chat.data.proxy.inter;

import com.nd.android.u.chat.message.ImsMessage;

/**
 * 
 * @description  消息内指令发送相关
 */
public interface ImsCommandInterface {
	/** 
	 * @description   发送消息 
	 * @param sType
	 * @param uid
	 * @param msgContent
	 */
	public void sendMsg(int sType, long uid, String msgContent);
	
	/**
	 * Overload taking a prepared ImsMessage instead of raw text; it returns a boolean, unlike the
	 * void text overload.
	 */
	public boolean sendMsg(int sType, long uid, ImsMessage msg);
	
	/** 
	 * @description   发送屏蔽消息
	 * @param sType
	 * @param uid
	 * @param msgContent
	 */
	public void s_wy_msg(int sType, long uid, String msgContent);
	
	
	
	/** 
	 * @description  发送群消息
	 * @param gid
	 * @param sType
	 * @param uid
	 * @param groupType
	 * @param content
	 */
	public void sendGroupMsg(String gid, int sType, int uid, int groupType, String content);
	
	/**
	 * Group counterpart of the ImsMessage overload of sendMsg. It returns a boolean where the text
	 * version returns nothing.
	 */
	public boolean sendGroupMsg(String gid, int sType, int uid, int groupType, ImsMessage msg);
	
	
	
	/** 
	 * @description   发送仅在线用户接收群消息
	 */
	public void onlySendGroupMsg(String gid, int sType, int uid, int groupType, String content);
	
	
	/** 
	 * @description  拒绝群加群请求
	 * @param gid
	 * @param sType
	 * @param uid
	 * @param groupType
	 * @param content
	 */
	public void sendRejectAddGroup(String gid, int sType, long uid, String groupType, int content);
	
	
	/** 
	 * @description  发送群里系统消息
	 * @param groudId
	 * @param sType
	 * @param uid
	 * @param groupType
	 * @param content
	 */
	public void group_cmd_c2n_send_sysmsg(String groudId, int sType, int uid, int groupType, String content);
	
	
}
