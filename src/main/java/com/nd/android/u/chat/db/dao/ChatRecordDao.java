/*
 * Declares storage operations on one-to-one, system, application and to-do chat records held as
 * ChatRecord beans, keyed by the current user's uid and a friend's uid. Besides insert, update and
 * delete, it pairs counts with paged reads: findCountFriendMsg with findFriendMsg,
 * findCountSystemMessage with the paged findSystemMessage, findCountToDoMsg with findToDoMsg, and
 * getPageNum with findpageCompoundChatRecord. It also offers latest-message lookups per friend,
 * for system messages or per app.
 */
package com.nd.android.u.chat.db.dao;

import com.nd.android.u.chat.bean.ChatRecord;

import java.util.List;

public interface ChatRecordDao 
{
	public long insertChatRecord(ChatRecord chatrecord);
	
	public boolean updateChatRecord(ChatRecord chatrecord);

	/**
	 * Duplicate check by message id, sender and text, the same key the group-record counterpart
	 * uses for its own table.
	 */
	public boolean isExists(long msg_id, long uid_from, String msg);
		
	public boolean deleteChatRecordById(String uid);
	
	public boolean deleteChatRecordByUid(long uid);
	
	/**
     * 删除指定uid和friuid的聊天记录
     * @param uid
     * @param frienduid
     * @return
     */
    public boolean deleteChatRecordByUid(long uid,long frienduid);
    
    /**
     * 删除群组系统消息
     * @param uid
     * @param frienduid
     * @return
     */
    public boolean deleteChartRecordGroupSystemMsg(long uid,long frienduid);
    
	public List<ChatRecord> findSystemMessage(long uid);
	
	public List<ChatRecord> findSystemMessage(long uid, int pageIndex,int pageSize);
	
	public boolean deleteAllChatRecord();
	
	/**
	 * 获取聊天信息
	 * @param uid
	 * @param frienduid
	 * @return
	 */
	public List<ChatRecord> findChatRecords(long uid,long frienduid);
	
	/**
	 * @param msgseq
	 */
    public void updateChatRecordBySeq(String msgseq);
	/**
	 * 批量更新来自应用消息为已读
	 * @param uid
	 */
	public void updateReadByApp(long uid, int type, int cateId);
	
	/**
	 * 批量更新系统消息为已读
	 * @param uid
	 */
	public void updateReadBySystemMsg(long uid);
	
	/**
     * 获取待办消息的数量
     * @param uid
     * @return int
     */
    public int findCountToDoMsg(long uid);    
    /**
     * 获取待办消息列表
     * @param uid
     * @param pageIndex
     * @param pageSize
     * @return List<ChatRecord>
     */
    public List<ChatRecord> findToDoMsg(long uid, int pageIndex, int pageSize);
    public List<ChatRecord> findFriendMsg(long kadid,long frienduid,int pageIndex,int pageSize);
    
    public int findCountFriendMsg(long kadid,long frienduid);
    
    public boolean updateChatRecordByMsgSeq(ChatRecord chatRecord);
    
    public int findCountSystemMessage(long uid);
    
    /**
     * 清除系统消息(已读)
     * @param uid
     */
    public void clearSystemMessage(long uid);
    
    /**
     * In the group-record counterpart the page count is rounded up and findpageCompoundChatRecord
     * uses pagenum times pagesize as the row offset, so page numbers start at zero.
     */
    public int getPageNum(int pagesize,long kadid,long frienduid,int msgtype);
    
    public List<ChatRecord> findpageCompoundChatRecord(int pagenum,int pagesize,long kadid,long frienduid,int msgtype);
    
    public ChatRecord findLastMessage(long uid,long frienduid,int msgType);
    public ChatRecord findLastSystemMessage(long uid);
    public ChatRecord findLastMessageByAPP(long uid, int appId, int msgType);
	public List<ChatRecord> findChatRecord();

}
