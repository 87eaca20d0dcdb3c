/*
 * Downloads a file over HTTP to external storage on a background thread, showing progress in a
 * status-bar notification and then offering the saved .apk for installation. The caller fills in
 * the setters and then calls Start, which builds the target File, a pending intent and a
 * RemoteViews notification, starts a downloadRunnable thread and adds the instance to a static
 * task list. The thread calls downloadFile, which streams the body into the file and refreshes the
 * notification roughly every ten percent, then posts DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to
 * downloadHandler. The handler removes the task from the list and rewrites the notification for
 * the outcome.
 */
package com.nd.android.u.uap.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nd.android.u.uap.yqcz.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Vector;

public class DownloadModule
{

    /**
     * Values of Message.what sent by downloadRunnable and switched on in downloadHandler.
     */
    protected static final int DOWNLOAD_COMPLETE = 0;
    protected static final int DOWNLOAD_FAIL = 1;

    /**
     * Shared by all instances and created lazily by addDownTask; an entry is added in Start and
     * removed by the handler, and getDownTaskCount reports its size.
     */
    private static Vector<DownloadModule> mDownTasks;

    private String softName = null; // 软件称谓
    private String softUrl = null; // 下载路径
    private String downloadDirPath = null; // 下载存放的文件夹
    private String downloadFileName = null; // 下载存放后的文件名字
    private int downloadIco = 0; // 通知栏显示的 icon
    /**
     * Every notify call for this download uses this id, so each update replaces the same
     * notification instead of adding a new one.
     */
    private int notificationId = 0; // 通知id

    private Class<?> className;

    private Context mContext;

    private File downloadDir = null;
    private File downloadFile = null;

    private NotificationManager notificationManager = null;
    private Notification notification = null;

    private Intent downloadIntent = null;
    private PendingIntent downloadPendingIntent = null;

    public DownloadModule (Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 下载软件的名称
     * @param softName
     */
    public void setSoftName(String softName) {
        this.softName = softName;
    }

    /**
     * 下载的URL
     * @param softUrl
     */
    public void setSoftUrl(String softUrl) {
        this.softUrl = softUrl;
    }

    /**
     * 保存到SD卡的路径(无需加入sd卡)
     * @param downloadDirPath
     */
    public void setDownloadDirPath(String downloadDirPath) {
        this.downloadDirPath = downloadDirPath;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    /**
     * 通知栏显示的ICON
     * @param downloadIco
     */
    public void setDownloadIco(int downloadIco) {
        this.downloadIco = downloadIco;
    }

    /**
     * The value is stored only as the notification id.
     */
    public void setSoftUid(int notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * 下载过程中点击通知栏启动的Activity
     * @param className
     */
    public void setIntentClassName(Class<?> className) {
        // When left null, Start builds an empty Intent for the notification instead.
        this.className = className;
    }

    /**
     * 获得下载任务的数量
     */
    public static int getDownTaskCount() {
        if (mDownTasks != null) {
            return mDownTasks.size();
        } else {
            return 0;
        }
    }

    /**
     * 删除下载的任务
     * @param module
     */
    private static void deleteDownTask(DownloadModule module) {
        if (mDownTasks != null) {
            mDownTasks.remove(module);
        }
    }

    /**
     * 增加下载任务
     * @param module
     */
    private static void addDownTask(DownloadModule module) {
        if (mDownTasks == null) {
            mDownTasks = new Vector<DownloadModule>();
        }
        mDownTasks.add(module);
    }

    /**
     * 获取sd卡路径
     */
    public static String getSDPath() {
        // Only MEDIA_MOUNTED counts as present; any other state gives the empty string.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            // Start treats this empty result as the signal to show a toast and skip the download.
            return "";
        }
    }

    /**
     * 开始下载
     */
    public void Start() {
        // The setters must be called first; with directory "a/down" and file name "app" the target
        // is <sd>/a/down/app.apk.
        String strSdPath = DownloadModule.getSDPath();
        if (strSdPath.length() > 0) {
            downloadDir = new File(strSdPath, downloadDirPath);

            downloadFile = new File(downloadDir.getPath(), downloadFileName + ".apk");

            if (className == null) {
                downloadIntent = new Intent();
            } else {
                downloadIntent = new Intent(mContext, className);
                downloadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Request code 1 with FLAG_UPDATE_CURRENT makes a matching existing pending intent get
            // its extras replaced.
            downloadPendingIntent = PendingIntent.getActivity(mContext, 1, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            notification = new Notification(downloadIco, softName + " 开始下载", System.currentTimeMillis());

            notification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification);

            // Must run after notificationManager and downloadPendingIntent are set, because
            // InitNotificationView uses both.
            InitNotificationView();

            // The runnable obtains its Message while it is constructed here, on the thread calling
            // Start.
            new Thread(new downloadRunnable()).start();

            DownloadModule.addDownTask(this);

        } else {
            Toast.makeText(this.mContext, "未检测到SD存储卡，无法下载", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Resets the bar to 0 of 100 and the text to "0%", and shows the progress block; downloadFile
     * calls it again, so each run starts from a zero display. Notification id 1 is cancelled
     * before posting under notificationId.
     */
    void InitNotificationView() {
        notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar,  100, 0, false);

        notification.contentView.setTextViewText(R.id.download_notification_down_progress, "0%");

        notification.contentView.setTextViewText(R.id.download_notification_soft, softName);
        notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.VISIBLE);

        notification.contentView.setImageViewResource(R.id.imgV_ico, downloadIco);

        notification.contentIntent = downloadPendingIntent;

        notificationManager.cancel(1);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Returns the number of bytes written, overwriting any existing file because append is false;
     * a 404 or any I/O error is thrown to the caller after the finally block closes the streams.
     */
    public long downloadFile(String downloadUrl, File saveFile) throws Exception {
        int downloadCount = 0;
        int currentSize = 0;
        long totalSize = 0;
        int updateTotalSize = 0;

        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;

        InitNotificationView();
        try {
            URL url = new URL(downloadUrl);

            // Uses the system default proxy when one is set, otherwise a direct connection.
            Proxy p = GetProxy();
            if(p != null)
            {
                httpConnection = (HttpURLConnection)url.openConnection(p);
            }
            else
            {
                httpConnection = (HttpURLConnection)url.openConnection();
            }

            // currentSize is still 0 here, so the request always asks for bytes=0-, the whole
            // file.
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            } else {
                httpConnection.setRequestProperty("RANGE", "bytes=0-");
            }
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);

            // Reading a header sends the request; "bytes 0-999/1000" gives 1000, and without
            // Content-Range the Content-Length is used.
            updateTotalSize =  getTotalLength(httpConnection.getHeaderField("Content-Range"));
            if (updateTotalSize < 1) {
                updateTotalSize = httpConnection.getContentLength();
            }

            // Only 404 is treated as failure here; other codes go on to getInputStream.
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            fos = new FileOutputStream(saveFile, false);

            byte[] buffer = new byte[1024*4];
            int readsize = 0;

            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;

                // For example, 2048 bytes read of 8192 gives 25.
                int iProgress = (int) (totalSize * 100 / updateTotalSize);

                // 每增加10%刷新一次通知栏
                if (downloadCount == 0 || iProgress - 10 >= downloadCount) {
                    // The counter grows by 10 per refresh: the first chunk always refreshes, then
                    // a refresh happens once progress is at least 10 above the counter, so a jump
                    // from 5% to 60% triggers one refresh per following chunk until the counter
                    // catches up.
                    downloadCount += 10;
                    notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar,  100, iProgress, false);
                    notification.contentView.setTextViewText(R.id.download_notification_down_progress, iProgress + "%");

                    notificationManager.notify(notificationId, notification);
                }
            }
        } finally {
            // Runs on success and on exception; the exception still reaches downloadRunnable.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }

        return totalSize;
    }

    /**
     * Returns the number after the first '/', so "bytes 0-999/1000" gives 1000, and null gives 0;
     * a non-numeric total such as "*" makes parseInt throw, which downloadFile passes on.
     */
    protected static int getTotalLength( String sContent )
    {
        if (sContent == null) {
            return 0;
        }
        int nIndex = sContent.indexOf('/');
        int nTotal = Integer.parseInt( sContent.substring(nIndex + 1), 10);
        return nTotal;
    }

    /**
     * Builds an HTTP proxy from the system default host and port, or returns null when no default
     * host is set.
     */
    static Proxy GetProxy()
    {
        Proxy proxy = null;
        if(android.net.Proxy.getDefaultHost() != null)
        {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));

        }
        return proxy;
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread creating this object, so
     * a DownloadModule must be constructed on a Looper thread such as the main thread; the
     * worker's messages are then handled there.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress block is hidden for both outcomes.
            notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.GONE);
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    DownloadModule.deleteDownTask(DownloadModule.this);

                    Uri uri = Uri.fromFile(downloadFile);
                    Intent downOverIntent = new Intent(Intent.ACTION_VIEW);
                    downOverIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    downOverIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Tapping the notification now opens the package installer view for the saved
                    // file.
                    downloadPendingIntent = PendingIntent.getActivity(mContext, 0, downOverIntent, 0);

                    notification.contentView.setTextViewText(R.id.download_notification_down_progress, "下载完成，点击安装。");
                    notification.contentIntent = downloadPendingIntent;
                    notification.tickerText = softName + " 下载完成";
                    // Auto-cancel makes the notification disappear once tapped.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    notificationManager.notify(notificationId, notification);
                    // Also opens the installer at once; FLAG_ACTIVITY_NEW_TASK, added above, is
                    // what allows starting an activity from a non-Activity context.
                    mContext.startActivity(downOverIntent);
                    break;
                case DOWNLOAD_FAIL:
                    DownloadModule.deleteDownTask(DownloadModule.this);

                    notification.contentView.setTextViewText(R.id.download_notification_down_progress, "下载失败，请重新下载。");
                    // No auto-cancel flag is set here, so the failure notice stays until
                    // dismissed.
                    notificationManager.notify(notificationId, notification);
                    break;
            }
        }
    };

    /**
     * Runs one download on the worker thread and sends its single Message at most once.
     */
    class downloadRunnable implements Runnable
    {
        Message message = downloadHandler.obtainMessage();

        @Override
        public void run() {
            // Defaults to success; the catch block overwrites it with DOWNLOAD_FAIL.
            message.what = DOWNLOAD_COMPLETE;
            try {
                // The directory and an empty file are created before downloadFile writes into it.
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                if (!downloadFile.exists()) {
                    downloadFile.createNewFile();
                }
                long downloadSize = downloadFile(softUrl, downloadFile);
                // A zero-byte result sends no message, so the task stays listed and the
                // notification keeps its progress view.
                if (downloadSize > 0) {
                    downloadHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including the 404 case and a Content-Range parse failure, ends
                // here.
                message.what = DOWNLOAD_FAIL;
                downloadHandler.sendMessage(message);
            }
        }

    }
}
