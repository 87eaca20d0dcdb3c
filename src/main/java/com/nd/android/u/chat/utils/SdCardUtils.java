/*
 * Queries external storage: its path when mounted, whether it is mounted, and whether its free
 * space reaches a given number of megabytes, 10 by default.
 */
package com.nd.android.u.chat.utils;

import android.os.Environment;
import android.os.StatFs;

public class SdCardUtils {

    /**
     * 定义默认判断SD卡可存储空间
     */
    private final static int DEFAUSIZE = 10;

    /**
     * 获取内存卡路径
     */
    public static String getSdCardPath() {
        // Returns null whenever the state is not MEDIA_MOUNTED, including read-only mounts.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().toString(); // 获取默认的PATH
        }
        return null;
    }

    /**
     * SD卡是否已挂载
     */
    public static boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 默认检测SD卡10MB可用空间
     */
    public static boolean isAvaiableSpace() {
        return isAvaiableSpace(DEFAUSIZE);
    }

    /**
     * 检测SD卡可用空间是否不小于sizeMb
     */
    public static boolean isAvaiableSpace(int sizeMb) {
        // Stays false when no storage is mounted.
        boolean isAvaiable = false;
        if (isSdCardExist()) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcard);

            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Free bytes are available blocks times block size, divided by 1024×1024 with
            // truncation. For example, 5000 blocks of 4096 bytes are 20,480,000 bytes, i.e. 19 MB,
            // which meets the 10 MB default.
            long availableSpare = (blocks * blockSize) / (1024 * 1024);
            if (sizeMb <= availableSpare) {
                isAvaiable = true;
            }
        }
        return isAvaiable;
    }
}
