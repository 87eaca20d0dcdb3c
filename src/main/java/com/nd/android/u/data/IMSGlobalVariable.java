/*
 * Holds process-wide IM session state in one instance, created when the class loads and reached
 * through getInstance. The state covers login and heartbeat flags, current and next status,
 * session id, user id, the unacknowledged-message count, an Android Context and a sorted map.
 * IMSUtils checks isOnline before heartbeats, advances the lost-heartbeat counter kept here, and
 * reads the stored Context to query connectivity. No field is synchronized, and only the map from
 * getWsqMap wraps its operations.
 */
package com.nd.android.u.data;

import android.content.Context;

import com.nd.android.u.helper.utils.IMSUtils;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class IMSGlobalVariable {
	private int noAckMsgCount = 0;
	private Context mContext;
	private boolean islogincomplete;
	private static IMSGlobalVariable instance = new IMSGlobalVariable();
	private long lastActivityTime;
	/**
	 * Lost-heartbeat counter that IMSUtils.sendIMSheart moves from 0 to 2 and acts on once it
	 * reaches 2.
	 */
	private int loseheartreplycount = 0;
	private boolean isLoginingFlag = false;
	
	/**
	 * 正在登录中标志
	 * @return
	 */
	public boolean isLoginingFlag() {
		return isLoginingFlag;
	}
	public void setLoginingFlag(boolean isLoginingFlag) {
		this.isLoginingFlag = isLoginingFlag;
	}
	private boolean isheatbeatTimeoutFlag;//心跳超时标志
	/**
	 * The null branch only runs if instance is cleared somewhere, because the static field is
	 * already set at class load.
	 */
	public static IMSGlobalVariable getInstance() {
		if (instance == null) {
			instance = new IMSGlobalVariable();
		}
		return instance;
	}
	private Map<Integer, String> wsqMap;
	/**
	 * Created on first call as a TreeMap wrapped by Collections.synchronizedMap, so keys iterate
	 * in ascending Integer order and single calls are serialized; iterating still requires locking
	 * the returned map.
	 */
	public Map<Integer, String> getWsqMap() {
		if(wsqMap == null){
			wsqMap = Collections.synchronizedMap(new TreeMap<Integer, String>());
		}
		return wsqMap;
	}
	/**
	 * 最后活动时间
	 * @return
	 */
	public long getLastActivityTime() {
		return lastActivityTime;
	}
	public void setLastActivityTime(long lastActivityTime) {
		this.lastActivityTime = lastActivityTime;
	}
	/**
	 * 心跳检测.尝试次数
	 * @return
	 */
	public int getLoseheartreplycount() {
		return loseheartreplycount;
	}
	public void setLoseheartreplycount(int loseheartreplycount) {
		this.loseheartreplycount = loseheartreplycount;
	}
	/**
	 * 心跳超时标志
	 * @return
	 */
	public boolean isheatbeatTimeoutFlag() {
		return isheatbeatTimeoutFlag;
	}
	public void setIsheatbeatTimeoutFlag(boolean isheatbeatTimeoutFlag) {
		this.isheatbeatTimeoutFlag = isheatbeatTimeoutFlag;
	}
	// 当前用户状态，
	private int statusId;
	public int getStatusId() {
		return statusId;
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	// 设置下一个状态
	private int nextStatusId;
	public int getNextStatusId() {
		return nextStatusId;
	}
	public void setNextStatusId(int nextStatusId) {
		this.nextStatusId = nextStatusId;
	}
	// 用户SID
	private String sid;
	private long sidStartValidTime;
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	// 用户UID
	private long uid;
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	// 未收到ACK消息确认
	public int getNoAckMsgCount() {
		return noAckMsgCount;
	}
	public void setNoAckMsgCount(int noAckMsgCount) {
		this.noAckMsgCount = noAckMsgCount;
	}
	/**
	 * IMSUtils.JudgeNetWorkStatus reads this, and while it is null that method reports no network.
	 */
	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	public boolean isIslogincomplete() {
		return islogincomplete;
	}
	public void setIslogincomplete(boolean islogincomplete) {
		this.islogincomplete = islogincomplete;
	}
	/**
	 * Any status except STATUS_OFFLINE (0) and STATUS_LOGINING (6) counts as online, so 1 or an
	 * unlisted value gives true; a fresh instance gives false because statusId starts at 0.
	 */
	public boolean isOnline() {
		return (this.statusId != IMSUtils.STATUS_OFFLINE && this.statusId != IMSUtils.STATUS_LOGINING);
	}
	public long getSidStartValidTime() {
		return sidStartValidTime;
	}
	public void setSidStartValidTime(long sidStartValidTime) {
		this.sidStartValidTime = sidStartValidTime;
	}
	
	
}
