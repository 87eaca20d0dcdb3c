/*
 * Collects integer codes for login modes, login results, network state and command words, plus
 * millisecond timings for heartbeats and waits. A few mutable statics hold runtime settings. PATH,
 * LBS_URL and LBS_PORT use lazy getters that store a default in place of an unset value on first
 * read. ACTION_KEEPALIVE and CLS are returned exactly as last set. Fields that share names with
 * Configuration are separate statics with their own storage.
 */
package com.nd.android.u;

public class IMSConfiguration {
	
	/**
	 * Login mode codes run from 0 to 5, and the result codes below reuse 1 to 4, so a value only
	 * has meaning together with the group it came from.
	 */
	public static final int INNERLOGIN = 0;
	public static final int TICKETLOGIN = 1;
	public static final int IDENTITYLOGIN = 2;
	public static final int ACCOUNTLOGIN = 3;
	public static final int UPDATELOGIN = 4;
	public static final int GETNONELOGIN = 5;
	public static final int LOGINOUT_OK = 1;
	public static final int LOGIN_OK = 3;
	public static final int LOGIN_ERROR = 2;
	
	public static final int LOGIN_TICKET_ERROR = 0x71; //ticket错误
	public static final int LOGIN_TICKET_OUTTIME = 0x72; //ticket超时
	
	public static final int LOGINOUT_ERROR = 4;
	
	/**
	 * The value 6 is also used by KEEPALIVESKIP and IMSLOSELINERELOGIN, so these codes cannot be
	 * told apart by value alone.
	 */
	public static final int NETWORK_ERROR = 6;
	public static final int NETWORK_NORMAL = 5;
	
	public static final int STATUS_CHANAGED_OK = 0;
	/**
	 * 0x0c is 12.
	 */
	public static final int STATUS_CHANAGED_ERROR = 0x0c;
	
	//日志调试开关
	public static final boolean WRITEDEBUG = false;
	
	//记录网络异常跳过心跳
	public static final int KEEPALIVESKIP = 6;
	
	public static final int IMSLOSELINERELOGIN = 6;
	public static final int IMSNOLOSELINERELOGIN = 7;
	
	// 网络异常后再尝试登陆之间的等待时间
	public static final int IMS_RECONNECTWAITTIME = 500;
	
	/**
	 * 5 * 60 * 1000 = 300000 ms; LOSELINE_HEARTTIME is the shorter 40000 ms, and
	 * IMS_WAITECOMOUTTIME is 20000 ms.
	 */
	public static final int IMS_HEARTTIME = 5 * 60 * 1000;       //5分钟发送一个心跳
	public static final int LOSELINE_HEARTTIME = 40 * 1000;    //无线状况不好的时候发送心跳时间
	public static final int IMS_WAITECOMOUTTIME = 20 * 1000;  //IMS线程等待命令超时 20秒
	
	// 心跳包发送最大间隔时间
	public static final int OAP_HEARTTIME = 7500 * 60;
	
	public static final int LOSELINE_TESTTIME = 20;
	public static final int NETEXCEP_TESTTIME = 3;
			
	public static final int CMD_2 = 2;
	public static final int CMD_8 = 8;
	public static final int CMD_9 = 9;
	public static final int CMD_16 = 16; // 登录请求包
	public static final int CMD_17 = 17; // 登录应答包
	public static final int CMD_31 = 31;
	public static final int CMD_32 = 32;
	public static final int CMD_38 = 38;
	public static final int CMD_39 = 39;
	public static final int CMD_40 = 40;
	public static final int CMD_48 = 48;
	public static final int CMD_49 = 49;
	public static final int CMD_50 = 50;
	public static final int CMD_51 = 51;
	/**
	 * 0x35 equals 53, so the value matches the name, as with the other hex-written command words
	 * below.
	 */
	public static final int CMD_53 = 0x35;
	public static final int CMD_67 = 67;
	public static final int CMD_89 = 89;
	public static final int CMD_117 = 117;
	public static final int CMD_119 = 119;
	public static final int CMD_120 = 120;
	public static final int CMD_399 = 399;
	public static final int CMD_400 = 400;
	public static final int CMD_402 = 402;
	public static final int CMD_403 = 403;
	public static final int CMD_404 = 404;
	public static final int CMD_405 = 405;
	public static final int CMD_499 = 499;
	public static final int CMD_500 = 500;
	public static final int CMD_501 = 501;
	public static final int CMD_502 = 502;
	public static final int CMD_504 = 504;
	public static final int CMD_505 = 505;
	public static final int CMD_506 = 506;
	public static final int CMD_507 = 507;
	public static final int CMD_555 = 555;
	public static final int CMD_556 = 556;
	public static final int CMD_557 = 557;

	public static final int CMD_65025 = 65025;
	public static final int CMD_65027 = 65027;
	public static final int CMD_65063 = 65063;
	public static final int CMD_65088 = 65088;
	public static final int CMD_65281 = 65281;
	public static final int CMD_65285 = 65285;
	
	//群命令字
	public static final int CMD_GROUP_MEMBER_REFRESH = 11010;
	public static final int CMD_REMOVE_GROUP = 11009;
	/**
	 * Null until setCLS is called; getCLS returns it unchanged.
	 */
	public static Class CLS = null;
	
	//群系统消息
	//群解散
	public static final int GROUP_SYSMSG_TYPE_GROUP_DISMISSED = 10001;
	//群转让
	public static final int GROUP_SYSMSG_TYPE_GROUP_TRANSFERED = 10002;
	//群信息改变
	public static final int GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED = 10003;
	//成员退群
	public static final int GROUP_SYSMSG_TYPE_USER_QUIT = 10004;
	//成员添加(群主添加 ，群成员直接加入)
	public static final int GROUP_SYSMSG_TYPE_USER_ADDED = 10005;
	//成员被剔除
	public static final int GROUP_SYSMSG_TYPE_USER_REMOVED = 10006;
	//入群审批
	public static final int GROUP_SYSMSG_TYPE_TO_APPROVE = 10007;
	//入群批准
	public static final int GROUP_SYSMSG_TYPE_APPROVED = 10008;
	//群授权角色更新
	public static final int GROUP_SYSMSG_TYPE_AUTHORITY_ROLE_UPDATED = 10009;
	
	public static final int CMD_1717 = 1717;
	
	/***************************************************************/
	/*********************** OAP 协议 *******************************/
	/***************************************************************/
	public static final int CMD_SUGGEST = 0xBC3;//建议
	public static final int OAPCMD_5501 = 5501;
	public static final int OAPCMD_5502 = 5502;
	
	/*** 命令类型（普通单个命令字） ***/
	//业务命令
	public static final int CMD_85674 = 85674; // 业务发送命令
	public static final int CMD_30010  = 30010;
	public static final int CMD_30011  = 30011;
	public static final int CMD_30030  = 30030;

	
	public static final int CMD_36868 = 36868;
	public static final int CMD_36867 = 36867;
	public static final int CMD_36864 = 36864;
	public static final int CMD_36877 = 36877;
	public static final int CMD_49156 = 49156;
	/**
	 * 0xFF46 is 65350, 0xFF48 is 65352, 0xFF42 is 65346, 0xFF44 is 65348, 0xFF40 is 65344 and
	 * 0xFF50 is 65360, so each name gives its own decimal value.
	 */
	public static final int CMD_65350 = 0xFF46;
	public static final int CMD_65352 = 0xFF48;
	public static final int CMD_65346 = 0xFF42;
	public static final int CMD_65348 = 0xFF44;
	public static final int CMD_65344 = 0xFF40;
	public static final int CMD_65360 = 0xFF50;
	
	/**
	 * OAP_APPID and OAP_MULITDESC are not final, so any assignment changes what getAppid and
	 * getMulitdesc return.
	 */
	public static int OAP_APPID = 11;
	public static String OAP_MULITDESC = "Android";
	
	
	
	
	/**
	 * 0x2EE0 is 12000.
	 */
	public static final int CMD_12000 = 0x2EE0;

	public static int getAppid(){
		return OAP_APPID;
	}
	
	public static String getMulitdesc(){
		return OAP_MULITDESC;
	}
	
	
	
	/**
	 * These are distinct from Configuration.PATH, LBS_URL and LBS_PORT; values loaded there only
	 * reach these fields through the setters here.
	 */
	public static String PATH;
	public static String LBS_URL;
	public static int LBS_PORT;
	
	public static String getPATH() {
		// A null PATH, whether never set or set to null through setPATH, is replaced by 91ulog and
		// stored, so later reads skip this branch.
		if(PATH == null){
			PATH = "91ulog";
		}
		return PATH;
	}

	public static void setPATH(String pATH) {
		PATH = pATH;
	}

	public static String getLBS_URL() {
		// Same lazy default as getPATH: the first read that finds null stores the built-in host
		// name and returns it from then on.
		if(LBS_URL == null){
			LBS_URL = "login-server.example";
		}
		return LBS_URL;
	}

	public static void setLBS_URL(String lBS_URL) {
		LBS_URL = lBS_URL;
	}

	public static int getLBS_PORT() {
		// 0 counts as unset, so setLBS_PORT(0) is undone on the next read, which stores and
		// returns 4502.
		if(LBS_PORT == 0){
			LBS_PORT = 4502;
		}
		return LBS_PORT;
	}

	public static void setLBS_PORT(int lBS_PORT) {
		LBS_PORT = lBS_PORT;
	}
	
	public static String ACTION_KEEPALIVE;
	
	/**
	 * No default here: this returns null until setACTION_KEEPALIVE is called.
	 */
	public static String getACTION_KEEPALIVE() {
		return ACTION_KEEPALIVE;
	}

	public static void setACTION_KEEPALIVE(String aCTION_KEEPALIVE) {
		ACTION_KEEPALIVE = aCTION_KEEPALIVE;
	} 
	
	public static Class getCLS() {
		return CLS;
	}

	public static void setCLS(Class cLS) {
		CLS = cLS;
	}
	
}
