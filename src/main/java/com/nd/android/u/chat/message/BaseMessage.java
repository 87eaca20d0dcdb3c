/*
 * Holds one chat message: the raw received data, content, sender and receiver ids, type code,
 * group fields and approval state, mostly as public fields mirrored by getters and setters. The
 * int constants name the codes compared against type and the group and approval fields, and
 * isChatType groups the codes that count as conversation messages.
 */
package com.nd.android.u.chat.message;

public class BaseMessage {
	//单聊消息类型
	public final static int MSG_A2A = 0x00;
	public final static int MSG_A2A_INPUT = -63;
	/**
	 * Alias of MSG_A2A, so the user-to-user code is also 0.
	 */
	public final static int USER_MSG_TYPE = MSG_A2A;
	
    /**
     * Decimal 100 and 200; MSG_100 payloads are JSON, read by AnalyMessageHelper.
     */
    public final static int MSG_100 = 0x64;
    public final static int MSG_200 = 0xC8;
    
    //群消息
    public final static int GROUP_MSG_TYPE = 0x01;
    
    /**
     * Values of different code families overlap: MSG_A2A and GROUP_MSG_TYPE_CHAT are both 0, and
     * GROUP_MSG_TYPE, GROUP_MSG_TYPE_FILE and MSG_AUTH_ACCEPTED are all 1, so a code means
     * something only together with the field it is compared against.
     */
    public final static int GROUP_MSG_TYPE_CHAT = 0x00;
    public final static int GROUP_MSG_TYPE_FILE = 0x01;
  //群系统消息
    public final static int GROUP_SYSMSG_FIRST = 10000;
    public final static int GROUP_SYSMSG_TYPE_GROUP_DISMISSED = GROUP_SYSMSG_FIRST+1;   //群组被解散
    public final static int GROUP_SYSMSG_TYPE_GROUP_TRANSFERED = GROUP_SYSMSG_FIRST+2;   //群组所有权转让
    public final static int GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED = GROUP_SYSMSG_FIRST+3;  //群组的信息被修改
    public final static int GROUP_SYSMSG_TYPE_USER_QUIT = GROUP_SYSMSG_FIRST+4;           //有用户退出
    public final static int GROUP_SYSMSG_TYPE_USER_ADDED  = GROUP_SYSMSG_FIRST+5;         //有用户加入
    public final static int GROUP_SYSMSG_TYPE_USER_REMOVED = GROUP_SYSMSG_FIRST+6;        //有用户被踢出
    /**
     * 待审批系统消息
     */
    public final static int GROUP_SYSMSG_TYPE_TO_APPROVE = GROUP_SYSMSG_FIRST+7;
    /**
     * 通过审批系统消息
     */
    public final static int GROUP_SYSMSG_TYPE_APPROVED = GROUP_SYSMSG_FIRST+8;
    /**
     * 解除/添加管理员
     */
    public final static int GROUP_SYSMSG_TYPE_AUTHORITY_ROLE_UPDATED = GROUP_SYSMSG_FIRST+9;
    /**
     * 10010, one past the highest system code 10009, while GROUP_SYSMSG_FIRST itself, 10000, is
     * one below the lowest.
     */
    public final static int GROUP_SYSMSG_LAST = GROUP_SYSMSG_FIRST+10;
    
    public static final int MSG_AUTH_ACCEPTED = 1; // 验证完成（通过）
    public static final int MSG_AUTH_REJECTED = 3; // 验证完成（拒绝）
    public static final int MSG_AUTH_REQUEST = 65; // 验证请求
    public static final int MSG_ADDED = 4;         // 加我为好友成功
    
    /**
     * 0x5000 is 20480 and MSG_VIDEO's 0x234 is 564; the notify and copy helpers return fixed
     * labels for both.
     */
    public static final int MSG_AUDIO = 0x5000;    // 语音消息ID
    
    public static final int MSG_VIDEO = 0x234;    // 视频消息ID
    
    /**
     * Raw received payload; for MSG_100 it holds JSON text, and plain chat payloads use the
     * '&'-separated form.
     */
    public String data;
    public long ackid;
    public int type;
    public String content;
    public int id;
	public long fromUid;
	public long toUid;
    public long mulptid;
    public int  time;
    private int isRead;
    private String approvalStr;
    /**
     * 应用ID
     */
    private int appid;
    
    /**
     * 是否群消息
     */
    public int isGroupMsg;
    public String groupKey;
    /**
     * 群类型
     */
    public int groupType;
    /**
     * 群消息类型
     */
    public int groupMsgType;
    
    /**
     * 申请的类型
     */
    private int approvalType;
    /**
     * 申请的处理结果
     */
    private int approvalResult;
    //离线消息标记
    public boolean isOffLineMsg = false;
    
    public int videoMsgSataus = 0; //视频消息状态
    
    public int getIsRead() {
		return isRead;
	}
	
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
    
    public int getVideoMsgSataus() {
		return videoMsgSataus;
	}

	public void setVideoMsgSataus(int videoMsgSataus) {
		this.videoMsgSataus = videoMsgSataus;
	}

	public String multptdesc;
    public String getMultptdesc() {
		return multptdesc;
	}

	public void setMultptdesc(String multptdesc) {
		this.multptdesc = multptdesc;
	}

	public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isChatType() {
        // && binds tighter than ||, so the appid test applies only to MSG_100: type 100 with appid
        // 98 is not a chat type, while every A2A, 200, audio or video message is.
        return (type==BaseMessage.MSG_100&&appid!=98 ||
    	        type==BaseMessage.MSG_A2A || type==BaseMessage.MSG_200 || 
    	        type==BaseMessage.MSG_AUDIO ||type==BaseMessage.MSG_VIDEO);
    }

    public long getFromUid() {
        return fromUid;
    }
    
    public void setToUid(long toUid) {
		this.toUid = toUid;
	}
    
    public String getApprovalStr() {
		return approvalStr;
	}

	public void setApprovalStr(String approvalStr) {
		this.approvalStr = approvalStr;
	}

	public int getIsGroupMsg() {
		return isGroupMsg;
	}
	
	public int getGroupMsgType() {
		return groupMsgType;
	}
	
	public void setIsGroupMsg(int isGroupMsg) {
		this.isGroupMsg = isGroupMsg;
	}
	
	public void setGroupMsgType(int groupMsgType) {
		this.groupMsgType = groupMsgType;
	}

    public long getToUid() {
        return toUid;
    }

    public void setId(int id) {
        this.id=id;
    }

    public int getId() {
        return this.id;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public void setTime(int time) {
        this.time=time;
    }

    public int getTime() {
        return this.time;
    }

    public long getMulptid() {
		return mulptid;
	}

	public void setMulptid(long mulptid) {
		this.mulptid = mulptid;
	}

	public long getAckid() {
		return ackid;
	}

	public void setAckid(long ackid) {
		this.ackid = ackid;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public int getApprovalType() {
		return approvalType;
	}

	public int getApprovalResult() {
		return approvalResult;
	}

	public void setApprovalType(int approvalType) {
		this.approvalType = approvalType;
	}

	public void setApprovalResult(int approvalResult) {
		this.approvalResult = approvalResult;
	}

	public boolean isOffLineMsg() {
		return isOffLineMsg;
	}

	public void setOffLineMsg(boolean isOffLineMsg) {
		this.isOffLineMsg = isOffLineMsg;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}
    
}
