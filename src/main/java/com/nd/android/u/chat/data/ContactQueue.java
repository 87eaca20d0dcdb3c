/*
 * Keeps an in-memory conversation list and a per-conversation message list keyed by Contact. The
 * helper methods build a Contact stamped with ChatConfiguration.mUid and a type code (0 for fid, 1
 * for gid, 2 for deptid, 3 for classid) and pass it to the general methods. Matching in both the
 * list and the map therefore depends on Contact's equals and hashCode. Message lists are created
 * on demand by getContactDetailEntitys, and the same list objects are returned to callers.
 */
package com.nd.android.u.chat.data;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.message.DetailEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 会话Queue 主要用户管理会话列表 会话Message
 * 
 */
public class ContactQueue {

	private static ContactQueue instance = new ContactQueue();
	private static final String TAG = "ContactQueue";

	/**
	 * 
	 * 会话List
	 */
	private List<Contact> mContactList = new ArrayList<Contact>();
	/**
	 * Contact与List<MSG>的映射
	 */
	private Map<Contact, List<DetailEntity>> mMsgMap = new HashMap<Contact, List<DetailEntity>>();

	public static ContactQueue getInstance() {
		if (instance == null) {
			instance = new ContactQueue();
		}

		return instance;
	}

	/**
	 * Clears both the conversations and their messages, whereas clearRecentList drops only the
	 * conversation list and keeps the messages.
	 */
	public void clear() {
		mContactList.clear();
		mMsgMap.clear();
	}

	public void clearRecentList() {
		mContactList.clear();
	}

	private ContactQueue() {

	}

	/**
	 * 添加会话
	 * 
	 * @param contact
	 * @return
	 */
	public Contact addContact(Contact contact) {
		// Null or already-present contacts are not added, but the argument is still returned, so
		// the caller gets its own object rather than the stored equal one.
		if (contact != null && !mContactList.contains(contact)) {
			mContactList.add(contact);
		}

		return contact;
	}

	public Contact addUserContact(long fid) {
		Contact contact = new Contact();
		contact.setFid(fid);
		contact.setUid(ChatConfiguration.mUid);
		contact.setType(0);

		return addContact(contact);
	}

	public Contact addGroupContact(long gid) {
		Contact contact = new Contact();
		contact.setGid(gid);
		contact.setUid(ChatConfiguration.mUid);
		contact.setType(1);

		return addContact(contact);
	}
	
	public Contact addClassGroupContact( int classid, int classType ) {
		Contact contact = new Contact();
		contact.setClassid(classid);
		contact.setClassType(classType);
		contact.setUid(ChatConfiguration.mUid);
		contact.setType(3);
		
		return addContact(contact);
	}
	
	public Contact addDepartGroupContact( int deptid ) {
		Contact contact = new Contact();
		contact.setDeptid(deptid);
		contact.setUid(ChatConfiguration.mUid);
		contact.setType(2);
		
		return addContact(contact);
	}

	/**
	 * 删除一个个人会话
	 * 
	 * @param fid
	 * @return
	 */
	public boolean removeContact(long fid) {
		Contact contact = new Contact();
		contact.setFid(fid);
		contact.setUid(ChatConfiguration.mUid);
		contact.setType(0);

		return removeContact(contact);
	}

	/**
	 * 删除一个群会话
	 * 
	 * @param gid
	 * @return
	 */
	public boolean removeContactByGid(long gid) {
		Contact contact = new Contact();
		contact.setGid(gid);
		contact.setUid(ChatConfiguration.mUid);
		contact.setType(1);

		return removeContact(contact);
	}

	/**
	 * 删除一个会话
	 * 
	 * @param contact
	 * @return
	 */
	public boolean removeContact(Contact contact) {
		// Returns true whether or not anything was removed.
		if (mContactList.size() != 0 && contact != null
				&& mContactList.contains(contact)) {

			mContactList.remove(contact);
		}
		return true;
	}
	
	
	public void removerAllContact(){
		mContactList.clear();
		return;
	}

	/**
	 * 清空该会话的消息列表
	 * 
	 * @param contact
	 * @return
	 */
	public boolean removeContactData(Contact contact) {

		// Mutates the caller's contact by setting the current user id, so that it matches map keys
		// built with that id; a null contact throws.
		contact.setUid(ChatConfiguration.mUid);

		if (mMsgMap.containsKey(contact)) {
			List<DetailEntity> list = mMsgMap.get(contact);

			if (list != null) {
				list.clear();
			}
		}

		return true;
	}

	/**
	 * 删除和获取下一个会话
	 * 
	 * @param contact
	 * @return
	 */
	public Contact removeAndGetNextContact(Contact contact) {
		// The index is read before removal so that, afterwards, the same index holds the following
		// conversation. Example: in [A, B, C], removing B gives index 1 and size 2, so C is
		// returned; removing C gives index 2, which equals size 2, so B is returned. A contact
		// that is absent, or a list left empty, returns null.
		int index = mContactList.indexOf(contact);
		this.removeContact(contact);

		int size = mContactList.size();
		Contact c = null;
		if (size != 0 && index != -1) {
			if (index == size) {
				c = mContactList.get(index - 1);
			} else {
				c = mContactList.get(index);
			}

		}

		return c;
	}

	/**
	 * 获取会话List
	 * 
	 * @return
	 */
	public List<Contact> getContactList() {
		// Returns the live list, so changes made by callers affect this queue.
		return mContactList;
	}

	/**
	 * 获取新会话的详细消息
	 * 
	 * @param contact
	 * @return
	 */
	public List<DetailEntity> getContactDetailEntitys(Contact contact) {

		if (contact == null) {
			return null;
		}

		// An unknown contact gets an empty list that is stored in the map, so even a read adds an
		// entry.
		if (mMsgMap.containsKey(contact)) {
			return mMsgMap.get(contact);
		} else {
			List<DetailEntity> list = new ArrayList<DetailEntity>();
			mMsgMap.put(contact, list);
			return list;
		}

	}

	/**
	 * 将消息队列中第一条匹配该事务id的信息标记为发送失败。
	 * 
	 * @param generateId
	 */
	public void setFailContactDetailEntity(String generateId) {

		// Scans every conversation's list for the first message with this generateId; d lets the
		// outer loop stop as soon as the inner loop has found a match. generateId must be
		// non-null.
		Iterator<Map.Entry<Contact, List<DetailEntity>>> iter = this.mMsgMap
				.entrySet().iterator();

		DetailEntity d = null;
		while (iter.hasNext()) {
			Map.Entry<Contact, List<DetailEntity>> entry = iter.next();
			List<DetailEntity> mDetailList = entry.getValue();
			for (DetailEntity detailentity : mDetailList) {
				if (generateId.equals(detailentity.getGenerateId())) {
					d = detailentity;
					detailentity.setMsgState(false);
					break;
				}
			}

			if (d != null) {

				break;
			}

		}
	}

	/**
	 * 根据个人的uid和msg的id删除消息，只删除第一条匹配的消息
	 * 
	 * @param fid
	 * @param id
	 */
	public void deleteDetailEntityByFid(long fid, int id) {
		Contact contact = new Contact();
		contact.setFid(fid);
		contact.setUid(ChatConfiguration.mUid);
		contact.setType(0);

		this.deleteDetailEntity(contact, id);
	}

	/**
	 * Going through getContactDetailEntitys adds an empty entry for an unknown contact. Breaking
	 * right after remove means the for-each loop never advances over the modified list.
	 */
	public void deleteDetailEntity(Contact contact, int id) {
		List<DetailEntity> list = this.getContactDetailEntitys(contact);

		if (list != null && list.size() != 0) {

			for (DetailEntity detail : list) {
				if (detail.getMsg().getId() == id) {
					list.remove(detail);
					break;
				}
			}
		}
	}

	/**
	 * 删除新会话的详细消息
	 * 
	 * @param contact
	 */
	public void deleteDetailEntitys(Contact contact) {

		// Only empties the list; the map entry stays, so a later getContactDetailEntitys returns
		// this same, now empty, list.
		if (mMsgMap.containsKey(contact)) {
			List<DetailEntity> list = mMsgMap.get(contact);

			if (list != null) {
				list.clear();
			}
		}

		return;
	}

	/**
	 * 清空个人消息的会话
	 * 
	 * @param fid
	 */
	public void deleteDetailEntitys(long fid) {
		// Builds the same type 0 key that the single-user helpers use.
		Contact c = new Contact();
		c.setFid(fid);
		c.setUid(ChatConfiguration.mUid);
		c.setType(0);

		deleteDetailEntitys(c);

	}
}
