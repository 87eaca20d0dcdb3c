package com.nd.android.u.ims.utils.impl;

import com.nd.android.u.ims.helper.AssemblyCmdUtil;
import com.nd.android.u.ims.helper.DataNarrow;
import com.nd.android.u.ims.helper.ReverseDataNarrow;
import com.nd.android.u.ims.utils.AssemblyIMSCmd;

/**
 * 组装U协议
 *	
 */
public class AssemblyIMSCmdImpl implements AssemblyIMSCmd {
	
	/**
	 * Log tag for this class.
	 */
	private final String TAG = "AssemblyIMSCmdImpl";
	
	/**
	 * Lazily created shared instance; the null check is not synchronized, so two threads calling
	 * getInstance at once can each create an instance.
	 */
	private static AssemblyIMSCmdImpl _instance = null;
	
	// 帧序列号，(标记发送数据包的唯一值)
	protected int wSeq = 0;
	// 组装协议工具类
	protected AssemblyCmdUtil cmdutil ;
	
	/**
	 * The public constructor stays usable, so instances other than the shared one can exist; each
	 * keeps its own wSeq and localuid.
	 */
	public AssemblyIMSCmdImpl() {
		cmdutil = AssemblyCmdUtil.getInstance();
	}
	
	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static AssemblyIMSCmdImpl getInstance() {
		if(_instance == null){
			_instance = new AssemblyIMSCmdImpl();
		}
		return _instance;
	}
	
	/**
	 * Uid written into the header built by msgDataHead; it is set by U_CMD_117 or setUid and stays
	 * 0 until then.
	 */
	private  long localuid;
	/**
	 * 获取自增长ID
	 * 
	 */
	public synchronized int getWseq() {
		// Returns the current value and then increments it; most U_CMD methods change wSeq
		// directly without this lock.
		return wSeq ++;
	}
	
	/**
	 * 获取用户uid
	 * 
	 * @return uid 用户uid
	 */
	public long getUid() {
		return localuid;
	}
	/**
	 * Takes an int, so a uid above Integer.MAX_VALUE cannot be passed here; U_CMD_117 accepts a
	 * long.
	 */
	public void setUid(int uid){
		this.localuid=uid;
	}
	
	/**
	 * 组装LBS协议头(命令字7，无包体)
	 * 
	 * @return
	 */
	@Override
	public byte[] lbscb(){
		// LBS header with command 7 and a zero body length; no body follows.
		return LBSMsgDataHead((short)7);
	}
	
	/**
	 * 发送117指令(携带sid)
	 * 
	 * @param sid 会话id
	 * @param loginedUid 用户uid
	 * @return
	 */
	@Override
	public byte[] U_CMD_117(String sid,long loginedUid){
		// Login restarts the sequence, so this frame always carries 1 and later commands continue
		// at 2, 3 and so on.
		wSeq = 1;
		// Must come before any frame built by msgDataHead, whose uin field reads localuid.
		localuid=loginedUid;  
		byte[] sidbyte=DataNarrow.str2Tobyte(sid);
		int sidlen=sidbyte.length;
		
		// The shared builder also needs the uid for the headers it writes.
		cmdutil.setUid(loginedUid);
		//消息体头
		cmdutil.msgDataHead(0x0075,wSeq,sidlen);
		
		cmdutil.setString(sidbyte);
		return  cmdutil.getBuf();
	}
	
	/**
	 * 发送状态指令
	 * 
	 * @param status 状态
	 * @param desc 状态描述
	 * @param mutipoint 多点登录标识
	 * @param mutidesc 多点登录描述
	 * @return
	 */
	@Override
	public byte[] U_CMD_36864(int status,String desc,int mutipoint,String mutidesc){
		wSeq++;
		byte[] descbyte=DataNarrow.str2Tobyte(desc);
		int desclen=descbyte.length;
		byte[] mutidescbyte=DataNarrow.str2Tobyte(mutidesc);
		int mutidesclen=mutidescbyte.length;
		
		//消息体头
		cmdutil.msgDataHead(0x9000,wSeq,desclen+5+mutidesclen);
		// Body is 2 status + desc + 1 multipoint byte + mutidesc + 2 keepalive =
		// desclen+5+mutidesclen.
		cmdutil.setShort(status);
		cmdutil.setString(descbyte);
		cmdutil.setBtye(mutipoint);
		cmdutil.setString(mutidescbyte);
		// Keepalive value fixed at 6 in this overload; the other overload lets the caller choose
		// it.
		cmdutil.setShort(6);
		return cmdutil.getBuf();
	}
	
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
	@Override
	public byte[] U_CMD_36864(int status,String desc,int mutipoint,String mutidesc,int keepaliveskip){
		wSeq++;
		byte[] descbyte=DataNarrow.str2Tobyte(desc);
		int desclen=descbyte.length;
		byte[] mutidescbyte=DataNarrow.str2Tobyte(mutidesc);
		int mutidesclen=mutidescbyte.length;
		
		//消息体头
		cmdutil.msgDataHead(0x9000,wSeq,desclen+5+mutidesclen);
		cmdutil.setShort(status);
		cmdutil.setString(descbyte);
		cmdutil.setBtye(mutipoint);
		cmdutil.setString(mutidescbyte);
		cmdutil.setShort(keepaliveskip);
		return cmdutil.getBuf();
	}
	
	/**
	 * 发送终端登录请求指令
	 * 
	 * @param username 用户名
	 * @param pwd 用户密码
	 * @param status 状态
	 * @param logintype 登陆方式
	 * @return
	 */
	@Override
	public byte[] U_CMD_501(String username,String pwd,int status,int logintype){
		// Login frames use sequence 0 and do not touch wSeq.
		byte[] usernamebyte=DataNarrow.str2Tobyte(username);
		byte[] pwdbyte=DataNarrow.str2Tobyte(pwd);
		int usernamelength=usernamebyte.length;
		int pwdbytelength=pwdbyte.length;
		
		//消息体头
		cmdutil.msgDataHead(0x01F5,0,2+usernamelength+pwdbytelength);
		cmdutil.setBtye(status);
		cmdutil.setBtye(logintype);
		cmdutil.setString(usernamebyte);
		cmdutil.setString(pwdbyte);
		return cmdutil.getBuf();
	}
	
	/**
	 * 发送第三方用户终端登录请求指令
	 * 
	 * @param blowfish 第三方平台用户标识
	 * @param ticket 第三方平台凭证
	 * @param status 状态
	 * @param logintype 登陆方式 
	 * @return
	 */
	@Override
	public byte[] U_CMD_502(String blowfish,String ticket,int status,int logintype){
		byte[] ndaunamebyte=DataNarrow.str2Tobyte(blowfish);
		byte[] ndaucusbyte=DataNarrow.str2Tobyte(ticket);
		int ndaunamelength=ndaunamebyte.length;
		int ndaucustlength=ndaucusbyte.length;
		
		//消息体头
		cmdutil.msgDataHead(0x01F6,0,2+ndaunamelength+ndaucustlength);
		cmdutil.setBtye(status);
		cmdutil.setBtye(logintype);
		cmdutil.setString(ndaunamebyte);
		cmdutil.setString(ndaucusbyte);
		return cmdutil.getBuf();
	}
	
	/**
	 * 发送终端退出登陆指令
	 * 
	 * @return
	 */
	@Override
	public byte[] U_CMD_504(){
		
		// Empty-body commands here use this class's own 28-byte header rather than cmdutil, with
		// sequence 0.
		byte[] magdata = msgDataHead(0x01F8, 0, 0);
		return magdata;
	}
	
	/**
	 * 发送505指令(无包体)
	 * 
	 * @return
	 */
	@Override
	public byte[] U_CMD_505(){
		byte[] magdata = msgDataHead(0x01F9, 0, 0);
		return magdata;
	}
	
	/**
	 * 发送更新状态请求指令
	 * 
	 * @return
	 */
	@Override
	public byte[] U_CMD_555(){
		byte[] magdata = msgDataHead(0x022b, 0, 0);
		return magdata;
	}
	/**
	 * 发送获取用户资料请求指令
	 * 
	 * @return
	 */
	@Override
	public byte[] U_CMD_556(){
		byte[] magdata = msgDataHead(0x022c, 0, 0);
		return magdata;
	}
	
	
	/**
	 * 该函数用于发送获取用户资料请求指令
	 * 
	 * @return
	 */
	@Override
	public byte[] U_CMD_557(){
		byte[] magdata = msgDataHead(0x022d, 0, 0);
		return magdata;
	}
	
	
	/**
	 * 发送拉取群申请加群验证消息指令
	 * 
	 * @return
	 */
	@Override
	public byte[] U_CMD_507(){
		byte[] magdata = msgDataHead(0x01fb, 0, 0);
		return magdata;
	}
	
	
	
	
	/**
	 * 发送终端心跳包指令
	 * 
	 * @return
	 */
	@Override
	public byte[] U_CMD_9(){
		// Heartbeat advances wSeq, so heartbeats and other commands share a single counter.
		wSeq++;
		byte[] magdata = msgDataHead(0x0009, wSeq, 0);
		return magdata;
	}
	
	/**
	 * 发送客户端退出消息指令
	 * 
	 * @return
	 */
	@Override
	public byte[] U_CMD_506(){
		byte[] magdata = msgDataHead(0x01fa, 0, 0);
		return magdata;
	}
	
	/**
	 * 客户端发送原子消息
	 * 
	 * @param status 原子消息ID
	 * @param statusdesc 原子消息描述
	 * @return
	 */
	@Override
	public byte[] U_CMD_16(int status,String statusdesc){
		wSeq++;
		
		byte[] statusdescbyte=DataNarrow.str2Tobyte(statusdesc);
		int statusdesclen=statusdescbyte.length;
		
		//消息体头
		cmdutil.msgDataHead(0x0010,wSeq,statusdesclen+2);
		cmdutil.setShort(status);
		cmdutil.setString(statusdescbyte);
		return cmdutil.getBuf();
	}
	
	/**
	 * 发送17指令(无包体)
	 * 
	 * @return
	 */
	@Override
	public byte[] U_CMD_17(){
		wSeq++;
		byte[] magdata = msgDataHead(0x0011, wSeq, 0);
		return magdata;
	}
	
	/**
	 * 发送1717指令(无包体)
	 * 
	 * @return
	 */
	@Override
	public byte[] U_CMD_1717(){
		// Command code 1717 is decimal, unlike the hex codes the other commands use.
		byte[] magdata = msgDataHead(1717, 0, 0);
		return magdata;
	}
	
	/**
	 * 发送终端登录第二个包指令
	 * 
	 * @return
	 */
	@Override
	public byte[] U_CMD_119(){
		wSeq = wSeq+1;
		byte[] magdata = msgDataHead(0x0077, wSeq, 0);
		return magdata;
	}
	
	/**
	 * 发送（短信/彩信）指令
	 * 
	 * @param msgtype 消息类型
	 * @param uidto 用户id
	 * @param msg 消息内容
	 * @return
	 */
	@Override
	public byte[] U_CMD_32(int msgtype,long uidto,String msg ){
		wSeq++;
		
		byte[] msgbyte=DataNarrow.str2Tobyte(msg);
		int msglen=msgbyte.length;
		
		//消息体头
		cmdutil.msgDataHead(0x0020,wSeq,msglen+9);
		cmdutil.setBtye(msgtype);
		cmdutil.setLong(uidto);
		cmdutil.setString(msgbyte);
		return cmdutil.getBuf();
	}
	
	/**
	 * 发送（短信/彩信）指令
	 * 
	 * @param msgtype 消息类型
	 * @param uidto 用户id
	 * @param wseq 包序列号
	 * @param msg 消息内容
	 * @return
	 */
	@Override
	public byte[] U_CMD_32(int msgtype,long uidto,int wseq,String msg ){
		// This overload sends the caller's wseq and leaves the instance counter unchanged.
		byte[] msgbyte=DataNarrow.str2Tobyte(msg);
		int msglen=msgbyte.length;
		
		//消息体头
		cmdutil.msgDataHead(0x0020,wseq,msglen+9);
		cmdutil.setBtye(msgtype);
		cmdutil.setLong(uidto);
		cmdutil.setString(msgbyte);
		return cmdutil.getBuf();
	}
	/**
	 * 获取私有组信息指令
	 * 
	 * @return
	 */
	@Override
	public byte[] U_CMD_5501(){
		byte[] magdata = msgDataHead(0x157d, 0, 0);
		return magdata;
	}
	
	
	/**
	 * 确认消息
	 * 
	 * @param frd_uid 确认用户
	 * @param frd_multptid 多消息节点
	 * @param ack_id 消息id
	 * @return
	 */
	@Override
	public byte[] U_CMD_36877(long frd_uid,long frd_multptid,long ack_id){
		wSeq++;
		
		//消息体头
		cmdutil.msgDataHead(0x900d,wSeq,24);
		cmdutil.setLong(frd_uid);
		cmdutil.setLong(frd_multptid);
		cmdutil.setLong(ack_id);
		return cmdutil.getBuf();
	}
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
	@Override
	public byte[] U_CMD_20480(long frd_uid,String filename,long filesize,String fkey,String fileowner){
		wSeq++;
		
		// Session id, thumbnail text and a timestamped .amr name are built here; the filename
		// parameter is never used.
		String ftsessionid ="123456";
		String fiximgthumbtxt = "";
		String fileext="androidVoice"+System.currentTimeMillis()+".amr";

		// Length is counted in chars with String.length while the strings are written by
		// setString, so the header matches the body only when the two counts agree.
		int len=0;
		if (ftsessionid != null)
			len+=ftsessionid.length();
		if (fiximgthumbtxt != null)
			len+=fiximgthumbtxt.length();
		if (fileext != null)
			len+=fileext.length();
		if (fileowner != null)
			len+=fileowner.length();
		if (fkey != null)
			len+=fkey.length();
		
		//消息体头
		cmdutil.msgDataHead(0x5000,wSeq,39+len); 
		cmdutil.setLong(frd_uid);
		cmdutil.setLong(0L);
		cmdutil.setShort(1007);
		cmdutil.setBtye(5);
		
		cmdutil.setString(ftsessionid);
		cmdutil.setBtye(3);
		cmdutil.setBtye(0);  
		
		cmdutil.setString(fileext);
		cmdutil.setLong(filesize);

		cmdutil.setString(fiximgthumbtxt);
		cmdutil.setString(fileowner);
		cmdutil.setString(fkey);
		return cmdutil.getBuf();
	}	

	/**
	 * 批量获取用户资料请求指令
	 * 
	 * @param friends_count 批量获取用户资料请求数量
	 * @param friends_list 批量获取用户资料请求列表
	 * @return
	 */
	@Override
	public byte[] U_CMD_36867(int friends_count,long[] friends_list){
		//需要发送的uid数
		int friends_count_=friends_count;
		
		wSeq++;
		
		//数据体长度
		int bodylen=2+friends_count_*8;
		
		//消息体头
		cmdutil.msgDataHead(0x9003,wSeq,bodylen); 
		cmdutil.setShort(friends_count);
		// Reads friends_count entries, so a list shorter than friends_count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0,j = friends_count;i < j; i++) {
			cmdutil.setLong(friends_list[i]);
		}
		return cmdutil.getBuf();
	}	
	
	/**
	 * 发送获取私有组成员信息指令
	 * 
	 * @param frd_uid 所获取私有组的用户id
	 * @return
	 */
	@Override
	public byte[] U_CMD_67(long frd_uid){
		wSeq++;
		cmdutil.msgDataHead(0x0043,wSeq,8);
		cmdutil.setLong(frd_uid);
		return cmdutil.getBuf();
	}
	/**
	 * 发送最近联系人列表指令
	 * 
	 * @return
	 */
	@Override
	public byte[] U_CMD_40(){
		wSeq++;
		byte[] magdata = msgDataHead(0x0028, wSeq, 0);
		return magdata;
	}
	
	/**
	 * 发送用户搜索指令
	 * 
	 * @param search_count 用户搜索每次返回的最大用户个数
	 * @param start_pos 该次请求开始索引
	 * @param start_ims 索引有效状态
	 * @return
	 */
	@Override
	public byte[] U_CMD_38(int search_count,long start_pos,int start_ims){
		//序列号自增
		wSeq++;
		
		//消息体头
		cmdutil.msgDataHead(0x0026,wSeq,16);
		// int 4 + long 8 + int 4 gives the 16-byte body.
		cmdutil.setInt(search_count);
		cmdutil.setLong(start_pos);
		cmdutil.setInt(start_ims);
		return cmdutil.getBuf();
	}
	
	/**
	 * 发送多用户状态请求指令
	 * 
	 * @param count 用户数量
	 * @param uidarray 好友列表
	 * @return
	 */
	@Override
	public byte[] U_CMD_39(int count,long[] uidarray){
		//需要发送的uid数
		int countuid=uidarray.length;
		
		wSeq++;
		//数据体长度
		int bodylen=2+countuid*8;
		
		//消息体头
		cmdutil.msgDataHead(0x0027,wSeq,bodylen); 
		// The count field carries the caller's count while the loop and bodylen use
		// uidarray.length; a count that differs from the array length makes the two disagree.
		cmdutil.setShort(count);
		for (int i = 0; i < countuid; i++) {
			cmdutil.setLong(uidarray[i]);
		}
		return cmdutil.getBuf();
	}
	
	/**
	 * 发送修改个性签名指令
	 * 
	 * @param signtxt 签名内容
	 * @return
	 */
	@Override
	public byte[] U_CMD_30010(String signtxt){
		wSeq = wSeq +1;
		byte[] descbyte=DataNarrow.str2Tobyte(signtxt);
		int descbytelen=descbyte.length;
    	  //消息体头
        cmdutil.msgDataHead(30010,wSeq,descbytelen);
        cmdutil.setString(descbyte);
		return cmdutil.getBuf();
	}
	
	/**
	 * 发送修改头像指令
	 * 
	 * @param is_user_avatar 用户头像标识
	 * @param is_sys_avatar 系统头像标识
	 * @return
	 */
	@Override
	public byte[] U_CMD_30011( int is_user_avatar, int is_sys_avatar ){
		wSeq = wSeq+1;
    	  //消息体头
        cmdutil.msgDataHead(30011,wSeq,8);
        cmdutil.setInt(is_user_avatar);
        cmdutil.setInt(is_sys_avatar);
		return cmdutil.getBuf();
	}
	
	
	/**
	 * 发送获取最新未读消息ID指令
	 * 
	 * @param lastmsgid 消息ID
	 * @return
	 */
	@Override
	public byte[] U_CMD_30030( long lastmsgid ){
		wSeq++;
    	  //消息体头
        cmdutil.msgDataHead(30030,wSeq,8);
        cmdutil.setLong(lastmsgid);
		return cmdutil.getBuf();
	}
	
	/**
	 * 28-byte header: flag 4, status 2, uin 8, sid 4, cmd 2, seq 4, length 4; dwLength counts only
	 * the body that follows.
	 */
	public byte[] msgDataHead(int wCmd,int dwSeq,int dwLength) {
		byte[] buf = new byte[28];		
		int dwFlag = 0xD438;
		short wStatusCode = 0;
		long dwUin = localuid;
		int dwSid = 0;
		int index = 0;
		DataNarrow.intToBytes(dwFlag, buf, index);
		index+=4;
		DataNarrow.shortToBytes(wStatusCode,buf, index);
		index+=2;
		DataNarrow.longToBytes(dwUin, buf, index);
		index+=8;
		DataNarrow.intToBytes(dwSid, buf, index);
		index+=4;
		DataNarrow.shortToBytes(wCmd, buf, index);
		index+=2;
		DataNarrow.intToBytes(dwSeq, buf, index);
		index+=4;
		DataNarrow.intToBytes(dwLength, buf, index);

		return buf;
	}
	/**
	 * 20-byte LBS header: flag 4, version 2, reserved 4, cmd 2, sequence 4, length 4, written with
	 * ReverseDataNarrow instead of DataNarrow.
	 */
	private byte[] LBSMsgDataHead(short wCmd){
		byte[] buf = new byte[20];
		int nFlag = 0x1D2D3D4D;
		short wVer = 0x02;
		int dwReserved = 0x00;
		
		// 1 placed in the top byte: 0x01000000.
		int nsequece=(0x01)*256*256*256;
		int dwLength = 0x00;
		int index = 0;
		ReverseDataNarrow.intToBytes(nFlag, buf, index);
		index=index+4;
		ReverseDataNarrow.shortToBytes(wVer, buf, index);
		index=index+2;
		ReverseDataNarrow.intToBytes(dwReserved, buf, index);
		index=index+4;
		ReverseDataNarrow.shortToBytes(wCmd, buf, index);
		index=index+2;
		ReverseDataNarrow.intToBytes(nsequece, buf, index);
		index=index+4;
		ReverseDataNarrow.intToBytes(dwLength, buf, index);
		return buf;
	}
}
