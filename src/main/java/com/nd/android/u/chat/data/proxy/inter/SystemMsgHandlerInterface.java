package com.nd.android.u.chat.data.proxy.inter;

import android.content.Context;
import android.os.Handler;

import com.nd.android.u.task.TaskResult;

/**
 * 
 * @description  系统相关/服务器相关消息
 */
public interface SystemMsgHandlerInterface {
	/** 
	 * @description  同意好友申请
	 * @param context
	 * @param fid
	 * @return
	 */
	public TaskResult agresAddFriend(Context context, long fid);
	
	
	/**
	 * Follow-up step for agresAddFriend. It receives the TaskResult that call produced, together
	 * with the same context and friend id.
	 */
	public void agresAddFriendPostExecute(Context context, TaskResult result, long fid);
	
	/** 
	 * @description  设置好友备注(comment)
	 * @param context
	 * @param fid
	 * @param comment
	 * @param handler
	 */
	public void alertFriendComment(Context context, long fid, String comment, Handler handler);
	
	
	/** 
	 * @description  拒绝好友申请
	 * @param fid
	 * @param reason
	 */
	public void rejectAddFriend(long fid, String reason);
	
	/** 
	 * @description 人员申请入群被批准 
	 * @param userId 个人ID
	 * @param groupId 群ID
	 * @param type 群类型
	 */
	public void approvedAgreeAddGroup(long userId, long groupId, int type);
}
