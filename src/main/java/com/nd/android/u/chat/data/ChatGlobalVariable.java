/*
 * Holds process-wide chat state: a static list of message ids still waiting for an
 * acknowledgement, and a lazily created singleton. The singleton carries a duplicate-free list of
 * group entries tagged as normal or department groups, a mixed-push id, and a lazily created list
 * of cached messages. Instance state is reached only through getInstance.
 */
package com.nd.android.u.chat.data;

import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.message.ImsMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面全局变量
 *
 */
public class ChatGlobalVariable {
	public static ArrayList<String> noAckMsgList = new ArrayList<String>();//需要ack但没收到ack的消息	
	private String multptid;																									//混合推送
	private List<ImsMessage> omsMsgList;// 列表中未读的走马灯消息（被缓存的）
	public static ArrayList<String> getNoAckMsgList() {
		
		// Recreates the list if the public field was set to null, so callers of this getter never
		// receive null.
		if(noAckMsgList==null)
			noAckMsgList=new ArrayList<String>();
		return noAckMsgList;
	}

	private static ChatGlobalVariable instance = null;

	private ArrayList<ChatGroup> groupKeyList= new ArrayList<ChatGroup>();// 群列表（普通群和部门群）
	private ChatGlobalVariable() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ChatGlobalVariable getInstance() {
		if (instance == null) {
			instance = new ChatGlobalVariable();
		}

		return instance;
	}

	/**
	 * Null or empty keys are ignored, and contains relies on ChatGroup.equals to decide whether an
	 * entry is a duplicate.
	 */
	public void addNormalGroupKey(String groupkey){
		if (groupkey!=null&&!"".equals(groupkey))
		{
			ChatGroup group=new ChatGroup(groupkey, ChatGroup.getNormalGroupType());
			if (groupKeyList !=null&&groupKeyList.contains(group)==false)
			{
				groupKeyList.add(group);
			}
		}
	}
	
	public void addDepartGroupKey(String groupkey){
		if (groupkey!=null&&!"".equals(groupkey))
		{
			ChatGroup group=new ChatGroup(groupkey, ChatGroup.getDepartGroupType());
			if (groupKeyList !=null&&groupKeyList.contains(group)==false)
			{
				groupKeyList.add(group);
			}
		}
	}
	
	/**
	 * Removes every group whose key is mGroupKey.
	 */
	public void removeGroupKey(String mGroupKey){
			if (mGroupKey!=null&&!"".equals(mGroupKey))
			{
				// Walks backwards so that removing index i does not shift entries still to be
				// checked, and a null list gives a start of -1, which skips the loop. Example:
				// with keys [A, B, A] and key A, i=2 removes, i=1 keeps and i=0 removes, leaving
				// [B].
				for (int i = groupKeyList == null ? -1 : groupKeyList.size() - 1; i >= 0; i--)
				{
					if (mGroupKey.equals(groupKeyList.get(i).getGroupKey())) groupKeyList.remove(i);
				}
			}
	}

	public ArrayList<ChatGroup> getGroupKeyList() {
		return groupKeyList;
	}

	/**
	 * A null list passed here makes both add methods skip adding.
	 */
	public void setGroupKeyList(ArrayList<ChatGroup> groupKeyList) {
		this.groupKeyList = groupKeyList;
	}

	public String getMultptid() {
		return multptid;
	}

	public void setMultptid(String multptid) {
		this.multptid = multptid;
	}

	public List<ImsMessage> getOmsMsgList() {
		if (omsMsgList == null) {
			omsMsgList = new ArrayList<ImsMessage>();
		}
		return omsMsgList;
	}
	
}
