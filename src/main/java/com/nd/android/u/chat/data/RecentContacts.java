/*
 * Maintains the current user's recent-contact list, backed by the recent-contact DAO.
 * initRsecentContactList loads it with argument 30, while getRecentContactList reloads it with
 * argument 50 on every call and replaces the in-memory list. updateRecentContact stamps a contact
 * with the user id and the current time, writes it to the database, moves it to the front of the
 * list and records the message in LastMessageCache. The typed helpers build the Contact with a
 * type code before calling it.
 */
package com.nd.android.u.chat.data;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 此类主要是来维护最新近联系人的列表
 * 
 */
public class RecentContacts {

    private static RecentContacts instance = new RecentContacts();

    private List<Contact> recentContactList = null;

    public static RecentContacts getInstance() {
        return instance;
    }

    private RecentContacts() {
    }

    /**
     * 初始化最新的列表
     * 
     */
    public void initRsecentContactList() {
        recentContactList = ChatDaoFactory.getInstance().getRcentContactDao().
                searchRcentContacts(ChatConfiguration.mUid, 30);
        if (recentContactList == null) {
            recentContactList = new ArrayList<Contact>();
        }
    }

    /**
     * 此方法 会将联系人和最新消息关联 并写入到缓存当中同时也写入数据库中, 并把该联系人移到最近列表的最前面
     * 
     * @param contact
     * @param msg
     */
    public void updateRecentContact(Contact contact, ImsMessage msg) {
        // A null message does nothing at all: no database write, no reordering and no cache
        // update.
        if (msg != null) {

            contact.setUid(ChatConfiguration.mUid);
            // The time is set before the insert so that the stored row carries it.
            contact.setTime(Calendar.getInstance().getTime());

            ChatDaoFactory.getInstance().getRcentContactDao()
                    .insertRcentContact(contact);

            if (recentContactList == null) {
                recentContactList = new ArrayList<Contact>();
                recentContactList.add(contact);
            } else {
                // Removing and re-inserting at index 0 moves an equal entry to the front. Example:
                // [A, B, C] updated with C becomes [C, A, B].
                if (recentContactList.contains(contact)) {
                    recentContactList.remove(contact);
                }

                recentContactList.add(0, contact);
            }

            // Putting the message into the cache lets getLastMessage return it without a database
            // query.
            LastMessageCache lmp = LastMessageCache.getInstance();
            lmp.putMessage(contact, msg);
        }
    }

    public void updateRecentContactByUser(long fid, ChatRecord cr) {
        // If the conversion yields null, updateRecentContact ignores the call.
        ImsMessage msg = MessageHelper.convertMessage(cr);
        Contact contact = new Contact();
        contact.setFid(fid);
        contact.setUid(ChatConfiguration.mUid);
        contact.setType(0);

        this.updateRecentContact(contact, msg);
    }

    public void updateRecentContactByUser(long fid, ImsMessage msg) {
        Contact contact = new Contact();
        contact.setFid(fid);
        contact.setUid(ChatConfiguration.mUid);
        contact.setType(0);

        this.updateRecentContact(contact, msg);
    }

    public void updateRecentContactByGroup(long gid, ImsMessage msg) {
        Contact contact = new Contact();
        contact.setGid(gid);
        contact.setUid(ChatConfiguration.mUid);
        contact.setType(1);

        this.updateRecentContact(contact, msg);
    }

    public void updateRecentContactByDeptid( int deptid, ImsMessage msg) {
        Contact contact = new Contact();
        contact.setDeptid(deptid);
        contact.setUid(ChatConfiguration.mUid);
        contact.setType(2);

        this.updateRecentContact(contact, msg);
    }
    
    public void updateRecentContactByClassid( int classid, int classType, ImsMessage msg) {
        Contact contact = new Contact();
        contact.setClassid(classid);
        contact.setClassType(classType);
        contact.setUid(ChatConfiguration.mUid);
        contact.setType(3);

        this.updateRecentContact(contact, msg);
    }
    
    /**
     * 更新待办
     * @param msg
     */
	public void updateRecentContactByTodoMsg(ImsMessage msg) {
		// No id is set, so all to-do messages share one type 12 conversation, the same type
		// LastMessageCache queries in its case 12.
		Contact contact = new Contact();
		contact.setUid(ChatConfiguration.mUid);
		contact.setType(12);

		this.updateRecentContact(contact, msg);
	}
    /**
     * 更新系统通知为最新消息
     * @param msg
     */
	public void updateRecentContactBySystemMsg(ImsMessage msg) {
		// Likewise, every system notice shares one type 11 conversation.
		Contact contact = new Contact();
		contact.setUid(ChatConfiguration.mUid);
		contact.setType(11);

		this.updateRecentContact(contact, msg);
	}

    /**
     * Passing false clears only the in-memory list and leaves the database rows.
     */
    public void clearList(boolean cleanUserDb) {
        if (recentContactList != null) {
            recentContactList.clear();
        }

        if(cleanUserDb) {
            ChatDaoFactory.getInstance().getRcentContactDao().deleteRcentContacts(ChatConfiguration.mUid);
        }
    }

    /**
     * While the list is still null, before any load or update, the database row is not deleted
     * either.
     */
    public void removeRecentContact(Contact contact) {
        if (recentContactList != null) {
            if (recentContactList.contains(contact)) {
            	recentContactList.remove(contact);
            }
            ChatDaoFactory.getInstance().getRcentContactDao().deleteRcentContact(contact);
        }
    }

    public void removeRecentContactByFid(long fid) {
        Contact contact = new Contact();
        contact.setUid(ChatConfiguration.mUid);
        contact.setFid(fid);
        contact.setType(0);
        removeRecentContact(contact);
    }

    public void removeRecentContactByGid(long gid) {
        Contact contact = new Contact();
        contact.setGid(gid);
        contact.setUid(ChatConfiguration.mUid);
        contact.setType(1);
        removeRecentContact(contact);
    }
    
    public void removeRecentContactByDeptid( int deptid ) {
        Contact contact = new Contact();
        contact.setDeptid(deptid);
        contact.setUid(ChatConfiguration.mUid);
        contact.setType(2);
        removeRecentContact(contact);
    }

    public List<Contact> getRecentContactList() {
        // Each call discards the in-memory list and returns a fresh database result, which callers
        // receive as the live list.
        recentContactList = ChatDaoFactory.getInstance().getRcentContactDao().
                searchRcentContacts(ChatConfiguration.mUid, 50);
        if (recentContactList == null) {
            recentContactList = new ArrayList<Contact>();
        }
        return recentContactList;
    }

    /**
     * Reports the size of the last loaded or updated list without querying the database.
     */
    public int getRecentContactSize() {

        return recentContactList == null ? 0 : recentContactList.size();
    }
}
