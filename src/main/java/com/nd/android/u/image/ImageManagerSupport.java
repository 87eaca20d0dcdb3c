/*
 * Holds the Context that subclasses use to build storage paths, and provides a static resource
 * decoder. Its writeFile saves a bitmap as PNG at the path returned by the subclass's
 * getSdCardFile. ImageManager overrides writeFile with the same steps, without the path log.
 */
package com.nd.android.u.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nd.android.u.uap.yqcz.UApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ImageManagerSupport {
	
	private static final String TAG = "ImageManagerSupport";
	protected Context mContext;
	
	public ImageManagerSupport(Context context) {
		mContext = context;
	}
	
	/**
	 * Decodes through the application context, not mContext, so it works statically. A
	 * RuntimeException or an OutOfMemoryError falls back to HeadImageCache.mDefaultBitmap.
	 */
	public static Bitmap drawableToBitmap(int resId) {
        Bitmap bmp;
        try {
        	bmp = BitmapFactory.decodeResource(
        			UApplication.getContext().getResources(), resId);
        } catch (RuntimeException e) {
            // Were we out of memory?
            System.gc();
            bmp = HeadImageCache.mDefaultBitmap;
        } catch (OutOfMemoryError e) {
            System.gc();
            bmp = HeadImageCache.mDefaultBitmap;
        }
        return bmp;
    }
	
	/**
	 * ImageManager casts this context to ContextWrapper to call getFilesDir, so a replacement must
	 * be one.
	 */
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	protected abstract String getSdCardFile(String url);
	
	protected abstract  String getPhoneFile(String url);
	
	/**
	 * Creates the file if it is absent and otherwise overwrites it. Android ignores quality for
	 * lossless PNG. An IOException is logged and false is returned; true means compress was
	 * reached without one.
	 */
	public boolean writeFile(String fileName, Bitmap bitmap, int quality) {
		boolean written = false;
		BufferedOutputStream bos = null;

		if (bitmap == null) {
			Log.w(TAG, "Can't write file. Bitmap is null.");

			return written;
		}

		try {

			String fn = getSdCardFile(fileName);
			File downloadFile = new File(fn);
			Log.i(TAG, "[fileName]" + fn);
			if (!downloadFile.exists())
				downloadFile.createNewFile();

			// 定义文件输出流
			bos = new BufferedOutputStream(new FileOutputStream(downloadFile));
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);

			written = true;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (IOException e) {
					Log.e(TAG, "Could not close file.");
				}
			}
		}

		return written;
	}
	
}
