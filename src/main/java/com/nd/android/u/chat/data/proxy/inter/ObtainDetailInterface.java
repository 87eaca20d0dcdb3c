package com.nd.android.u.chat.data.proxy.inter;

import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.message.ImsMessage;

/**
 * 
 * @description  方案相关数据获取
 */
public interface ObtainDetailInterface {
	/** 
	 * @description  获取用户详细信息（uid）
	 * @param uid 用户id
	 */
	public String getUserName(long uid);
	

	/** 
	 * @description  获取自定义的好友备注
	 * @param uid 用户id
	 * @return
	 */
	public String getUserComment(final long uid);
	
	/** 
	 * @description  获取签名信息
	 * @param uid 用户id
	 * @return
	 */
	public String getUserSignature(final long uid);
	
	
	
	
	/** 
	 * @description  获取群详细信息
	 * @return
	 */
	public String getGroupNameByGid(long gid);
	
	/** 
	 * @description  获取组织结构的名字
	 * @param deptId 组织结构id
	 * @return
	 */
	public String getGroupNameByDeptid(int deptId);
	/** 
	 * @description  获取讨论组的名字
	 * @param classId 讨论组id
	 * @return
	 */
	public String getGroupNameByClassid(int classId, int uid);
	
	
	
	/** 
	 * @description  从ims消息获取;  如果没有从本地获取
	 * @param imsMessage
	 * @return
	 */
	public boolean hasLocalUserInfo(long uid, ImsMessage imsMessage);
	/** 
	 * @description  从ims消息获取;  如果没有从本地获取
	 * @param imsMessage
	 * @return
	 */
	public boolean hasLocalGroupInfo(long gid, ImsMessage imsMessage);
	/** 
	 * @description  是否有详细信息
	 * @param c
	 * @return
	 */
	public boolean hasContactDetail(Contact c);
	
	
	
	/** 
	 * @description  获取公告
	 * @param gid 群id 
	 * @return
	 */
	public String getGroupNotice(long gid);
	
	
}
