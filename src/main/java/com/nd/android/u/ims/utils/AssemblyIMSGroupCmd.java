package com.nd.android.u.ims.utils;

/**
 * Builds group command frames; every method takes the group id and the caller's packet sequence
 * number wSeq, so callers, not the implementation, choose the sequence.
 */
public interface AssemblyIMSGroupCmd {
	
	/**
	 * 群修改指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param type 修改类型
	 * @return
	 */
	public byte[] U_CMD_65027(String gId,int wSeq,int type);
	/**
	 * 群删除指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @return
	 */
	public byte[] U_CMD_65029(String gId,int wSeq);
	
	/**
	 * 群创建指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @return
	 */
	public byte[] U_CMD_65025( String gId, int wSeq );
	
	/**
	 * 设置群管理员指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @return
	 */
	public byte[] U_CMD_65026( String gId, int wSeq );
	
	/**
	 * 移除群管理员指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param adminUid 用户id
	 * @param subject 主题
	 * @return
	 */
	public byte[] U_CMD_65028( String gId, int wSeq, int adminUid ,String subject);
	
	/**
	 * 群转让请求指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @return
	 */
	public byte[] U_CMD_65057( String gId, int wSeq  );
	
	/**
	 * 群转让回复指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @return
	 */
	public byte[] U_CMD_65058( String gId, int wSeq );
	
	/**
	 * 获取群组号码指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @return
	 */
	public byte[] U_CMD_65281( String gId, int wSeq);
	
	/**
	 * 加群申请请求指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @return
	 */
	public byte[] U_CMD_65031( String gId, int wSeq );
	
	/**
	 * 加群申请回复指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @return
	 */
	public byte[] U_CMD_65030( String gId, int wSeq );
	
	/**
	 * 加群回复指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param requester 申请人id
	 * @param requesterFlag 申请人标识
	 * @param instantMsgFlag 即时消息标识
	 * @param inviteSign 邀请凭证
	 * @return
	 */
	public byte[] U_CMD_65062( String gId, int wSeq,long requester,int requesterFlag,int instantMsgFlag, String inviteSign );
	
	
	/**
	 * 移动群请求指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param targetTag 目标标识
	 * @param target 目标id
	 * @param videoServerTime 指定群后台处理完成后返回给客户端一条系统通知消息，该消息就是返回客户端指定的视频会议系统服务器的时间
	 * @return
	 */
	public byte[] U_CMD_65063( String gId, int wSeq, int targetTag, long target, int videoServerTime  );
	
	/**
	 * 群65064指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param type 类型
	 * @param start 开始位置
	 * @param count 数量
	 * @param uid 用户id
	 * @return
	 */
	public byte[] U_CMD_65064( String gId, int wSeq, int type, int start, int count, long uid );
	
	/**
	 * 返回错误消息到客户端请求指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param status 状态
	 * @param flag 标识
	 * @param userSign 用户凭证
	 * @return
	 */
	public byte[] U_CMD_65088( String gId, int wSeq, int status, int flag, String userSign );
	
	/**
	 * 返回错误消息到客户端请求指令(去Flag)
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param status 状态
	 * @param userSign 用户凭证
	 * @return
	 */
	public byte[] U_CMD_65088( String gId, int wSeq, int status,  String userSign );
	
	/**
	 * 群65089指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param uid 用户id
	 * @return
	 */
	public byte[] U_CMD_65089( String gId, int wSeq, long uid );
	
	/**
	 * 群消息接受指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param status 是否接受
	 * @param format 格式
	 * @param content 内容
	 * @return
	 */
	public byte[] U_CMD_65090( String gId, int wSeq, int status ,int format, String content);
	
	/**
	 * 获取群成员的简单信息指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param uid 用户id
	 * @return
	 */
	public byte[] U_CMD_65091( String gId, int wSeq, long uid );
	
	/**
	 * 踢出群成员指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param uidlen 踢出成员数量
	 * @param tuidstmp 踢出成员的ids
	 * @param resion 踢出原因
	 * @return
	 */
	public byte[] U_CMD_65092( String gId, int wSeq, int uidlen, long[] tuidstmp, String resion );
	
	/**
	 * 邀请加群指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param fuidlen 群成员数量
	 * @param tuidarry 群成员id集合
	 * @param msg 消息
	 * @return
	 */
	public byte[] U_CMD_65094( String gId, int wSeq, int fuidlen, long[] tuidarry, String msg) ;
	
	/**
	 * 群65095指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param uid 用户id
	 * @return
	 */
	public byte[] U_CMD_65095( String gId, int wSeq, long uid );
	
	/**
	 * 群成员将自己退群
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param creatorid 创建群的id
	 * @return
	 */
	public byte[] U_CMD_65093( String gId, int wSeq, long creatorid );
	/**
	 * 邀请加入群组应答指令 - 邀请加群指令的反馈指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param uid 用户id
	 * @param status 是否同意加群
	 * @param userSign 用户标识
	 * @return
	 */
	public byte[] U_CMD_65096( String gId, int wSeq, int uid, int status, String userSign );
	
	/**
	 * 向群成员群发指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param fuidlen 群成员数量
	 * @param tuidarry 群成员列表
	 * @param msg 消息
	 * @return
	 */
	public byte[] U_CMD_65097(String gId, int wSeq, int fuidlen, long[] tuidarry, String msg);
	/**
	 * 错误信息返回到客户端请求指令
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param fuidlen 群成员列表数量
	 * @param uidlist 群成员列表
	 * @param msg 错误信息
	 * @return
	 */
	public byte[] U_CMD_65061( String gId, int wSeq, int fuidlen, long[] uidlist, String msg );
	
	/**
	 * 空间密钥
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param userdata 空间密钥内容
	 * @return
	 */
	public byte[] U_CMD_65056(String gId, int wSeq, String userdata);
	
	/**
	 * 创建临时群凭证
	 * 
	 * @param gId 群id
	 * @param wSeq 包序列号
	 * @param sign 临时群凭证
	 * @return
	 */
	public byte[] U_CMD_65060(String gId, int wSeq, String sign );
    /**
     * 群成员将自己退群在v2协议下使用
     * 
     * @param gId 群id
     * @param wSeq 包序列号
     * @param uid 用户id
     * @param templuid 临时用户id
     * @param chatid 会话id
     * @return
     */
	public byte[] U_CMD_65105( String gId, int wSeq, long uid, long templuid, long chatid );
}
