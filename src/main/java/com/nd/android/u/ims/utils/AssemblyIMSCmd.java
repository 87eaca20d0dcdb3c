package com.nd.android.u.ims.utils;

/**
 * Builds the raw byte frames sent to the IMS server; each method returns one complete frame for a
 * single command, header included, with the command number in its name.
 */
public interface AssemblyIMSCmd {
	
	/**
	 * 组装LBS协议头(命令字7，无包体)
	 * 
	 * @return
	 */
	public byte[] lbscb();
	
	/**
	 * 发送117指令(携带sid)
	 * 
	 * @param sid 会话id
	 * @param uid 用户uid
	 * @return
	 */
	public byte[] U_CMD_117(String sid,long uid);
	
	/**
	 * 发送终端登录请求指令
	 * 
	 * @param username 用户名
	 * @param pwd 用户密码
	 * @param status 状态
	 * @param logintype 登陆方式
	 * @return
	 */
	public byte[] U_CMD_501(String username,String pwd,int status,int logintype);
	
	/**
	 * 发送第三方用户终端登录请求指令
	 * 
	 * @param blowfish 第三方平台用户标识
	 * @param ticket 第三方平台凭证
	 * @param status 状态
	 * @param logintype 登陆方式 
	 * @return
	 */
	public byte[] U_CMD_502(String blowfish,String ticket,int status,int logintype);
	
	/**
	 * 发送终端退出登陆指令
	 * 
	 * @return
	 */
	public byte[] U_CMD_504();
	
	/**
	 * 发送505指令(无包体)
	 * 
	 * @return
	 */
	public byte[] U_CMD_505();
	
	/**
	 * 发送更新状态请求指令
	 * 
	 * @return
	 */
	public byte[] U_CMD_555();
	
	/**
	 * 发送获取用户资料请求指令
	 * 
	 * @return
	 */
	public byte[] U_CMD_556();
	
	/**
	 * 该函数用于发送获取用户资料请求指令
	 * 
	 * @return
	 */
	public byte[] U_CMD_557();
	
	/**
	 * 发送拉取群申请加群验证消息指令
	 * 
	 * @return
	 */
	public byte[] U_CMD_507();
	
	/**
	 * 发送终端心跳包指令
	 * 
	 * @return
	 */
	public byte[] U_CMD_9();
	
	/**
	 * 发送客户端退出消息指令
	 * 
	 * @return
	 */
	public byte[] U_CMD_506();
	
	/**
	 * 客户端发送原子消息
	 * 
	 * @param status 原子消息ID
	 * @param statusdesc 原子消息描述
	 * @return
	 */
	public byte[] U_CMD_16(int status,String statusdesc);
	
	/**
	 * 发送17指令(无包体)
	 * 
	 * @return
	 */
	public byte[] U_CMD_17();
	
	/**
	 * 发送1717指令(无包体)
	 * 
	 * @return
	 */
	public byte[] U_CMD_1717();
	
	/**
	 * 发送终端登录第二个包指令
	 * 
	 * @return
	 */
	public byte[] U_CMD_119();
	
	/**
	 * 发送状态指令
	 * 
	 * @param status 状态
	 * @param desc 状态描述
	 * @param mutipoint 多点登录标识
	 * @param mutidesc 多点登录描述
	 * @return
	 */
	public byte[] U_CMD_36864(int status,String desc,int mutipoint,String mutidesc);
	
	/**
	 * 发送状态指令
	 * 
	 * @param status 状态
	 * @param desc 状态描述
	 * @param mutipoint 多点登录标识
	 * @param mutidesc 多点登录描述
	 * @param keepaliveskip 心跳间隔参数
	 * @return
	 */
	public byte[] U_CMD_36864(int status,String desc,int mutipoint,String mutidesc,int keepaliveskip);
	
	/**
	 * 发送（短信/彩信）指令
	 * 
	 * @param msgtype 消息类型
	 * @param uidto 用户id
	 * @param msg 消息内容
	 * @return
	 */
	public byte[] U_CMD_32(int msgtype,long uidto,String msg);
	
	/**
	 * 发送（短信/彩信）指令
	 * 
	 * @param msgtype 消息类型
	 * @param uidto 用户id
	 * @param wseq 包序列号
	 * @param msg 消息内容
	 * @return
	 */
	public byte[] U_CMD_32(int msgtype,long uidto,int wseq,String msg);
	
	/**
	 * 获取私有组信息指令
	 * 
	 * @return
	 */
	public byte[] U_CMD_5501();
	
	
	/**
	 * 确认消息
	 * 
	 * @param frd_uid 确认用户
	 * @param frd_multptid 多消息节点
	 * @param ack_id 消息id
	 * @return
	 */
	public byte[] U_CMD_36877(long frd_uid,long frd_multptid,long ack_id);
	
	/**
	 * 发送文件指令
	 * 
	 * @param frd_uid 用户id
	 * @param filename 文件名
	 * @param filesize 文件大小
	 * @param fkey 文件key
	 * @param fileowner 文件所有者
	 * @return
	 */
	public byte[] U_CMD_20480(long frd_uid,String filename,long filesize,String fkey,String fileowner);
	
	/**
	 * 批量获取用户资料请求指令
	 * 
	 * @param friends_count 批量获取用户资料请求数量
	 * @param friends_list 批量获取用户资料请求列表
	 * @return
	 */
	public byte[] U_CMD_36867(int friends_count,long[] friends_list);
	
	/**
	 * 发送获取私有组成员信息指令
	 * 
	 * @param frd_uid 所获取私有组的用户id
	 * @return
	 */
	public byte[] U_CMD_67(long frd_uid);
	
	/**
	 * 发送最近联系人列表指令
	 * 
	 * @return
	 */
	public byte[] U_CMD_40();
	
	
	
	/**
	 * 发送用户搜索指令
	 * 
	 * @param search_count 用户搜索每次返回的最大用户个数
	 * @param start_pos 该次请求开始索引
	 * @param start_ims 索引有效状态
	 * @return
	 */
	public byte[] U_CMD_38(int search_count,long start_pos,int start_ims);
	
	/**
	 * 发送多用户状态请求指令
	 * 
	 * @param count 用户数量
	 * @param uidarray 好友列表
	 * @return
	 */
	public byte[] U_CMD_39(int count,long[] uidarray);
	
	/**
	 * 发送修改个性签名指令
	 * 
	 * @param signtxt 签名内容
	 * @return
	 */
	public byte[] U_CMD_30010( String signtxt);
	
	/**
	 * 发送修改头像指令
	 * 
	 * @param is_user_avatar 用户头像标识
	 * @param is_sys_avatar 系统头像标识
	 * @return
	 */
	public byte[] U_CMD_30011( int is_user_avatar, int is_sys_avatar );
	
	/**
	 * 发送获取最新未读消息ID指令
	 * 
	 * @param lastmsgid 消息ID
	 * @return
	 */
	public byte[] U_CMD_30030( long lastmsgid ) ;	
	
}
