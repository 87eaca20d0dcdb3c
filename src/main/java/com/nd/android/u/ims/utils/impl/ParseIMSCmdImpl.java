/*
 * Turns server command responses into app-level data: each D_CMD_ handler reads one MsgData's
 * status code and body, then either calls a DataDecoup callback, fills the caller's Bundle, or
 * does both. Most handlers that parse a body point the one shared ParseCmdUtil at that body with
 * setSrc and then read fields in the order the protocol lays them out, so the read order is the
 * format. The offline-message handler also uses the util's child index to parse each embedded
 * record while the main index steps over whole records. Offline group messages go on to
 * ParseIMSGroupCmdImpl and are acknowledged afterwards.
 */
package com.nd.android.u.ims.utils.impl;

import android.os.Bundle;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.com.DataDecoup;
import com.nd.android.u.ims.bean.MsgData;
import com.nd.android.u.ims.helper.DataNarrow;
import com.nd.android.u.ims.helper.ParseCmdUtil;
import com.nd.android.u.ims.utils.ParseIMSCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 命令解析中心
 * 内部隐藏底层协议
 * 对外解析出的业务数据结构体
 */
public class ParseIMSCmdImpl implements ParseIMSCmd {
	private static final String TAG = "ParseIMSCmdImpl";
	
	/**
	 * Only this status counts as success; every other code takes the failure branch or is ignored.
	 */
	public static final int SUCCESSSTATUSCODE = 200;
	
	/**
	 * A single reader shared by every handler, so each parse must call setSrc before its first
	 * read.
	 */
	private ParseCmdUtil cmdutil;
	private static ParseIMSCmdImpl _instance = null;
	
	private ParseIMSCmdImpl() {
		cmdutil = ParseCmdUtil.getInstance();
	}
	
	/**
	 * Lazily creates the one instance on the first call and returns that same object afterwards.
	 */
	public static ParseIMSCmdImpl getInstance() {
		if (_instance == null) {
			_instance = new ParseIMSCmdImpl();
		}
		return _instance;
	}
			
	/**
	 * 0x75 用户心跳包
	 */
	@Override
	public void D_CMD_117(MsgData msg, DataDecoup datadecoup) {
		
		if (msg.getwStatusCode() == SUCCESSSTATUSCODE) {
			datadecoup.business_117_process(true);
			
		}else {
			datadecoup.business_117_process(false);
		}
	}
	
	/**
	 * 0x9000 用户登录
	 */
	@Override
	public void D_CMD_36864(MsgData msg, DataDecoup datadecoup) {
		long my_multpt_id = 0;
		
		byte[] body = msg.getBody();
		int wStatusCode = msg.getwStatusCode();
		
		if (wStatusCode == SUCCESSSTATUSCODE) {
			
			cmdutil.setSrc(body);
			// Each multipoint entry has a fixed 8-unit part and a length-prefixed description;
			// both are skipped. For example, with count 2 and lengths 5 and 3 the index moves by
			// 8, then 5, then 8, then 3. The long read next is this login's own multipoint id.
			int multipoint_count = cmdutil.getShort();
			for (int k = 0; k < multipoint_count; k++) {
				cmdutil.moveIndex(8);
				int multpt_desclen = cmdutil.getShort();
				cmdutil.moveIndex(multpt_desclen);
			}
			//本次登陆的多点id
			my_multpt_id = cmdutil.getLong();
			datadecoup.business_36864_process(my_multpt_id+"");

		}else if( wStatusCode == 406) {
			// A 406 status only logs, so business_36864_process is not called and the caller gets
			// no id.
			Log.v(TAG, "超过最大登陆点 ");
		}
		
		return;

	}
	
	/**
	 * 0x77命令 请求离线消息 
	 */
	@Override
	public void D_CMD_119(MsgData msg, DataDecoup datadecoup) {
		try {
			byte[] body = msg.getBody();
			cmdutil.setSrc(body);
			// The record count comes first; each record is an id, a command, a content size, and
			// then that much content.
			int count = cmdutil.getShort();
			
			
			int statuscode = msg.getwStatusCode();
			//如果离线消息计数不为0
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					long msg_id = cmdutil.getLong();
					int msg_cmd = cmdutil.getShort();
					int msg_content_size = cmdutil.getShort();
					Log.v(TAG, "msg_cmd: " + msg_cmd);
					if (msg_cmd == 0x1f) {
						// Marks where the content starts, so the child getters parse it without
						// moving the main index.
						cmdutil.setChildindex();
						getMsgContent_119(msg_id, statuscode, datadecoup);
					}else if(msg_cmd == ((long)0xff50)){
						cmdutil.setChildindex();
						getMsgContent_65360(msg_id, datadecoup);
					}
					// Always skips the full declared size, so records of other commands are passed
					// over, and a partial child parse cannot misalign the next record.
					cmdutil.moveIndex(msg_content_size);
				}
			}else {
				// With no records the callback still runs, with a null bundle and content,
				// msg_type -63 and both ids -1.
				datadecoup.business_119_process(null, statuscode, null, -63, -1, -1);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 0x0010命令 退出功能
	 */
	@Override
	public boolean D_CMD_16(MsgData msg, DataDecoup datadecoup) {
		if (msg.getwStatusCode() == SUCCESSSTATUSCODE) {
			// On success the status is reset with id -1 before true is returned.
			datadecoup.setStatusId(-1, false);
			return true;
		}
		Log.v(TAG, "16 返回不成功");
		return false;
		
	}
	
	/**
	 * 获取单点登陆状态
	 */
	@Override
	public void D_CMD_36867(MsgData msg, Bundle bundle) {
		// On failure the bundle is left untouched, so the caller sees no STATUSCODE key at all.
		if(msg.getwStatusCode()==SUCCESSSTATUSCODE){
			bundle.putInt("STATUSCODE", SUCCESSSTATUSCODE);	
		}
		
	}
	
	/**
	 * 消息发送的回应
	 */
	@Override
	public void D_CMD_32(MsgData msg, DataDecoup datadecoup) {
		if (msg.getwStatusCode() == SUCCESSSTATUSCODE) {
			datadecoup.business_32_process(msg.getDwSeq(), true);
		}else {
			datadecoup.business_32_process(msg.getDwSeq(), false);
			Log.e(TAG, "消息发送失败");
		}
	}
	
	/**
	 * 向服务器发出上网智能查询请求的回应
	 */
	@Override
	public void D_CMD_67(MsgData msg, Bundle bundle) {
		
	}
	
	/**
	 * 向服务器发出上网智能查询请求的回应,cmd为0x28
	 */
	@Override
	public void D_CMD_40(MsgData msg, Bundle bundle) {
		if(msg.getwStatusCode()==SUCCESSSTATUSCODE){
			//取在线人数
			byte[] body = msg.getBody();
			// Reads the online count as an int at offset 0 through DataNarrow, not through the
			// shared reader.
			int count = DataNarrow.bytesToInt(body, 0);
			bundle.putInt("count", count);
		}else{
			Log.e(TAG,"收到67失败");
		}
		
	}
	
	/**
	 * 向服务器发出上网智能查询请求的回应
	 */
	@Override
	public void D_CMD_38(MsgData msg, Bundle bundle) {
		
	}
	
	/**
	 * 取好友在线离线的命令
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void D_CMD_39(MsgData msg, Bundle bundle) {
		// Each entry is a String[3] of uid, status and description. A zero count still stores an
		// empty list.
		ArrayList list = new ArrayList<String[]>();
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		int online_count = cmdutil.getShort();
		bundle.putInt("online_count",online_count);
		bundle.putInt("cmd", 39);
		String[] statusdata;
		for (int k = 0; k < online_count; k++) {
			statusdata = new String[3];
			long uid = cmdutil.getLong();
			statusdata[0]=uid+"";
			int status = cmdutil.getShort();
			statusdata[1]=status+"";
			String status_desc = cmdutil.getString();		
			statusdata[2]=status_desc;
			
			list.add(statusdata);				
			
		}	
		bundle.putSerializable("list_39", list);

	}
	
	/**
	 * 接收0x31命令的子命令,即离线消息4
	 */
	@Override
	public void D_CMD_31(MsgData msg, DataDecoup datadecoup) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		int msg_type = cmdutil.getByte();
		
		long sender_uid = cmdutil.getLong();
		
		long sender_multptid = cmdutil.getLong();
		int send_time = cmdutil.getInt();
		long ackid = cmdutil.getLong();
		int msg_contentlen = cmdutil.getShort();
		// A length above 10000 throws, and nothing here catches it, so the exception reaches the
		// caller before any callback.
		if(msg_contentlen>10000){
			throw new ArrayIndexOutOfBoundsException();
			
		}
		String msg_content = cmdutil.getString(msg_contentlen);
		datadecoup.business_31_process(msg_content, sender_uid,send_time,msg_type, ackid,sender_multptid);
	}
		
	
	/**
	 * 接收0x31命令的子命令,即IM消息5
	 */
	@Override
	public void D_CMD_36868(MsgData msg, Bundle bundle, DataDecoup datadecoup) {
		byte[] body =  msg.getBody();
		cmdutil.setSrc(body);
		int msg_type = cmdutil.getByte();
		
		bundle.putInt("msg_type", msg_type);
		
		long sender_multptid = cmdutil.getLong();
		bundle.putLong("sender_multptid", sender_multptid);
		
		long receiver_uid = cmdutil.getLong();
	
		bundle.putLong("receiver_uid", receiver_uid);
			
		int send_time = cmdutil.getInt();
		bundle.putInt("send_time", send_time);
		int msg_contentlen = cmdutil.getShort();
		
		String msg_content = cmdutil.getString(msg_contentlen);
		bundle.putString("msg_content", msg_content);
		//传入的ackid和多点id都用-1
		datadecoup.business_31_process(msg_content, receiver_uid, send_time,msg_type,-1,-1);
	}
	
	/**
	 * 处理0x33的好友状态改变回应
	 */
	@Override
	public void D_CMD_51(MsgData msg, Bundle bundle, DataDecoup datadecoup) {
		
		byte[] body =  msg.getBody();
		cmdutil.setSrc(body);
		bundle.putInt("cmd", 51);
		long frd_uid = cmdutil.getLong();
		
		bundle.putLong("frd_uid", frd_uid);
		
		int frd_status = cmdutil.getShort();
		
		bundle.putInt("frd_status", frd_status);

		String frd_status_desc =cmdutil.getString();

		bundle.putString("frd_status_desc", frd_status_desc);
	}
	
	/**
	 * 处理0x35的取好友状态
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void D_CMD_53(MsgData msg, Bundle bundle) {
		
		try {
		bundle.putInt("cmd", 53);
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		int count = cmdutil.getShort();
		bundle.putInt("count", count);
		
		// Each friend becomes a map whose "multiinfo" is a String[n][2] of multipoint id and login
		// description, with n read from the body.
		ArrayList list = new ArrayList();
		//循环好友在线状态计数
		for (int i = 0; i < count; i++) {
			Map map = new HashMap();
			long frd_uid = cmdutil.getLong();
			map.put("frd_uid", frd_uid);
			int frd_status = cmdutil.getShort();
			map.put("frd_status", frd_status);
			String frd_status_desc = cmdutil.getString();
			map.put("frd_status_desc", frd_status_desc);
			int frd_multpt_count = cmdutil.getShort();
			map.put("frd_multpt_count", frd_multpt_count);
			
			String[][] data = new String[frd_multpt_count][2];
			//循环好友在线多点信息计数
			for (int j = 0; j <frd_multpt_count; j++) {
				long frd_multpt_id = cmdutil.getLong();
				data[j][0] = frd_multpt_id+"";
				String frd_login_desc = cmdutil.getString();
				data[j][1] = frd_login_desc;
			}
			map.put("multiinfo", data); 
			list.add(map);
		}
		bundle.putSerializable("list_53", list);		
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Reads the embedded message with the child getters, in the same order as in D_CMD_31, and
	 * copies every field into a new bundle for business_119_process.
	 */
	private void getMsgContent_119(long msg_id, int statuscode, DataDecoup datadecoup) {

			Bundle bundle = new Bundle();
		 	
		 	int msg_type = cmdutil.getChildByte();
			bundle.putInt("msg_type", msg_type);

			long sender_uid = cmdutil.getChildLong();
			
			bundle.putLong("sender_uid", sender_uid);
			
			long sender_multptid = cmdutil.getChildLong();
			bundle.putLong("sender_multptid", sender_multptid);
			
			int send_time = cmdutil.getChildInt();
			
			bundle.putInt("send_time", send_time);
			long ackid = cmdutil.getChildLong();
			
			bundle.putLong("ackid", ackid);
			int msg_contentlen = cmdutil.getChildShort();
			
			// The exception goes up to the catch in D_CMD_119, which stops the rest of the offline
			// records.
			if (msg_contentlen>10000) {
				Log.e(TAG,"119命令解析出错");
				throw new ArrayIndexOutOfBoundsException();
			}
			String msg_content = cmdutil.getChildString(msg_contentlen);
			bundle.putString("msg_content", msg_content);
			bundle.putLong("msg_id", msg_id);
			datadecoup.business_119_process(bundle, statuscode, msg_content,msg_type, msg_id,sender_uid);
	}
	
	/**
	 * 解析离线群消息并回复离线消息确认
	 */
	private void getMsgContent_65360(long msg_id, DataDecoup datadecoup) {
		// Every header field must be read, even those not passed on, so that the child index lands
		// after the header.
		String gid = cmdutil.getChildString();
		int GroupType = cmdutil.getChildShort();	       		
		long sender_Uid = cmdutil.getChildLong();
		long sender_ClientId = cmdutil.getChildLong();
		long timestamp = cmdutil.getChildLong();
		int msgType = cmdutil.getChildShort();
		long gProperty = cmdutil.getChildInt();
		int datalength = cmdutil.getChildShort();
		// The group handler gets the message type, group id, sender and data length, which it
		// needs to read the payload that follows.
		ParseIMSGroupCmdImpl.getInstance().groupMsgSwitch(msgType,datadecoup,gid, sender_Uid, datalength);
		// The acknowledgement is sent only after the group handler returns, so if that handler
		// throws, this message is never acknowledged.
		datadecoup.sendOfflinemsgAck(msg_id);
	}
	
	
	/**
	 * 处理签名更改通知
	 */
	@Override
	public void D_CMD_30010(MsgData msg, Bundle bundle, DataDecoup datadecoup) {
		byte[] body =msg.getBody();
		cmdutil.setSrc(body);
		long uid = cmdutil.getLong();
		bundle.putLong("uid", uid);
		String signtxt = cmdutil.getString();
		bundle.putString("signtxt", signtxt);
		
		datadecoup.business_30010_process(uid,signtxt);
	}
	
	/**
	 * 处理设置头像响应
	 */
	@Override
	public void D_CMD_30011(MsgData msg, Bundle bundle, DataDecoup datadecoup) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		long uid = cmdutil.getLong();
		bundle.putLong("uid", uid);
		// Skips 4 units between the uid and the avatar value. The int is stored with putLong, so
		// readers must use getLong.
		cmdutil.moveIndex(4);
		int sysavatar = cmdutil.getInt();
		bundle.putLong("sysavatar", sysavatar);
		
		datadecoup.business_30011_process(uid,sysavatar);
	}
	
	/**
	 * 处理语音消息通知
	 */
	@Override
	public void D_CMD_20481(MsgData msg, Bundle bundle, DataDecoup datadecoup) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		long ackid = cmdutil.getLong();
		int time = cmdutil.getInt();
		long peerUid = cmdutil.getLong();
		long uid = cmdutil.getLong();
		String url = cmdutil.getString();
		int msgType = cmdutil.getShort();
		// Any other message type is parsed only up to here and produces no callback.
		if (msgType == 0x3ef) {		//如果是语音
			int userDataType=cmdutil.getByte();
			String fid=cmdutil.getString();
			// Only a following byte equal to 3 leads on to the file fields. The byte, string, long
			// and string read next are discarded so that the index reaches the file owner and key.
			if (cmdutil.getByte() == 3) {
				cmdutil.getByte();
				cmdutil.getString();
				cmdutil.getLong();
				cmdutil.getString();
				String fileowner=cmdutil.getString();
				String fkey=cmdutil.getString();
				// The callback uses the ack id and the time from the header, the peer uid, and the
				// file owner and key.
				datadecoup.audioMsgReceiveProcess(ackid, peerUid, fileowner, fkey, time);
			}
		}
	}
}
