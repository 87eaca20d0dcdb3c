/*
 * Keeps a TCP link to a messaging server alive. It first asks a lookup server over a short
 * blocking socket, which yields an address, then opens a non-blocking SocketChannel registered for
 * reads on a Selector that the receive thread uses. Three Timer tasks are scheduled at
 * construction but park on their own monitors while their wait flags are true, and each
 * start…Timer method clears a flag and notifies to release one. Heartbeats, status changes,
 * traffic counts and notices all go through datadecoup, which must be assigned before any timer is
 * released or any connect or close method runs. A reconnect makes at most three attempts and then
 * reports a network error.
 */
package com.nd.android.u.ims.service;

import android.os.Handler;

import com.nd.android.u.IMSConfiguration;
import com.nd.android.u.api.util.Log;
import com.nd.android.u.com.DataDecoup;
import com.nd.android.u.helper.utils.IMSUtils;
import com.nd.android.u.ims.helper.ReverseDataNarrow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 功能：主要用于向服务器发送数据的服务线程基类，负责MessageReceiveService对象的前期准备工作
 *<p>
 */
public class MessageSendClientBase {
	private final static  String TAG="MessageSendClientBase";
	/**
	 * CONNECT_TIMEOUT bounds the first blocking connect; RECONNECT_TIMEOUT is both the connect
	 * timeout in reopenSocketChannel and the pause after a failed attempt there.
	 */
	protected static final int CONNECT_TIMEOUT=10000;//连接超时的毫秒通常设置为最长的超时时间10秒
	protected static final int RECONNECT_TIMEOUT=500;//再次连接超时的毫秒
	/** 线程间通信的Handler */
	protected Handler myHandler;
	
	//标致位：用于超时发送
	protected Timer outTimeTimer = new Timer(); 
	/**
	 * While outTimeTimerWaitFlag is true, each run of this task blocks on the task's own monitor
	 * until startexceptionTimer clears the flag and notifies.
	 */
	protected TimerTask outTimeTimerTask = null;
	public boolean outTimeTimerWaitFlag = true; 
	
	//检测消息是否发送成功需要的参数
	protected Timer  checkmsgsuccessTimer = new Timer();
	protected TimerTask checkmsgsuccessTimerTask = null;
	public boolean checkmsgsuccessWaitFlag = true;
	
	//心跳用的定时器
	protected Timer OapheartTimer = new Timer();
	protected TimerTask oapTimerTask = null;
	protected boolean oaptimerWaitFlag= true;
	
	//标致位：用于掉线重连
	protected boolean loseLineFlag = false;
	/**
	 * These are reset together by initloseLineTimer.
	 */
	protected int loseLinecount=0;
	protected boolean loseLineTimerWaitFlag = true;
	
	// 定义OAP层的sochet通道和选择器
	//客户端的作用：负责向服务器服务请求，控制信息：OAP消息BODY信息
	protected SocketChannel socketChannel = null;
	/**
	 * cmdbyte and bytebuf are overwritten by every command builder below, so they hold only the
	 * latest command.
	 */
	protected byte[] cmdbyte = null; // 命令的字节数字
	protected ByteBuffer bytebuf = null;
	
	// 获取在线或离线消息的用户线程
	protected SendMessagePool aPool = SendMessagePool.getInstance();
	//判断重连次数
	private int reconnCounter;
	/**
	 * Lookup socket; it is closed and set to null after every lookup, so each lookup opens a new
	 * connection.
	 */
	private Socket socket;
	
	// 定义相关的其它类对象
	/** 定义数据封装解析类 */
	protected DataDecoup datadecoup;
	/** 接收服务类 */
	protected MessageReceiveClient messageReceiveClient;
	/**
	 * Shared with the receive client through setSocketChannel, and kept across closeSocketChannel
	 * so a reconnect can reuse it.
	 */
	protected Selector selector;
	protected Thread receiveMessageThread;
	/** 发送服务进程类 */
	protected MessageHandleClient oapmessagesendclient;
	/** 发送服务进程类的线程*/
	protected Thread oapmessagesendThread;
	/** 服务器地址与端口 */
	protected InetSocketAddress isa;
	/** 判断用户是否验证成功? */
	protected boolean loginVerifiFlag = false;
	
	public static boolean checkResult=false;
	
	/**
	 * The three tasks run on three separate Timer threads, so one task blocked in wait() does not
	 * stall the other two.
	 */
	public MessageSendClientBase(){
		// 定时检测tcp链接,每7.5分钟发一次心跳
		oapTimerTask=new TimerTask(){
			// The first run after release only raises the count from 0 to 1, so the first
			// heartbeat goes out one period (7.5 minutes) later; after that, sendUAPheart's return
			// value becomes the new count.
			int oapcount=0;//oap心跳计数器
			@Override
			public void  run(){
				try{
					//定时器等待
					if(oaptimerWaitFlag){
						// wait() must be called while holding the task's monitor, otherwise it
						// throws IllegalMonitorStateException; startOapTimer notifies on the same
						// object.
						synchronized(oapTimerTask){
						try{
							Log.v(TAG,"OapheartTimer status is WAITING");
							oapTimerTask.wait();
							}catch(InterruptedException e){
								Log.v(TAG,"OapheartTimer  WAITING exception");
							}
						}	
					}
					//发送心跳命令
				if(oapcount++ >= 1){
					Log.v(TAG,"**********OapheartTimer**********");
					if(IMSUtils.JudgeNetWorkStatus()){
						oapcount=datadecoup.sendUAPheart(oapcount);	
					}else{
						// Without a network the count restarts at 0 and the flag is set again, so
						// the next run parks until startOapTimer is called.
						oapcount=0;
						oaptimerWaitFlag=true;
					}
				}
				}catch(Exception e){
					Log.e(TAG,"OapheartTimer is Exception");
					e.printStackTrace();
				}
			}		
	};
		//创建超时处理器
		outTimeTimerTask=new TimerTask(){
			 // Set when the task is released from its wait, so the 20-second limit counts from
			 // that release.
			 long outstartTime;
			public void  run(){
				try{
					if(outTimeTimerWaitFlag){
						//定时器等待状态
						synchronized(outTimeTimerTask){
						try{
							Log.v(TAG,"outTimeTimerTask status is WAITING");
							outTimeTimerTask.wait();
							}catch(InterruptedException e){
								Log.e(TAG,"outTimeTimerTask WAITING exception");
							}
							outstartTime=System.currentTimeMillis();
						}	
					}
					long outnowTime=System.currentTimeMillis();
					//执行超过20秒
					if(outnowTime - outstartTime >20000){
						//服务进程需要处于等待状态，否则超出所设时间的情况
						if((ReceiveMessageServiceBase.messageSendThread.getState() != null) && 
								(ReceiveMessageServiceBase.messageSendThread.getState()== Thread.State.WAITING)){
							//用户需要是验证状态
							if(loginVerifiFlag){
								//发送超时通知:会掉线，需要重连
								synchronized(ReceiveMessageServiceBase.messageSendClient){
									// notify() must be called inside this synchronized block on
									// the same object, or it throws IllegalMonitorStateException.
									Log.v(TAG,"MessageSendClient status is notify by outtimer");
									ReceiveMessageServiceBase.messageSendClient.notify();
								}
							}
						}
					}
				}catch(Exception e){
					Log.e(TAG,"outTimeTimerTask is Exception");
					e.printStackTrace();
				}
			}
		};
		
		//检测消息是否发送成功的定时器
		checkmsgsuccessTimerTask = new TimerTask() {
			long checkstartTime;
			public void   run(){
				try{
					if(checkmsgsuccessWaitFlag){
						//定时器等待状态
						synchronized(checkmsgsuccessTimerTask){
						try{
							Log.v(TAG,"checkmsgsuccessTimerTask status is WAITING");
							checkmsgsuccessTimerTask.wait();
							}catch(InterruptedException e){
								Log.e(TAG,"checkmsgsuccessTimerTask WAITING exception");
							}
							checkstartTime=System.currentTimeMillis();
						}	
					}
					/*
					 * 开启定时器，间隔10s去判断
					 */
					long checknowTime=System.currentTimeMillis();
					//执行超过10秒后判断消息是否未发送成功
					if(checknowTime - checkstartTime >10000){
						Log.v(TAG, "start check msg issuccess");
						if(datadecoup.checkmsgsuccess()){//判断是否处理完成成功
							checkmsgsuccessWaitFlag=true;
							Log.v(TAG, "Set checkmsgsuccessTimerTask status WAITING");
						}
					}
				}catch(Exception e){
					Log.e(TAG,"checkmsgsuccessTimerTask is Exception");
					e.printStackTrace();
				}
			}
		};
				
		//开启各定时器
		OapheartTimer.schedule(oapTimerTask, 450000L, 450000L);//延迟时间7.5分钟，每隔7.5分钟定时执行
		outTimeTimer.schedule(outTimeTimerTask,0,  500);
		checkmsgsuccessTimer.schedule(checkmsgsuccessTimerTask, 0, 5000);
	}
	
	//启动loseLineTimer定时器
	protected void startTimer(){
		// Only posts message code 499 (stopTimer posts 500) to myHandler, so the work happens on
		// the handler's thread; myHandler must be assigned first.
		myHandler.sendEmptyMessage(499);
	}
	//停止loseLineTimer定时器
	protected void stopTimer(){
		myHandler.sendEmptyMessage(500);
	}
	//启动OapTimer定时器
	protected void startOapTimer(){
		if(OapheartTimer!=null && oapTimerTask!=null){
			synchronized(oapTimerTask){
				Log.v(TAG,"oapTimerTask Status is Notify");
				// The flag is cleared before notify, so a task that is not waiting at that moment
				// will also skip parking on its next run.
				oaptimerWaitFlag=false;
				oapTimerTask.notify();
			}
		}else{
			Log.e(TAG,"Failed to start oaptimer");
		}
	}
	//启动超时定时器
	protected void startexceptionTimer(){
		if((outTimeTimer!=null) && (outTimeTimerTask!=null)){		
				synchronized(outTimeTimerTask){
					Log.v(TAG, "outTimeTimer status is notify");
					outTimeTimerWaitFlag=false;
					outTimeTimerTask.notify();
				}			
		}else{
			Log.e(TAG, "Failed to start outTimeTimer");
		}
	}
	
	//开启检测消息是否全部发送成功定时器
	protected void starCheckmsgsuccessTimer(){
		if(checkmsgsuccessTimer!=null && checkmsgsuccessTimerTask!=null){
			synchronized(checkmsgsuccessTimerTask){
				Log.v(TAG, "checkmsgsuccessTimer status is notify");
				checkmsgsuccessWaitFlag=false;
				checkmsgsuccessTimerTask.notify();
			}
		}else{	
				Log.e(TAG, "Failed to start  checkmsgsuccessTimerTask");
		}
	}
	
	/**
	 * 建立socketchannel通道以及与Selector对象关联：相当于注册
	 *
	 */
	protected boolean startSocketChannel(boolean sendborodcastflag){
		boolean result=false;
		try{
			// An open, connected channel is reused; only then are the lookup and the new
			// connection skipped.
			if(!( socketChannel!=null && socketChannel.isOpen() && socketChannel.isConnected()) ){
				if(null==isa){
					// At most two lookups: if both i=0 and i=1 fail, the method returns false
					// without opening a channel.
					for(int i=0;i<2;i++){
						if(getInetSocketAddress()){
							break;
						}else{
							if(i==1){
								return false;
							}
						}
					}
				}
				socketChannel = SocketChannel.open();
				Socket socketclient = socketChannel.socket();	
				//设立对方地址，端口，超时时间，很重要
				socketclient.setTcpNoDelay(true);
				socketclient.setKeepAlive(true);
				try{
					socketclient.connect(isa, CONNECT_TIMEOUT);
				}catch(IOException e){
					// Closes the half-made channel before rethrowing to the outer catch; the field
					// keeps the closed channel, and the next call sees isOpen() false and opens a
					// fresh one.
					socketChannel.close();
					throw e;
				}
				Log.v(TAG,"SocketChannel create");
			}
			// Blocking mode must be off before register, or register throws
			// IllegalBlockingModeException; it is turned off only after connect, so the 10 s
			// connect timeout applies.
			socketChannel.configureBlocking(false);
			//选择器不存在或已关闭时重新创建
			if(selector==null || !selector.isOpen()){
				System.setProperty("java.net.preferIPv6Addresses", "false");
				selector = Selector.open();
				Log.v(TAG,"Selector create");
			}
			// If the channel is already registered with this selector, register returns the
			// existing key with OP_READ interest.
			socketChannel.register(selector, SelectionKey.OP_READ);
			result=true;
		}catch(IOException e){
			e.printStackTrace();
			if(sendborodcastflag){
			datadecoup.sendNotifyNetworkError();
			}
			Log.e(TAG,"Failed to create a SocketChannel");
		}	
		return result;
	}
	
	/**
	 * 启动向服务器发送消息的线程
	 */
	protected void startOapmessagesendThread(){
		try{
			if((oapmessagesendThread!=null) && (oapmessagesendclient!=null)){	
				// A Thread can be started only once, so later calls do nothing once the send
				// thread has left the NEW state.
				if(oapmessagesendThread.getState()==Thread.State.NEW){				
					oapmessagesendThread.start();				
				}			
			}else{
				Log.e(TAG, "Failed to start the OAP send threads");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 启动接受消息的线程
	 * @return
	 */
	protected boolean startReceiveThread(){
		boolean result=true;
			if((receiveMessageThread!=null) && (messageReceiveClient!=null)){
				// The receive client gets the selector and a cleared wait flag before it is woken
				// or started, so it selects on the current channel.
				messageReceiveClient.setSocketChannel(selector);
				messageReceiveClient.setReceiveClientWaitFlag(false);	
				if((receiveMessageThread.getState()!=null) && (receiveMessageThread.getState()==Thread.State.WAITING)){
						synchronized(messageReceiveClient){
							Log.v(TAG, "startReceiveThread  status is notify");
							messageReceiveClient.notify();
						}
				}else if((receiveMessageThread.getState()!=null) && (receiveMessageThread.getState()==Thread.State.RUNNABLE)){
					//防护:防止重复启动异常
				}
				else{					
					Log.v(TAG, "startReceiveThread status is start");
					receiveMessageThread.start();					
				}			
			}else{
				Log.e(TAG, "Failed to start the receiving thread");
				result=false;
			}
			return result;
	}
	/**
	 * 关闭socketchannel通道以及和Selector对象的关联
	 */
	protected void closeSocketChannel(){
		try{
			// Setting the wait flag and waking the selector first lets a receive thread blocked in
			// select() return before the channel is closed.
			messageReceiveClient.setReceiveClientWaitFlag(true);
			messageReceiveClient.wakeupSelector();	
			if(socketChannel!=null){
				socketChannel.close();
			}
			Log.v(TAG,"close socket success");
		}catch(IOException e){
			 // If close fails, the reference is dropped so the next connect opens a new channel.
			 socketChannel=null;
			Log.v(TAG,"close socket exception");
		}
	}
	/**
	 * 重新建立连接
	 */
	protected void reopenSocketChannel(){
		try{
			// Same steps as startSocketChannel, but with a 500 ms connect timeout and no result;
			// callers inspect socketChannel and selector afterwards.
			if(!(socketChannel!=null && socketChannel.isOpen() && socketChannel.isConnected())){
				if(null==isa){
					for(int i=0;i<2;i++){
						if(getInetSocketAddress()){
							break;
						}else{
							if(i==1){
								return;
							}
						}
					}
				}
				socketChannel = SocketChannel.open();
				Socket socketclient = socketChannel.socket();
				socketclient.setTcpNoDelay(true);	
				socketclient.setKeepAlive(true);
				socketclient.connect(isa, RECONNECT_TIMEOUT);
				Log.v(TAG,"SocketChannel recreate");
			}
			socketChannel.configureBlocking(false);
			if(selector==null || !selector.isOpen()){
				System.setProperty("java.net.preferIPv6Addresses", "false");
				selector = Selector.open();
				Log.v(TAG,"Selector recreate");
			}
			socketChannel.register(selector, SelectionKey.OP_READ);
		}catch(Exception e){
			// On any failure both the selector and the channel are closed and set to null, so the
			// next attempt rebuilds both.
			if(selector!=null){
				try{
					selector.close();
					selector=null;
				}catch(IOException ei){
					selector=null;
				}
			}
			if(socketChannel!=null){
				try{
					socketChannel.close();
					socketChannel=null;
				}catch(IOException ei){
					socketChannel=null;
				}
			}
			try{
				// Pauses 500 ms after attempts 1 and 2 only; after attempt 3 the caller gives up,
				// so no pause is needed.
				if(reconnCounter<3){
					Thread.sleep(RECONNECT_TIMEOUT);
					Log.v(TAG,"sleep 500ms");
				}
			}catch(InterruptedException ei){
				Log.v(TAG,"InterruptedException");
			}
			Log.v(TAG,"Connet is failed or time out,the system will automatically re-connected : IOException");
		}
	}
	/**
	 * 重连3次服务，无效时将通知
	 * @return
	 */
	protected boolean  reConnectedService(){
		 //判断是否重连成功
		reconnCounter=1;
		boolean result=false;
		//重连3次，不成功，将跳出
		for(;;){
				reopenSocketChannel();
					try{
						if(socketChannel!=null && socketChannel.isConnected() && selector!=null && selector.isOpen()){
							Log.v(TAG, "Reconnect,your network connection is restored to normal ");
							result=true;
							break;
						}else{
							//如果重连不成功的处理
							Log.v(TAG, "Number of reconnect:"+reconnCounter);
							reconnCounter++;
							if(reconnCounter<=3){
								continue;
							}
							if(!result){
								// After the third failure the status is set to 0 and a
								// network-error notice is sent before returning false.
								datadecoup.setStatusId(0, true);
								datadecoup.sendNotifyNetworkError();
							}
							result=false;
							break;
						}					
					}catch(Exception e){
						e.printStackTrace();
						//如果重连不成功的处理
						Log.v(TAG, "test Exception time is "+reconnCounter);
						// Clearing both fields makes the next reopenSocketChannel take the full
						// open path.
						selector=null;
						socketChannel=null;
						reconnCounter++;
						if(reconnCounter<=3){
							continue;
						}
						if(!result){
							datadecoup.setStatusId(0, true);
							datadecoup.sendNotifyNetworkError();
						}
						result=false;
						break;
					}	
			}	
		return result;
	}
	/**
	 * 用于发送类等待状态
	 */
	protected void messageSendClientWaitForNotify(){
		// Blocks until another thread notifies this object, such as the timeout task when
		// ReceiveMessageServiceBase.messageSendClient refers to this object; an interrupt is only
		// logged, and the method returns.
		synchronized(this){
			try{
				Log.v(TAG,"MessageSendClient Status is WAITING");
				wait();	
			}catch(InterruptedException e){
				Log.v(TAG,"MessageSendClient  is WAITING exception");
			}	
		}
	}
	/**
	 * 功能：用于LBS验证
	 */
	private boolean getInetSocketAddress(){
		// Sends the lookup command over a blocking socket with an 8-second read timeout, records
		// the sent and received byte counts, then builds isa. It returns true only if no exception
		// occurs, and the socket is always closed in finally.
		boolean result=false;
		cmdbyte=datadecoup.lbs_cb();
		OutputStream  out=null;
		InputStream  in=null;
		try{
			if(socket==null){
				socket=new Socket(IMSConfiguration.getLBS_URL(),IMSConfiguration.getLBS_PORT());
				socket.setSoTimeout(8000);
			}
			out = socket.getOutputStream();
			out.write(cmdbyte);
			out.flush();
			datadecoup.setSend_count(cmdbyte.length);
			in = socket.getInputStream();
			byte[] be=new byte[26];
			in.read(be);
			// The int at offset 16 is taken as the body length; the received count is recorded as
			// 20 plus that length, so a length of 6 records 26 bytes.
			int bodyLen=ReverseDataNarrow.bytesToInt(be, 16);
			datadecoup.setRec_count(20+bodyLen);
			ReverseDataNarrow.bytesToInt(be, 20);
			//LBS返回的地址未被使用，连接固定的服务器地址和端口
			String ipaddress = System.getProperty("ims.host", "203.0.113.230");
			// The host and port come from the ims.host and ims.port system properties, with the
			// given defaults; Integer.getInteger also falls back to the default when the property
			// cannot be parsed.
			int port = Integer.getInteger("ims.port", 7779);
			isa = new InetSocketAddress(ipaddress, port);
			Log.v(TAG,"LBS'ipaddress: "+ipaddress+" port:"+port);
			result=true;		
		}catch(Exception e){
			Log.e(TAG,"get LBS address failture");
			e.printStackTrace();
		}finally{
			try{
				if(out!=null){
					out.close();
				}
				if(in!=null){
					in.close();
				}
				if(socket!=null){
					socket.close();
				}
				socket=null;
			}catch(Exception e){
				socket=null;
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 处理发送异常分支
	 * @param errorCode
	 */
	protected void failExcepOption(int errorCode) {
		// Stops the timer, sets status 0 and closes the channel before sending the notice for the
		// code; codes other than 120, 403, 404 and 505 send no notice, and traffic saving and
		// message checks run in every case.
		stopTimer();
		datadecoup.setStatusId(0, true);
		closeSocketChannel();
		switch (errorCode) {
			case 120:
				datadecoup.sendNotifyStatus();
				break;
			case 403:
				datadecoup.sendNotifyWrite2ServerError();
				break;
			case 404:// 此类错误，需要处理，但是不需要重连处理
				datadecoup.sendNotifyWaitOutTimeError();
				break;
			case 505:
				datadecoup.sendNotifyNetworkError();
				break;
		}
		datadecoup.logoutSavetrafficStatic();
		datadecoup.checkmsglogout();
	}
	
	
	/*
	 * 关闭各个资源。
	 * 1、与线程相关的计数器
	 * 2、消息内容的队列数据
	 * 3、清除socketChannel
	 */
	public void closeResource(){
		// 删除是否在线信息
		stopTimer();
		// Same teardown as failExcepOption but with no notice; the selector and threads stay as
		// they are.
		datadecoup.setStatusId(0, true);
		// 目前的想法是需要把全部关掉的话，需要清掉套接字连接
		closeSocketChannel();
		//本地保存流量
		datadecoup.logoutSavetrafficStatic();
		//检查下消息状态
		datadecoup.checkmsglogout();
	}
	
	
	/**
	 *网络恢复时初始化资源:
	 *1、可能存在连接的情况
	 *2、移动网和wifi切换了，需要删除连接
	 */
	public void initResByNetAvailable() {
		// Sets status 0 and closes the channel only, so the next connect builds a new channel on
		// the new network.
		datadecoup.setStatusId(0, true);
		//需要全部关掉，客户端初始化后，自动连接服务器，这样服务端会有更新操作，清理定时器
		closeSocketChannel();
	}
	
	
	/**
	 *登录成功,切换网络和收到退出，需要初始化值
	 * @param prestatusId
	 */
	protected void initResource(int prestatusId){
		initloseLineTimer();
		datadecoup.setloginStopFlag();
		datadecoup.initParamenter();
		// The previous status is saved before the status is set to 6; reversing the order would
		// save 6 instead.
		datadecoup.savePreStatus(prestatusId, true);
		datadecoup.setStatusId(6, true);
	}
	
	/**
	 * 用户退出动作
	 *登录成功,切换网络和收到退出，需要初始化值
	 */
	protected void initResource(){
		//计数器
		initloseLineTimer();
		//停止线程
		datadecoup.setloginStopFlag();
		// Same as initResource(int) but without saving a previous status.
		datadecoup.initParamenter();
		datadecoup.setStatusId(6, true);
	}
	
	
	
	/**
	 * 服务停掉或者切换网络时候，初始化计数
	 */
	protected void initloseLineTimer(){
		// Returns the lost-line flag, its wait flag and its count to their starting values.
		loseLineFlag = false; //自定义心跳标示
		loseLineTimerWaitFlag = true; //发现掉线的休眠
		loseLinecount = 0; 
	}
	
	/**
	 * 发送离线
	 */
	public void sendOfflineCode(){
		try {
			// Needs a non-null, connected socketChannel; only IOException is caught and logged,
			// and the full command length is added to the send count.
			cmdbyte=datadecoup.logoff_cb();
			bytebuf=ByteBuffer.wrap(cmdbyte);
			socketChannel.write(bytebuf);
			datadecoup.setSend_count(cmdbyte.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void sendHeartBeatCode(){
		// Only builds the heartbeat command into cmdbyte and bytebuf; nothing is written to the
		// channel here.
		cmdbyte=datadecoup.heartbeat_cb();
		bytebuf=ByteBuffer.wrap(cmdbyte);
	}
}
