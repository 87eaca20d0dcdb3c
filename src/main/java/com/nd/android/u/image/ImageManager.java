/*
 * Keeps images in three tiers: a map of soft references in memory, PNG files on disk, and HTTP
 * downloads. get checks memory, then disk through lookupFile, and falls back to
 * mDefaultUploadBitmap. safeGet goes to disk first and then to the network. Each put stores a soft
 * reference and writes a PNG through writeFile. The file path comes from getSdCardFile: a per-user
 * image directory whose file names are the MD5 hex of the key. Access to the memory map is
 * synchronized on the instance, and the static digest is synchronized on the class.
 */
package com.nd.android.u.image;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nd.android.u.Configuration;
import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.HttpServerException;
import com.nd.android.u.chat.utils.SdCardUtils;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.Bitmaphelper;
import com.nd.android.u.utils.impl.TrafficStatImpl;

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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 图片管理器，用于管理此程序使用的图片，如：用户头像、其它图片。
 * 字段：url：唯一识别码（如Uid）
 * Sdcard文件名：Md5加密后的url。
 * 
 */
public class ImageManager extends ImageManagerSupport implements ImageCache {

	public static final int DEFAULT_COMPRESS_QUALITY = 100;
	private static final String TAG = "ImageManager";
	/**
	 * Both timeouts are set on each request in fetchImage, so a stalled download fails after 10
	 * seconds trying to connect or 10 seconds waiting between reads.
	 */
	private static final int SOCKET_TIMEOUT_MS = 10000;
	private static final int CONNECTION_TIMEOUT_MS = 10000;
	/**
	 * Values are soft references that the garbage collector may clear under memory pressure; get
	 * then treats the entry as a miss and reloads it from disk. Guarded by this.
	 */
	private Map<String, SoftReference<Bitmap>> mCache;
	private HttpClient mClient;
	public static final int MAX_WIDTH = 596;
	public static final int MAX_HEIGHT = 596;
	
	protected boolean isLogin = false;

	public ImageManager(Context context) {
		super(context);
		mCache = new HashMap<String, SoftReference<Bitmap>>();
		mClient = new DefaultHttpClient();

		try {
			// Assigns the static digest that getMd5 uses, so getMd5 depends on an ImageManager
			// having been constructed first.
			mDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("No MD5 algorithm.");
		}
	}

	/**
	 * Emits two lowercase hex digits per byte, high nibble first: byte 0x3A gives "3a" and byte -1
	 * gives "ff", so an MD5 yields 32 characters. digest() also resets the shared digest.
	 */
	private static String getHashString(MessageDigest digest) {
		StringBuilder builder = new StringBuilder();

		for (byte b : digest.digest()) {
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}

		return builder.toString();
	}

	private static MessageDigest mDigest;

	public static String getMd5(String url) {
		String messageId = url;

		if (messageId == null) {
			messageId = "";
		}
		// The update and digest pair must run under one lock because the shared MessageDigest
		// keeps state between the two calls; a null url hashes the same as an empty one.
		synchronized (ImageManager.class) {
			mDigest.update(messageId.getBytes());
			return getHashString(mDigest);
		}
	}

	private Bitmap lookupFile(String url) {
		Bitmap bitmap = null;
		String hashedUrl = getSdCardFile(url);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;

		// When a card is present, a missing SD file ends the lookup with null and the phone copy
		// is not checked. Phone storage is read only when there is no card, or after all six
		// decodes have thrown OutOfMemoryError.
		if (SdCardUtils.isSdCardExist()) {
			hashedUrl = getSdCardFile(url);
			File file = new File(hashedUrl);
			if (file.exists()) {
				for (int i = 0; i <= 5; i++) {
					try {
						bitmap = BitmapFactory.decodeFile(hashedUrl);
						return bitmap;
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						System.gc(); // 回收图片内存
					}
				}
			} else {
				return bitmap;
			}

		}

		// The phone fallback gets a single attempt; an OutOfMemoryError here leaves the result
		// null.
		hashedUrl = getPhoneFile(url);
		File file = new File(hashedUrl);
		if (file.exists()) {
			try {
				bitmap = BitmapFactory.decodeFile(hashedUrl);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc(); // 回收图片内存
			}
		}

		return bitmap;
	}

	public void put(String url, int quality, boolean forceOverride)
			throws IOException, HttpAuthException, HttpServerException,
			HttpException {
		// contains goes through get, which also loads a disk copy into memory; without
		// forceOverride, an image found there is neither downloaded nor rewritten.
		if (!forceOverride && contains(url)) {
			return;
		}

		Bitmap bitmap = fetchImage(url);

		if (bitmap == null) {
			Log.w(TAG, "Retrieved bitmap is null.");
			return;
		}

		put(url, bitmap, quality);

	}

	public Bitmap fetchImage(String url) throws IOException {
		HttpGet request = new HttpGet(url);
		TrafficStatImpl.getInstance().setSend_count(request);
		HttpResponse response;
		BufferedInputStream bis = null;
		Bitmap bitmap;
		HttpConnectionParams.setConnectionTimeout(request.getParams(),
				CONNECTION_TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(request.getParams(),
				SOCKET_TIMEOUT_MS);

		try {
			response = mClient.execute(request);
			TrafficStatImpl.getInstance().setRec_count(response);
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getMessage(), e);
			throw new IOException("Invalid client protocol.");
		}

		// Any status other than 200 becomes an IOException that carries the code, e.g. "Non OK
		// response: 404".
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IOException("Non OK response: "
					+ response.getStatusLine().getStatusCode());
		}

		HttpEntity entity = response.getEntity();
		bis = new BufferedInputStream(entity.getContent());
		// The whole body is buffered first so the same bytes can be decoded again at a smaller
		// sample size.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			byte[] chunk = new byte[8192];
			int n;
			while ((n = bis.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
		} finally {
			bis.close();
		}
		byte[] data = buf.toByteArray();

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;

		options.inSampleSize = 1;

		// Five tries with inSampleSize 1, 2, 4, 8 and 16, each step halving width and height, so
		// the last try decodes a 1600x1600 image as 100x100. Null is returned if every try runs
		// out of memory.
		for (int i = 0; i <= 4; i++) {
			try {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options); // 转化成bitmap
				return bitmap;
			} catch (OutOfMemoryError e) {
				options.inSampleSize *= 2;
				System.gc(); // 回收图片内存
			} catch (Exception e) {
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

	public void put(String url) throws IOException, HttpAuthException,
			HttpServerException, HttpException {
		put(url, DEFAULT_COMPRESS_QUALITY, false);
	}

	public void put(File file, int quality, boolean forceOverride)
			throws IOException {
		if (!file.exists()) {
			Log.w(TAG, file.getName() + " is not exists.");
			return;
		}
		// Here the file path is the key, both in the memory map and for the MD5 file name.
		if (!forceOverride && contains(file.getPath())) {
			return;
		}

		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		bitmap = Bitmaphelper.resizeBitmap(bitmap, MAX_WIDTH, MAX_HEIGHT);
		if (bitmap == null) {
			Log.w(TAG, "Retrieved bitmap is null.");
			return;
		}
		put(file.getPath(), bitmap, quality);
	}

	public void put(String url, Bitmap bitmap, int quality) {
		synchronized (this) {
			// The memory entry is stored before the disk write, so a failed write still leaves the
			// bitmap in memory until it is collected.
			mCache.put(url, new SoftReference<Bitmap>(bitmap));
		}

		writeFile(url, bitmap, quality);
	}

	@Override
	public void put(String url, Bitmap bitmap) {
		put(url, bitmap, DEFAULT_COMPRESS_QUALITY);
	}

	/**
	 * Memory only, so once the soft reference is cleared, get finds this image only if another
	 * call wrote it to disk.
	 */
	public void putCache(String url, Bitmap bitmap) {
		synchronized (this) {
			mCache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

	@Override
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

	public File getFile(String url) {
		String hashedUrl = "";
		hashedUrl = getSdCardFile(url);
		File file = new File(hashedUrl);
		return file;
	}

	public boolean writeFile(String fileName, Bitmap bitmap) {
		return writeFile(fileName, bitmap, DEFAULT_COMPRESS_QUALITY);
	}

	/* (non-Javadoc)
	 * @see com.nd.android.u.image.ImageManagerSupport#getSdCardFile(java.lang.String)
	 */
	@Override
	protected String getSdCardFile(String url) {
		String hashedUrl = "";
		if (GlobalVariable.getInstance().getCurrentUserName() == null) {
			return "";
		}
		StringBuffer strBuf = new StringBuffer();

		// The resulting path is root/PATH/name(uid)/image/md5, where root is the SD card path when
		// a card is present and the app files directory otherwise.
		if (SdCardUtils.isSdCardExist()) {
			strBuf.append(SdCardUtils.getSdCardPath());
		} else {
			strBuf.append(((ContextWrapper) mContext).getFilesDir().getAbsolutePath());
		}

		strBuf.append("/" + Configuration.PATH + "/"
				+ GlobalVariable.getInstance().getCurrentUserName()
				+ "("+GlobalVariable.getInstance().getUid()+")/image");
		File path = new File(strBuf.toString());
		// Creating the directory here lets writeFile create the file without checking its parents.
		if (!path.isDirectory()) {
			path.mkdirs();
		}

		strBuf.append("/" + getMd5(url));
		hashedUrl = strBuf.toString();

		return hashedUrl;
	}
	
	/* (non-Javadoc)
	 * @see com.nd.android.u.image.ImageManagerSupport#getPhoneFile(java.lang.String)
	 */
	@Override
	protected String getPhoneFile(String url) {
		// Same layout as getSdCardFile, but always under the app's files directory.
		String hashedUrl = "";
		if (GlobalVariable.getInstance().getCurrentUserName() == null) {
			return "";
		}
		StringBuffer strBuf = new StringBuffer();

		strBuf.append(((ContextWrapper) mContext).getFilesDir().getAbsolutePath() + "/"
				+ Configuration.PATH + "/"
				+ GlobalVariable.getInstance().getCurrentUserName()
				+ "("+GlobalVariable.getInstance().getUid()+")" + "/image");
		File path = new File(strBuf.toString());
		if (!path.isDirectory()) {
			path.mkdirs();
		}

		strBuf.append("/" + getMd5(url));
		hashedUrl = strBuf.toString();

		return hashedUrl;
	}

	public Bitmap get(File file) {
		String fileName = file.getPath();
		return get(fileName);
	}

	public boolean isContains(String url) {
		// Checks memory keys only: this is true even after a soft reference has been cleared, and
		// false for images that exist only on disk.
		return mCache.containsKey(url);
	}

	public Bitmap safeGet(String url) throws IOException, HttpAuthException,
			HttpServerException, HttpException {
		Bitmap image;
		// Skips the memory map; on a disk miss the image is downloaded, then cached and written,
		// and download failures propagate as IOException.
		image = lookupFile(url);

		if (image != null) {
			synchronized (this) {
				mCache.put(url, new SoftReference<Bitmap>(image));
			}
		} else {
			image = fetchImage(url);
			put(url, image);
		}

		return image;
	}

	public Bitmap get(String url) {
		Bitmap image = null;
		SoftReference<Bitmap> ref;

		synchronized (this) {
			ref = mCache.get(url);
		}

		if (ref != null) {
			image = ref.get();

			if (image != null) {
				return image;
			}
		}

		image = lookupFile(url);
		if (image != null) {
			synchronized (this) {
				mCache.put(url, new SoftReference<Bitmap>(image));
			}
		} else {
			Log.w(TAG, "Image is missing: " + url);
			// The placeholder is returned but not cached, so the next get repeats the disk lookup.
			image = mDefaultUploadBitmap;
		}

		return image;
	}

	public boolean contains(String url) {
		Bitmap bitmap = get(url);
		Bitmap tmp = mDefaultUploadBitmap;

		// This is a reference comparison: only the exact placeholder instance counts as absent.
		return bitmap != tmp;
	}

	public void clear() {
		synchronized (this) {
			// Files on disk are kept, and get reloads them on demand.
			mCache.clear();
		}
	}

	public File compressImage(File im, int quality) throws IOException {
		// With forceOverride set, the source is always decoded, resized and rewritten. If the
		// source is missing or cannot be decoded, put returns early and the returned File may not
		// exist.
		put(im, quality, true);

		// getSdCardFile returns a full path, so it is opened directly
		String cnv_name = getSdCardFile(im.getPath());
		File cnv_image = new File(cnv_name);

		return cnv_image;
	}

	/**
	 * Scans only the current user's image directory. Any name that is not the MD5 of a keeper is
	 * deleted.
	 */
	public void cleanup(HashSet<String> keepers) {
		// The parent of a getSdCardFile path is the image directory itself. With no current user
		// the path is empty, getParentFile returns null, and nothing is deleted.
		File dir = new File(getSdCardFile("")).getParentFile();
		String[] files = dir != null ? dir.list() : null;
		if (files == null)
			return;
		HashSet<String> hashedUrls = new HashSet<String>();

		for (String imageUrl : keepers) {
			hashedUrls.add(getMd5(imageUrl));
		}

		for (String file : files) {
			// Entries are matched by name against the keeper hashes, so an empty keeper set
			// deletes every entry.
			if (!hashedUrls.contains(file)) {
				Log.d(TAG, "Deleting unused file: " + file);
				new File(dir, file).delete();
			}
		}
	}
}
