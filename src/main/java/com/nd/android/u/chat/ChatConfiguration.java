/*
 * Holds the chat module's global state in static fields: the context, the database handle, the
 * image managers and the logged-in user's identity. init(Context) stores the context and creates
 * or fetches the shared managers and the database. initParam stores the login values and reloads
 * the recent-contact list. clear empties the in-memory caches and queues, destroy also resets the
 * identity fields, and the two history methods delete stored records through the DAOs or the
 * database.
 */
package com.nd.android.u.chat;

import android.content.Context;

import com.nd.android.u.chat.audio.AudioDownloadManager;
import com.nd.android.u.chat.audio.AudioUploadManager;
import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.ChatGlobalVariable;
import com.nd.android.u.chat.data.ContactQueue;
import com.nd.android.u.chat.data.GroupVariable;
import com.nd.android.u.chat.data.LastMessageCache;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.db.UDatabase;
import com.nd.android.u.chat.image.ImageUploadManager;
import com.nd.android.u.chat.image.ProfileImageCacheManager;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.message.Smileyhelper;

import java.util.List;

/**
 * 聊天模块全局配置 登陆后需要设置登陆参数
 */
public class ChatConfiguration {

	/* 当前正在聊天的对象 */
	public static Contact mCurrentChatContact;

	public static boolean isOAPClinet = true;

	/**
	 * 用户数据库
	 */
	public static UDatabase mDataBase;

	public List<ImsMessage> omsMsgList;

	/* 应用程序上下文 */
	public static Context mContext;
	/* 公司ID */
	public static String mUnitid;

	/* 用户登录名 */
	public static String mUserName;
	/* 用户登录ID */
	public static long mUid;

	/* 用户会话密钥 */
	public static String mUapSid;
	/* 好友头像下载器 */
	private static ProfileImageCacheManager mProfileImageCacheManager;

	private static ImageUploadManager uploadImageManager;

	public static void initParam(String userSid, String userName,
			long userMid, String userUnitid) {
		ChatConfiguration.mUnitid = userUnitid;
		ChatConfiguration.mUid = userMid;
		ChatConfiguration.mUserName = userName;
		ChatConfiguration.mUapSid = userSid;
		// The recent-contact list is reloaded only after all four identity fields have been
		// assigned.
		RecentContacts.getInstance().initRsecentContactList();
	}

	/**
	 * init has to run before clear or the image-manager getters are used, because
	 * mProfileImageCacheManager and uploadImageManager stay null until it runs.
	 */
	public static void init(Context actContext) {

		ChatConfiguration.mContext = actContext;

		// 头像下载器
		mProfileImageCacheManager = new ProfileImageCacheManager();

		uploadImageManager = new ImageUploadManager();
		// 初始化应用程序数据库

		mDataBase = UDatabase.getInstance(mContext);

		// 初始化上次聊天记录缓存
		LastMessageCache.getInstance();

		// 音频语音上传
		AudioUploadManager.getInstance();

		// 音频语音下载
		AudioDownloadManager.getInstance();

		// 表情
		Smileyhelper.getInstance();

	}

	/**
	 * @return 好友头像下载器
	 */
	public static ProfileImageCacheManager getmProfileImageCacheManager() {
		return mProfileImageCacheManager;
	}

	/**
	 * 获取包名
	 * 
	 * @return 应用包名
	 */
	public static String getPackageName() {

		// Returns an empty string instead of failing when init has not stored a context.
		return mContext == null ? "" : mContext.getPackageName();
	}

	/*
	 * 清除全局参数
	 */
	public static void clear() {

		if (ChatConfiguration.mProfileImageCacheManager != null) {

			ChatConfiguration.mProfileImageCacheManager.clear();
		}

		// 消息缓存
		MessageQueue.getInstance().clear();

		// 最近联系人
		RecentContacts.getInstance().clearList(false);

		// 缓存
		LastMessageCache.getInstance().clear();

		// 头像下载
		getmProfileImageCacheManager().getImageManager().clear();
		getmProfileImageCacheManager().clear();

		// 最近消息缓存
		LastMessageCache.getInstance().clear();

		// 通用联系人列表
		ContactQueue.getInstance().clear();

		// 群成员列表Key值
		GroupVariable.clearGroupKeys();

		// 未收到反馈的消息列表
		if (ChatGlobalVariable.noAckMsgList != null) {

			// The list is emptied in place, not replaced, and only when it already exists.
			ChatGlobalVariable.noAckMsgList.clear();

		}
	}

	/*
	 * 销毁全局参数
	 */
	public static void destroy() {
		// Caches are cleared first, and then the identity fields are reset to empty strings and 0
		// rather than null, so code that formats mUapSid still gets a non-null value.
		clear();
		// 基本信息
		mUnitid = "";
		mUid = 0;
		mUserName = "";
		mUapSid = "";
	}

	public static ImageUploadManager getUploadImageManager() {
		return uploadImageManager;
	}

	/*
	 * 清除用户聊天记录
	 */
	public static void clearChatHistory(long uid) {
		// Deletes, in turn, the user's group records, one-to-one records, collected images and
		// recent contacts; each DAO is fetched from the factory on every call.
		ChatDaoFactory.getInstance().getChatGroupRecordDao()
				.deleteAllChatRecord(uid);
		ChatDaoFactory.getInstance().getChatRecordDao()
				.deleteChatRecordByUid(uid);
		ChatDaoFactory.getInstance().getCollectImageDao()
				.deleteCollectImage(uid);
		ChatDaoFactory.getInstance().getRcentContactDao()
				.deleteRcentContacts(uid);
	}

	/*
	 * 清除所有的聊天记录
	 */
	public static void clearAllUserChatHistory(){
		// Delegates the wipe of all stored data to the database object set in init.
		mDataBase.clearData();
	}
	
}
