/*
 * Two-level bitmap cache keyed by a URL or file path: a synchronized in-memory map of soft
 * references, backed by PNG files named by the key's MD5 hash under a per-user image folder. get
 * checks memory, then the SD card, then the app's files folder, caches any disk hit, and falls
 * back to the shared upload placeholder. safeGet skips memory and downloads over HTTP when no file
 * is found. The put overloads download, decode or accept a bitmap and write it to both levels,
 * while cleanup deletes files whose names match no keeper. Paths depend on ChatConfiguration's
 * user name and uid, so these must be set before any path resolves.
 */
package com.nd.android.u.chat.image;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.Log;

import com.nd.android.u.Configuration;
import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.utils.SdCardUtils;
import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.HttpServerException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class ImageManager extends ImageManagerSupport implements ImageCache {
	private static final String TAG = "ImageManager";
	/**
	 * Shared by every instance and by the static getMd5; each constructor call replaces it with a
	 * fresh instance.
	 */
	private static MessageDigest mDigest;
	
	/**
	 * Passed to Bitmap.compress, which ignores quality for the lossless PNG format used in
	 * writeFile.
	 */
	public static final int DEFAULT_COMPRESS_QUALITY = 100;
	/**
	 * Bounds handed to Bitmaphelper.resizeBitmap when put(File, int, boolean) loads an image from
	 * a local file.
	 */
	public static final int MAX_WIDTH = 596;
	public static final int MAX_HEIGHT = 596;

	private static final int SOCKET_TIMEOUT_MS = 10000;
	private static final int CONNECTION_TIMEOUT_MS = 10000;

	protected boolean isLogin = false;
	
	/**
	 * Memory level of the cache, keyed by the same string that names the disk file. Soft
	 * references let the VM reclaim bitmaps under memory pressure, after which get falls back to
	 * disk. Guarded by synchronized(this).
	 */
	private Map<String, SoftReference<Bitmap>> mCache;
	/**
	 * One client reused for every download in fetchImage.
	 */
	private HttpClient mClient;

	public ImageManager(Context context) {
		super(context);

		mCache = new HashMap<String, SoftReference<Bitmap>>();
		mClient = new DefaultHttpClient();

        try
        {
            mDigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException("No MD5 algorithm.");
        }
	}
	
    /**
     * Renders the digest as lowercase hex, high nibble first, and digest() resets it for the next
     * call; a byte 0x3A becomes 3 then a, so MD5's 16 bytes always give 32 characters.
     */
    private static String getHashString(MessageDigest digest)
    {
        StringBuilder builder = new StringBuilder();

        for (byte b : digest.digest())
        {
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }

        return builder.toString();
    }

    //md5加密
    public static synchronized String getMd5(String in)
    {
        // Synchronized because all callers share the one static digest; a null input hashes the
        // same as an empty string, and getBytes uses the platform default charset.
        if (in == null) in = "";
        // Covers calls made before any ImageManager has been constructed.
        if (mDigest == null)
        {
        	try
            {
                mDigest = MessageDigest.getInstance("MD5");
            }
            catch (NoSuchAlgorithmException e)
            {
                throw new RuntimeException("No MD5 algorithm.");
            }
        }

        mDigest.update(in.getBytes());
        return getHashString(mDigest);
    }
	
    /**
     * Reads the key's file from disk, SD card first. When the SD card is present but holds no file
     * for the key, returns null without checking the files folder.
     */
    private Bitmap lookupFile(String key)
    {
    	String file = getSdCardFile(key);
    	Bitmap bm = null;
        Options opt = new Options();
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = 1;
    	
    	if(SdCardUtils.isSdCardExist()) {
            file = getSdCardFile(key);
            File f = new File(file);
            if(!f.exists())
                return bm;
	        // Up to six attempts at the same decode, with a GC after each OutOfMemoryError; a null
	        // from decodeFile for an unreadable file is returned at once. Control falls through to
	        // the files folder only if all six run out of memory.
	        for (int i = 0; i <= 5; i++) {
	        	try {
	        		return BitmapFactory.decodeFile(file);
	        	} catch(OutOfMemoryError e) {
	        		e.printStackTrace();
	        		System.gc();
	        	} 
	        }
    	}
    	
        // Reached when there is no SD card, or after six out-of-memory attempts above; there is
        // one attempt here, and an OutOfMemoryError leaves bm null.
        file = getPhoneFile(key);
        File f = new File(file);
        if(f.exists()) {
        	try {
        		bm = BitmapFactory.decodeFile(file);
        	} catch(OutOfMemoryError ee) {
        		ee.printStackTrace();
        		System.gc();
        	} 
        }
    	return bm;
    }

	/**
	 * Downloads only when forced or when contains finds neither a memory nor a disk copy; a null
	 * download is logged and nothing is stored.
	 */
	public void put(String url, int quality, boolean force) throws IOException, HttpAuthException, HttpServerException, HttpException {
		if (force || !contains(url)) {
			Bitmap bitmap = fetchImage(url);
			if (bitmap == null) {
				Log.w(TAG, "Retrieved bitmap is null.");
			} else {
				put(url, bitmap, quality);
			}
		}
	}

	/**
	 * Returns null for a null url or when every decode pass below runs out of memory; non-200
	 * responses and protocol errors surface as IOException.
	 */
	public Bitmap fetchImage(String url) throws IOException {
		if(url != null) {
			HttpGet request = new HttpGet(url);
			HttpConnectionParams.setConnectionTimeout(request.getParams(),CONNECTION_TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(request.getParams(),SOCKET_TIMEOUT_MS);
			
			HttpResponse response;
			
			try {
				response = mClient.execute(request);
			} catch (ClientProtocolException e) {
				Log.e(TAG, e.getMessage(), e);
				throw new IOException("Invalid client protocol.");
			}
			
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
	            throw new IOException("Non OK response: "
	                    + response.getStatusLine().getStatusCode());
	        
	        HttpEntity entity = response.getEntity();
	        
	        // The whole body is read into memory first, so each decode pass can reuse the same
	        // bytes.
	        BufferedInputStream bis = new BufferedInputStream(entity.getContent());
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        try {
	        	int b;
	        	while ((b = bis.read()) != -1)
	        		baos.write(b);
	        } finally {
	        	bis.close();
	        }
	        byte[] data = baos.toByteArray();
	        Options opt = new Options();
	        opt.inJustDecodeBounds = false;
	        opt.inSampleSize = 1;
	        
		    // Up to five passes. After each OutOfMemoryError inSampleSize doubles (1, 2, 4, 8, 16)
		    // and a GC runs. Each pass decodes the bytes read above.
		    for (int i = 0; i <= 4; i++) {
		    	try {
		    		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		    		return bitmap;
		    	} catch(OutOfMemoryError e) {
		    		opt.inSampleSize *= 2;
		    		System.gc();
		    	} catch (Exception e) {
		    		// Any decode failure other than running out of memory ends the retries as an
		    		// IOException.
		    		e.printStackTrace();
		    		throw new IOException();
		    	} finally {
		    		if (bis != null) {
		    			bis.close();
		    		}
		    	}
		    }
		    return null;
		}
		
		return null;
	}
	
	public void put(String url) throws IOException, HttpAuthException, HttpServerException, HttpException{
		put(url,DEFAULT_COMPRESS_QUALITY, false);
	}
	
	/**
	 * Keyed by the file's path, and a missing file is only logged; the decoded image is resized to
	 * the MAX bounds before it is stored.
	 */
	public void put(File file, int quality, boolean force) throws IOException {
		if (!file.exists()) {
			Log.w(TAG, file.getName() + " is not exists.");
		} else if (force || !contains(file.getPath())) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			bitmap = Bitmaphelper.resizeBitmap(bitmap, MAX_WIDTH, MAX_HEIGHT);
			if (bitmap == null) {
				Log.w(TAG, "Retrieved bitmap is null.");
			} else {
				put(file.getPath(), bitmap, quality);
			}
		}
	}

	/**
	 * Stores the bitmap in memory, then writes the PNG file under the MD5 of the same key, so
	 * later get calls hit one level or the other.
	 */
	public void put(String fileName, Bitmap bitmap, int quality) {
		synchronized (this) {
			mCache.put(fileName, new SoftReference<Bitmap>(bitmap));
		}
		
   		writeFile(fileName, bitmap, quality);
	}

	public void put(String url, Bitmap bitmap) {
		put(url, bitmap, DEFAULT_COMPRESS_QUALITY);
	}
	
	/**
	 * Memory only, with no file written, so the entry is lost once the soft reference is cleared
	 * or clear runs.
	 */
	public void putCache(String url, Bitmap bitmap) {
		synchronized (this) {
			mCache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}
	
	/**
	 * Resolves the disk path for a key without checking that the file exists; uses the same
	 * SD-card-or-files-folder root as writeFile.
	 */
	public File getFile(String file) {
		String path = getSdCardFile(file);
		File imageFile = new File(path);
		return imageFile;
	}
	
	/**
	 * Returns false when bitmap is null or an IOException occurs; the file is created if needed
	 * and overwritten.
	 */
	@Override
	public boolean writeFile(String filename, Bitmap bitmap, int quality) {
    	boolean success = false;

    	if (bitmap == null)
    		Log.w(TAG, "Can't write file. Bitmap is null.");
    	else
    	{
    		BufferedOutputStream bos = null;

    		try
    		{
    			String path = getSdCardFile(filename);
    			File imageFile = new File(path);
    			if(!imageFile.exists()) {
	    			imageFile.createNewFile();
    			}
    			
    			bos = new BufferedOutputStream(new FileOutputStream(imageFile));
    			bitmap.compress(CompressFormat.PNG, quality, bos);
    			success = true;
    		}
    		catch (IOException e)
    		{
    			Log.e(TAG, e.getMessage());
    		}
    		finally
    		{
    			if (bos != null)
    			{
    				try
    				{
    					bos.flush();
    					bos.close();
    				}
    				catch (IOException e)
    				{
    					Log.e(TAG, "Could not close file.");
    				}
    			}
    		}
    	}

        return success;
	}

	public boolean writeFile(String filename, Bitmap bitmap)
    {
    	return writeFile(filename, bitmap, DEFAULT_COMPRESS_QUALITY);
    }
    
	/**
	 * Builds root/Configuration.PATH/userName(uid)/image/md5(key), with root being the SD card or,
	 * without one, the app's files folder. Creates the directory as a side effect and returns an
	 * empty path while no user name is set.
	 */
	protected String getSdCardFile(String file) {
		if(ChatConfiguration.mUserName == null)
			return "";
		StringBuffer path_ = new StringBuffer();
		if(SdCardUtils.isSdCardExist())
			path_.append(SdCardUtils.getSdCardPath());
		else
			path_.append(mContext.getFilesDir().getPath());
		path_.append("/" + Configuration.PATH + "/" + ChatConfiguration.mUserName+ "(" + ChatConfiguration.mUid + ")" +"/image");
		
		File f = new File(path_.toString());
		// 如果路径不存在,生成该路径
		if (!f.isDirectory())
			f.mkdirs();
		// Each key becomes a fixed 32-character hex name, so URLs and local paths of any length
		// share one flat directory.
		path_.append("/" + getMd5(file));
		return path_.toString();
	}
	
	/**
	 * Same layout as getSdCardFile, but always rooted at the app's files folder.
	 */
	protected String getPhoneFile(String file) {
		// Only lookupFile uses this, as its fallback location. Without an SD card it gives the
		// same path as getSdCardFile, which is where writeFile puts files.
		if(ChatConfiguration.mUserName == null)
			return "";
		StringBuffer path_ = new StringBuffer();
		path_.append(mContext.getFilesDir().getPath() + "/"
				+ Configuration.PATH + "/" + ChatConfiguration.mUserName+ "(" + ChatConfiguration.mUid + ")" + "/image");
		
		File f = new File(path_.toString());
		// 如果路径不存在,生成该路径
		if (!f.isDirectory())
			f.mkdirs();
		path_.append("/" + getMd5(file));
		return path_.toString();
	}
	
	public Bitmap get(File file) {
		return get(file.getPath());
	}

	/**
	 * Checks the memory map only, without touching disk; an entry whose soft reference was cleared
	 * still counts.
	 */
	public boolean isContains(String file) {
		return mCache.containsKey(file);
	}
	
	/**
	 * Skips the memory lookup: disk first, otherwise the key itself is downloaded as a URL and put
	 * into both levels. A null download still goes to put, which keeps a reference to null and
	 * writes no file.
	 */
	public Bitmap safeGet(String file) throws IOException, HttpAuthException, HttpServerException, HttpException {
		Bitmap bitmap;

		bitmap = lookupFile(file);

		if (bitmap != null) {
			synchronized (this) {
				mCache.put(file, new SoftReference<Bitmap>(bitmap));
			}
		} else {
			String url = file;
			bitmap = fetchImage(url);
			put(file, bitmap);
		}

		return bitmap;
	}
	
	/**
	 * Does not return null on a miss: it tries memory, then lookupFile, then the shared
	 * mDefaultUploadBitmap placeholder. A disk hit is put back into memory.
	 */
	public Bitmap get(String file) {
		Bitmap bitmap;
		SoftReference<Bitmap> ref;

		synchronized (this) {
			ref = mCache.get(file);
		}
		
		if (ref != null) {
			bitmap = ref.get();
			if (bitmap != null)
				return bitmap;
		}

		bitmap = lookupFile(file);

		if (bitmap != null) {
			synchronized (this) {
				mCache.put(file, new SoftReference<Bitmap>(bitmap));
			}
		} else {
			Log.w(TAG, "Image is missing: " + file);
			bitmap = mDefaultUploadBitmap;
		}

		return bitmap;
	}

	/**
	 * Relies on get returning the placeholder instance itself on a miss, so the identity check is
	 * true only for a memory or disk hit; as a side effect, a disk hit is decoded and cached.
	 */
	public boolean contains(String url) {
		return get(url) != mDefaultUploadBitmap;
	}

	/**
	 * Empties only the memory level; files on disk stay.
	 */
	public void clear() {
		synchronized (this) {
			mCache.clear();
		}
	}

	/**
	 * Forces srcImage to be decoded and rewritten under its path key, then returns the stored
	 * file.
	 */
	public File compressImage(File srcImage, int quality) throws IOException {
		put(srcImage, quality, true);
		// If the source could not be decoded nothing was written, so the returned File may not
		// exist.
		String path = getSdCardFile(srcImage.getPath());
		File file = new File(path);
		return file;
	}
	
	/**
	 * Scans only the current image directory. Any file whose name is not the MD5 of a keeper key is
	 * deleted, so an empty keepers set deletes every file listed.
	 */
	public void cleanup(HashSet<String> keepers) {
		// getSdCardFile("") yields the image directory plus a hash name, and getParentFile strips
		// the name to leave the directory itself. With no user name set the path is empty, the
		// parent is null and nothing is deleted.
		File dir = new File(getSdCardFile("")).getParentFile();
		String[] inUse = dir != null ? dir.list() : null;
		if (inUse == null)
			return;
		HashSet<String> fileKeepers = new HashSet<String>();

		// Keepers are hashed the same way as stored keys, so they compare directly with file
		// names.
		for (String keeper : keepers) {
			fileKeepers.add(getMd5(keeper));
		}

		for (String block : inUse) {
			if (!fileKeepers.contains(block)) {
				Log.d(TAG, "Deleting unused file: " + block);
				new File(dir, block).delete();
			}
		}
	}
}
