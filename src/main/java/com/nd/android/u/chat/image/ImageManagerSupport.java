/*
 * Base class for the image cache that holds the Android context and the PNG-writing step, leaving
 * the mapping from key to disk path to subclasses through getSdCardFile and getPhoneFile. Its
 * static drawableToBitmap builds the placeholder bitmaps in ImageCache.
 */
package com.nd.android.u.chat.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nd.android.u.chat.ChatConfiguration;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ImageManagerSupport{
    private static final String TAG = "ImageManagerSupport";

    /**
     * Set at construction or by setContext; subclasses read it for the app's files folder.
     */
    protected Context mContext;

    public ImageManagerSupport(Context context) {
    	mContext = context;
    }
    
    /**
     * Static and using ChatConfiguration.mContext, so ImageCache constants can call it. On a
     * RuntimeException or an OutOfMemoryError it returns ImageCache.mDefaultBitmap instead.
     */
    public static Bitmap drawableToBitmap(final int id) {
    	Bitmap bitmap;
    	try {
        	// ChatConfiguration.mContext must be set before ImageCache is first touched; a null
        	// context throws NullPointerException here, which the RuntimeException branch catches.
        	bitmap = BitmapFactory.decodeResource(ChatConfiguration.mContext.getResources(), id);
        } catch (RuntimeException e) {
        	System.gc();
        	bitmap = ImageCache.mDefaultBitmap;
        } catch (OutOfMemoryError e) {
        	System.gc();
        	bitmap = ImageCache.mDefaultBitmap;
        }
        return bitmap;
    }
    
	public void setContext(Context context) {
		mContext = context;
	}
	
	/**
	 * Writes the bitmap as PNG to the subclass path for filename, creating the file if absent;
	 * returns false for a null bitmap or an IOException. ImageManager overrides it with the same
	 * steps.
	 */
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
	
	/**
	 * Maps a cache key to an absolute file path; ImageManager hashes the key into a per-user
	 * folder.
	 */
	protected abstract String getSdCardFile(String file);
	protected abstract String getPhoneFile(String file);
}
