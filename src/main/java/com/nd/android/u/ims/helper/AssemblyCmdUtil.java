package com.nd.android.u.ims.helper;

/**
 * byte[] 重用组装工具
 */
public class AssemblyCmdUtil {
	/**
	 * Single shared writer: index and buf are instance state, so two threads building commands at
	 * once would overwrite each other's bytes.
	 */
	private static final String TAG = "AssemblyCmdUtil";
	private int index = 0;
	private byte[] buf;
	private static  AssemblyCmdUtil _instance = null;
	
	/**
	 * 请求命令头中识别符, 固定值请不要改
	 */
	public static final int dwFlag = 54328;
	/**
	 * session id ，0表示有系统分配
	 */
	public static final int dwSid  = 0;
	/**
	 * 客户端请求命令默认为 0
	 */
	public static final short  wStatusCode = 0;
	
	/**
	 * 用户uid
	 */
	public long uid;
	private AssemblyCmdUtil(){
	}
	/**
	 * Lazy creation with no lock; two first calls on different threads can each get their own
	 * instance.
	 */
	public static AssemblyCmdUtil getInstance(){
		if(_instance==null){
			_instance = new AssemblyCmdUtil();
		}
		return _instance;
	}
	/**
	 * 设置 long 型数据
	 * @param src
	 */
	public void setLong(long src){
		// Each setter writes at index and advances it, so calls must come in wire order and fit
		// within buf.
		DataNarrow.longToBytes(src, buf, index);
		index += DataNarrow.LONG;
	}
	/**
	 * 设置 int 型数据
	 * @param src
	 */
	public void setInt(int src){
		DataNarrow.intToBytes(src, buf, index);
		index += DataNarrow.INT;
	}
	/**
	 * 设置 short 型数据
	 * @param src
	 */
	public void setShort(int src){
		DataNarrow.shortToBytes(src, buf, index);
		index += DataNarrow.SHORT;
	}
	/**
	 * 设置 string 类型数据
	 * @param msg
	 */
	public void setString(String msg){
		int msglen = 0;
		// Advances by 2 plus the UTF-8 byte count, since the string is length-prefixed.
		msglen =  DataNarrow.str2Tobytes(msg, buf, index);
		index += msglen;
	}
	/**
	 * 设置 字节的数组
	 * @param msg
	 */
	public void setString(byte[] msg){
		int msglen = 0;
		msglen = msg.length;
		// Copies raw bytes with no length prefix, unlike the String overload.
		System.arraycopy(msg, 0, buf, index, msglen);
		index += msglen;
	}
	/**
	 * 设置 单个字节的字节
	 * @param src
	 */
	public void setBtye(int src){
		buf[index]=(byte)src;
		index += 1;
	}
	/**
	 * 客户端请求命令一般不需要调用该方法
	 * @param bodylen
	 */
	public void setBuf(int bodylen){
		// 28 is the header size: 4+2+8+4+2+4+4 bytes as written by msgDataHead.
		buf = new byte[bodylen+28];
	}
	/**
	 * 客户端请求命令一般需一调用该方法
	 * @param wCmd
	 * @param dwSeq
	 * @param dwLength
	 */
	public void msgDataHead(int wCmd,int dwSeq,int dwLength){
		// Resetting index and allocating a fresh buffer must come first; the header then fills
		// bytes 0 to 27 and the body starts at 28.
		index = 0;
		// dwLength must be the exact body byte count; a larger value leaves trailing zeros, a
		// smaller one overflows on a later setter.
		buf = new byte[dwLength+28];
		setInt(dwFlag);
		setShort(wStatusCode);
		setLong(uid);
		setInt(dwSid);
		setShort(wCmd);
		setInt(dwSeq);
		setInt(dwLength);
	}
	/**
	 * 客户端请求命令一般不用调用该方法
	 * @param wCmd
	 * @param statuscode
	 * @param dwSeq
	 * @param dwLength
	 */
	public void msgDataHead(int wCmd,int statuscode,int dwSeq,int dwLength){
		index = 0;
		buf = new byte[dwLength+28];
		setInt(dwFlag);
		setShort(statuscode);
		setLong(uid);
		setInt(dwSid);
		setShort(wCmd);
		setInt(dwSeq);
		setInt(dwLength);
	}
	/**
	 * 组装成的指令
	 * @return byte[]
	 */
	public byte[] getBuf(){
		return buf;
	}
	/**
	 * 用户uid，全局调用，用户初始化应用程序时调用并设置
	 */
	public void setUid(long uid){
		this.uid = uid;
	}
	
}
