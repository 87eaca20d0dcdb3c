/*
 * Reads framed packets from the server through a SocketChannel watched by a Selector and turns
 * each one into a MsgData. run blocks in select. For each readable key, handleKey appends the new
 * bytes to any leftover from the last read, and onIOBuffer parses one 28-byte header plus body per
 * call. createMessagebyData runs the matching parser, which fills datadecoup or a Bundle, and may
 * return a Message that onIOBuffer posts to the Handler. The selector must be set before run
 * starts, and other threads can park or stop the loop through setReceiveClientWaitFlag and
 * wakeupSelector.
 */
package com.nd.android.u.ims.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.com.DataDecoup;
import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.helper.utils.IMSUtils;
import com.nd.android.u.ims.bean.MsgData;
import com.nd.android.u.ims.helper.DataNarrow;
import com.nd.android.u.ims.utils.ParseIMSCmd;
import com.nd.android.u.ims.utils.ParseIMSGroupCmd;
import com.nd.android.u.ims.utils.impl.ParseIMSCmdImpl;
import com.nd.android.u.ims.utils.impl.ParseIMSGroupCmdImpl;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class MessageReceiveClient implements Runnable
{
    private static final String     TAG                 = "MessageReceiveClient";
    private ParseIMSCmd             parcmd              = ParseIMSCmdImpl.getInstance();
    private ParseIMSGroupCmd        pargroupcmd         = ParseIMSGroupCmdImpl.getInstance();
    private boolean                 runflag             = true;
    private boolean                 receiveClientWaitFlag;
    private Selector                selector;
    /**
     * onIOBuffer rejects any body longer than 20480 - 28 = 20452 bytes, so header plus body never
     * exceed this buffer.
     */
    private static final int        MAX_BUFFER_SIZE     = 20480;
    /**
     * Shared by every call of createMessagebyData: some commands clear it before parsing, others
     * add to whatever it already holds.
     */
    private Bundle                  bundle              = new Bundle();
    private ByteBuffer              buffer              = ByteBuffer.allocate(MAX_BUFFER_SIZE);
    /**
     * Holds the tail of the last read that did not yet form a whole packet. bufferedSize is its
     * length, and 0 means nothing is pending.
     */
    private byte[]                  buffered            = new byte[MAX_BUFFER_SIZE];
    private int                     bufferedSize        = 0;
    private Handler                 myHandler;
    protected DataDecoup            datadecoup;
    
    public MessageReceiveClient(Handler myHandler,DataDecoup datadecoup)
    {
        this.datadecoup = datadecoup;
        this.myHandler = myHandler;
    
    }

    public void run()
    {        
        int n;
        while(runflag)
        {
            try{
                n = selector.select();
                // Checked after each select returns. When set, the thread parks on this object's
                // monitor, and the selected keys are not handled on this pass.
                if(receiveClientWaitFlag)
                {
                    waitForNotify();
                    n = 0;
                }
                
                if (n == 0)
                {
                }
                else
                {
                    Iterator<?> keyIterator = this.selector.selectedKeys().iterator();
                    while (keyIterator.hasNext())
                    {
                        SelectionKey key = (SelectionKey)keyIterator.next();
                        keyIterator.remove();
                        if (key.isValid() && key.isReadable())
                        {
                            handleKey(key);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                if (e != null)
                {
                    Log.e(TAG,"Exception in "+TAG + e.getMessage());
                }
                e.printStackTrace();
                // Any failure, including a closed or unset selector, drops the pending partial
                // packet, reports to datadecoup and parks the thread until notified, so the loop
                // does not spin on a broken selector.
                bufferedSize = 0;
                
                datadecoup.notifyException();
                waitForNotify();
            }
        }
    }

    
    public void handleKey(SelectionKey key)
        throws IOException
    {
        SocketChannel socketChannel = (SocketChannel)key.channel();
        // Leftover bytes are copied to the front and the position is set after them, so read
        // appends new data right behind them and offset 0 is again the start of a packet.
        buffer.clear();
        if (bufferedSize > 0)
        {
            Log.i(TAG,"buffer left last time: " + bufferedSize);
            System.arraycopy(buffered,0,buffer.array(),0,bufferedSize);
            buffer.position(bufferedSize);
        }

        int recvMsgSize = socketChannel.read(buffer);

        // A negative count means the peer closed the stream: the channel is closed, its key is
        // cancelled and s_check_heartbeat is called.
        if (recvMsgSize < 0)
        {
            bufferedSize = 0;
            Log.e(TAG, "receive data fail: " + recvMsgSize);
            socketChannel.close();
            key.cancel();
            CallPlatformIImpl.getInstance().s_check_heartbeat(IMSUtils.generate());
        }
        else{
            
            // From here recvMsgSize counts every byte in the buffer, leftover included.
            // bufferedSize is set again only if bytes must be kept.
            recvMsgSize += bufferedSize;
            bufferedSize = 0;
            if (recvMsgSize > 0)
            {
                // 28 is the packet header length
                if (recvMsgSize < 28)
                {
                    Log.i(TAG,"keep this data for next use: " + recvMsgSize);
                    // Too short for a header, so all bytes are kept and parsed again once the next
                    // read appends to them.
                    bufferedSize = recvMsgSize;
                    System.arraycopy(buffer.array(),0,buffered,0,bufferedSize);
                }
                else
                {
                    // onIOBuffer returns one of three things: the bytes left after one packet, the
                    // same count if the packet at offset is incomplete, or 0. Example: 100 bytes
                    // hold a packet with a 20-byte body (48 bytes in all) followed by 52 bytes of
                    // a packet whose body is 40. The first call returns 52 and offset becomes 48.
                    // The second call returns 52 unchanged, the loop stops, and those 52 bytes are
                    // kept.
                    int packageSize = recvMsgSize;
                    int offset = 0;
                    while (true)
                    {
                        recvMsgSize = onIOBuffer(packageSize,offset);
                        // 0 comes from a packet ending exactly at the data's end, a bad flag or
                        // length, or a logout. In each case nothing is kept.
                        if (recvMsgSize <= 0)
                            return;
                        if (recvMsgSize == packageSize)
                            break;
                        offset += (packageSize - recvMsgSize);
                        packageSize = recvMsgSize;
                        
                    }
                    // The incomplete tail starting at offset is saved so the next handleKey call
                    // can put it back at position 0.
                    bufferedSize = packageSize;
                    System.arraycopy(buffer.array(),offset,buffered,0,bufferedSize);
                }
            }
            else if (recvMsgSize == 0)
            {
                Log.i(TAG,"no more data");
            }
            else
            {
                bufferedSize = 0;
                Log.e(TAG, "receive data fail: " + recvMsgSize);
                socketChannel.close();
                key.cancel();
                CallPlatformIImpl.getInstance().s_check_heartbeat(IMSUtils.generate());
            }
        }
    }

    /**
     * recvMsgSize counts the bytes from offsetParam to the end of the data. With fewer than 28
     * bytes, or a body not yet fully received, it is returned unchanged so the caller keeps the
     * tail.
     */
    private int onIOBuffer(int recvMsgSize,int offsetParam)
    {
        if (recvMsgSize >= 28)
        {
            byte[] buff = buffer.array();
            int offset = offsetParam;
            int dwFlag;
            int wStatusCode;
            int wCmd;
            int dwSeq;
            int length;
            int totalLen;
            // Header fields, relative to offsetParam: 4-byte flag at 0, 2-byte status at 4, 12
            // bytes unread, 2-byte command at 18, 4-byte sequence at 20, 4-byte body length at 24,
            // body from 28. The local offset advances alongside, but the reads use these fixed
            // positions.
            dwFlag = DataNarrow.bytesToInt(buff,offset);
            offset += 4;
            // On a flag mismatch 0 is returned, so the caller drops every buffered byte instead of
            // keeping them as leftover.
            if (dwFlag != 54328)
            {
                Log.e(TAG, "dwFlag:" + dwFlag);
                return 0;
            }
            else{
                wStatusCode = DataNarrow.bytesToShort(buff,4+offsetParam);
                offset += 2;
                offset += 12;
                wCmd = DataNarrow.bytesToShort(buff,18+offsetParam);
                offset += 2;
                Log.v(TAG,"Received commands from server："+wCmd);
                dwSeq = DataNarrow.bytesToInt(buff,20+offsetParam);
                offset += 4;
                length = DataNarrow.bytesToInt(buff,24+offsetParam);
                offset += 4;
                
                // Further reads cannot complete a negative length or a packet larger than the
                // buffer, so the data is dropped instead of waited for.
                if (length < 0 || length > MAX_BUFFER_SIZE - 28)
                {
                    Log.e(TAG, "invalid content length: " + length);
                    return 0;
                }
                
                totalLen = 28 + length;
                // Example: 40 bytes available with a length of 20 gives totalLen 48, so nothing is
                // consumed and 40 is returned.
                if (recvMsgSize < totalLen)
                {
                    Log.i(TAG,"no enough content data..");
                }
                else{
                    byte[] content = new byte[length];
                    System.arraycopy(buff,offsetParam+ 28,content,0,length);
                    MsgData msgdata = new MsgData();
                    msgdata.setwStatusCode(wStatusCode);
                    msgdata.setwCmd(wCmd);
                    msgdata.setDwSeq(dwSeq);
                    msgdata.setDwLength(length);
                    msgdata.setBody(content);
                    datadecoup.setRec_count(msgdata.getDwLength() + 28);
                    // Command 9 reports logout and then parks this thread until notified.
                    // recvMsgSize is set to 0, so any bytes after this packet are dropped.
                    if(msgdata.getwCmd() == 9){
                        datadecoup.notifyLogout();
                        recvMsgSize = 0;
                        waitForNotify();
                    }
                    else
                    {
                        Message message = null;
                        try
                        {
                            // A parser exception loses only this packet's Message; the counts
                            // below still move past the packet.
                            message = createMessagebyData(msgdata,datadecoup);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Log.e(TAG, "Generates an Error Message");
                        }
                        if (message != null)
                        {
                            myHandler.sendMessage(message);
                        }
                        // The bytes still after this packet are returned, and the caller moves its
                        // offset forward by the difference.
                        recvMsgSize -= totalLen;
                        if (recvMsgSize > 0)
                        {
                            return recvMsgSize;
                        }
                        else
                        {
                            return 0;
                        }
                    }
                }
            }
        }
        return recvMsgSize;
    }

    /**
     * run blocks on this Selector, so it must be set first; a null selector throws inside run's
     * try and parks the thread.
     */
    public void setSocketChannel(Selector _selector)
    {
        this.selector = _selector;
    }

    public void setReceiveClientWaitFlag(boolean receiveClientWaitFlag)
    {
        this.receiveClientWaitFlag = receiveClientWaitFlag;
    }
    
    /**
     * wakeup makes a blocked select return, and closing the selector makes the next select throw
     * ClosedSelectorException. run handles that through notifyException and then parks. The field
     * is cleared only if close fails.
     */
    public void wakeupSelector()
    {
        Log.v(TAG, "wakeup");
        if(null != this.selector)
        {
            this.selector.wakeup();
        }
        try
        {
            if(null != this.selector)
            {
            this.selector.close();
            Log.v(TAG, "selector.close");
            }
        }
        catch (IOException e)
        {
            this.selector = null;
            e.printStackTrace();
        }
    }

    /**
     * Blocks on this object's monitor until another thread calls notify on this instance; an
     * interruption only logs and returns.
     */
    private void waitForNotify()
    {
        Log.v(TAG,TAG + " is wait");
        try
        {
            synchronized (this)
            {
                this.wait();
            }
        }
        catch (InterruptedException e)
        {
            Log.e(TAG, TAG + " is wait Exception" );
        }
    }    

    /**
     * Dispatches on the command number and returns null when nothing should be posted, for example
     * for commands 9, 17, 32 and 20481, most group commands and unknown commands. Only 39, 51, 53
     * and 30010 attach a Bundle to the Message; the others post just a what code.
     */
    public Message createMessagebyData(MsgData msg,DataDecoup datadecoup)
    {
        Message message = null; 
        switch (msg.getwCmd())
        {
             case 9:
             {
                 // logout is handled in onIOBuffer
                 break;
             }
             case 16:
             {
                 // A Message is posted only when D_CMD_16 returns true.
                 if (parcmd.D_CMD_16(msg,datadecoup))
                 {
                     message = new Message();
                     message.what = 16;
                 }
                 break;
             }
             case 17:
                 datadecoup.setLostheartReplyCount();
                 break;
             case 31:
             {
                 parcmd.D_CMD_31(msg,datadecoup);
                 message = new Message();
                 message.what = 31;
                 break;
             }
             case 32:
             {
                 parcmd.D_CMD_32(msg,datadecoup);
                 Log.v(TAG, "Receive unresolved command :" +msg.getwCmd()+",status:"+msg.getwStatusCode());
                 break;
             }
             case 39:
             {
                 Bundle newbundle = new Bundle();
                 parcmd.D_CMD_39(msg,newbundle);
                 message = new Message();
                 message.what = 39;
                 message.setData(newbundle);
                 break;
             }
             case 51:
             {
                 Bundle newbundle = new Bundle();
                 parcmd.D_CMD_51(msg,newbundle,datadecoup);
                 message = new Message();
                 message.what = 51;
                 message.setData(newbundle);
                 break;
             }
             case 53:
             {
                 Bundle newbundle = new Bundle();
                 parcmd.D_CMD_53(msg,newbundle);
                 message = new Message();
                 // 53 is posted with what 51, so the Handler receives it under the same code as
                 // command 51.
                 message.what = 51;
                 message.setData(newbundle);
                 break;
             }
             case 117:
             {
                 parcmd.D_CMD_117(msg,datadecoup);
                 message = new Message();
                 message.what = 117;
                 break;
             }
             case 119:
             {
                 parcmd.D_CMD_119(msg,datadecoup);
                 message = new Message();
                 message.what = 119;
                 break;
             }
             case 20481:
             {
                 parcmd.D_CMD_20481(msg,bundle,datadecoup);
                 break;
             }
             case 30010:
             {
                 Bundle newbundle = new Bundle();
                 parcmd.D_CMD_30010(msg,newbundle,datadecoup);
                 message = new Message();
                 message.what = 30010;
                 message.setData(newbundle);
                 break;
             }
             case 30011:
             {
                 parcmd.D_CMD_30011(msg,bundle,datadecoup);
                 message = new Message();
                 message.what = 30011;
                 break;
             }
             case 36864:
             {
                 parcmd.D_CMD_36864(msg,datadecoup);
                 message = new Message();
                 message.what = 36864;
                 break;
             }
            
             case 36868:
             {
                 // The shared bundle is cleared before parsing. The Message uses what 31, the same
                 // code as command 31.
                 bundle.clear();
                 parcmd.D_CMD_36868(msg,bundle,datadecoup);
                 message = new Message();
                 message.what = 31;
                 break;
             }
             case 65025:
             {
                 pargroupcmd.D_CMD_65025(msg,bundle);
                 // The result goes straight to datadecoup on the receive thread with the shared
                 // bundle and the status code; no Message is posted.
                 int code = msg.getwStatusCode();
                 datadecoup.groupLoginHandler(bundle, code);
                 break;
             }
            
             case 65026:
             {
                 pargroupcmd.parseMsgGroupKey(msg,bundle);
                 datadecoup.groupReceiveMsgHandler(bundle,msg.getwStatusCode());            
                 break;
             }
           
             case 65027:
             {
                 pargroupcmd.D_CMD_65027(msg,bundle);
                 datadecoup.groupReceiveMsgHandler(bundle,msg.getwStatusCode());                   
                 break;
             }
             case 65058:
             {
                 pargroupcmd.parseMsgGroupKey(msg,bundle);
                 datadecoup.quitGroup(bundle, msg.getwStatusCode());
                
                 break;
             }
             case 65060:
             {
                 pargroupcmd.parseMsgGroupKey(msg,bundle);
                 bundle.putInt("code", msg.getwStatusCode());
                 datadecoup.joinGroup(bundle, msg.getwStatusCode());
                 break;
             }
             case 65063:
             {
                 // Only status 200 removes a member, and the sequence number is the argument.
                 if (msg.getwStatusCode() == 200)
                 {
                     datadecoup.deleteGroupMemmber(msg.getDwSeq());
                 }

                 break;
             }
             case 65088:
             {
                 pargroupcmd.D_CMD_65088(msg,datadecoup);
                 
                 break;
             }   
             case 65281:
             {
                 pargroupcmd.D_CMD_65281(msg,datadecoup);
                 break;
             }
             case 65285:
             {
                 bundle.clear();
                 pargroupcmd.D_CMD_65285(msg, bundle, datadecoup);
                 message = new Message();
                 message.what = 65285;
                 break;
             }
             case 65344:
             {
                 pargroupcmd.D_CMD_65344(msg, datadecoup);
                 message = new Message();
                 message.what = 65344;
                 break;
             }
             case 65346:
             {
                 bundle.clear();
                 pargroupcmd.D_CMD_65346(msg, bundle, datadecoup);
                 message = new Message();
                 message.what = 65346;
                 break;
             }
             case 65348:
             {
                 bundle.clear();
                 pargroupcmd.D_CMD_65348(msg, bundle);
                 message = new Message();
                 message.what = 65348;
                 break;
             }
            
             case 65350:
             {
                 bundle.clear();
                 pargroupcmd.D_CMD_65350(msg, bundle,datadecoup);
                 message = new Message();
                 message.what = 65350;
                 break;
             }
            
             case 65352:
             {
                 bundle.clear();
                 pargroupcmd.D_CMD_65352(msg, bundle,datadecoup);
                 message = new Message();
                 message.what = 65352;
                 break;
             }
              
             case 65360:
             {
                 pargroupcmd.D_CMD_65360(msg,bundle,datadecoup);
                 break;
             }
             // Unknown commands are only logged; null is returned, so nothing is posted.
             default:
                 Log.v(TAG, "Receive unresolved command :" +msg.getwCmd()+",status:"+msg.getwStatusCode());
                
        }

        return message;
    }

}
