/*
 * Declares storage operations on group chat records: insert, update by row id or by msgseq,
 * existence checks, deletes by group, user or msgseq, and reads that list, page, count or take the
 * latest record of a group. ChatGroupRecordDaoImpl backs it with the uu_chatgrouprecord table.
 * There, paging is done by calling getPageNum for the page count and findpageCompoundChatRecord
 * for each page.
 */
package com.nd.android.u.chat.db.dao;

import com.nd.android.u.chat.bean.ChatGroupRecord;

import java.util.List;

public interface ChatGroupRecordDao 
{
	public long insertChatGroupRecord(ChatGroupRecord chatrecord);
	
	public boolean updateChatRecord(ChatGroupRecord chatrecord);

	public boolean isExists(ChatGroupRecord chatrecord);
	
	public boolean isExists(long msg_id, long uid_from, String msg);
		
	public boolean deleteChatRecordByGroupKey(String groupKey, long uid);
	
	public boolean deleteAllChatRecord(long uid);
	
	public boolean deleteChatRecordByGroupId(String groupKey);
	
	public List<ChatGroupRecord> findChatGroupRecord();
	/**
	 * 获得群组聊天的内容
	 * @param groupKey
	 * @param uid
	 * @return
	 */
	public List<ChatGroupRecord> findChatGroupRecords(String groupKey,long uid);
    
    public int getPageNum(int pagesize,String groupkey,long uid,int msgtype);
    
    public List<ChatGroupRecord> findpageCompoundChatRecord(int pagenum,int pagesize,String groupkey,long uid,int msgtype);
    
    public ChatGroupRecord findLastMessage(long uid,String contactkey,int msgType);
    
	public boolean updateChatRecordByMsgSeq(ChatGroupRecord chatGroupRecord);
    
	/**
	 * 更新统计id和msgseq相同的消息统计码
	 * @param msgseq
	 */
    public void updateChatGroupRecordBySeq(String msgseq);
    
    public List<ChatGroupRecord> findGroupMsg(long kadid,String gid,int pageIndex,int pageSize);
    
    public int findCountGroupMsg(long kadid,String gid);

}
