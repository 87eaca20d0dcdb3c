/*
 * Identifies a chat group by a string key plus an integer type, and bases equality and hashing on
 * both so groups can serve as keys in maps and sets. Static helpers return type codes that depend
 * on ChatConfiguration.isOAPClinet, and getGroupKeyPre adds the current user's id in front of the
 * key.
 */
package com.nd.android.u.chat.bean;

import com.nd.android.u.chat.ChatConfiguration;

public class ChatGroup {        

    private String groupKey;
    
	private int groupType;
	
	public ChatGroup ( String groupKey,int groupType){
		this.groupKey = groupKey;
		this.groupType = groupType;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	
	public static int getNormalGroupType(){
		return ChatConfiguration.isOAPClinet ? 0 : 4096;
	}
	
	public static int getDepartGroupType(){
		return ChatConfiguration.isOAPClinet ? 10 : 5106;
	}
	
	@Override
    public boolean equals(Object o) {
		boolean bResult = false;
		// When o is not a ChatGroup, the call falls back to Object identity, which is false
		// because o cannot be this object.
		if (o instanceof ChatGroup) {
			ChatGroup uo = (ChatGroup)o;
			if(this.groupType == uo.groupType){
				if(groupKey != null && groupKey.equals(uo.getGroupKey())){
					bResult = true;
				}
			}
		}else{
			bResult = super.equals(o);
		}
		return bResult;
	}
	
	@Override
	public int hashCode()
	{
		// Groups that are equal by key and type get the same hash, so hash-based sets and maps
		// treat them as duplicates.
		return (groupKey == null ? 0 : groupKey.hashCode()) * 31 + groupType;
	}
	
	public String getGroupKeyPre(){
		// For example, mUid 42 and groupKey abc give the string 42-abc.
		return new StringBuilder().append(ChatConfiguration.mUid).append("-").append(groupKey).toString();
	}
	
   
}
