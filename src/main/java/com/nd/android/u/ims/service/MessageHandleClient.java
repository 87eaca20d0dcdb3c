/*
 * Consumer loop that keeps taking command numbers from the MessageHandlePool singleton and passes
 * each one to the DataDecoup it was built with, one at a time, on the thread that runs it.
 */
package com.nd.android.u.ims.service;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.com.DataDecoup;

public class MessageHandleClient implements Runnable
{
    private static final String TAG = "MessageHandleClient";
    private boolean     runflag         = true;
    private MessageHandlePool   aPool        = MessageHandlePool.getInstance();
    private DataDecoup  datadecoup;
    
    public MessageHandleClient(DataDecoup datadecoup)
    {
        super();
        this.datadecoup = datadecoup;
    }
    public void run()
    {        
        while(runflag)
        {
            Object objMsg = aPool.getMessage();
            if(null !=objMsg)
            {
                try
                {
                    // Queued items must be Integer values. Anything else throws
                    // ClassCastException, which the catch below prints, and the loop goes on to
                    // the next item.
                    int cmd = (Integer)objMsg;
                    datadecoup.getOapImformation(cmd);
                }
                catch (Exception e)
                {                   
                    e.printStackTrace();
                }
            }
            else
            {
                Log.e(TAG,"MessageHandleClient's pool is null  ");
            }
        }
    }
    
}
