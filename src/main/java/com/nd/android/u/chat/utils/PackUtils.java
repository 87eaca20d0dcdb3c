/*
 * Android package helpers. They check whether this app's package owns the top activity of the
 * front task, check whether another package is installed, and launch an installed package through
 * its launcher intent. jumpPackage chains the last two, with hasPackageName gating jumpActivity.
 * hasPackageName reads ChatConfiguration.mContext, which must already be set.
 */
package com.nd.android.u.chat.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nd.android.u.chat.ChatConfiguration;

import java.util.List;

public class PackUtils {
    
    /**
     * 程序是否在前台运行
     */
    public static boolean isTopActivity(Context context){
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        // Asks for at most one task, the most recent, and compares its top activity's package with
        // the caller's. It is true while any screen of this app is in front.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            String ret = tasksInfo.get(0).topActivity.getPackageName();
            return packageName.equals(ret);
        }
        return false;
    }
    /**
     * 判断应用是否安装
     */
    public static boolean hasPackageName(String packagename) {
        PackageInfo pinfo = null;
        try {
            // NameNotFoundException is the "not installed" answer, so it maps to false.
            pinfo = ChatConfiguration.mContext.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pinfo = null;
            e.printStackTrace();
        }
        if (pinfo != null) {
            return true;
        }
        return false;
    }
    /**
     * 如果与包名想对应的应用已经安装，就跳转
     */
    public static boolean jumpPackage(Context context,String packagename,String classname, String appname) {
        // The result only reports that the package is installed; whether an activity actually
        // starts is decided in jumpActivity.
        if(hasPackageName(packagename)) {
            jumpActivity(context, packagename);
            return true;           
        }
        return false;
    }
    //直接通过包名打开应用
    public static void jumpActivity(Context context,String packname) {
        Intent localIntent = null;
        // Null when the package is missing or declares no launcher activity; in that case nothing
        // is started.
        localIntent = context.getPackageManager().getLaunchIntentForPackage(packname);
        try {
            context.getPackageManager().getPackageInfo(packname, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();          
        }
        if(localIntent != null){
            context.startActivity(localIntent);
        }
    }
}
