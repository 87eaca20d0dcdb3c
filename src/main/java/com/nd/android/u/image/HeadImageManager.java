/*
 * Loads user head bitmaps through tiers: a soft-reference memory map keyed by HeadImage, a file in
 * a face directory on the SD card or in app storage, and an HTTP download. When all of these fail
 * it returns the shared default bitmaps. put writes the file and caches a gray copy when the key
 * asks for one, while get and safeGet read through the tiers. safeGet first asks the server for a
 * check code and downloads again when it differs from the code stored in the database. Built-in
 * system avatars load from drawables into a separate soft cache. Most reads and writes of mCache
 * run under synchronized(this).
 */
package com.nd.android.u.image;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nd.android.u.Configuration;
import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpClient;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.HttpServerException;
import com.nd.android.u.chat.utils.SdCardUtils;
import com.nd.android.u.uap.bean.HeaderImage;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.com.ImageCom;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.Bitmaphelper;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.UApplication;
import com.nd.android.u.utils.impl.TrafficStatImpl;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadImageManager extends ImageManagerSupport implements HeadImageCache {

	private static final String TAG = "HeadImageManager";
	private Map<Long, Long> mUpdateCache = new HashMap<Long, Long>();
    public static final int MAX_WIDTH		= 	596;
    public static final int MAX_HEIGHT		= 	596;
    
    public static final int DEFAULT_COMPRESS_QUALITY	= 100;
    
    /**
     * Soft references let the VM drop bitmaps under memory pressure; get then falls back to the
     * file on disk.
     */
    private  Map<HeadImage, SoftReference<Bitmap>> mCache =
        new HashMap<HeadImage, SoftReference<Bitmap>>();
    
    /**
     * Separate soft cache for the built-in system avatars, keyed by avatar id and gray flag.
     */
    private Map<Sysavatar, SoftReference<Bitmap>> mSysCache = 
    	new HashMap<Sysavatar, SoftReference<Bitmap>>();
    
    protected HttpClient mClient = new HttpClient();
    

    public HeadImageManager(Context context) {
        super(context);
        mClient.setTrafficStat(TrafficStatImpl.getInstance());
    }
    
    /**
     * Recycles the removed bitmap if it is still alive, so a view still holding that bitmap must
     * not draw it afterwards.
     */
    public void clear(HeadImage headImage) {
    	if (headImage != null && mCache.containsKey(headImage)) {
    		SoftReference<Bitmap> srf = mCache.remove(headImage);
    		if (srf != null && srf.get() != null) {
    			srf.get().recycle();
    		}
    	}
    }
    
    public Bitmap fetchImage(String uri) throws IOException,  HttpAuthException,HttpServerException, HttpException {
    	return mClient.httpRequest(uri, null, "GET", null, null, null).asBitmap();
    }
    
    
    public Bitmap lookupFile(String fileName){
    	Bitmap map = null;
    	getSdCardFile(fileName);
    	// Without an SD card, getSdCardFile already falls back to the app files directory, so both
    	// branches reach the same face directory; a missing file yields null.
    	if (SdCardUtils.isSdCardExist()) {
			String headfilename = getSdCardFile(fileName);
			File file = new File(headfilename);
			if (file.exists()) {
				map = BitmapFactory.decodeFile(headfilename);
			}
		} else {
			String headfilename = getPhoneFile(fileName);
			File file = new File(headfilename);
			if (file.exists()) {
				map = BitmapFactory.decodeFile(headfilename);
			}
		}
    	return map;
    }
    
    
    
    
    /**
     * Returns null for id 0 and for ids outside 1 to 23. Otherwise it uses the drawable named
     * "face" plus the id, or face1 when no such drawable exists. For example, id 5 with isGray
     * true loads face5, converts it to gray and caches it under the key (5, true), apart from the
     * colour copy.
     */
    public Bitmap getSysavatar(int sysavatarid, boolean isGray){
    	Bitmap map = null;
    	if (sysavatarid == 0) {
    		return map ;
		}
    	Sysavatar sysavatar = new Sysavatar(sysavatarid, isGray);
		if (sysavatarid <1 || sysavatarid>23) {
			return map = null;
		}
		if (mSysCache.containsKey(sysavatar)) {
                
			SoftReference<Bitmap> ref = mSysCache.get(sysavatar);
			if (ref != null) {
	                
				Bitmap bitmap = ref.get();
				if (bitmap != null) {
					return map = bitmap;
					
				}
			}
		}
		
		int  rid = getBitmapRid(UApplication.getContext(), "face"+sysavatarid); 
		// getIdentifier returns 0 when no drawable of that name exists.
		if (rid == 0) {
			rid = R.drawable.face1;
			
		}
		map = ImageManager.drawableToBitmap(rid);
		if (map != null && isGray) {
			map = ToGrayImageUtils.toGrayImage(map);
		}
		if(map != null){
			mSysCache.put(sysavatar, new SoftReference<Bitmap>(map));
		}
		return map;
    }
	
	
	public int getBitmapRid(Context context,String drawableName){
		ApplicationInfo appInfo = context.getApplicationInfo();
		int resID = context.getResources().getIdentifier(drawableName, "drawable", appInfo.packageName);

		return resID;
	}

    public void put(HeadImage headImage, int quality, boolean overwriteFile)
            throws IOException,  HttpAuthException, HttpServerException, HttpException {
        // contains loads the file into the memory cache as a side effect, so a file already on
        // disk prevents the download unless overwriteFile is set.
        if (overwriteFile || !contains(headImage)) {
            Bitmap bitmap = fetchImage(headImage.getUrl());
            if (bitmap == null) {
                Log.w(TAG, "Retrieved bitmap is null.");
            } else {
                put(headImage, bitmap, quality);
            }
        }
    }
    public void put(File file, HeadImage headImage, int quality, boolean overwriteFile) throws IOException{
    	if (!file.exists()) {
			Log.w(TAG,file.getName()+ " is not exists.");
			return;
		}
		if (overwriteFile || !contains(headImage)) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// Photos are scaled against the 596 by 596 bound before being saved and cached.
			bitmap = Bitmaphelper.resizeBitmap(bitmap,MAX_WIDTH,MAX_HEIGHT);
			 if (bitmap == null) {
	                Log.w(TAG, "Retrieved bitmap is null.");
	            } else {
	                put(headImage, bitmap, quality);
	            }
		}else
		{
			Log.d(TAG,file.getName()+" is exists");
		}
    }
    

    public Bitmap put(HeadImage headImage, Bitmap bitmap, int quality) {

        // The file is written from the colour bitmap and only the in-memory copy turns gray, so
        // one file serves both the gray and colour keys; the returned bitmap is the cached one.
        writeFile(headImage.getFileName(), bitmap, quality);
        
        // pre-render image
        synchronized (this) {
            if (headImage.isGray()) {
                bitmap = ToGrayImageUtils.toGrayImage(bitmap);
            }
            mCache.put(headImage, new SoftReference<Bitmap>(bitmap));
        }
    	return bitmap;
    }

    public void putCache(HeadImage headImage, Bitmap bitmap) {
        synchronized (this) {
            // Stores the bitmap as given, with no file written and no gray conversion.
            mCache.put(headImage, new SoftReference<Bitmap>(bitmap));
        }
    }
    

	@Override
	protected String getSdCardFile(String fileName) {
		StringBuffer headfilename = new StringBuffer();
		if (SdCardUtils.isSdCardExist()) {
			headfilename.append(SdCardUtils.getSdCardPath());
		} else {
			// Without an SD card the path is built under the app's files directory.
			headfilename.append(mContext.getFilesDir().getPath());
		}
		// The result has the form root/<global path>/face/<fileName>, and the face directory is
		// created on first use.
		headfilename.append("/" + GlobalVariable.getInstance().getPath()+"/face");
		File dirfile = new File(headfilename.toString());
		if (!dirfile.isDirectory()) {
			dirfile.mkdirs();
		}
		
		headfilename.append("/" + fileName);
		return headfilename.toString();
	}

	@Override
	protected String getPhoneFile(String fileName) {
		StringBuffer headfilename = new StringBuffer();
		headfilename.append( mContext.getFilesDir().getPath()+"/" + GlobalVariable.getInstance().getPath()+"/face");
		File dirfile = new File(headfilename.toString());
		if (!dirfile.isDirectory()) {
			dirfile.mkdirs();
		}
		headfilename.append("/" + fileName);
		return headfilename.toString();
	}

    public boolean isContains(HeadImage headImage)
    {
    	// Checks only the memory cache; contains also tries the file on disk.
    	return mCache.containsKey(headImage);
    }
    
    public Bitmap safeGet(HeadImage headImage) throws IOException, HttpAuthException, HttpServerException, HttpException {    	
    	Bitmap bitmap = null;
    	try {
    		String checkcode = "";
    		JSONObject jsonObject = null;
    		// The stored record, if any, supplies the last known check code; with no record
    		// checkcode stays empty.
    		HeaderImage headerImager = DaoFactory.getInstance().getHeadImageDao().findHeaderImage(headImage.getUid());
    		try {
    			if (headerImager != null) {
    				checkcode = headerImager.getCheckcode();
    			}
    			// An HttpException here is caught and leaves jsonObject null, which sends the flow
    			// to the local-file branch below.
    			jsonObject = ComFactory.getInstance().getImageCom().getRealCode(headImage.getUid(), "", checkcode);
			} catch (HttpException e) {
				e.printStackTrace();
			}
    		
    		// Compares the server's check code with the stored one by value.
    		if (jsonObject !=null && (headerImager == null || !jsonObject.optString("checkcode", checkcode).equals(checkcode))) {
    			// The image is fetched again when there is no stored record or the server's check
    			// code differs. A reply without a checkcode key counts as unchanged through the
    			// optString default. For example, stored "a1" against server "b2" takes this
    			// branch.
    			try {
    				checkcode = jsonObject.getString("checkcode");
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			String imagevURL = ImageCom.getSingleImageURL(headImage.getUid(), "");
    			if (headerImager == null) {
    				headerImager = new HeaderImage();
    				headerImager.setUid(headImage.getUid());
    				headerImager.setUrl(imagevURL);
    			}
    			headerImager.setCheckcode(checkcode);
    			// The record with the new check code is saved before the download, so if the
    			// download returns null or throws, later calls see matching codes and take the
    			// local path.
    			DaoFactory.getInstance().getHeadImageDao().insertHeadImage(headerImager);
    			
    			bitmap = fetchImage(imagevURL);
    			if (bitmap != null) {
    				bitmap = put(headImage, bitmap, 100);
    			}
    		}else{
    			bitmap = lookupFile(headImage.getFileName());
    			if (bitmap != null) {
    				synchronized (this) {
    					if (headImage.isGray()) {
    						bitmap = ToGrayImageUtils.toGrayImage(bitmap);
    					}
    					mCache.put(headImage, new SoftReference<Bitmap>(bitmap));
    					// Returns early, so the user-record update below is skipped when the file
    					// is found locally.
    					return bitmap;
    				}
    			}else{
    				// With no file on disk, the download url comes from the stored record, or from
    				// the default single-image url when there is none.
    				HeaderImage headerImage1 = DaoFactory.getInstance().getHeadImageDao().findHeaderImage(headImage.getUid());
    				String imagev ;
    				if (headerImage1 != null) {
    					imagev = headerImage1.getUrl();
    				}else{
    					imagev = ImageCom.getSingleImageURL(headImage.getUid(), "");
    				}
    				bitmap = fetchImage(imagev);
    				if (bitmap != null) {
    					bitmap = put(headImage, bitmap, 100);
    				}
    			}
    		}
    		// Runs after every path except the early return above: the cached user's image url is
    		// set to the current time in milliseconds and saved.
    		User info =  UserCacheManager.getInstance().getUser(headImage.getUid());
    		if (info != null) {
    		info.setImageUrl(System.currentTimeMillis()+"");
    		DaoFactory.getInstance().getUserInfoDAO().updateUserInfo(info);
    		}
		} catch (HttpException e) {
			e.printStackTrace();
		}
    	
        return bitmap;
    }

    /**
     * Tries the memory cache, then the file on disk, and otherwise returns the shared default
     * (gray for gray keys) without caching it, so a later call tries the file again.
     */
    public Bitmap get(HeadImage headImage) {
       
       	Bitmap bitmap = null;
        SoftReference<Bitmap> ref = null;
        
        synchronized (this) {
            ref = mCache.get(headImage);
        }
        
        if (ref != null) {
        	
            bitmap = ref.get();
            if (bitmap != null) {
            	
            	// in case SoftReference was not reclaimed from memory.
    			mCache.put(headImage, ref);
    			return bitmap;
            }
        }
       
        bitmap = lookupFile(headImage.getFileName());
        if (bitmap != null) {
            synchronized (this) {
                if (headImage.isGray()) {
                    bitmap = ToGrayImageUtils.toGrayImage(bitmap);
                }
                mCache.put(headImage, new SoftReference<Bitmap>(bitmap));
            }
        } else {
            bitmap = headImage.isGray() ? mDefaultGrayBitmap : mDefaultBitmap;
        }
        return bitmap;
    }

 
    public boolean contains(HeadImage headImage) {
        // Gray images without a file return mDefaultGrayBitmap, so both defaults are checked.
        Bitmap bitmap = get(headImage);
        // Compares by identity against the two shared defaults; true means the bitmap came from
        // memory or from a file.
        return bitmap != mDefaultBitmap && bitmap != mDefaultGrayBitmap;
    }

    public void clear() {
        synchronized (this) {
            // Drops every reference without recycling, unlike clear(HeadImage).
            mCache.clear();
        }
    }

    /**
     * Deletes each entry of the app's private files directory whose name is not exactly in
     * keepers; an empty set deletes everything listed.
     */
    public void cleanup(HashSet<String> keepers) {
        String[] files = mContext.fileList();
        HashSet<String> hashedUrls = new HashSet<String>();
        for (String url : keepers) {
            hashedUrls.add(url);
        }
        
        for (String file : files) {
            if (!hashedUrls.contains(file)) {
                mContext.deleteFile(file);
            }
        }
    }
    
    
    /**
     * Cache key for system avatars, equal when both the id and the gray flag match.
     */
    class Sysavatar {
    	int sysavatarid;
    	boolean isGray;
    	
		Sysavatar(int sysavatarid, boolean isGray) {
			this.sysavatarid = sysavatarid;
			this.isGray = isGray;
		}

		public int getSysavatarid() {
			return sysavatarid;
		}

		public boolean isGray() {
			return isGray;
		}

		public void setSysavatarid(int sysavatarid) {
			this.sysavatarid = sysavatarid;
		}

		public void setGray(boolean gray) {
			this.isGray = gray;
		}
		

        @Override
        public boolean equals(Object o) {
            if (o instanceof Sysavatar) {
            	Sysavatar rhs = (Sysavatar) o;
                return (sysavatarid == rhs.sysavatarid) && (isGray == rhs.isGray);
            }
            return false;
        }

        @Override
        public int hashCode() {
    			// Every key hashes to 0, so mSysCache lookups rely on equals alone.
    			return 0;
    	}
    	
    	
		
	}
    
}
