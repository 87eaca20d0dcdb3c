/*
 * Bridges the IM connection layer to shared session state held in the IMSGlobalVariable singleton,
 * and forwards platform events to CallPlatformIImpl. Login replies (117 and 36864) wake the
 * message-send thread through the shared messageSendClient monitor after setting
 * MessageSendClient.checkResult, then update status and the heartbeat state. The wsq map pairs
 * keys with time strings; key 0 is treated as the heartbeat, and checkmsgsuccess, checkmsglogout
 * and the 32/65088 replies remove entries or hand them to dealNoAckMsg. Status flows from
 * savePreStatus into the next-status slot, and setStatusId or a 36864 reply applies it and sends a
 * change notification.
 */
package com.nd.android.u.com.impl;

import com.nd.android.u.IMSConfiguration;
import com.nd.android.u.api.util.Log;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.helper.utils.IMSUtils;
import com.nd.android.u.ims.service.MessageSendClient;
import com.nd.android.u.ims.service.ReceiveMessageServiceBase;
import com.nd.android.u.ims.service.SendMessagePool;
import com.nd.android.u.ims.utils.AssemblyIMSCmd;
import com.nd.android.u.ims.utils.impl.AssemblyIMSCmdImpl;

import java.util.Iterator;
import java.util.Map;

public class IMSDataDecoupImpl extends DataDecoupImpl {
	
	private static final String TAG = "IMSDataDecoupImpl";
	/**
	 * Builds the outgoing command byte arrays returned by the *_cb methods; the instance comes
	 * from getInstance().
	 */
	protected AssemblyIMSCmd assemblycmd =  AssemblyIMSCmdImpl.getInstance();
	
    public IMSDataDecoupImpl() {
    	
    }

    @Override
    public void startKeepAlives()
    {
    	IMSUtils.startKeepAlives(IMSGlobalVariable.getInstance().getmContext(),
    			IMSConfiguration.CLS, IMSConfiguration.ACTION_KEEPALIVE);
    }
    
    @Override
    public void stopKeepAlives()
    {
    	IMSUtils.stopKeepAlives(IMSGlobalVariable.getInstance().getmContext(),
    			IMSConfiguration.CLS, IMSConfiguration.ACTION_KEEPALIVE);
    }
    /**
	 * 设置logging
	 */
    @Override
    public boolean setLogginingFlag(boolean islogining)
    {
    	// Starting a login is refused, returning false, only when one is already flagged in
    	// progress; clearing the flag or starting the first login always succeeds.
    	boolean returncode = true;
		if(islogining && IMSGlobalVariable.getInstance().isLoginingFlag())
		{
			Log.v(TAG, "Connecting systems new, return connect system cmd unavailable");
			returncode = false;
		}else{
			IMSGlobalVariable.getInstance().setLoginingFlag(islogining);
		}
		return returncode;
    }
    
    /**
	 * 发送命令后刷新
	 */
    @Override
    public void sendOrderProcess()
    {
		// The last-activity time is what screenonCheckConnet measures in minutes to decide whether
		// the link still looks alive.
		IMSGlobalVariable.getInstance().setLastActivityTime(System.currentTimeMillis());
    }
    
    @Override
    public void setLostheartReplyCount()
    {
    	// Resetting both the lost-reply count and the timeout flag lets heartbeats go out again;
    	// business_36864_process does the same after login.
    	IMSGlobalVariable.getInstance().setLoseheartreplycount(0);
		IMSGlobalVariable.getInstance().setIsheatbeatTimeoutFlag(false);
    }
    
    @Override
    public void setStatusId(int statusid, boolean issetpredefinestatusid)
    {
    	// When not predefined, the saved next status is applied, and the notification carries the
    	// status that was applied.
    	if(issetpredefinestatusid)
		{
			IMSGlobalVariable.getInstance().setStatusId(statusid);
		}else
		{
			IMSGlobalVariable.getInstance().setStatusId(
					IMSGlobalVariable.getInstance().getNextStatusId());
		}
		
		//通知状态变更
		changeStatusNotify(IMSGlobalVariable.getInstance().getStatusId());
    }
    /**
     * 保存预设状态：使用传入的状态或当前状态
     */
    @Override
    public void savePreStatus(int statusid, boolean ispredefinestatusid)
    {
    	// The stored next status is what setStatusId(…, false), business_36864_process and
    	// re_verify_checkcode_cb later read.
    	if(ispredefinestatusid)
		{
			IMSGlobalVariable.getInstance().setNextStatusId(
					statusid);
		}else
		{
			IMSGlobalVariable.getInstance().setNextStatusId(
					IMSGlobalVariable.getInstance().getStatusId());
		}
    }

    @Override
    public void business_117_process(boolean isauthsucess)
    {
    	if(isauthsucess)
		{
			// checkResult must be set before notify so the woken send thread reads the outcome of
			// this reply.
			MessageSendClient.checkResult = true;
		
			int verifycount = 0;
			// Polls for the send thread to be WAITING. If it never is, verifycount reaches 14
			// after 14 checks and 13 sleeps of 600 ms, about 7.8 s, and the thread is woken with
			// checkResult false.
			while(true)
			{
				if(ReceiveMessageServiceBase.messageSendThread!=null 
					&& ReceiveMessageServiceBase.messageSendThread.getState()==Thread.State.WAITING)
				{
					// notify is legal only while holding the object's monitor, so each wake-up is
					// wrapped in synchronized on the same messageSendClient.
					synchronized (ReceiveMessageServiceBase.messageSendClient) {
						Log.v(TAG,"messageSendClient ******************notify");
						ReceiveMessageServiceBase.messageSendClient.notify();
					
					}
					Log.v(TAG,"MessageReceiveClient  notify MessageSend 117");
					return;
				}
				verifycount ++;
				if(verifycount>13)
				{
					Log.e(TAG, "117's fail count: "+verifycount);
					MessageSendClient.checkResult = false;
					synchronized(ReceiveMessageServiceBase.messageSendClient)
					{
						Log.e(TAG,"messageSendClient timeout ******************notify");
						ReceiveMessageServiceBase.messageSendClient.notify();
					}
					return;
				}else{
					Log.v(TAG, "117's count: "+verifycount);
				}
				try {
					Thread.sleep(600);
				} catch (InterruptedException e1) {
					// 被中断时继续轮询
				}
			}
		}else
		{
			Log.v(TAG, "Login authentication failed");
			// On failed authentication, reValidGetSid runs first, and then the send thread is
			// woken without polling for its state.
			reValidGetSid();			
			
			MessageSendClient.checkResult = false;
			synchronized(ReceiveMessageServiceBase.messageSendClient)
			{
				Log.v(TAG,"messageSendClient timeout ******************notify");
				ReceiveMessageServiceBase.messageSendClient.notify();
			}	
		}
    }

    @Override
    public void business_36864_process(String multipthiddesc)
    {
    	MessageSendClient.checkResult = true;

		// Same polling as the 117 reply but with a limit of 11: failure comes on the 12th check
		// after 11 sleeps, about 6.6 s, and the status and login steps below are then skipped.
		int count = 0;
		while(true)
		{					
	    	if((ReceiveMessageServiceBase.messageSendThread!=null) && 
	    		(ReceiveMessageServiceBase.messageSendThread.getState()==Thread.State.WAITING))
	    	{
	    		synchronized (ReceiveMessageServiceBase.messageSendClient) {
	    			Log.v(TAG,"messageSendClient ******************notify");
	    			ReceiveMessageServiceBase.messageSendClient.notify();
				}
	    		Log.v(TAG,"MessageReceiveClient  notify MessageSend ");
	    		break;
	    	}
	    	count++;
	    	if(count>11)
	    	{
	    		Log.e(TAG, "36864's fail count: "+count);
	    		MessageSendClient.checkResult = false;
	    		synchronized(ReceiveMessageServiceBase.messageSendClient)
				{
	    			Log.e(TAG,"messageSendClient timeout******************notify");
	    			ReceiveMessageServiceBase.messageSendClient.notify();
				}
	    		return;
	    	}else{
				Log.v(TAG, "36864's count: "+count);
			}

	    	try {
	    		Thread.sleep(600);
	    	} catch (InterruptedException e1) {
	    		// 被中断时继续轮询
	    	}
		}
		
		//设置此时可以发心跳
		IMSGlobalVariable.getInstance().setLoseheartreplycount(0);
		IMSGlobalVariable.getInstance().setIsheatbeatTimeoutFlag(false);
		
		//先Pre状态后RealStatus状态
		int preId = IMSGlobalVariable.getInstance().getNextStatusId();
		//状态为0或6时强制设置为1
		if(preId==0 ||
			preId==6)
			preId = 1;
		// Example: a saved next status of 6 becomes 1 here, and the notification below carries
		// that 1.
		IMSGlobalVariable.getInstance().setStatusId(preId);
		
		changeStatusNotify(preId);
		
		//清除消息池
		SendMessagePool.getInstance().clearMessagePool();
		
		// Runs only after status is set and the send pool cleared, so the success handler sees the
		// new status and an empty pool.
		loginSucess(multipthiddesc);
    }
    
    @Override
    public void loseLineReLogin()
    {
    	CallPlatformIImpl.getInstance().loseLineReLogin();
    }
    
    @Override
    public void notifyLogout()
    {
    	CallPlatformIImpl.getInstance().notifyLogout();
    }
    
    @Override
    public void notifyException()
    {
    	CallPlatformIImpl.getInstance().notifyException();
    }
    
	@Override
	public byte[] logoff_cb()
	{
		return assemblycmd.U_CMD_9();
	}
	
	@Override
	public byte[] heartbeat_cb()
	{
		return assemblycmd.U_CMD_17();
	}
	
	@Override
	public byte[] lbs_cb()
    {
		return assemblycmd.lbscb();        	
    }
	
	@Override
	public byte[] re_verify_checkcode_cb()   // 重发
    { 	
		// Applies the same 0/6 to 1 mapping as business_36864_process, so a resent verify asks for
		// the status that a reply would then apply.
		int statusId = IMSGlobalVariable.getInstance().getNextStatusId();
		//状态为0或6时强制设置为1
		if(statusId==0 ||
			statusId==6)
			statusId = 1;
		return assemblycmd.U_CMD_36864(
				statusId,
				IMSUtils.getStatusDes(statusId), 
				IMSConfiguration.getAppid(), 
				IMSConfiguration.getMulitdesc());
				
    }
	
	@Override
	public void setLoginComplete()
	{
		IMSGlobalVariable.getInstance().setIslogincomplete(true);
	}
	
	@Override
	public boolean checkmsgsuccess()
	{
		boolean msgfail = false;
    	// An empty map counts as success, and nothing else is checked.
    	if(IMSGlobalVariable.getInstance().getWsqMap().size()==0)
    	{
    		msgfail = true;
    	}else
    	{
   		Map<Integer,String> msgs = IMSGlobalVariable.getInstance().getWsqMap();
		Iterator<Map.Entry<Integer, String>> iterator = msgs.entrySet().iterator();
		
		// Offline, every entry is swept: heartbeat keys are dropped, and other keys checked with
		// threshold 20 go to dealNoAckMsg and are removed.
		if(!IMSGlobalVariable.getInstance().isOnline())
		{
			while(iterator.hasNext()){ 
				Map.Entry<Integer, String> entry = iterator.next();
				String time = entry.getValue();
				int key = entry.getKey();
				//心跳包不必打印 直接删除
				if(key==0)
				{
					iterator.remove();
					continue;
				}
				//离线发送错误处理
				if(IMSUtils.getSecondTween(IMSUtils.getcurrentTimeMillis(time),20))
				{
					Log.e(TAG,"offline value　send fail");
					
					super.dealNoAckMsg(time);
					iterator.remove();	        			
				}
		   }	
		}else
		{
			// Online, only the first entry the iterator yields is examined per call, so other
			// entries wait for later calls.
			if(iterator.hasNext()){ 
				Map.Entry<Integer, String> entry = iterator.next();
				int key = entry.getKey();
				String time = entry.getValue();
					//心跳超时处理
					if(key==0)
					{
						// A heartbeat entry is treated as a timeout only while the timeout flag is
						// set; it uses threshold 9, and on timeout the platform is told to exit
						// and reconnect.
						if(IMSGlobalVariable.getInstance().isheatbeatTimeoutFlag())
						{							
							if(IMSUtils.getSecondTween(IMSUtils.getcurrentTimeMillis(time),9))
							{					
								Log.v(TAG,"cheak heatbeat 17 timeout");
								CallPlatformIImpl.getInstance().notifyExitout();
								CallPlatformIImpl.getInstance().netWorkAvailable();
								iterator.remove();
								IMSGlobalVariable.getInstance().setIsheatbeatTimeoutFlag(false);
							}
							
						}else
						{
							Log.v(TAG,"receive heatbeat 17");
							iterator.remove();
							
						}
					}else//非心跳 超时处理
					{
						if(IMSUtils.getSecondTween(IMSUtils.getcurrentTimeMillis(time),30))
						{
							Log.e(TAG,"value　send fail");
							// Counts timed-out messages: counts 0 and 1 are raised to 1 and 2, and
							// the next timeout, with the count at 2, resets it to 0 and forces
							// exit and reconnect. Any 32 or 65088 reply resets the count.
							if(IMSGlobalVariable.getInstance().getNoAckMsgCount()>=2)
							{
								IMSGlobalVariable.getInstance().setNoAckMsgCount(0);
								CallPlatformIImpl.getInstance().notifyExitout();
								CallPlatformIImpl.getInstance().netWorkAvailable();
							}else
							{
								IMSGlobalVariable.getInstance().setNoAckMsgCount(
										IMSGlobalVariable.getInstance().getNoAckMsgCount()+1);
							}

							super.dealNoAckMsg(time);
							iterator.remove();
						}
					}
				}
		}
    	   // The result is true only if this pass left the map empty.
    	   msgfail = IMSGlobalVariable.getInstance().getWsqMap().size()==0; 	      	                
    	}

    	return msgfail;
	}
	
	@Override
	public void checkmsglogout()
	{
		// Runs the same sweep as the offline branch of checkmsgsuccess, whatever the online state,
		// and returns nothing.
		Map<Integer,String> msgs = IMSGlobalVariable.getInstance().getWsqMap();
		Iterator<Map.Entry<Integer, String>> iterator = msgs.entrySet().iterator();

		while(iterator.hasNext()){ 
			Map.Entry<Integer, String> entry = iterator.next();
			String time = entry.getValue();
			int key = entry.getKey();
			//心跳包不必打印 直接删除
			if(key==0)
			{
				iterator.remove();
				continue;
			}
			//离线发送错误处理
			if(IMSUtils.getSecondTween(IMSUtils.getcurrentTimeMillis(time),20))
			{
				Log.e(TAG,"offline value　send fail");
				super.dealNoAckMsg(time);
				iterator.remove();	        			
			}
			
		}
	}
	
	/**
	 * 网络不可用：在线时通知平台，并刷新UI
	 */
	@Override
	public void netWorkUnAvailable()
	{
		// The platform is told only when the session was online; the UI refresh from the parent
		// class always runs.
		if(IMSGlobalVariable.getInstance().isOnline())
		{
			CallPlatformIImpl.getInstance().netWorkUnAvailable();
		}	
		super.netWorkUnAvailableUI();
	}
	
	@Override
	public void netWorkAvailable()
	{
		super.netWorkAvailableUI();
		// The UI is refreshed first; a reconnect is sent only if the parent class allows
		// reconnection on network recovery.
		if(super.isReconetBynetNormal())
		{
			Log.v(TAG, "The network is available,send reconnect command");
			CallPlatformIImpl.getInstance().netWorkAvailable();
		}
	}
	
	@Override
	public void screenonCheckConnet()
	{
		if(!IMSGlobalVariable.getInstance().isOnline() && super.isReconetBynetNormal())
		{
			Log.v(TAG, "The network is available,send reconnect command");
			CallPlatformIImpl.getInstance().netWorkAvailable();
		}else if(IMSGlobalVariable.getInstance().isOnline())
		{
			// Example: 4 minutes since the last command falls in the 3 or more branch and queries
			// the heartbeat; 7 exits and reconnects; 2 just waits. Both lower branches also raise
			// the lost-reply count.
			int heartbeatouttime = IMSUtils.getMinutesTween(
					System.currentTimeMillis(), 
					IMSGlobalVariable.getInstance().getLastActivityTime());
			Log.v(TAG, "heartbeatouttime:"+heartbeatouttime);
			if(heartbeatouttime>6)
			{
				CallPlatformIImpl.getInstance().notifyExitout();
				CallPlatformIImpl.getInstance().netWorkAvailable();
			}
			else if(heartbeatouttime>=3)
			{
				//查询状态
				CallPlatformIImpl.getInstance().s_check_heartbeat(IMSUtils.generate());	
				//增加心跳丢失次数
				IMSGlobalVariable.getInstance().setLoseheartreplycount(
						IMSGlobalVariable.getInstance().getLoseheartreplycount()+1);
			}else
			{
				//正常应该发心跳,等待
				CallPlatformIImpl.getInstance().s_wait();			
				//增加心跳丢失次数
				IMSGlobalVariable.getInstance().setLoseheartreplycount(
						IMSGlobalVariable.getInstance().getLoseheartreplycount()+1);
			}
		}
	}
    /**
	 * 发送心跳消息
	 */
    @Override
    public  int sendUAPheart(int icount)
    {
    	// The parent's count handling runs first; then, if offline with no login in progress, one
    	// reconnect-login is started.
    	icount = super.sendUAPheart(icount);
    	
    	if(!IMSGlobalVariable.getInstance().isOnline()
    		&& !IMSGlobalVariable.getInstance().isLoginingFlag())
    	{
    		Log.e(TAG, "15 minutes to check network");
    		CallPlatformIImpl.getInstance().reconnectOnceLogin();
    	}
    	return icount;
    }
    
	@Override
	public int getlogintype()
	{
		// Login type stays 4 unless more than 25 minutes have passed since the sid became valid:
		// 30 minutes gives 0, exactly 25 keeps 4.
		int logintype = 4;
		int offlinetime = IMSUtils.getMinutesTween(System.currentTimeMillis(), 
				IMSGlobalVariable.getInstance().getSidStartValidTime());
		Log.v(TAG,"offlinetime: "+offlinetime);
		if(offlinetime>25){
			logintype = 0;
		}
		return logintype;
	}
	
	@Override
	public void business_32_process(int wsq, boolean isreceivesuccess)
	{
		// Any reply, success or failure, resets the timed-out message count that checkmsgsuccess
		// uses to force reconnects.
		IMSGlobalVariable.getInstance().setNoAckMsgCount(0);
		// 回馈
        Map<Integer,String> msgs = IMSGlobalVariable.getInstance().getWsqMap();
        if(!isreceivesuccess)
        {
        	Log.i(TAG, "Receive messages that return status 404");
        	String value = msgs.get(wsq);
        	super.dealNoAckMsg(value);
        }else
        {
        	// A successful reply removes the wsq entry, so checkmsgsuccess no longer times it out.
        	msgs.remove(wsq);
        }
	}
	
	@Override
	public void business_65088_process(int wsq, boolean isreceivesuccess)
	{
		// Handles replies exactly as business_32_process does: the count is reset, failures pass
		// the stored value to dealNoAckMsg, and successes remove the wsq entry.
		IMSGlobalVariable.getInstance().setNoAckMsgCount(0);
		Map<Integer,String> msgs = IMSGlobalVariable.getInstance().getWsqMap();
		if(!isreceivesuccess)
        {
        	Log.i(TAG, "Receive messages that return status 404");
        	String value = msgs.get(wsq);
        	super.dealNoAckMsg(value);	
        }else
        {
        	msgs.remove(wsq);
        }
	}
}
