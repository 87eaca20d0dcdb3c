/*
 * Fetches a URL over HTTP, through the system default proxy when one is set. The response stream
 * goes to FileUtils.write2SDFromInput, which copies it into the caller's output and posts progress
 * messages. downFile returns 0 or -1 and closes the given output in its finally block, so callers
 * must not reuse it.
 */
package com.nd.android.u.uap.helper.utils;

import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class HttpDownloader {
	 private final String TAG = HttpDownloader.class.getSimpleName();

    /**
     * 直接读取输入流，写到SD卡文件
     * @param urlStr
     * @param handler
     * @param output
     * @return
     */
    public int downFile(String urlStr,Handler handler,OutputStream output)
    {
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try
        {
        	FileUtils fileUtils = new FileUtils();
        	URL myURL = new URL(urlStr);

        	// A null proxy means no default host is configured, so a direct connection is opened.
        	Proxy proxy = GetProxy();
        	if(proxy != null)
        	{
        		conn = (HttpURLConnection)myURL.openConnection(proxy);
        		
        	}
        	else
        	{
	          	conn = (HttpURLConnection) myURL.openConnection();
        	}

           	// Connect timeout is 10 s; each read may wait up to 20 s.
           	conn.setConnectTimeout(10*1000);
           	conn.setReadTimeout(20*1000);
          // getResponseCode performs the request; returning here still runs the finally block, so
          // the output is closed on a 404 too.
          if (conn.getResponseCode() == 404) {
                return -1;
            }
            inputStream = conn.getInputStream();
            int fileSize = conn.getContentLength();
            Log.v(TAG, "fileSize: " + fileSize);
            // Content-Length is -1 when the server omits it. Both this check and the null-stream
            // check throw into the catch below, which returns -1.
            if (fileSize <= 0) throw new RuntimeException("无法获知文件大小 ");
            if (inputStream == null) throw new RuntimeException("stream is null");
            fileUtils.write2SDFromInput(urlStr,fileSize,inputStream,handler,output);

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (conn != null)
                	{Log.v(TAG, "conn.disconnect");conn.disconnect();}
                if (inputStream != null)
               	{Log.v(TAG, "inputStream.close()");inputStream.close();}
                if (output != null )
                	{Log.v(TAG, "output.close()");output.close();}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 0 also comes back when fewer bytes arrived than announced; only the Handler's what=2
        // message confirms a complete file.
        return 0;
    }
    
    /**
     * Builds an HTTP proxy from android.net.Proxy's default host and port, or returns null when
     * there is no default host.
     */
    static Proxy GetProxy()
	{
    	Proxy proxy = null;
		if(android.net.Proxy.getDefaultHost() != null)
		{
			proxy =  new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
		}
		return proxy;
	}

   
}
