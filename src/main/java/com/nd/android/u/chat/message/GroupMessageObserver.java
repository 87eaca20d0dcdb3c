package com.nd.android.u.chat.message;

import com.nd.android.u.chat.ChatConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Counts plain group messages per groupKey. count always equals the sum of the map values, because
 * a removal subtracts the key's whole entry.
 */
public class GroupMessageObserver implements MessageObserver {
	
	private HashMap<String,Integer> mCache = new HashMap<String, Integer>();
	
	int count = 0;
	@Override
	public void receive(ImsMessage msg) {
		// Only messages with isGroupMsg 1 and groupMsgType 0 are counted. Group messages with any
		// other groupMsgType are ignored.
		if(msg.getIsGroupMsg()==1&&msg.getGroupMsgType()==0){
			int i = 0;
			if(mCache.containsKey(msg.getGroupKey())){
				i = mCache.get(msg.getGroupKey());
			}
			i++;
			mCache.put(msg.getGroupKey(), i);
			count++;
			
		}
		
	}

	@Override
	public void remove(ImsMessage msg) {
		if(msg.getIsGroupMsg()==1&&msg.getGroupMsgType()==0){
			removeByGroupKey(msg.getGroupKey());
		}
	}
	@Override
	public void clears() {
		count = 0;
		mCache.clear();
	}

	@Override
	public void remove(ArrayList<ImsMessage> msglist) {
		
	}
	
	//按部门群
	public void removeByDeptid(int deptid){
		// Must match the groupKey format parsed by ImsMessage: deptid 12 with unit 5 gives
		// "12-d-5-u".
		String groupKey = String.format("%s-d-%s-u", deptid,ChatConfiguration.mUnitid);//几部门
		removeByGroupKey(groupKey);
	}
	public void removeByGid(long gid){
		// Group ids are keyed by their plain decimal string, matching ImsMessage.getGid.
		String groupKey = gid+"";
		removeByGroupKey(groupKey);
	}
	public void removeByGroupKey(String groupKey){
		if(groupKey!=null&&"".equals(groupKey)){
			
		}
		int i = 0;
		if(mCache.containsKey(groupKey)){
			i = mCache.remove(groupKey);
		}
		// An unknown key subtracts 0.
		count = count-i;
	}
	/**
	 * 教师群消息 班级群，年级群 学校群 ..按领域转换成 班级群消息
	 * @param classid
	 */
	public void removeByClassid(int classid,int classType){
		String groupKey;
		if(classType==0){
			// Class 7 in unit 5 gives "7-c-5-s". With a nonzero classType 2 it gives
			// "2-mt-7-c-5-s".
			groupKey = String.format("%s-c-%s-s", classid,ChatConfiguration.mUnitid);
		}else{
			groupKey = String.format("%s-mt-%s-c-%s-s",classType, classid,ChatConfiguration.mUnitid);
		}
		removeByGroupKey(groupKey);
	}
	
	public int getCountByGid(long gid){
		String groupKey = gid+"";
		return getCountByGroupKey(groupKey);
	}
	
	public int getCountByGroupKey(String groupKey){
		int c = 0;
		if(mCache.containsKey(groupKey)){
			c = mCache.get(groupKey);
		}
		return c;
	}
	public int getcounByDeptid(int deptid){
		String groupKey = String.format("%s-d-%s-u", deptid,ChatConfiguration.mUnitid);//几部门
		return getCountByGroupKey(groupKey);
	}
	/**
	 * 教师群消息 班级群，年级群 学校群 ..按领域转换成 班级群消息
	 * @param classid
	 */
	public int getcountByClassid(int classid,int classType){
		String groupKey;
		if(classType==0){
			groupKey = String.format("%s-c-%s-s", classid,ChatConfiguration.mUnitid);
		}else{
			groupKey = String.format("%s-mt-%s-c-%s-s",classType, classid,ChatConfiguration.mUnitid);
		}
		return getCountByGroupKey(groupKey);
	}

	@Override
	public int getCount() {
		return count;
	}
}
