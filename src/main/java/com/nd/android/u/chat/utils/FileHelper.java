package com.nd.android.u.chat.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.android.u.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The chat module's folders on the SD card: &lt;sd&gt;/&lt;Configuration.PATH&gt;/&lt;sub&gt;.
 */
public class FileHelper {

	/** Creates the folder if needed; throws when no SD card is mounted or it can't be made. */
	public static File getBasePath(String sub) throws IOException {
		if (!SdCardUtils.isSdCardExist()) throw new IOException("no sd card");
		File dir = new File(SdCardUtils.getSdCardPath() + "/" + Configuration.PATH, sub);
		// A plain file with this name also makes mkdirs fail, so it throws. An existing folder is
		// reused as it is.
		if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
		return dir;
	}

	public static File getBasePathIMAGE() throws IOException {
		return getBasePath("IMAGE");
	}

	public static File getBasePathCHAT() throws IOException {
		return getBasePath("CHAT");
	}

	public static void saveMyBitmap(File file, Bitmap bitmap) throws IOException {
		if (bitmap == null) throw new IOException("no bitmap");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The stream is closed even when compress throws. Quality 100 is JPEG's highest
			// setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}

	/** Deletes the file behind a file:// uri; other uris (e.g. the gallery's content://) are left alone. */
	public static boolean delFile(Uri uri) {
		// A missing file or a failed delete returns false, the same as a non-file uri.
		return uri != null && "file".equals(uri.getScheme()) && new File(uri.getPath()).delete();
	}
}
