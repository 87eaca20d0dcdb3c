/*
 * Reads a whole text file into one string and appends a string to a text file, using java.io
 * readers and writers. Read errors are printed and give null or partial content; writeTxtFile lets
 * some IOExceptions reach the caller.
 */
package com.nd.android.u.chat.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ReadWriteFile {
    private static final String TAG = "ReadWriteFile";
    public static BufferedReader bufread;
    
    /**
     * 读文本文件
     * @param 读取的文件对象
     * @return 读取到的内容
     */
    public static String readTxtFile(File file){
        String read = null;
        String readStr = null;
        // This local hides the public static bufread field, which this method leaves untouched.
        BufferedReader bufread = null;
        try {
            FileReader fileread = new FileReader(file);
            bufread = new BufferedReader(fileread);
            try {
                while ((read = bufread.readLine()) != null) {
                    // readLine strips each terminator and "\r\n" is appended instead, so "a\nb"
                    // becomes "a\r\nb\r\n". An empty or missing file leaves readStr null.
                    readStr = (readStr == null ? "" : readStr) + read + "\r\n";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even after a read error, in which case whatever
            // was read so far is returned.
            if (bufread != null) {
                try {
                    bufread.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return readStr;
    }
    /**
     * 保存文本内容
     * @param 保存的文件对象
     * @param 保存的内容
     */
    public static void writeTxtFile(File file,String newStr) throws IOException{
        String filein = newStr + "\r\n";
        // true opens the file in append mode, so existing content is kept; an IOException from the
        // constructor propagates.
        FileWriter fw = new FileWriter(file,true);
        try {
            // newStr is written without a line break. An IOException here is printed and
            // swallowed, while one from close propagates.
            fw.write(newStr);
            fw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(fw != null)
                fw.close();
        }
    }
}
