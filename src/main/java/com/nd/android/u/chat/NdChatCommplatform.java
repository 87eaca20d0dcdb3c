/*
 * Static entry points that open chat screens by building an explicit Intent for ChatActivity,
 * ChatHistoryActivity, SystemMsgListActivity or RecentContactActivity and starting it from the
 * given context. The conversation and history variants store the target id under a key that names
 * the kind of chat: "fid" for one user, "gid" for a group, "deptid" for a department group, and
 * "classid" together with "classType" for a class group. Every method does nothing when the
 * context is null, and openDetailActivity has an empty body.
 */
package com.nd.android.u.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.ui.ChatActivity;
import com.nd.android.u.chat.ui.ChatHistoryActivity;
import com.nd.android.u.chat.ui.RecentContactActivity;
import com.nd.android.u.chat.ui.SystemMsgListActivity;

public class NdChatCommplatform {

	/**
	 * 打开一个单聊
	 * 
	 * @param fid
	 *            消息接收方uid
	 * @param ctx
	 *            上下文
	 */
	public static void openConversationByUser(long fid, Context ctx) {

		if (ctx != null) {

			Intent intent = new Intent(ctx, ChatActivity.class);
			Bundle extras = new Bundle();
			// The id goes in as a long under "fid"; the receiving activity has to read it with the
			// same key and type.
			extras.putLong("fid", fid);
			intent.putExtras(extras);
			ctx.startActivity(intent);
		}

	}

	/**
	 * 打开一个群聊
	 * 
	 * @param gid
	 *            群id
	 * @param ctx
	 *            上下文
	 */
	public static void openConversationByGroup(long gid, Context ctx) {

		if (ctx != null) {
			Intent intent = new Intent(ctx, ChatActivity.class);
			Bundle extras = new Bundle();
			// This differs from the one-to-one case only in the key, "gid"; the shared
			// ChatActivity receives exactly one of these id keys per launch.
			extras.putLong("gid", gid);
			intent.putExtras(extras);
			ctx.startActivity(intent);
		}
	}

	/**
	 * 打开一个部门群聊
	 * 
	 * @param deptid
	 *            部门群id
	 * @param ctx
	 *            上下文
	 */
	public static void openConversationByDepartGroup(int deptid, Context ctx) {

		if (ctx != null) {
			Intent intent = new Intent(ctx, ChatActivity.class);
			Bundle extras = new Bundle();
			// Department ids are ints and are stored with putInt, so reading this extra with
			// getLong would return the default instead of the id.
			extras.putInt("deptid", deptid);
			intent.putExtras(extras);
			ctx.startActivity(intent);
		}
	}

	/**
	 * 打开一个班级群聊
	 * 
	 * @param classid
	 *            班级id
	 * @param classgrouptype
	 *            讨论组类型
	 * @param ctx
	 *            上下文
	 */
	public static void openConversationByClassGroup(int classid,
			int classgrouptype, Context ctx) {

		if (ctx != null) {
			Intent intent = new Intent(ctx, ChatActivity.class);
			Bundle extras = new Bundle();
			// Two extras are stored: the class id and the discussion-group type under "classType".
			extras.putInt("classid", classid);
			extras.putInt("classType", classgrouptype);
			intent.putExtras(extras);
			ctx.startActivity(intent);
		}
	}

	/**
	 * 打开一个单聊聊天记录
	 * 
	 * @param fid
	 *            消息接收方uid
	 * @param ctx
	 *            上下文
	 */
	public static void openChatHistoryByUser(long fid, Context ctx) {
		if (ctx != null) {

			// History screens use the same keys and types as the conversation screens; only the
			// target activity changes.
			Intent intent = new Intent(ctx, ChatHistoryActivity.class);
			Bundle extras = new Bundle();
			extras.putLong("fid", fid);
			intent.putExtras(extras);
			ctx.startActivity(intent);
		}

	}

	/**
	 * 打开一个群聊聊天记录
	 * 
	 * @param gid
	 *            群id
	 * @param ctx
	 *            上下文
	 */
	public static void openChatHistoryByGroup(long gid, Context ctx) {
		if (ctx != null) {
			Intent intent = new Intent(ctx, ChatHistoryActivity.class);
			Bundle extras = new Bundle();
			extras.putLong("gid", gid);
			intent.putExtras(extras);
			ctx.startActivity(intent);
		}

	}

	/**
	 * 打开一个部门群聊聊天记录
	 * 
	 * @param deptid
	 *            部门群id
	 * @param ctx
	 *            上下文
	 */
	public static void openChatHistoryByDepartGroup(int deptid, Context ctx) {
		if (ctx != null) {
			Intent intent = new Intent(ctx, ChatHistoryActivity.class);
			Bundle extras = new Bundle();
			extras.putInt("deptid", deptid);
			intent.putExtras(extras);
			ctx.startActivity(intent);
		}

	}

	/**
	 * 打开一个班级群聊聊天记录
	 * 
	 * @param classid
	 *            班级id
	 * @param classgrouptype
	 *            讨论组类型
	 * @param ctx
	 *            上下文
	 */
	public static void openChatHistoryByClassGroup(int classid,
			int classgrouptype, Context ctx) {
		if (ctx != null) {
			Intent intent = new Intent(ctx, ChatHistoryActivity.class);
			Bundle extras = new Bundle();
			extras.putInt("classid", classid);
			extras.putInt("classType", classgrouptype);
			intent.putExtras(extras);
			ctx.startActivity(intent);
		}

	}

	/**
	 * 打开系统消息
	 * 
	 * @param ctx
	 *            上下文
	 */
	public static void openSystemMsg(Context ctx) {

		if (ctx != null) {
			// No extras are added, because the system message list needs no target id.
			Intent intent = new Intent(ctx, SystemMsgListActivity.class);
			ctx.startActivity(intent);
		}
	}

	/**
	 * 打开最近联系人
	 * 
	 * @param ctx
	 *            上下文
	 */
	public static void openRecentContact(Context ctx) {
		if (ctx != null) {
			Intent intent = new Intent(ctx, RecentContactActivity.class);
			ctx.startActivity(intent);
		}
	}

	/**
	 * 打开详细页面（当前为空实现）
	 * 
	 * @param contact
	 *            查看目标
	 * @param ctx
	 *            上下文
	 */
	public static void openDetailActivity(Contact contact, Context ctx) {
	}
}
