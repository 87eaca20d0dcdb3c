package com.nd.android.u.chat.data.proxy.inter;

import android.os.Bundle;

/**
 * 
 * @description  群相关
 */
public interface GroupMsgHandlerInterface {
	/* 
	 * 普通群
	 */
	/** 
	 * @description  添加新群
	 * @param uid
	 * @return
	 */
	public boolean addGroup(long uid);
	/** 
	 * @description  加群成功 
	 * @param groupId
	 * @param groupType
	 * @param importMsg
	 * @return
	 */
	public boolean joinGroup(String groupId, int groupType, int importMsg);
	/** 
	 * @description  退群 
	 * @param groupId
	 * @param groupType
	 * @param importMsg
	 * @return
	 */
	public boolean quitGroup(String groupId, int groupType, int importMsg);
	
	
	
	
	/* 
	 * 讨论组
	 */
	/** 
	 * @description  将子成员添加进群组（discussion）
	 * @param groupId
	 * @param uid
	 * @param groupType
	 * @return
	 */
	public boolean groupAddMember(String groupId, long uid, int groupType);
	/** 
	 * @description  更新指定群组成员
	 * @param groupId
	 * @param uId
	 * @param mId
	 * @param groupType
	 * @return
	 */
	public boolean groupUpdateMember(String groupId, long uId, long mId, int groupType);
	/** 
	 * @description  删除指定群组成员
	 * @param groupId
	 * @return
	 */
	public boolean deleteGroupMemmber(int groupId);

	/** 
	 * @description  讨论组成员权限更新
	 * @param groupId
	 * @param uid
	 * @param authority
	 * @return
	 */
	public boolean groupAuthUpdate(String groupId, long uid, int authority);
	/** 
	 * @description  讨论组成员信息变更
	 * @param groupId
	 * @param msg
	 * @return
	 */
	public boolean groupChangeInfo(String groupId, String msg);	
	/** 
	 * @description  发送讨论组成员退群消息
	 * @param groupId
	 * @param uid
	 * @return
	 */
	public boolean groupMsgQuit(String groupId, long uid);
	
	
	
	
	/* 
	 * 群聊受限
	 */
	/** 
	 * @description  群验证
	 * @param groupId
	 * @param uid
	 * @param uType
	 * @param bApprove
	 * @param groupType
	 * @param message
	 * @return
	 */
	public boolean groupApprovalMember(String groupId, long uid, int uType, int bApprove, int groupType, String message);
	/** 
	 * @description  群解散 
	 * @param groupId
	 * @param groupType
	 * @return
	 */
	public boolean groupDismissed(long groupId, int groupType);
	
	
	
	/**
	 * 更新指定群成员的
	 * 在群成员解散、退群、被踢、被从好友列表删除
	 * @param arguments
	 */
	public boolean groupMemberRefreshStatus(Bundle arguments);
	
	
}
