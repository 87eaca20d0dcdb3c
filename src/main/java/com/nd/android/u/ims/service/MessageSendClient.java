/*
 * Sender thread that takes queued byte[] packets and either writes them to the server socket or
 * handles them as control commands for login, relogin, timers and shutdown. The constructor gives
 * the same Handler and DataDecoup to a MessageHandleClient and a MessageReceiveClient and wraps
 * each in a thread without starting it. sendMsg reads the command from the packet and branches on
 * it and on whether IMSGlobalVariable reports the client online. When a write fails, imsRelogin
 * runs. If that fails, resources are closed and startLoseLineRelogin begins; a successful relogin
 * calls initloseLineTimer.
 */
package com.nd.android.u.ims.service;

import android.os.Handler;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.com.DataDecoup;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.ims.helper.DataNarrow;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MessageSendClient extends NetWorkBase implements Runnable
{
    private static final String TAG = "MessageSendClient";
    /**
     * Command of the packet being handled. run's catch block reuses it, so a failure relogins with
     * the command last read.
     */
    private int cmd;
	
    public MessageSendClient(Handler myHandler, DataDecoup datadecoup)
    {
        super();
        this.datadecoup = datadecoup;
        this.myHandler = myHandler;
        oapmessagesendclient = new MessageHandleClient(datadecoup);
        oapmessagesendThread = new Thread(this.oapmessagesendclient);
        messageReceiveClient = new MessageReceiveClient(myHandler,datadecoup);
        receiveMessageThread = new Thread(this.messageReceiveClient);
        
    }
    
    public void run()
    {
        Object objMsg;
        while (true)
        {
            // Blocks until a packet is queued; a null result is only logged.
            objMsg = aPool.getMessage();
            if (null != objMsg)
            {
                try
                {
                    cmd = sendMsg(objMsg);
                    Log.v(TAG, "Send     messages to   server："+cmd);
                }
                catch (Exception e)
                {
                    datadecoup.setLogginingFlag(false);
                    Log.e(TAG, "catch MessageSendClien the outest exception ");
                    e.printStackTrace();
                    // Any exception first clears the logging-in flag. A relogin follows unless the
                    // exception has no message or is an ArrayIndexOutOfBoundsException or
                    // IllegalThreadStateException. The relogin uses the cmd and bytebuf fields,
                    // which hold the failing packet only if sendMsg got as far as setting them.
                    if (null != e.getMessage() && (!(e instanceof ArrayIndexOutOfBoundsException)
                            && !(e instanceof IllegalThreadStateException)))
                    {
                        Log.e(TAG, "MessageSender  outermost exception then relogin");
                        imsRelogin(cmd,bytebuf);
                    }
                }
            }
            else
            {
                Log.i(TAG, "Message queue receives a null object");
            }
        }

    }
    
    /**
     * Each queued item must be a byte[] with its command at offset 18, where MessageReceiveClient
     * also reads it. The return value is that command.
     */
    private  int sendMsg(Object objMsg)
    {                
        byte[] aryObjMsgByte = (byte[])objMsg;

        cmd = DataNarrow.bytesToShort(aryObjMsgByte, 18);

        // wrap shares the packet array, so writes advance bytebuf's position and a retry continues
        // where the last write stopped.
        bytebuf = ByteBuffer.wrap(aryObjMsgByte);

        // 501 and 502 start a login only while offline. A repeated login request while online only
        // marks login complete.
        if (cmd == 501 || cmd == 502)
        {
            if (!IMSGlobalVariable.getInstance().isOnline())
            {
                Log.i(TAG, "Start login system");
                // This login and the ones for 504, 505 and 507 run only when
                // setLogginingFlag(true) returns true, and they clear the flag afterwards.
                if (datadecoup.setLogginingFlag(true))
                {
                    if (!loginSystem(cmd,aryObjMsgByte))
                    {
                        closeResource();
                        // After a failed login, byte 29 (the second body byte) decides the next
                        // step: 0x06, 0x00, 0x05 or 0x04 starts the lose-line relogin, and any
                        // other value leaves the client closed.
                        if(aryObjMsgByte[29] == 0x06 || aryObjMsgByte[29] == 0x00 
                                || aryObjMsgByte[29] == 0x05 || aryObjMsgByte[29] == 0x04)
                        {
                            Log.i(TAG, "Ticket Login fail,start loselinerelogin");
                            startLoseLineRelogin();
                        }                        
                    }
                    else
                    {
                        initloseLineTimer();
                    }
                    // Runs whether the login succeeded or failed.
                    datadecoup.setLoginComplete();
                    datadecoup.setLogginingFlag(false);
                }        
            }
            else
            {
            	datadecoup.setLoginComplete();
                Log.e(TAG, "IMS currently has been online, receiving a login repeat cmd" );
            }
        }
        else
        {
            // While offline only 504, 506, 507 and 557 act; any other packet is logged and not
            // written.
            if (!IMSGlobalVariable.getInstance().isOnline())
            {
                switch (cmd)
                {
                    case 504:
                    {
                        if (datadecoup.setLogginingFlag(true))
                        {
                            // 504 relogs in with getBlowfish() and getTicket() from datadecoup.
                            if(reLoginByLoseLineTimer(datadecoup.getBlowfish() ,datadecoup.getTicket(),0))
                            {
                                Log.v(TAG, "loselinerelogin success,loseLineTimer is waiting");
                                initloseLineTimer();
                            }
                            else
                            {
                                closeResource();                                
                            }
                            datadecoup.setLogginingFlag(false);
                        }
                        break;
                    }
                    case 506:
                    {
                        Log.i(TAG, "offline Receive Network not available:  "+cmd);
                        // 506 and 557 while offline only set oaptimerWaitFlag.
                        oaptimerWaitFlag = true;
                        break;
                    }
                    case 507:
                    {
                        // startOapTimer runs before the flag check, so it runs even when
                        // setLogginingFlag(true) returns false.
                        startOapTimer();
                        if (datadecoup.setLogginingFlag(true))
                        {
                            if (!netAvailablereLogin())
                            {
                                Log.e(TAG, "Network is available first reconnect failed");
                                closeResource();
                                Log.e(TAG, "Start dropping reconnect");
                                startLoseLineRelogin();
                            	
                            }
                            else
                            {
                                Log.e(TAG, "Network is available , the first reconnect successfully" );
                                initloseLineTimer();
                            }
                            datadecoup.setLogginingFlag(false);
                        }
                        break;
                    }
                    case 557:
                        oaptimerWaitFlag = true;
                        break;
                    default:
                        Log.e(TAG, "not logged on, receive cmd："+cmd );
                        break;
                }
            }
            else
            {
                // While online, cases that return early handle the packet themselves. 32, 65088,
                // 1717 and every unlisted command fall through to the socket write below.
                switch (cmd)
                {                                
                    case 32:
                    case 65088:
                    {
                        starCheckmsgsuccessTimer();
                        break;
                    }
                    case 506:
                    {
                        Log.i(TAG, "Receive Network not available:  "+cmd);
                        datadecoup.savePreStatus(-1,false);
                        oaptimerWaitFlag = true;
                        // 506, 555 and 556 all end in failExcepOption(120) without writing
                        // anything.
                        failExcepOption(120);
                        return cmd;
                    }
                    case 555:
                    {
                        Log.v(TAG, "Receive offline orders:  " + cmd );
                        failExcepOption(120);
                        return cmd;
                    }
                    case 556:
                    {
                        Log.v(TAG, "Receive commands to exit the system:  " + cmd);
                        failExcepOption(120);
                        return cmd;
                    }
                    case 557:
                    {
                        sendOfflineCode();
                        oaptimerWaitFlag = true;
                        return cmd;
                    }
                    case 1717:
                    {
                        // 1717 sends a heartbeat through sendHeartBeatCode and still writes this
                        // packet below.
                        sendHeartBeatCode();
                        starCheckmsgsuccessTimer();                     
                        break;
                    }
                    
                    case 5501:
                    {
                        // 5501 only calls startOapmessagesendThread; nothing is written.
                        startOapmessagesendThread();
                        return cmd;
                    }
                    case 505:
                    {
                        if (datadecoup.setLogginingFlag(true))
                        {
                            if (!imsRelogin(cmd,bytebuf))
                            {
                                closeResource();
                                startLoseLineRelogin();
                            }
                            else
                            {
                                initloseLineTimer();
                            }
                            datadecoup.setLogginingFlag(false);
                        }
                        return cmd;
                    }
                    default:
                        break;
                }
            
                // Without a connected channel, imsRelogin runs instead of the write.
                if (null ==  socketChannel || !socketChannel.isConnected())
                {
                    if (!imsRelogin(cmd,bytebuf))
                    {
                        closeResource();
                        startLoseLineRelogin();
                    }
                    else
                    {
                        initloseLineTimer();
                    }
                }
                else
                {
                    try
                    {
                        // A short write is retried once with the same buffer, which continues from
                        // where the first write stopped. The second call's return value counts
                        // only the bytes it wrote, so the buffer's remaining bytes decide whether
                        // the whole message was sent.
                        if (socketChannel.write(bytebuf) != aryObjMsgByte.length)
                        {
                            Log.e(TAG, "Write data returned is not equal:" + aryObjMsgByte.length);
                            socketChannel.write(bytebuf);
                            if (bytebuf.hasRemaining())
                            {
                                Log.e(TAG, "second write returns are not equal:" + aryObjMsgByte.length);
                                if (!imsRelogin(cmd,bytebuf))
                                {
                                    closeResource();
                                    startLoseLineRelogin();
                                }
                                else
                                {
                                    initloseLineTimer();
                                }
                                return cmd;
                            }
                        }
                    }
                    catch (IOException e)
                    {     
                        Log.e(TAG, "IO exception, resend the second");
                        try
                        {
                            // After an IOException the write is tried once more and must return
                            // the full length, so a partial retry also leads to relogin.
                            if (socketChannel.write(bytebuf) != aryObjMsgByte.length)
                            {
                                Log.e(TAG, "after IO exception,second write returns are not equal:" + aryObjMsgByte.length);
                                if (!imsRelogin(cmd,bytebuf))
                                {
                                    closeResource();
                                    startLoseLineRelogin();
                                }
                                else
                                {
                                    initloseLineTimer();
                                }
                                return cmd;
                            }
                        }
                        catch (IOException ee)
                        { 
                            if (null != ee)
                            {                             
                                Log.e(TAG, "Second IO exception, reconnect" + ee.getMessage());
                                                       
                            }
                            ee.printStackTrace();
                            if (!imsRelogin(cmd,bytebuf))
                            {
                                closeResource();
                                startLoseLineRelogin();
                            }
                            else
                            {
                                initloseLineTimer();
                            }
                            return cmd;
                        }
                    }
                    // Reached after a complete write, including one that succeeded on retry. The
                    // send counter grows by the packet length.
                    datadecoup.sendOrderProcess();
                    datadecoup.setSend_count(aryObjMsgByte.length);
                    return cmd;
                }
            }            
        }
        return cmd;
    }       
}
