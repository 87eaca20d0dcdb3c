/*
 * Reads a whole text file into one string and appends a string as a new line to a file, both
 * ending every line with CRLF. The two static methods work independently of each other.
 */
package com.nd.android.u.uap.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ReadWriteFile {
	private static final String TAG = "ReadWriteFile";  
    public static BufferedReader bufread;  
  
    public static String readTxtFile(File file) {  
        String read;  
        // Stays null until the first line is read, so an empty or unreadable file returns null
        // rather than an empty string; lines "a" and "b" return "a\r\nb\r\n".
        String readStr = null;
        FileReader fileread;  
        BufferedReader bufread = null;
        try {  
            fileread = new FileReader(file);  
            bufread = new BufferedReader(fileread);  
  
            try {  
                while ((read = bufread.readLine()) != null) {  
                	readStr = (readStr == null ? "" : readStr) + read + "\r\n";  
                }  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } finally {
            // The reader is still null when opening the file threw, so there is nothing to close.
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
  
    public static void writeTxtFile(File file, String newStr) throws IOException {  
        FileWriter fw = null;  
        String filein = newStr + "\r\n";
        // Opened in append mode, so each call adds one line at the end. An error while opening
        // propagates to the caller, while write errors are only printed.
        fw = new FileWriter(file, true);  
        try {  
            fw.write(filein);  
            fw.flush();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {  
            if (fw != null) {  
            	fw.close();  
            }  
        }  
    }  
}
