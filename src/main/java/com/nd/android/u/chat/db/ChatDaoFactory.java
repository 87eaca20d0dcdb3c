/*
 * Hands out one shared factory whose getters each build their DAO implementation on the first call
 * and return that same object on every later call. The factory object itself is created when the
 * class loads. Callers reach it through getInstance() and then ask for the record, group record,
 * collected image or recent contact DAO they need.
 */
package com.nd.android.u.chat.db;

import com.nd.android.u.chat.db.dao.ChatGroupRecordDao;
import com.nd.android.u.chat.db.dao.ChatRecordDao;
import com.nd.android.u.chat.db.dao.CollectImageDao;
import com.nd.android.u.chat.db.dao.RecentContactDao;
import com.nd.android.u.chat.db.dao.impl.ChatGroupRecordDaoImpl;
import com.nd.android.u.chat.db.dao.impl.ChatRecordDaoImpl;
import com.nd.android.u.chat.db.dao.impl.CollectImageDaoImpl;
import com.nd.android.u.chat.db.dao.impl.RecentContactDaoImpl;

/**
 * 用于获取各种DAO对象的工厂, DAO对象在首次获取时创建.
 */
public class ChatDaoFactory {
    /**
     * Each DAO field stays null until its getter runs for the first time, and after that the
     * getter keeps returning the cached object.
     */
    private ChatRecordDao mChatRecordDao;
    private ChatGroupRecordDao mChatGroupRecordDao;
    private RecentContactDao mRecentContactDao;
    private CollectImageDao mCollectImageDao;

    private ChatDaoFactory() {
    }

    /**
     * Created eagerly when the class loads, so getInstance() needs no null check.
     */
    private static ChatDaoFactory instance = new ChatDaoFactory();

    public static ChatDaoFactory getInstance() {
        return instance;
    }

    public ChatRecordDao getChatRecordDao() {
        if (mChatRecordDao == null) {
            mChatRecordDao = new ChatRecordDaoImpl();
        }
        return mChatRecordDao;
    }

    public ChatGroupRecordDao getChatGroupRecordDao() {
        if (mChatGroupRecordDao == null) {
            mChatGroupRecordDao = new ChatGroupRecordDaoImpl();
        }
        return mChatGroupRecordDao;
    }

    public CollectImageDao getCollectImageDao() {
        if (mCollectImageDao == null) {
            mCollectImageDao = new CollectImageDaoImpl();
        }
        return mCollectImageDao;
    }

    public RecentContactDao getRcentContactDao() {
        if (mRecentContactDao == null) {
            mRecentContactDao = new RecentContactDaoImpl();
        }
        return mRecentContactDao;
    }

}
