/*
 * Keeps dated log files in an external-storage directory. The constructor runs init and, only when
 * it returns true, starts a background thread that calls handleLog, which deletes files older than
 * two days. File names are written and read back with the same "yyyy-MM-dd HHmmss" pattern in sdf,
 * so getLogPath and canDeleteSDLog agree on the stamp that marks a file's age. recordLog appends
 * timestamped lines to writer while it is non-null, and onDestroy writes a last line and then
 * closes it.
 */
package com.nd.android.u.api.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogWriteSupport {

	private static final String TAG = "LogWriteSupport";
	// the dir of log file stored
	private String LOG_PATH_SDCARD_DIR;
	// the days of log files kept
	private static final int SDCARD_LOG_FILE_SAVE_DAYS = 2;
	private OutputStreamWriter writer ;
	// Default is Log.log
	private String logServiceLogName = "Log.log";
	// formatter of log
	private SimpleDateFormat myLogSdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss");

	/**
	 * Package-private constructor; the directory listing and deletion run on the new thread, not
	 * on the caller's thread.
	 */
	LogWriteSupport() {
		if(init()){
			// handle log
			new Thread() {
				@Override
				public void run() {
					LogWriteSupport.this.handleLog();
				}
			}.start();
		}
	}
	
	private boolean init() {
		return false;
	}

	public String getLogPath() {
		createLogDir();
		// The stamp has no colons, so it is usable in a file name, and canDeleteSDLog can parse it
		// back with sdf once the extension is stripped.
		String logFileName = sdf.format(new Date()) + ".log";
		android.util.Log.d(TAG, "Log stored in SDcard, the path is:"
				+ LOG_PATH_SDCARD_DIR + File.separator + logFileName);
		return LOG_PATH_SDCARD_DIR + File.separator + logFileName;
	}

	private void createLogDir() {
		File file = new File(LOG_PATH_SDCARD_DIR);
		// The directory is created only when external storage is mounted; otherwise nothing
		// happens, and the path from getLogPath may name a missing directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (!file.isDirectory()) {
				boolean mkOk = file.mkdirs();
				if (!mkOk) {
					android.util.Log.v(TAG,
							"move file failed,dir is not created succ");
				}
			}
		}
	}

	public void handleLog() {
		deleteSDcardExpiredLog();
	}

	/**
	 * Delete expired log
	 */
	private void deleteSDcardExpiredLog() {

		File file = new File(LOG_PATH_SDCARD_DIR);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				String fileName = f.getName();
				// The part of each name before its first dot is taken as the creation stamp; names
				// that do not match sdf's pattern fail to parse and the file is kept.
				String createDateInfo = getFileNameWithoutExtension(fileName);
				if (canDeleteSDLog(createDateInfo)) {
					f.delete();
					android.util.Log.d(TAG,
							"delete expired log success,the log path is:"
									+ f.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Judge the creation date of log file, whether the log file can be deleted
	 * or not.
	 * 
	 * @param createDateStr
	 * @return
	 */
	public boolean canDeleteSDLog(String createDateStr) {
		Calendar cal = Calendar.getInstance();
		// The cutoff is now minus SDCARD_LOG_FILE_SAVE_DAYS calendar days, and only stamps
		// strictly before it are deletable: with 2 days, a file stamped 49 hours ago is removed
		// and one stamped 47 hours ago stays.
		cal.add(Calendar.DATE, -SDCARD_LOG_FILE_SAVE_DAYS);
		Date expiredDate = cal.getTime();

		Date createDate;
		try {
			createDate = sdf.parse(createDateStr);
			return createDate.before(expiredDate);
		} catch (ParseException e) {
			// Unparseable stamps are logged and fall through to false, so this method keeps any
			// file whose name it cannot read.
			android.util.Log.e(TAG, e.getMessage(), e);
		}
		return false;

	}

	public void recordLog(String msg) {
		// Messages are dropped while writer is null; each write is flushed so the line reaches the
		// file without waiting for close.
		if (writer != null ) {
			try {
				Date time = new Date();
				writer.write(myLogSdf.format(time) + " : " + msg);
				writer.write("\n\r");
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
				android.util.Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * get the filename without extension.
	 * 
	 * @param fileName
	 * @return
	 */
	private String getFileNameWithoutExtension(String fileName) {
		// Cuts at the first dot, so "a.b.log" gives "a"; a null name or one with no dot is
		// returned unchanged.
		if (fileName == null || fileName.indexOf(".") == -1) {
			return fileName;
		} else {
			return fileName.substring(0, fileName.indexOf("."));
		}
	}
	
	public void onDestroy() {
		// The final line is recorded before close, because recordLog needs the writer still open.
		recordLog("LogWriteSupport onDestroy");
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
