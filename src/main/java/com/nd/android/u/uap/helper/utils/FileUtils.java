/*
 * Wraps file operations rooted at external storage and copies a download stream into an output
 * while reporting progress through a Handler. SDPATH is fixed once when the class loads, and the
 * SD-relative helpers just prepend it. write2SDFromInput keeps its running byte count in an
 * instance field and posts progress through sendMsg. Each concurrent download therefore needs its
 * own FileUtils instance, and HttpDownloader creates a new one per call.
 */
package com.nd.android.u.uap.helper.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class FileUtils
{
	private final static String TAG = FileUtils.class.getSimpleName();
    /**
     * Ends in "/", so a relative name like "a/b" passed to getSDFilePath or creatSDDir becomes the
     * storage root + "/a/b" without a leading slash.
     */
    private final static String SDPATH = Environment.getExternalStorageDirectory() + "/";

    /**
     * @return the SDPATH
     */
    public String getSDPATH()
    {
        return SDPATH;
    }

    /**
     * 在SD卡上创建文件
     * @throws IOException
     */
    public static File creatSDFile(String fileName) throws IOException {
        File file = new File(SDPATH+"/"+fileName);
        // createNewFile returns false without error when the file already exists, and throws
        // IOException if the parent directory is absent.
        file.createNewFile();
        return file;
    }

    /**
     * 根据相对路径得到SD卡上的完整路径
     * @param path
     * @return
     */
    public static String getSDFilePath(String path){
        return SDPATH+path;
    }

    public static String getSDFilePath(){
        return SDPATH;
    }

    /**
     * 获取应用程序名
     * @return
     */
    public static String getMyApplicationName()
    {
    	return "91悠游android.apk";
    }
    
    /**
     * 得到唯一命名名称
     * @return
     */
    public static String getNameByGenerate()
    {
    	// A random UUID string plus ".apk", so repeated calls give distinct names.
    	return getUUID()+".apk";
    }
    
    
    /**
     * 获取UUID
     * @return
     */
    public static String getUUID()
    {
    	return UUID.randomUUID().toString();
    }
    
    /**
     * 在SD卡上创建目录
     * @param dirName
     * @return
     */
    public static File creatSDDir(String dirName)
    {
        File dir = new File(SDPATH + dirName);
        // mkdirs also creates missing parents; its boolean result is dropped, so the returned File
        // may name a directory that does not exist.
        dir.mkdirs();
        return dir;
    }
    
    /**
     * 创建目录文件(全路径)
     * @param dirName
     * @return
     */
    public static File creatDir(String dirName) {
        File dir = new File(dirName);
        dir.mkdirs();
        return dir;
    }

    /**
     * 判断文件是否删除
     * @param fileName
     * @return
     */
    public static boolean isFileDelete(String fileName){
        File file = new File(fileName);
        // True when nothing exists at the path; the file itself is not touched.
        return file.exists() == true ? false : true;
    }

    /**
     * 若文件存在则删除，返回文件是否仍然存在
     * @param fileName
     * @return
     */
    public static boolean isFileExist(String fileName){
        File file = new File(fileName);
        if(file.exists()){
            // The delete result is ignored; the exists() check below reports whether removal
            // actually worked.
            file.delete();
        }
        Log.v(TAG, "SDPATH + fileName : " + fileName);
        return file.exists();
    }

    /**
     * copy文件
     * @param f1
     * @param f2
     */
    public static void copyFile(File f1, File f2) {
        try {
            FileInputStream in = new FileInputStream(f1);
            FileOutputStream out = new FileOutputStream(f2);
            // Copies in 4 KB chunks. Errors are printed and swallowed, so from the return alone a
            // caller cannot tell whether f2 is complete.
            byte[] buffer = new byte[4 * 1024];
            int ins = -1;
            while ((ins = in.read(buffer)) != -1) {
                out.write(buffer, 0, ins);
            }
            in.close();
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Running byte total for the current write2SDFromInput call, reset at its start.
     */
    private int downLoadFileSize;

    /**
     * SD卡上写文件
     * @param input
     * @param handler
     * @param output
     * @throws IOException
     */
    public void write2SDFromInput(String urlStr, int fileSize, InputStream input ,Handler handler,OutputStream output)
            throws IOException {
        downLoadFileSize = 0;
        // The first message (what=0) carries the expected total size in arg1 so the receiver can
        // set up its progress range.
        sendMsg(0,fileSize, handler,"");

        byte buffer[] = new byte[4 * 1024];
        int temp = -1;
        int allReadBytes = 0;
        // Stops when read returns 0 or -1; allReadBytes counts reads, not bytes.
        while ((temp = input.read(buffer)) > 0) {
            allReadBytes ++;
            output.write(buffer, 0, temp);
            downLoadFileSize = downLoadFileSize + temp;
            // Progress goes out on reads 1, 5, 9 and so on; with 10 reads, three what=1 messages
            // carry the byte totals after reads 1, 5 and 9.
            if ((allReadBytes % 4) == 1) { //update progress bar every 4 reads
                 sendMsg(1 , downLoadFileSize ,handler,"");
            }
        }
        // Completion (what=2, obj=urlStr) is sent only when the byte count equals fileSize
        // exactly; a shorter or longer stream sends no final message.
        if(fileSize == downLoadFileSize){
             sendMsg(2,0 ,handler,urlStr);
        }
    }

    /**
     * 发送消息
     * @param flag  int
     * @param downLoadFileSize int
     * @param handler Handler
     * @param urlStr  String
     */
    public  void sendMsg(int flag,int downLoadFileSize,Handler handler ,String urlStr){
        // handler must be non-null; what holds the flag, arg1 the size and obj the URL string.
        Message msg = new Message();
        msg.arg1 = downLoadFileSize;
        msg.obj = urlStr;
        msg.what = flag;
        handler.sendMessage(msg);
    }
}
