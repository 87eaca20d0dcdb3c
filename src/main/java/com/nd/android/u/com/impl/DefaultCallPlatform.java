/*
 * A lazily created singleton that turns high-level login, message and logout requests into calls
 * on CallPlatformIImpl. Before a message is sent, it reserves a sequence number and records it in
 * the global map.
 */
package com.nd.android.u.com.impl;

import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.helper.utils.IMSUtils;
import com.nd.android.u.ims.utils.impl.AssemblyIMSCmdImpl;

/**
 * 默认的远程调用接口。
 */
public class DefaultCallPlatform {
	private static final String TAG = "DefaultCallInterface";
	private static DefaultCallPlatform instance = null;
	
	private DefaultCallPlatform(){

	}
	
	/**
	 * Creates the single instance on the first call. The private constructor keeps others from
	 * making more.
	 */
	public static DefaultCallPlatform getInstance(){
		if(instance==null){
			instance = new DefaultCallPlatform(); 
		}
		return instance;
	}
	
	public void sendDoLoginCodeByPawssWord(String my_hex_id,String password,int statusId){
		// Password login passes the fixed final argument 3; ticket login below passes 1.
		CallPlatformIImpl.getInstance().login_by_username(my_hex_id, password, statusId,3);
	}
	
	public void sendDoLoginCodeByTicket(String my_hex_id,String sid,int statusId){
		CallPlatformIImpl.getInstance().login_by_ticket(my_hex_id, sid, statusId,1);
	}
	/**
	 * Takes a fresh wseq and stores it in the global wsq map with a generated value before
	 * sending. The map already holds the entry when s_wy_msg runs with that same wseq.
	 */
	public void s_wy_msg(int position,long msgid,String taketext){
		int wseq = AssemblyIMSCmdImpl.getInstance().getWseq();
		IMSGlobalVariable.getInstance().getWsqMap().put(wseq, IMSUtils.generate());
		CallPlatformIImpl.getInstance().s_wy_msg(position, msgid, taketext,wseq);
	}
	public void wy_logout_cb(){
		CallPlatformIImpl.getInstance().wy_logout_cb();
	}
	
	public void force_logout_cb() {
		CallPlatformIImpl.getInstance().notifyExitout();
	}	
}
