/*
 * Connects the IMS protocol layer to the app's account, friend and chat data. It supplies session
 * values (UAP sid, blowfish key, ticket) from the global system configuration and runs the ticket
 * login and friend-list loading steps. It also stores incoming offline and multipoint messages in
 * the chat database before passing them to MessageReceiveHandler. Offline bundles that arrive with
 * status 206 build up in offmsglist until a status 0 or 200 call stores and dispatches the whole
 * batch. Nearly all shared state lives in the GlobalVariable singleton. getFriendListInformation
 * and the two insert helpers read the current user and configuration that loginByUap sets up.
 */
package com.nd.android.u.utils.impl;

import android.os.Bundle;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.data.GroupVariable;
import com.nd.android.u.chat.data.LastMessageCache;
import com.nd.android.u.chat.data.proxy.UserMsgHandlerProxy;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.message.MessageReceiveHandler;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.com.UserDataDecoup;
import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.ims.utils.impl.AssemblyIMSCmdImpl;
import com.nd.android.u.uap.bean.Account;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.StatusCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.CommUtil;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.oms.OmsSendGroupCommand;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataDecoupImpl implements UserDataDecoup {

	private static final String TAG = "UserDataDecoupImpl";
	private static UserDataDecoupImpl _instance = null;

	/**
	 * Lazily creates the single instance on the first call; every later call returns that same
	 * object.
	 */
	public static UserDataDecoupImpl getInstance() {
		if (_instance == null) {
			_instance = new UserDataDecoupImpl();
		}
		return _instance;
	}

	@Override
	public byte[] re_verify_checkcode() {
		// The sid counts as missing when the configuration is null, or when the sid is null, empty
		// or the literal text "null"; in any of these cases the last saved configuration is
		// reloaded from the database before command 117 is built.
		if (GlobalVariable.getInstance().getSysconfiguration() == null
				|| GlobalVariable.getInstance().getSysconfiguration()
						.getUap_sid() == null
				|| "".equals(GlobalVariable.getInstance()
						.getSysconfiguration().getUap_sid())
				|| GlobalVariable.getInstance().getSysconfiguration()
						.getUap_sid().equals("null")) {
			Log.e(TAG, "memory is clear");
			// UAP sid 为空时从数据库中重新读取系统配置
			GlobalVariable
					.getInstance()
					.setSysconfiguration(
							DaoFactory.getInstance().getUserSystemConfigDao()
									.findLastUserSystemConfig());
		}

		// Builds the command 117 bytes from the configuration's sid and uid, which may be the copy
		// just reloaded above.
		return AssemblyIMSCmdImpl.getInstance().U_CMD_117(
				GlobalVariable.getInstance().getSysconfiguration().getUap_sid(),
				GlobalVariable.getInstance().getSysconfiguration().getUid());
	}

	/**
	 * Holds offline-message bundles across several business_119_process calls; it is created on
	 * first use and emptied in loginSucess.
	 */
	protected ArrayList<Bundle> offmsglist;

	@Override
	public void loginSucess(String my_multpt_id) {

		// Resets the next status id to 1 and records the multipoint id and the login start time
		// for the new session.
		IMSGlobalVariable.getInstance().setNextStatusId(1);
		GlobalVariable.getInstance().setMultptid(my_multpt_id);
		GlobalVariable.getInstance().setStartLoginTime(Calendar.getInstance().getTime());
		// 获取离线消息前清空缓存的离线消息
		if (offmsglist != null) {
			offmsglist.clear();
		}
		CallPlatformIImpl.getInstance().wy_get_offlinemsg_cb();
		
		// 重发登录前缓存的消息
		for (ImsMessage omsmessage : GlobalVariable.getInstance().getImsMsgList()) {
			switch (omsmessage.getMsgclassify()) {
	        case 0:
	        	OmsSendCommand.getInstance().s_wy_msg(0, omsmessage.getToUid(), omsmessage.toString(),omsmessage.getGenerateId());
	            break;
	        case 1:
	        	OmsSendGroupCommand.getInstance().sendGroupMsg(omsmessage.getGroupKey(), GlobalVariable.getInstance().getGroupType(),0,0, omsmessage.toString(),omsmessage.getGenerateId());
	            break;
			}
		}
		GlobalVariable.getInstance().getImsMsgList().clear();
		
		// The update-info flag is set by getFriendListInformation for relogintype 4 and on its
		// path that uses the stored user; when it is set, the OAP send pool is sized to 100.
		if (GlobalVariable.getInstance().isGetUpdateInfoFlag()) {
			CallPlatformIImpl.getInstance().setOapSendMessagePool(100);
		}
		SendBroadcastMsg.getInstance().sendFriendRefreshBroadCast();
	}

	@Override
	public void business_119_process(Bundle b, int status_code, String ack,
			int flag, long my_puid, long cmdtype) {
		// A my_puid of -1 means no offline ack is sent for this call.
		if (my_puid != -1) {
			// 发送离线消息回应
			CallPlatformIImpl.getInstance().wy_offlinemsg_ack(my_puid);
		}

		// The duplicate check runs only when an ack string and a cmdtype are both present; a
		// duplicate bundle is dropped and not buffered.
		if (ack != null && cmdtype != -1
				&& ChatDaoFactory.getInstance().getChatRecordDao().isExists(my_puid, cmdtype, ack)) {//判断离线消息是否已经存在
			Log.e("UserDataDecoupImpl", "Receive duplicate offline messages");
		} else {
			switch (status_code) {
			// Status 206 only buffers the bundle; nothing is stored until a 0 or 200 call arrives.
			case 206:
				if (offmsglist == null) {
					offmsglist = new ArrayList<Bundle>();
				}
				if (b != null) {
					offmsglist.add(b);
				}
				break;
			// A status 0 or 200 call adds its own bundle, then reverses the whole buffer and
			// processes it. Example: A and B arrive with 206, then C with 200; the buffer A,B,C
			// becomes C,B,A, and only A, the last index, is dispatched with true.
			case 0:
			case 200:
				if (offmsglist == null) {
					offmsglist = new ArrayList<Bundle>();
				}
				if (b != null) {
					offmsglist.add(b);
				}
				Collections.reverse(offmsglist);
				int size = offmsglist.size();
				for (int i = 0; i < size; i++) {
					Bundle mybundle = offmsglist.get(i);
					long uinfrom = mybundle.getLong("sender_uid");
					int time = mybundle.getInt("send_time");
					String msg_content = mybundle.getString("msg_content");
					int msg_type = mybundle.getInt("msg_type");
					long msgid = mybundle.getLong("msg_id");
					// A bundle whose insert fails is logged and never passed to the handler.
					if (!insertmsg2database(uinfrom, time, msg_content,msg_type, msgid)) {
						// 消息没入库
						Log.e("UserDataDecoupImpl", "add offline Msg failure");
					} else {
						ImsMessage imsMsg = MessageHelper.getMessage(mybundle);
						if (i == size - 1) {
							MessageReceiveHandler.A2AMsgHandler(imsMsg, true);
						} else {
							MessageReceiveHandler.A2AMsgHandler(imsMsg, false);
						}
					}
				}
				// The broadcast depends on the buffer size and not on how many inserts succeeded,
				// so it is sent even if every insert failed.
				if (size > 0) {
					// 发送NotifyMessageFromServer
					SendBroadcastMsg.getInstance().sendNotifyMsg();
				}
				break;
			}
		}
	}

	@Override
	public void business_31_process(String mutp_content, long mutpt_id,
			int mutpt_time, int mutpt_length, long secondID, long ackID) {

		// Calls with null content or a length of -63 are ignored entirely.
		if (mutp_content != null && mutpt_length != -63) {
			// A duplicate is not stored again, but it is still acked when both secondID and ackID
			// are set (not -1).
			if (ChatDaoFactory.getInstance().getChatRecordDao().isExists(secondID, mutpt_id, mutp_content)) {
				Log.e(TAG, "收到重复消息");
				if (secondID != -1 && ackID != -1) {
					CallPlatformIImpl.getInstance().wy_multpoint_msg_ack(mutpt_id, ackID, secondID);
				}
			} else {
				// Content that contains the literal text {"appid":200 is neither stored nor acked.
				if (mutp_content.indexOf("{\"appid\":200") == -1) {
					// When both ids are -1, the message is stored as one the current user sent
					// from another endpoint, and mutpt_id is passed as the handler's second id.
					// Otherwise it is stored as incoming from mutpt_id and acked only after the
					// insert has succeeded.
					if (secondID == -1 && ackID == -1) {
						if (insertmsg2databasemuti(mutpt_id, mutpt_time,mutp_content, mutpt_length, secondID)) {
							MessageReceiveHandler.A2AMsgHandler(mutpt_length,-1, mutpt_id, mutpt_time, ackID,secondID, mutp_content);
						}
					} else {
						if (insertmsg2database(mutpt_id, mutpt_time,mutp_content, mutpt_length, secondID)) {
							MessageReceiveHandler.A2AMsgHandler(mutpt_length,mutpt_id, -1, mutpt_time, ackID, secondID,mutp_content);
							CallPlatformIImpl.getInstance().wy_multpoint_msg_ack(mutpt_id, ackID, secondID);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean getOapImformation(int login_type) {
		// Always reports false for every login type.
		return false;
	}

	@Override
	public void changeStatusNotify(int statuscode) {
		// Only status 0 clears the cached group keys and the group message count.
		if (statuscode == 0) {
			GroupVariable.clearGroupKeys();
			OmsSendGroupCommand.getInstance().clearGroupCount();
		}
	}

	@Override
	public String getBlowfish() {
		// Returns an empty string when no configuration is loaded; getTicket behaves the same way.
		return (GlobalVariable.getInstance().getSysconfiguration() == null ? ""
				: GlobalVariable.getInstance().getSysconfiguration()
						.getBlowfish());
	}

	@Override
	public String getTicket() {
		return (GlobalVariable.getInstance().getSysconfiguration() == null ? ""
				: GlobalVariable.getInstance().getSysconfiguration().getTicket());
	}

	@Override
	public void setloginStopFlag() {
		// Sets the login stop flag to false, which lets loginByUap and getFriendListInformation
		// proceed.
		GlobalVariable.getInstance().setLoginStopFlag(false);
	}

	@Override
	public boolean getloginStopFlag() {
		return GlobalVariable.getInstance().isLoginStopFlag();
	}

	@Override
	public void setRec_count(int length) {
		// Adds 54 to every recorded length; a 100-byte packet counts as 154. setSend_count does
		// the same.
		TrafficStatImpl.getInstance().setRec_count(length + 54);
	}

	@Override
	public void setSend_count(int length) {
		TrafficStatImpl.getInstance().setSend_count(length + 54);
	}

	@Override
	public void initParamenter() {
		TrafficStatImpl.getInstance().initParamenter();
	}

	@Override
	public void logoutSavetrafficStatic() {
		TrafficStatImpl.getInstance().logoutSavetrafficStatic();
	}

	@Override
	public void setFriendStatus(Bundle state_bundler) {
		// cmd 51 updates one friend's status and cmd 39 and 53 update status lists; any other cmd
		// is ignored.
		int cmd = state_bundler.getInt("cmd");
		switch (cmd) {
		case 51:
			StatusCacheManager.getInstance().setFriendStatus(state_bundler);
			break;
		case 39:
			StatusCacheManager.getInstance().setStatusListByCMD_39(state_bundler);
			break;
		case 53:
			StatusCacheManager.getInstance().setStatusListByCMD_53(state_bundler);
			break;
		default:
			break;
		}
	}

	@Override
	public void dealNoAckMsg(String mMsgseq) {
		// Marks the sequence as failed in the last-message cache and in both the person and group
		// record tables, adds it to the no-ack list, and then broadcasts the send failure.
		LastMessageCache.getInstance().setFailLastMessageCache(mMsgseq);
		ChatDaoFactory.getInstance().getChatRecordDao().updateChatRecordBySeq(mMsgseq);
		ChatDaoFactory.getInstance().getChatGroupRecordDao().updateChatGroupRecordBySeq(mMsgseq);
		com.nd.android.u.chat.data.ChatGlobalVariable.getNoAckMsgList().add(mMsgseq);
		SendBroadcastMsg.getInstance().sendNotifySendMsgFail();
	}

	@Override
	public boolean isLogORMemoryRecy() {
		// True only when the reconnect flag is set and the system configuration has been lost from
		// memory.
		return (GlobalVariable.getInstance().isBlockNetAvailreconnetFlag() && GlobalVariable
				.getInstance().getSysconfiguration() == null);
	}

	@Override
	public boolean loginByUap(int docode, String socketIp, String port,
			int relogintype) {
		boolean temp_return_bol = true;
		// A set stop flag makes the method return false before any network call.
		if (!this.getloginStopFlag()) {
			TrafficStatImpl.getInstance().initTrafficStatic();
			// Relogin types 4 and 5 return true right after traffic statistics are reset, with no
			// ticket login.
			if (relogintype == 4||relogintype==5) {
				return true;
			}
			try {
				Account acc = null;
				// For relogin type 2, port carries comma-separated bind info whose first item is
				// the uid; for "123,abc" the user with uid 123 is looked up after the ticket
				// login.
				if (relogintype == 2) {
					// 第二个参数以逗号分隔，首项为uid
					String bindinfo[] = CommUtil.strBreak(port, ",");
					long currentuid = CommUtil.parseLong(bindinfo[0]);
					acc = ComFactory.getInstance().getLoginCom().doLoginByTicket(GlobalVariable.getInstance().getSysconfiguration().getBlowfish(),GlobalVariable.getInstance().getSysconfiguration().getTicket(),GlobalVariable.getInstance().getAppid()+"");
					// The stop flag is checked again after the network call, so a stop request
					// made during login is honoured before any state changes.
					if (this.getloginStopFlag()) {
						temp_return_bol = false;
						return temp_return_bol;
					}
					GlobalVariable.getInstance().getSysconfiguration().setUserSystemConfig(acc, false);
					User user = DaoFactory.getInstance().getUserInfoDAO().findCurrerUser(currentuid);
					if (user == null) {
						Log.v(TAG, "数据库中没有user的数据");
						user = new User();
						user.setIsgetall(1);
					} else {
						//判断是否需要本次取好友用户资料更新
						if (user.getFriend_updatetime()== -1) {
							user.setIsgetall(1);
						}
					}
					GlobalVariable.getInstance().setCurrentUser(user);
				} else {

					// With docode 502 and no current user, the method logs in by ticket and
					// returns whether an account was bound.
					if (docode == 502) {
						if (GlobalVariable.getInstance().getCurrentUser() == null) {
							acc = ComFactory
									.getInstance()
									.getLoginCom()
									.doLoginByTicket(
											GlobalVariable.getInstance()
													.getSysconfiguration()
													.getBlowfish(),
											GlobalVariable.getInstance()
													.getSysconfiguration()
													.getTicket(),
											GlobalVariable.getInstance()
													.getAppid() + "");
							GlobalVariable.getInstance()
									.getSysconfiguration()
									.setUserSystemConfig(acc, false);
							return isBinding(acc);
						} else {

							// The user is known but its friend data never finished loading, so the
							// method logs in again and then flags a full friend fetch.
							if (GlobalVariable.getInstance().getCurrentUser()
									.getFriend_updatetime() == -1) {
								acc = ComFactory
										.getInstance()
										.getLoginCom()
										.doLoginByTicket(
												GlobalVariable.getInstance()
														.getSysconfiguration()
														.getBlowfish(),
												GlobalVariable.getInstance()
														.getSysconfiguration()
														.getTicket(),
												GlobalVariable.getInstance()
														.getAppid() + "");
								GlobalVariable.getInstance()
										.getSysconfiguration()
										.setUserSystemConfig(acc, false);
								temp_return_bol = isBinding(acc);
								if (!temp_return_bol) {
									return temp_return_bol;
								}
								GlobalVariable.getInstance().getCurrentUser()
										.setIsgetall(1);// 需要取好友用户资料

							} else {
								if (relogintype != 1) {
									acc = ComFactory
											.getInstance()
											.getLoginCom()
											.doLoginByTicket(
													GlobalVariable.getInstance()
															.getSysconfiguration()
															.getBlowfish(),
													GlobalVariable.getInstance()
															.getSysconfiguration()
															.getTicket(),
													GlobalVariable.getInstance()
															.getAppid() + "");
									GlobalVariable
											.getInstance()
											.getSysconfiguration()
											.setUserSystemConfig(acc, false);
								} else {
									if (acc != null && acc.getUid() == 0) {
										acc = ComFactory
												.getInstance()
												.getLoginCom()
												.doLoginByTicket(
														GlobalVariable.getInstance()
																.getSysconfiguration()
																.getBlowfish(),
														GlobalVariable.getInstance()
																.getSysconfiguration()
																.getTicket(),
														GlobalVariable.getInstance()
																.getAppid() + "");
										GlobalVariable
												.getInstance()
												.getSysconfiguration()
												.setUserSystemConfig(acc, false);
										GlobalVariable.getInstance()
												.setCurrentUser(null);
										return true;
									}
									// For relogin type 1 with a complete user, the method reloads
									// friend data from the database instead of logging in by
									// ticket.
									GlobalVariable.getInstance().initFriendValueByDB();
									GlobalVariable.getInstance().getSysconfiguration().setUserSystemConfig(acc, false);
								}
							}
						}
					} else {
						// 此处判断是否需的重新的刷新当前用户的资料
						if (this.getloginStopFlag()) {
							temp_return_bol = false;
							return temp_return_bol;
						}
						if (relogintype != 0) {
							GlobalVariable.getInstance().setCurrentUser(null);
						}
					}
				}
			} catch (HttpException e) {
				// An HTTP failure returns false and broadcasts its status code; a JSON failure
				// broadcasts code 0. Any other exception propagates to the caller.
				e.printStackTrace();
				temp_return_bol = false;
				SendBroadcastMsg.getInstance().sendNotifyUAPError("",e.getStatusCode());
			} catch (JSONException e) {
				e.printStackTrace();
				temp_return_bol = false;
				SendBroadcastMsg.getInstance().sendNotifyUAPError("",0);
			}
		} else {
			temp_return_bol = false;
		}
		return temp_return_bol;
	}

	/**
	 * 从服务端查询用户资料，并且存库
	 * */
	@Override
	public boolean getFriendListInformation(int relogintype) {
		boolean temp_return_bol = true;
		// Types 4 and 5 only set the update-info flag (true and false) and return true without
		// fetching anything.
		if (relogintype == 4) {
			GlobalVariable.getInstance().setGetUpdateInfoFlag(true);
		} else if (relogintype == 5) {
			GlobalVariable.getInstance().setGetUpdateInfoFlag(false);
		} else {
			GlobalVariable.getInstance().setGetUpdateInfoFlag(false);
			// Any type other than 0 clears the information flag, which routes a later type 0 call
			// to the database path below.
			if (relogintype != 0) {
				GlobalVariable.getInstance().setGetInformationFlag(false);
			}
			// The stop flag aborts the call for every type except 2.
			if (this.getloginStopFlag() && relogintype != 2) {
				temp_return_bol = false;
				return temp_return_bol;
			}
			try {
				// A missing user, or one with isgetall 1 (set by loginByUap), triggers a full
				// fetch from the server.
				if (GlobalVariable.getInstance().getCurrentUser() == null || GlobalVariable.getInstance().getCurrentUser().getIsgetall() == 1) {// 首次取UAP用户本地资料
					Log.v(TAG, "第一次取用户资料");
					User bindinfo = ComFactory.getInstance().getUserCom().getUserInfo(GlobalVariable.getInstance().getSysconfiguration().getUid());
					if (bindinfo != null) {
						JSONObject cinfojson = ComFactory.getInstance()
								.getGameServerCom().getUserCinfoByCid(
										GlobalVariable.getInstance().getSysconfiguration().getUid() + "",
										GlobalVariable.getInstance().circleId);
						// A failure to merge the game info is swallowed, so the user is still
						// stored without it.
						try {
							bindinfo.setGameInfos(bindinfo, cinfojson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (bindinfo != null) {
						bindinfo.setType(5);
					}
					GlobalVariable.getInstance().setCurrentUser(bindinfo);
					// When the server returns no user, the method broadcasts error 405 and returns
					// false.
					if (GlobalVariable.getInstance().getCurrentUser() == null) {
						Log.v(TAG, "取的用户资料为空");
						SendBroadcastMsg.getInstance().sendNotifyUAPError("",405);
						temp_return_bol = false;
						return temp_return_bol;
					}
					// A friend update time of -1 marks groups and friends as not yet loaded until
					// it is replaced with 0 below; the user is saved with that marker.
					GlobalVariable.getInstance().getCurrentUser().setIsgetall(0);
					GlobalVariable.getInstance().getCurrentUser().setFriend_updatetime(-1);
					GlobalVariable.getInstance().getCurrentUser().setFid(bindinfo.getUid());
					DaoFactory.getInstance().getUserInfoDAO().insertUserInfo(GlobalVariable.getInstance().getCurrentUser());// 保存到数据库
				} else {
					// A type 0 call with the information flag cleared reuses the stored friend
					// data and jumps with code 1.
					if (relogintype == 0 && !GlobalVariable.getInstance().isGetInformationFlag()) {
						Log.v(TAG, "不用取好友增量");
						GlobalVariable.getInstance().initFriendValueByDB();
						SendBroadcastMsg.getInstance().sendNotifyJump2Activity(1);
						return temp_return_bol;
					}
					// Type 2 clears the global data, reloads friends from the database and jumps;
					// every path in this branch sets the update-info flag and returns true.
					if (relogintype == 2) {
						GlobalVariable.getInstance().clear();
						GlobalVariable.getInstance().initFriendValueByDB();
						SendBroadcastMsg.getInstance().sendNotifyJump2Activity(1);
					}
					GlobalVariable.getInstance().setGetUpdateInfoFlag(true);
					return temp_return_bol;
				}
				if (this.getloginStopFlag() && relogintype != 2) {
					temp_return_bol = false;
					return temp_return_bol;
				}
				// Type 2 clears the global data here as well before groups and friends are loaded
				// from the server.
				if (relogintype == 2) {
					GlobalVariable.getInstance().clear();
				}
				Log.v(TAG, "第一次取分组资料");
				// 第一次先取好友分组资料
				GlobalVariable.getInstance().onlyInitFriendGroup(true);
				GlobalVariable.getInstance().getCurrentUser().setFriend_updatetime(0);
				DaoFactory.getInstance().getUserInfoDAO().updateUserInfo(GlobalVariable.getInstance().getCurrentUser());
				// 初始化好友资料
				Log.v(TAG, "第一次取好友资料");
				GlobalVariable.getInstance().initFriendValue(true);
				SendBroadcastMsg.getInstance().sendNotifyJump2Activity(1);
			} catch (HttpException e) {
				e.printStackTrace();
				temp_return_bol = false;
				SendBroadcastMsg.getInstance().sendNotifyUAPError("", e.getStatusCode());
			}
		}
		return temp_return_bol;
	}

	public boolean isBinding(Account acc) {
		boolean temp_return_bol = true;
		// A null account or a uid of 0 counts as unbound, which broadcasts jump code 3 and returns
		// false.
		if (acc == null || acc.getUid() == 0) {
			temp_return_bol = false;
			SendBroadcastMsg.getInstance().sendNotifyJump2Activity(3);
		}
		return temp_return_bol;
	}

	/**
	 * 插入自己在其他端发出的消息，插入失败且数据库中不存在时再次插入
	 */

	private boolean insertmsg2databasemuti(long fid, int time, String content,
			int type, long id) {
		// The record runs from the current user to fid; the method returns false when no current
		// user is set.
		boolean temp_return_bol = true;
		if (GlobalVariable.getInstance().getCurrentUser() == null) {
			temp_return_bol =false;
			Log.d(TAG,"当前用户为空");
			return  temp_return_bol;
		}
		long tid = GlobalVariable.getInstance().getCurrentUser().getUid();
		ChatRecord chat = new ChatRecord();
		// time is in epoch seconds, and 0 means now. The 1000L factor keeps the multiplication in
		// long arithmetic; time*1000 as int overflows once time passes about 2,147,483 seconds.
		if(time==0)
		{
			Log.d(TAG,"收到的聊天消息时间为:"+time);
			chat.setCreatedAt(Calendar.getInstance().getTime());
		}
		else
		{
			try {
				Date datatime=new Date( time*1000L);
				chat.setCreatedAt(datatime);
			}catch (Exception e) {
			}
		}
		// Each call generates a new local sequence, so the same message gets a different msgseq on
		// every attempt.
		chat.setMsgseq(CommUtil.generate());
		chat.setUidFrom(tid);
		chat.setUidTo(fid);
		chat.setMessage(content);
		chat.setType(type);
		chat.setIfRead(0);
		chat.setUid(tid);
		chat.setMsgid(id);
		// A -1 result means the insert failed; the method retries once, only if no record with
		// that id, peer and content exists. If such a record already exists, it returns true.
		if (ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(chat) == -1) {// 如果消息未被插入成功
			if (!ChatDaoFactory.getInstance().getChatRecordDao().isExists(id, fid, content)) {
				temp_return_bol = ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(chat) == -1 ? false: true;
			}
		}
		return temp_return_bol;
	}

	private boolean insertmsg2database(long fid, int time, String content,
			int type, long id) {
		// Mirrors insertmsg2databasemuti with the direction reversed: fid is the sender and the
		// current user is the receiver and owner.
		boolean temp_return_bol = true;
		if (GlobalVariable.getInstance().getCurrentUser() == null) {
			temp_return_bol = false;
			return temp_return_bol;
		}
		long tid = GlobalVariable.getInstance().getCurrentUser().getUid();
		ChatRecord chat = new ChatRecord();
		if(time==0)
		{
			Log.d(TAG,"收到的聊天消息时间为:"+time);
			chat.setCreatedAt(Calendar.getInstance().getTime());
		}
		else
		{
			try {
				Date datatime=new Date( time*1000L);
				chat.setCreatedAt(datatime);
			}catch (Exception e) {
			}
		}
		chat.setMsgseq(CommUtil.generate());
		chat.setUidFrom(fid); // 聊天消息的发送者
		chat.setUidTo(tid);// 聊天消息的接收方
		chat.setMessage(content);
		chat.setType(type);
		chat.setIfRead(0);
		chat.setUid(tid);
		chat.setMsgid(id);
		// The same single retry applies here; a record that is already stored counts as success.
		if (ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(chat) == -1) {// 如果消息未被插入成功
			// 判断是否存库，如果未存就再次存库
			if (!ChatDaoFactory.getInstance().getChatRecordDao().isExists(id, fid, content)) {
				temp_return_bol = ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(chat) == -1 ? false: true;
			}
		}
		return temp_return_bol;
	}

	@Override
	public void business_30010_process(long myptid, String content) {
		// Forwards a signature change for the given user to the user message proxy.
		UserMsgHandlerProxy.getInstance().updateUserSignature(myptid, content);
	}

	@Override
	public void business_30011_process(long myptid, int content) {
		// Forwards the avatar value for the given user to the user message proxy.
		UserMsgHandlerProxy.getInstance().updateUserAvatar(myptid, content);
	}
}
