/*
 * Builds binary request packets for group commands, each as a byte array. Every builder converts
 * the group id (and any text argument) with DataNarrow.str2Tobyte, sums the body length, writes a
 * header through the inherited cmdutil helper, appends the fields in wire order, and returns
 * cmdutil.getBuf(). Most builders first bump the inherited wSeq counter so each packet carries a
 * new sequence number. Because all builders share one cmdutil and one wSeq, the header's body
 * length must match the bytes appended after it. Each method name's number equals its command code
 * in decimal, e.g. 0xFE26 is 65062.
 */
package com.nd.android.u.ims.utils.impl;

import com.nd.android.u.ims.helper.DataNarrow;
import com.nd.android.u.ims.utils.AssemblyIMSGroupCmd;

public class AssemblyIMSGroupCmdImpl extends AssemblyIMSCmdImpl implements AssemblyIMSGroupCmd{
	private final String TAG = "AssemblyIMSGroupCmdImpl";
	
	/**
	 * Lazily created shared instance backing both accessors below, so they hand out the same
	 * object.
	 */
	private static AssemblyIMSGroupCmdImpl _instance = null;
	/**
	 * Creates the instance on first call; the return type is the base class, so callers needing
	 * the group methods use getInstance_2.
	 */
	public static AssemblyIMSCmdImpl getInstance() {
		if (_instance == null) {
			_instance = new AssemblyIMSGroupCmdImpl();
		}
		return _instance;
	}
	
	/**
	 * Same shared instance as getInstance, typed as this class so the group builders are reachable
	 * without a cast.
	 */
	public static AssemblyIMSGroupCmdImpl getInstance_2() {
		if (_instance == null) {
			_instance = new AssemblyIMSGroupCmdImpl();
		}
		return _instance;
	}
	
	public AssemblyIMSGroupCmdImpl() {
		
	}
	
	/**
	 * Body length gidlen + 13 counts 2 bytes each for type and approvalType, 8 for targetuid and 1
	 * for approvalResult, plus both strings' bytes; e.g. a 10-byte gid and 6-byte message give 29.
	 */
	@Override
	public byte[] U_CMD_65062(String gid, int type, long targetuid,
			int approvalType, int approvalResult, String approvalMsg) {
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		byte[] approvalMsgByte = DataNarrow.str2Tobyte(approvalMsg);
		
		int bodyLength = (gidlen + 13) + (approvalMsgByte.length);
			
		cmdutil.msgDataHead(0xFE26, wSeq, bodyLength);
		cmdutil.setString(gidbyte); 
		cmdutil.setShort(type);
		cmdutil.setLong(targetuid);
		cmdutil.setShort(approvalType);
		cmdutil.setBtye(approvalResult);
		cmdutil.setString(approvalMsgByte); 
		return cmdutil.getBuf();
	}
	
	/**
	 * Four shorts and one long make 16 bytes after the gid, so a 10-byte gid yields a body length
	 * of 26.
	 */
	@Override
	public byte[] U_CMD_65064(String gid, int type, int roles_count, int role,
			int frdcount, long uid) {
		wSeq ++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		cmdutil.msgDataHead(0xFE28, wSeq, gidlen + 16);
		cmdutil.setString(gidbyte); 
		cmdutil.setShort(type);
		cmdutil.setShort(roles_count);
		cmdutil.setShort(role);
		cmdutil.setShort(frdcount);
		cmdutil.setLong(uid);
		return cmdutil.getBuf();
	}

	/**
	 * Uses the caller's sequence number (the parameter shadows the field) and leaves the shared
	 * counter unchanged, letting a caller repeat an earlier packet's sequence. Body is gid plus
	 * 2+2+8 bytes.
	 */
	@Override
	public byte[] U_CMD_65063(String gid, int type, int count, long uid, int wSeq) {
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		cmdutil.msgDataHead(0xFE27, wSeq, gidlen + 12);
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);
		cmdutil.setShort(count);
		cmdutil.setLong(uid);		
		return cmdutil.getBuf();
	}

	/**
	 * The only builder sending a status code, 200, through the four-argument header overload.
	 */
	@Override
	public byte[] U_CMD_65281(String gid, int type)
	{
		return commonDatabyte(0xFF01, 200, gid, type);
	}
	
	@Override
	public byte[] U_CMD_65025(String gid, int type) {
		return commonDatabyte(0xFE01, gid, type);
	}

	@Override
	public byte[] U_CMD_65026(String gid,int type) {	
		return commonDatabyte(0xFE02, gid, type);
	}

	/**
	 * An offline_msgs_count of -1 picks the shorter gid+type packet with no count field; any other
	 * value is written as an extra short.
	 */
	@Override
	public byte[] U_CMD_65027(String gid,int type,int offline_msgs_count) {		
		if (offline_msgs_count == -1) {
			return commonDatabyte(0xFE03, gid, type);
		} else {
			// Body length gidlen + 4 covers the type and count shorts.
			wSeq++;
			byte[] gidbyte = DataNarrow.str2Tobyte(gid);
			int gidlen = gidbyte.length;
			cmdutil.msgDataHead(0xFE03, wSeq, gidlen + 4);
			cmdutil.setString(gidbyte);
			cmdutil.setShort(type);
			cmdutil.setShort(offline_msgs_count);
			return cmdutil.getBuf();
		}		
	}

	/**
	 * Two shorts (type, status_type) give the fixed 4 bytes; the description's byte length is
	 * added on, e.g. 8-byte gid and 12-byte text give 24.
	 */
	@Override
	public byte[] U_CMD_65028(String gid,int type,int status_type,String status_desc) {
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		byte[] status_descbyte = DataNarrow.str2Tobyte(status_desc);
		int status_desclen = status_descbyte.length;
		
		cmdutil.msgDataHead(0xFE04, wSeq, gidlen + 4 +status_desclen);
		cmdutil.setString(gidbyte); 
		cmdutil.setShort(type);
		cmdutil.setShort(status_type);
		cmdutil.setString(status_descbyte); 	
		return cmdutil.getBuf();
		
	}

	@Override
	public byte[] U_CMD_65029(String gid,int type) {	
		return commonDatabyte(0xFE05, gid, type);
	}

	@Override
	public byte[] U_CMD_65030(String gid,int type) {	
		return commonDatabyte(0xFE06, gid, type);
	}

	@Override
	public byte[] U_CMD_65031(String gid,int type) {	
		return commonDatabyte(0xFE07, gid, type);
	}

	/**
	 * Body is gid, one type short, then the modification text bytes, so the length is gidlen + 2 +
	 * modify_strlen.
	 */
	@Override
	public byte[] U_CMD_65056(String gid,int type,String modify_str) {
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		
		byte[] modify_strbyte = DataNarrow.str2Tobyte(modify_str);
		int modify_strlen = modify_strbyte.length;
		
		cmdutil.msgDataHead(0xFE20, wSeq, gidlen + 2 + modify_strlen);
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);
		cmdutil.setString(modify_strbyte); 	
		return cmdutil.getBuf();
	}

	@Override
	public byte[] U_CMD_65057(String gid,int type) {
		return commonDatabyte(0xFE21, gid, type);
	}

	@Override
	public byte[] U_CMD_65058(String gid,int type) {
		return commonDatabyte(0xFE22, gid, type);
	}

	
	/**
	 * Each friend uid is an 8-byte long, so three uids with a 10-byte gid and 5-byte message give
	 * 10 + 4 + 24 + 5 = 43.
	 */
	@Override
	public byte[] U_CMD_65061(String gid,int type,int count,long[] frd_uid,String inv_msg) {
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		
		byte[] inv_msgbyte = DataNarrow.str2Tobyte(inv_msg);
		int inv_msglen = inv_msgbyte.length;
		
		int bodylen = gidlen + 4 + count*8 + inv_msglen;
		
		cmdutil.msgDataHead(0xFE25, wSeq, bodylen);
		
		cmdutil.setString(gidbyte); 
		cmdutil.setShort(type);
		cmdutil.setShort(count);
		// Writes exactly count entries, so frd_uid must hold at least count elements or indexing
		// throws; the count*8 term above keeps the header length in step with this loop.
		for (int i=0;i<count;i++)
			cmdutil.setLong(frd_uid[i]); 
		cmdutil.setString(inv_msgbyte); 
		return cmdutil.getBuf();
	}

	
	/**
	 * Body is gid, type short and the auth message bytes, giving gidlen + 2 + auth_msglen.
	 */
	@Override
	public byte[] U_CMD_65060(String gid,int type,String auth_msg) {
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		
		byte[] auth_msgbyte = DataNarrow.str2Tobyte(auth_msg);
		int auth_msglen = auth_msgbyte.length;
		
		cmdutil.msgDataHead(0xFE24, wSeq, gidlen + 2 + auth_msglen);
		
		cmdutil.setString(gidbyte); 
		cmdutil.setShort(type);
		cmdutil.setString(auth_msgbyte); 
		return cmdutil.getBuf();
	}
	
	/**
	 * Auto-sequenced variant: increments the shared counter before writing the header.
	 */
	@Override
	public byte[] U_CMD_65088(String gid,int type,int msg_type,String msg_data)
	{
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		byte[] msg_databyte = DataNarrow.str2Tobyte(msg_data);
		int msg_datalen = msg_databyte.length;
        
		cmdutil.msgDataHead(0xFE40, wSeq, gidlen + 4 + msg_datalen);
		
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);		
		cmdutil.setShort(msg_type);
		cmdutil.setString(msg_databyte); 
		
		return cmdutil.getBuf();
	}	
	
	/**
	 * Same layout as the previous overload but stamps the caller's mywseq and leaves the shared
	 * counter untouched.
	 */
	@Override
	public byte[] U_CMD_65088(String gid,int type,int msg_type,int mywseq,String msg_data)
	{
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		byte[] msg_databyte = DataNarrow.str2Tobyte(msg_data);
		int msg_datalen = msg_databyte.length;
        
		cmdutil.msgDataHead(0xFE40, mywseq, gidlen + 4 + msg_datalen);
		
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);		
		cmdutil.setShort(msg_type);
		cmdutil.setString(msg_databyte); 
		
		return cmdutil.getBuf();
	}
	
	/**
	 * gidlen + 10 covers the type short and the 8-byte msg_id; the 65091, 65093 and 65095 builders
	 * share this layout with their own codes.
	 */
	@Override
	public byte[] U_CMD_65089(String gid,int type,long msg_id)
	{
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		cmdutil.msgDataHead(0xFE41, wSeq, gidlen + 10);
		
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);
		cmdutil.setLong(msg_id);
		
		return cmdutil.getBuf();
	}	
	
	/**
	 * Three shorts (type, msg_type, msg_level) make the fixed 6 bytes before the message data.
	 */
	@Override	
	public byte[] U_CMD_65090(String gid, int type, int msg_type,int msg_level,String msg_data) {
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
				
		byte[] msg_databyte = DataNarrow.str2Tobyte(msg_data);
		int msg_datalen = msg_databyte.length;
		
		cmdutil.msgDataHead(0xFE42, wSeq, gidlen + 6 + msg_datalen);
		
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);		
		cmdutil.setShort(msg_type);
		cmdutil.setShort(msg_level);		
		cmdutil.setString(msg_databyte); 
		
		return cmdutil.getBuf();
	}
	
	@Override
	public byte[] U_CMD_65091(String gid,int type,long msg_id)
	{
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		cmdutil.msgDataHead(0xFE43, wSeq, gidlen + 10);
		
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);
		cmdutil.setLong(msg_id);
		
		return cmdutil.getBuf();
	}	
	
	/**
	 * Layout matches the friend-invite builder: gid, type, a count short, target_count longs, then
	 * message bytes; target_uid must have at least target_count entries.
	 */
	@Override
	public byte[] U_CMD_65092(String gid,int type,int target_count,long[] target_uid,String msg_data)
	{
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		byte[] msg_databyte = DataNarrow.str2Tobyte(msg_data);
		int msg_datalen = msg_databyte.length;
		
		int bodylen = gidlen + 4 + target_count*8 + msg_datalen;
		
		cmdutil.msgDataHead(0xFE44, wSeq, bodylen);
		
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);
		cmdutil.setShort(target_count);
		for (int i=0;i<target_count;i++)
			cmdutil.setLong(target_uid[i]); 
		cmdutil.setString(msg_databyte); 
		
		return cmdutil.getBuf();
	}
	
	@Override
	public byte[] U_CMD_65093(String gid,int type,long msg_id)
	{
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		cmdutil.msgDataHead(0xFE45, wSeq, gidlen + 10);
		
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);
		cmdutil.setLong(msg_id);
		
		return cmdutil.getBuf();
	}	
	
	/**
	 * Same layout as the 65092 builder under code 0xFE46.
	 */
	@Override
	public byte[] U_CMD_65094(String gid,int type,int target_count,long[] target_uid,String msg_data)
	{
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		byte[] msg_databyte = DataNarrow.str2Tobyte(msg_data);
		int msg_datalen = msg_databyte.length;
				
		int bodylen = gidlen + 4 + target_count*8 +msg_datalen;
		
		cmdutil.msgDataHead(0xFE46, wSeq, bodylen);
		
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);
		cmdutil.setShort(target_count);
		for (int i=0;i<target_count;i++)
			cmdutil.setLong(target_uid[i]); 
		cmdutil.setString(msg_databyte); 
		
		return cmdutil.getBuf();
	}
	/**
	 * Same gid, type and msg_id layout as 65089, using code 0xFE47.
	 */
	@Override
	public byte[] U_CMD_65095(String gid,int type,long msg_id)
	{
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		cmdutil.msgDataHead(0xFE47, wSeq, gidlen + 10);
		
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);
		cmdutil.setLong(msg_id);
		
		return cmdutil.getBuf();
	}	
	
	
	/**
	 * Three shorts (type, notify_type, notify_level) account for the fixed 6 bytes ahead of the
	 * notify data.
	 */
	@Override
	public byte[] U_CMD_65096(String gid,int type,int notify_type,int notify_level,String notify_data)
	{
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		byte[] notify_databyte = DataNarrow.str2Tobyte(notify_data);
		int notify_datalen = notify_databyte.length;
		
		cmdutil.msgDataHead(0xFE48, wSeq, gidlen + 6 + notify_datalen);
		
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);
		cmdutil.setShort(notify_type);
		cmdutil.setShort(notify_level);
		cmdutil.setString(notify_databyte); 
		
		return cmdutil.getBuf();
	}
	
	/**
	 * Same target-list layout as 65092 and 65094, under code 0xFE49.
	 */
	@Override
	public byte[] U_CMD_65097(String gid,int type,int target_count,long[] target_uid,String msg_data)
	{
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		byte[] msg_databyte = DataNarrow.str2Tobyte(msg_data);
		int msg_datalen = msg_databyte.length;
		
		int bodylen = gidlen + 4 + target_count*8 +msg_datalen;
		
		cmdutil.msgDataHead(0xFE49, wSeq, bodylen);
		
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);
		cmdutil.setShort(target_count);
		for (int i=0;i<target_count;i++)
			cmdutil.setLong(target_uid[i]); 
		cmdutil.setString(msg_databyte); 
		
		return cmdutil.getBuf();
	}
	
	
	/**
	 * Three 8-byte longs plus the type short give the fixed 26 bytes after the gid.
	 */
	@Override
	public byte[] U_CMD_65105(String gid,int type,long frd_uid,long frd_multptid,long ack_id)
	{
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		cmdutil.msgDataHead(0xFE51, wSeq, gidlen + 26);
		cmdutil.setString(gidbyte); 
		cmdutil.setShort(type);
		cmdutil.setLong(frd_uid);
		cmdutil.setLong(frd_multptid); 
		cmdutil.setLong(ack_id); 

		
		return cmdutil.getBuf();
	}
	
	/**
	 * Shared builder for commands whose body is only gid and type; many of the one-line overrides
	 * above delegate here, and it advances the sequence itself so callers must not.
	 */
	public byte[] commonDatabyte(int cmd, String gid, int type)
	{
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		cmdutil.msgDataHead(cmd, wSeq, gidlen + 2);
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);
		return cmdutil.getBuf();
	}
	
	/**
	 * Variant that also passes a status code to the four-argument header call; the body is still
	 * gid plus a 2-byte type.
	 */
	public byte[] commonDatabyte(int cmd, int wStatusCode, String gid, int type)
	{
		wSeq++;
		byte[] gidbyte = DataNarrow.str2Tobyte(gid);
		int gidlen = gidbyte.length;
		cmdutil.msgDataHead(cmd, wStatusCode, wSeq, gidlen + 2);
		cmdutil.setString(gidbyte);
		cmdutil.setShort(type);
		return cmdutil.getBuf();
	}

}
