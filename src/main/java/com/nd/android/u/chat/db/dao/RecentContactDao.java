package com.nd.android.u.chat.db.dao;

import com.nd.android.u.chat.bean.Contact;

import java.util.List;

/**
 * 最近联系人接口
 */
public interface RecentContactDao 
{
	
	/**
	 * 根据用户的id，查询最近联系人 
	 * @param uid 当前用户的uid
	 */
	public List<Contact> searchRcentContacts(long uid);
	
	/**
	 * 根据用户的id，查询最近联系人 
	 * @param uid 当前用户的uid
	 * @param type 属于哪个组(可以是平台最在线,云同事等)
	 */
	public List<Contact> searchRcentContacts(long uid, int type);
	
	/**
	 * 插入最近联系人
	 * @param contact 最近联系人实体
	 */
	public long insertRcentContact(Contact contact);
	
	/**
	 * 更新最近联系人
	 * @param contact 最近联系人实体
	 */
	public void updateRcentContact(Contact contact);
	
	/**
	 * 删除多条最近联系人
	 * @param uid 当前用户的uid
	 */
	public boolean deleteRcentContacts(long uid);
	
	/**
	 * 删除最近联系人
	 * @param contact
	 */
	public boolean deleteRcentContact(Contact contact);
	
	
	/**
	 * All seven fields take part in the existence check, so a contact matches only when every one
	 * of them matches.
	 */
	public boolean isExists(long id, long uidfrom, long kaid,
			int grouptype, int chattype, int appType, int contacttype);
  
    
}
