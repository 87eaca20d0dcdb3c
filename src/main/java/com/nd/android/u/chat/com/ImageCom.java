/*
 * Client for a share-file service that goes through one static HttpComExt built from
 * ChatConfiguration.mUapSid. It builds download URLs from a file key and a uid. Before each upload
 * it calls check.php with the session id. It then posts the image and returns the response parsed
 * as JSON.
 */
package com.nd.android.u.chat.com;

import android.util.Log;

import com.nd.android.u.Configuration;
import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.http.HttpException;

import java.io.File;

import org.json.JSONObject;

public class ImageCom {
	private final String TAG = "ImageAction";
	/**
	 * Built when the class loads, so it takes the value mUapSid has at that moment; getOapApi
	 * rebuilds it only if it is null.
	 */
	private static HttpComExt mOapHttpApi = new HttpComExt(ChatConfiguration.mUapSid);
    private static ImageCom instance = new ImageCom();;
    

    public static HttpComExt getOapApi(){
		if (mOapHttpApi == null) {
			mOapHttpApi = new HttpComExt(ChatConfiguration.mUapSid);
		}
		return mOapHttpApi;
	}
    
	public static ImageCom getInstance(){
        if(instance == null){
             instance = new ImageCom();
        }
		return instance;
	
	}
	
	public String getShareFileServiceDownUrl(long uid,String filename){

		String strReturn = null;
		// Example: filename a.jpg and uid 9 give the service base URL followed by
		// ops/down.php?k=a.jpg&mUid=9.
		strReturn = Configuration.getShareFileServiceUrl()+"ops/down.php?k="+filename
			+"&mUid="+uid;		
		return strReturn;
	}
	
	public String getShareFileServiceDownUrl(String filename,long uid){
		return getShareFileServiceDownUrl(uid,filename);
	}
	
	/**
	 * The response is ignored. The method returns true whenever the GET does not throw, so
	 * failures show up only as HttpException.
	 */
	public boolean loginShareFileService() throws HttpException{
		Log.d(TAG, "ChatConfiguration.mUapSid="+ChatConfiguration.mUapSid);
		String strUrl = Configuration.getShareFileServiceUrl()+"check.php?s="+ChatConfiguration.mUapSid;
		mOapHttpApi.get(strUrl);
		return true;
	    }
	
	public JSONObject postImageToShareFileService(File imageFile) throws HttpException{
	    	
	    	String strUrl = null;
	    	JSONObject jObj = null;
	    	// Because the login either returns true or throws, the upload runs whenever no
	    	// exception is raised, and jObj stays null only if that login call throws.
	    	if(this.loginShareFileService()){
	    		strUrl = Configuration.getShareFileServiceUrl()+"ops/upload_rest.php?s="+ChatConfiguration.mUapSid;
	    		
		        jObj = mOapHttpApi.post(strUrl,imageFile,null).asJSONObject();
	    	}         
			
	        return jObj;
	   }

	
}
