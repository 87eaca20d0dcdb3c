/*
 * Static helpers shared across the app: string splitting, number parsing that falls back to 0
 * instead of throwing, byte-size and duration formatting, date strings built with SimpleDateFormat
 * from the device clock, regex checks for mobile, telephone and email input, a network check, and
 * recovery after an HTTP 410 failure. The class keeps no state of its own. parseInt, parseLong and
 * parseDayInt fall back to parseDouble, and getYear, getMonth and getDay fall back to
 * getCurrentYear, getCurrentMonth and getCurrentDay when the input string is too short.
 * reValidSysConfig reads and updates the shared GlobalVariable configuration.
 */
package com.nd.android.u.uap.helper.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.uap.bean.Account;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.yqcz.UApplication;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommUtil {
	/**
	 * Log tag for the Log.v and Log.e calls in this class.
	 */
	private static final String TAG = "CommUtil";

	/**
	 * 切割固定符号的字符串
	 * 
	 * @param text
	 * @param delim
	 * @return
	 */
	public static String[] strBreak(String text, String delim) {
		// Returns null rather than an empty array when text is blank, delim is null, or no tokens
		// are found. StringTokenizer treats each character of delim as a separator and skips empty
		// fields, so "a,,b" with "," gives {"a","b"}.
		String[] strArray = null;
		if (!CommUtil.isBlank(text) && delim != null) {
			StringTokenizer tokenizer = new StringTokenizer(text, delim);
			int length = tokenizer.countTokens();

			if (length >= 1) {
				strArray = new String[length];

				int i = 0;
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken();
					strArray[i++] = token;
				}
			}
		}
		return strArray;
	}
	
    /**
     * 格式化数字串
     * 
     * @param num
     * @param dot  保留小数几位
     * @return
     */
    public static String formatNumber(double num, int dot) {
        // Treats num as a byte count and picks a unit in 1024 steps. The thresholds are strict, so
        // exactly 1024*1024 bytes stays in the KB branch and prints "1,024.00KB" with dot 2 in an
        // English default locale.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(dot);
        nf.setMaximumFractionDigits(dot);
 
        String strNum = "";
        // 1024*1024*1024 is an int expression equal to 1073741824, which still fits in int, and it
        // is widened to double for the comparison.
        if(num > (1024*1024*1024)){
            strNum = String.valueOf(nf.format(num / (1024*1024*1024))) + "GB";
        }else if(num > (1024*1024)){
            strNum = String.valueOf(nf.format(num / (1024*1024))) + "MB";
        }else{
            // Anything of 1 MB or less lands here, including 0 and negative values; 512 bytes with
            // dot 1 gives "0.5KB".
            strNum = String.valueOf(nf.format(num / (1024))) + "KB";
        }
        return strNum;
    }
    /**
     * 解析“,”类型的数字串
     * */
    public static double parseDouble(String str){
        // Tries a plain parse first, then retries with every comma removed, so "1,234.5" becomes
        // 1234.5. Null input or input that is still unparsable yields 0, which cannot be told
        // apart from a real zero.
        double num = 0;
        if(str!=null){
            try{
                num = Double.parseDouble(str);
            }catch(NumberFormatException  e){
                try{
                    str = str.replaceAll(",", "");
                    num = Double.parseDouble(str);               
                }catch(NumberFormatException e1){
                    num = 0;
                }
            }
        }
        return num;
    }
    /**
     * 解析容量类型数据
     * @param str
     * @return
     */
    public static double parseRelugarDouble(String str){
        // Checks for K, then M, then G, and parses the text before the first match with
        // parseDouble. For example, "1.5M" gives 1.5*1024*1024 = 1572864 and "2KB" gives 2048. The
        // check is case sensitive, and a string with no unit letter returns 0 rather than its
        // plain number.
        double num = 0;
        if(str != null && !str.equals("")){ 
            int loc = str.indexOf("K");
            if(loc != -1){
                num = parseDouble(str.substring(0,loc)) * 1024;
            }else{
                loc = str.indexOf("M");
                if(loc != -1){
                    num = parseDouble(str.substring(0,loc)) * 1024 * 1024;
                }else{
                    loc = str.indexOf("G");
                    if(loc != -1){
                        num = parseDouble(str.substring(0,loc)) * 1024 * 1024 * 1024;
                    }
                }
            }
        }
        return num;
    }
    /**
     * 将两个Date类型转换成分钟差
     * @param date1
     * @param date2
     * @return
     */
    public static  int getMinutesTween(Date date1,Date date2){
    	// The result is date1 minus date2, rounded up to whole minutes. 61 seconds gives 2, and
    	// -61 seconds gives -1 because ceil(-1.0167) is -1. A null date throws
    	// NullPointerException at getTime.
    	long mill1 = date1.getTime();
    	long mill2 = date2.getTime();
    	
    	return (int)(Math.ceil((mill1 - mill2  )*1.0 / 1000 / 60));
    }
    
    /**
     * 将两个时间戳转换成分钟差 基于->System.currentTimeMillis()
     * @param mill1
     * @param mill2
     * @return
     */
    public static  int getMinutesTween(long mill1,long mill2){
    	// Uses the same rounding as the Date overload: mill1 - mill2 = 90000 ms gives ceil(1.5) =
    	// 2.
    	return (int)(Math.ceil((mill1 - mill2  )*1.0 / 1000 / 60));
    }
    
    /**
     * 解析整形类型的数字串
     * */
    public static int parseInt(String str){
        // Text that Integer.parseInt rejects, such as "12.7" or "1,000", goes through parseDouble
        // and is truncated toward zero by the cast, giving 12 or 1000. Anything else unparsable
        // gives 0.
        int num = 0;
        if(str!=null){
            try{
                num = Integer.parseInt(str);
            }catch(NumberFormatException  e){
                double temp = parseDouble(str);
                if(temp != 0)
                    num = (int)temp;
            }
        }
        return num;
    }
    
    public static long parseLong(String str){
        // Uses the same fallback as parseInt but casts to long, so "3.9" yields 3.
        long num = 0;
        if(str!=null){
            try{
                num = Long.parseLong(str);
            }catch(NumberFormatException  e){
                double temp = parseDouble(str);
                if(temp != 0)
                    num = (long)temp;
            }
        }
        return num;
    }
    
    public static boolean deleteDir(File objDir) {
        // Works depth first: files are deleted, subdirectories are emptied recursively, and then
        // objDir itself is removed, because File.delete fails on a non-empty directory. listFiles
        // returns null when objDir is not a readable directory, which gives false. Only the final
        // delete result is returned, but a child that could not be removed makes that final delete
        // fail.
        File[] objarySubfs = objDir.listFiles();
        if(objarySubfs == null)
            return false;
        for (int i = 0; i < objarySubfs.length; i++) {
            if (objarySubfs[i].isFile()) {
                objarySubfs[i].delete();
            } else {
                deleteDir(objarySubfs[i]);
            }
        }
        return objDir.delete();
    }
    
    /**
     * 显示耗时时间
     * @param minusTime
     * @return
     */
    public static String getHourMinute(long minusTime) {
    	 
        // minusTime is in milliseconds. Under an hour, minutes are rounded up, so 90000 ms gives
        // "2分". From one hour on, the result is whole hours plus the leftover seconds rounded up
        // to minutes, so 3690000 ms gives "1小时2分".
        if(minusTime/3600000l < 1) {
        	return (int)(Math.ceil(minusTime*1.0 / 1000 / 60)) + "分" ;
        } else {
        	return ((minusTime)/3600000l ) + "小时" + (int)(Math.ceil((minusTime/1000l ) % 3600  / 60.0 )) + "分";
        }
    }
    
    public static String getSeconds(long endtime,long begtime){
        // Gives the elapsed seconds between two millisecond timestamps with exactly two decimals;
        // 1500 ms gives "1.50".
        return formatDoubleNumber((endtime-begtime) / 1000.0 , 2);
    }
    /**
     * 格式化double类型数字串
     * @param num
     * @param dot
     * @return
     */
    public static String formatDoubleNumber(double num, int dot) {
 
        // Setting both the minimum and maximum fraction digits to dot fixes the number of
        // decimals. NumberFormat.getInstance follows the default locale, so separators vary;
        // 1234.5 with dot 2 prints "1,234.50" in an English locale.
        NumberFormat nf = NumberFormat.getInstance();        
        nf.setMinimumFractionDigits(dot); 
        nf.setMaximumFractionDigits(dot); 

        return  nf.format(num);
       
    }

    /**
     * 格式化给定的日期时间
     * 
     * @return String
     */
    public static String getCurrentDateTime(Date date) {
        // A null date gives an empty string, while a formatting exception leaves the result null.
        if (date == null) {
            return "";
        }
        String strTime = null;
        try {
            // HH is the 24-hour field, so 3 pm prints as 15:00:00.
            SimpleDateFormat objMyformat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            strTime = objMyformat.format(date);
        } catch (Exception objEx) {
            System.out.println("CommUtil.getCurrentDateTime" + objEx);
        }
        return strTime;
    }

    /**
     * 获得当前日期时间
     * 
     * @return String
     */
    public static String getCurrentDateTime() {
        // Same layout as the Date overload, applied to the current time in the default time zone.
        String strTime = null;
        try {
            SimpleDateFormat objMyformat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            strTime = objMyformat.format(new Date());
        } catch (Exception objEx) {
            System.out.println("CommUtil.getCurrentDateTime" + objEx);
        }
        return strTime;
    }

    /**
     * 获得当前日期
     * 
     * @return String
     */
    public static String getCurrentDate() {
        String strTime = null;
        try {
            // Uses the yyyy-MM-dd layout that getYear, getMonth and getDay later slice at fixed
            // offsets.
            SimpleDateFormat objMyformat = new SimpleDateFormat("yyyy-MM-dd");
            strTime = objMyformat.format(new Date());
        } catch (Exception objEx) {
            System.out.println("CommUtil.getCurrentDateTime" + objEx);
        }
        return strTime;
    }

    /**
     * 获得日期显示：当天只显示时间，否则显示日期
     * 
     * @return String
     */
    public static String getDateTime(Date date) {
        // Shows HH:mm for dates that getDayDiffFromToday counts as today and yyyy-MM-dd otherwise.
        // Any exception is swallowed and leaves the empty string.
        if (date == null) {
            return "";
        }
        String strTime = "";
        try {
            if (getDayDiffFromToday(date)) {
                strTime = getCurrentTime(date);
            } else {
                SimpleDateFormat objMyformat = new SimpleDateFormat(
                        "yyyy-MM-dd");
                strTime = objMyformat.format(date);
            }

        } catch (Exception objEx) {
        }
        return strTime;
    }
    
    /**
     * 获得时长
     * @param begDate
     * @param endTime
     * @return
     */
    public static String getDuration(Date begDate, long endTime) {
        // Measures from begDate to endTime in milliseconds, rounds up to whole seconds, and prints
        // mm:ss, or hh:mm:ss once an hour is reached. For example, 3725000 ms is 3725 s and gives
        // "01:02:05". Hours do not wrap at 24.
        if (begDate == null) {
            return "";
        }
        
        int d = (int)(Math.ceil((endTime - begDate.getTime())*1.0 / 1000)); //秒数
        int hour = d/3600;
        int minute = (d % 3600) / 60;
        int second = (d % 3600) % 60;
        
        
        StringBuffer sb = new StringBuffer();
        // The hour field is left out when it is zero, so 65 s prints "01:05".
        if(hour > 0) {
            sb.append(addZeroPrefix(hour));
            sb.append(":");
        }
        sb.append(addZeroPrefix(minute));
        sb.append(":");
        sb.append(addZeroPrefix(second));
        
        return sb.toString();
        
    }
    
    /**
     * Pads single digits to two characters, so 7 becomes "07". Values of 10 or more are printed as
     * they are, so 125 stays "125".
     */
    public static String addZeroPrefix(int n){
        if(n < 10) {
            return "0" + n;
        } else {
            return + n + "";
        }
    }

    /**
     * A string longer than iLength is cut to iLength - 2 characters plus "..", which keeps the
     * result exactly iLength long; "abcdef" with 5 gives "abc..". Null becomes an empty string.
     */
    public static String getSubString(String strIn, int iLength) {
        if (strIn == null)
            return "";
        else if (strIn.length() > iLength) {
            return strIn.substring(0, iLength - 2) + "..";
        }
        return strIn;
    }

    /**
     * 切割固定符号的字符串
     * 
     * @param text
     * @param delim
     * @return
     */
    public static String[] strBreakWithBlank(String text, String delim) {
        // Unlike strBreak, keeps empty inner fields because it uses String.split: "a,,b" with ","
        // gives {"a","","b"}. split still drops trailing empty fields. The backslash prefix makes
        // a single delimiter character such as "|" or "." match literally instead of as a regex
        // symbol.
        if (!CommUtil.isBlank(text) && delim != null) {
            return text.split("\\" + delim);
        }
        return null;
    }

    /**
     * 取得年的int
     * 
     * @param current
     *            当前时间字符串
     */
    public static int getYear(String current) {
        // Reads the first four characters of a yyyy-prefixed string. Null or shorter input falls
        // back to the current year, and non-numeric text parses to 0.
        if (current != null && current.length() >= 4) {
            String temp = current.substring(0, 4);
            return parseInt(temp);
        } else
            return parseInt(getCurrentYear());
    }
    
    /**
     * 取得日期DT中的日期部分
     * 
     * @param dt
     *            日期时间字符串
     */
    public static String getDateOfDT(String dt) {
        String s = "";
        // Keeps the first 10 characters, which is the yyyy-MM-dd part of "yyyy-MM-dd HH:mm:ss".
        // Blank input gives an empty string, and shorter input is returned unchanged.
        if(!isBlank(dt)) {
            if(dt.length() <= 10) {
                s = dt;
            } else {
                s = dt.substring(0,10);
            }
        }
        return s;
    }
    

    /**
     * 取得月的int
     * 
     * @param current
     *            当前时间字符串
     */
    public static int getMonth(String current) {
        // Takes characters 5 and 6, the MM of yyyy-MM-dd, so "03" at that position gives 3. Null
        // input or input shorter than 7 characters falls back to the current month.
        if (current != null && current.length() >= 7) {
            String temp = current.substring(5, 7);
            Log.v(TAG, "month :" + parseInt(temp));
            return parseInt(temp);
        } else
            return getCurrentMonth();
    }

    /**
     * 取得日的int
     * 
     * @param current
     *            当前时间字符串
     */
    public static int getDay(String current) {
        // Handles three cases. A 9-character value, laid out like yyyy-MM-d, takes the single day
        // digit at index 8. Other lengths under 10 fall back to the current day. Lengths of 10 or
        // more take characters 8 and 9. parseDayInt turns a parsed day of 0 into 1.
        if (current != null && current.length() != 9) {
            if (current != null && current.length() >= 10) {
                String temp = current.substring(8, 10);
                Log.v(TAG, "day :" + temp);
                return parseDayInt(temp);
            } else
                return getCurrentDay();

        } else {
            String temp = current.substring(8, 9);
            return parseDayInt(temp);
        }

    }
    
    /**
     * 解析整形数字串,如果为0值，则返回1
     * @param str
     * @return
     */
    public static int parseDayInt(String str){
        // Works like parseInt, except that a strict integer parse of 0 becomes 1. The parseDouble
        // fallback can still return 0, for example for "0.0" or "abc".
        int num = 0;
        if(str!=null){
            try{
                num = Integer.parseInt(str);
                if(num == 0)
                    num = 1;
                
            }catch(NumberFormatException  e){
                num = 0;
                double temp = parseDouble(str);
                if(temp != 0)
                    num = (int)temp;
            }
        }
        return num;
    }
    /**
     * 检测串是否为空
     * 
     * @param str
     * @return true or false
     */
    public static boolean isBlank(String str) {
        // trim makes whitespace-only strings count as blank, so "  " returns true.
        if (str == null || str.trim().equals(""))
            return true;
        return false;
    }
    /**
     * 检查字符串是否是数字串
     * @param str
     * @return
     */
    public static boolean isNumeric(String str)
        {
            // The * quantifier also matches the empty string, so "" counts as numeric. Only ASCII
            // digits pass, with no sign or decimal point. A null str throws NullPointerException
            // in matcher.
            Pattern pattern = Pattern.compile("[0-9]*");
            return pattern.matcher(str).matches();
        }
    /**
     * 是否为正确的手机串
     * 
     * @param mobile
     *            String
     * @return boolean
     */
    public static boolean isMobile(String mobile) {
        // An empty string returns true. Any other value must be exactly 11 digits starting with 1.
        // Null is not equal to "", so it goes on to the matcher.
        boolean vReturn = true;
        if (!"".equals(mobile)) {
            String mobilePattern = "1[0-9]{10}";
            Pattern pattern = Pattern.compile(mobilePattern);
            Matcher matcher = pattern.matcher(mobile);
            vReturn = matcher.matches();
        }
        return vReturn;
    }
    /**
     * 是否正确的电话号
     * @param phone
     * @return
     */
    public static boolean isTelephone(String phone) {
        // An empty string returns true. Otherwise the value must be an optional 3-4 digit area
        // code with an optional hyphen, followed by 7-8 digits, so "010-12345678" and "12345678"
        // both match.
        boolean vReturn = true;
        if (!"".equals(phone)) {
            String phonePattern = "([0-9]{3,4}-?)?[0-9]{7,8}";
            Pattern pattern = Pattern.compile(phonePattern);
            Matcher matcher = pattern.matcher(phone);
            vReturn = matcher.matches();
        }
        return vReturn;
    }

    /**
     * 是否为正确的邮箱格式
     * 
     * @param email
     *            String
     * @return boolean
     */
    public static boolean isEmail(String email) {
        // An empty string returns true. Otherwise the whole string must be word characters,
        // optionally joined by -, + or ., then @, then a domain ending in a dot and a word, such
        // as "a.b@c-d.com".
        boolean vReturn = true;
        if (!"".equals(email)) {
        	/**
			 * 检测是否邮箱
			 */
			String emailPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            Pattern pattern = Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(email);
            vReturn = matcher.matches();
        }
        return vReturn;
    }

    /**
     * 将秒数格式化为 分:秒
     * 
     * @return String
     */
    public static String getShowTime(int TotalCount) {
        // TotalCount is in seconds. Each of the four branches pads minutes and seconds below 10
        // with a zero, so 65 gives "01:05" and 725 gives "12:05". Minutes are not capped, so 3600
        // gives "60:00".
        if (TotalCount == 0) {
            return "00:00";
        } else {
            StringBuffer showTime = new StringBuffer();
            if ((TotalCount % 60) < 10 && (TotalCount / 60) < 10) {
                showTime.append("0");
                showTime.append(TotalCount / 60);
                showTime.append(":0");
                showTime.append((TotalCount % 60));
            } else if ((TotalCount % 60) > 9 && (TotalCount / 60) < 10) {
                showTime.append("0");
                showTime.append(TotalCount / 60);
                showTime.append(":");
                showTime.append((TotalCount % 60));
            } else if ((TotalCount % 60) < 10 && (TotalCount / 60) > 9) {
                showTime.append((TotalCount / 60));
                showTime.append(":0");
                showTime.append((TotalCount % 60));
            } else {
                showTime.append((TotalCount / 60));
                showTime.append(":");
                showTime.append((TotalCount % 60));
            }
            return showTime.toString();
        }
    }

    /**
     * Measures the gap from 23:59:59 tonight back to dt in the local time zone and returns true
     * when that gap is under 24 hours. Future dates are clamped to a gap of 0 and also count as
     * today. A null dt throws NullPointerException.
     */
    public static boolean getDayDiffFromToday(Date dt) {
        Date objNow = new Date();
        objNow.setHours(23);
        objNow.setMinutes(59);
        objNow.setSeconds(59);
        long diff = objNow.getTime() - dt.getTime();
        if (diff < 0) {
            diff = 0;
        }
        long day = diff / (1000 * 60 * 60 * 24);
        return day == 0;
    }

    /**
     * Formats only the hour and minute in 24-hour form, such as "09:05". Any exception leaves the
     * empty string.
     */
    public static String getCurrentTime(Date date) {
        String time = "";
        try {
            DateFormat myformat = new SimpleDateFormat("HH:mm");
            time = myformat.format(date);
        } catch (Exception e) {
            System.out.println(e);
        }
        return time;
    }

    /**
     * Parses value with pattern and formats it back. An exact round trip returns value unchanged.
     * Blank input, parse errors and the mismatch cases below return null.
     */
    public static String checkValidDate(String value, String pattern) {
        Log.v(TAG, "value:" + value);
        if (isBlank(value))
            return null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            Date day = formatter.parse(value);
            String s = formatter.format(day);
            if (value.equals(s)) {
                return value;
            } else {
                // Splits value on its first two hyphens and compares year, month and day with the
                // reformatted s, which getYear, getMonth and getDay read at yyyy-MM-dd offsets. A
                // value with one-digit month and day that matches the zero-padded s returns s. A
                // month exactly 5 below s's month returns value itself.
                int loc1 = value.indexOf("-");
                int loc2 = value.indexOf("-", loc1 + 1);
                if (loc1 >= 0 && loc2 >= 0 && loc2 > loc1) {
                    String year = value.substring(0, loc1);
                    String month = value.substring(loc1 + 1, loc2);
                    String day1 = value.substring(loc2 + 1);
                    if (parseInt(year) == getYear(s)
                            && parseInt(month) == getMonth(s)
                            && parseInt(day1) == getDay(s)) {
                        return s;
                    } else if (parseInt(year) == getYear(s)
                            && parseInt(month) == getMonth(s) - 5
                            && parseInt(day1) == getDay(s)) {
                        return value;
                    } else
                        return null;
                } else
                    return null;
            }
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 得到当前年份
     * 
     * @return String
     */
    public static String getCurrentYear() {
        // Returns the four-digit year as a string, which getYear parses back to int. A formatting
        // exception leaves null.
        String result = null;
        try {
            DateFormat myformat = new SimpleDateFormat("yyyy-MM-dd");
            String strTime = myformat.format(new Date());
            result = strTime.substring(0, 4);
        } catch (Exception e) {
            System.out.println(e);
        }
        return result;
    }

    /**
     * 得到当前月份
     * 
     * @return int
     */
    public static int getCurrentMonth() {
        // Starts at 12, so an exception still returns 12 rather than 0.
        int result = 12;
        try {
            DateFormat myformat = new SimpleDateFormat("yyyy-MM-dd");
            String strMonth = myformat.format(new Date());
            result = parseInt(strMonth.substring(5, 7));
        } catch (Exception e) {
            System.out.println(e);
        }
        return result;
    }

    /**
     * 得到当前日
     * 
     * @return int
     */
    public static int getCurrentDay() {
        // Falls back to 0 on an exception, unlike getCurrentMonth's 12.
        int result = 0;
        try {
            DateFormat myformat = new SimpleDateFormat("yyyy-MM-dd");
            String strDay = myformat.format(new Date());
            result = parseInt(strDay.substring(8, 10));
        } catch (Exception e) {
            System.out.println(e);
        }
        return result;
    }

    /**
     * 解析小时和分钟,加上时段前缀
     */
    public static String getHourMinute(int hour, int min) {
        StringBuffer rec = new StringBuffer();

        switch (hour / 6) {
        case 1:
            rec.append("早上　");
            break;
        case 2:
            rec.append("中午　");
            break;
        case 3:
            rec.append("晚上　");
            break;
        case 0:
            rec.append("凌晨　");
            break;
        }
        rec.append(addZeroPrefix(hour));
        rec.append(":");
        rec.append(addZeroPrefix(min));

        return rec.toString();
    }

    /**
     * 判断当前时间是否再接受消息时间段内
     */
    public static boolean isBetweenPeriod() {
        // Passes on the receive window's start and end hour and minute, as stored in the common
        // config held by GlobalVariable.
        return isBetweenPeriod(GlobalVariable.getInstance()
                .getCommonconfig().getReceivestart_hour(), GlobalVariable
                .getInstance().getCommonconfig().getReceivestart_minute(),
                GlobalVariable.getInstance().getCommonconfig()
                        .getReceiveend_hour(), GlobalVariable.getInstance()
                        .getCommonconfig().getReceiveedn_minute());

    }

    /**
     * 判断当前时间是否再接受消息时间段内 默认为TRUE
     * 
     * @param hour1
     *            开始小时
     * @param minute1
     *            开始分钟
     * @param hour2
     *            结束小时
     * @param minute2
     *            结束分钟
     */
    public static boolean isBetweenPeriod(int hour1, int minute1, int hour2,
            int minute2) {
        // Works in minutes since midnight. When end is after start, the window includes both ends.
        // When end is earlier than start, the window wraps past midnight, so 22:00-06:00 is true
        // at 23:30 and at 05:00 but false at 12:00. Equal start and end leave the default true for
        // the whole day.
        boolean culculate = true;
        Date date = new Date();
        int currentMinute = date.getHours() * 60 + date.getMinutes();
        int startMinute = hour1 * 60 + minute1;
        int endMinite = hour2 * 60 + minute2;
        if (endMinite > startMinute) {
            culculate &= currentMinute >= startMinute;
            culculate &= endMinite >= currentMinute;
        } else if (startMinute != endMinite) {
            culculate = !(startMinute > currentMinute & currentMinute > endMinite);
        }
        return culculate;
    }

    /**
     * 判断时间差是否大于30秒
     */
    public static boolean getSecondTween(String date2) {
        // date2 is a millisecond timestamp written in decimal. The method returns true once at
        // least 30 whole seconds have passed since it, and a future timestamp gives false.
        // Long.parseLong throws NumberFormatException for null or non-numeric text, and it is not
        // caught here.
        boolean flag = false;
        long mill1 = System.currentTimeMillis();
        long mill2 = Long.parseLong(date2);
        int i = (int)((mill1 - mill2) / 1000);
        if (i >= 30) {
            flag = true;
        }
        return flag;
    }
    
    /**
     * Builds "<current millis>-<random UUID>". getcurrentTimeMillis reads the leading timestamp
     * back out.
     */
    public static String generate() {
        return new StringBuffer().append(System.currentTimeMillis()).append(
                "-").append(UUID.randomUUID()).toString();
    }

    /**
     * 获取发送GUID
     * 
     * @param guid
     * @return
     */
    public static String getcurrentTimeMillis(String guid) {
        // Returns the text before the first hyphen, which for a generate() value is the
        // millisecond timestamp. Blank input gives null. Input without a hyphen makes indexOf
        // return -1, so substring throws.
        if (CommUtil.isBlank(guid)) {
            return null;
        }
        return guid.substring(0, guid.indexOf("-"));
    }
    /**
     * 是否有网络连接
     * @return
     */
    public static boolean JudgeNetWorkStatus(){ 
        // Checks only the active network from the context returned by UApplication.getContext. No
        // active network gives false; otherwise NetworkInfo.isAvailable decides.
        boolean netState = false;
        Context context = UApplication.getContext();
        ConnectivityManager Conn =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = Conn.getActiveNetworkInfo();
        if ( networkInfo != null)
        {
           netState = networkInfo.isAvailable();
        }
        return netState;
   }

    /**
     * 校验会话是否有效
     * 
     * @param e
     */
    public static void reValidSysConfig(Exception e) {
        //sid验证失败时 刷新SID
        if(e instanceof HttpException){
            // Only an HttpException with status 410 leads to any action. If the in-memory system
            // configuration is null, the last stored user config is read back from the database on
            // the caller's thread, and no login is attempted on this call.
            if(410 == ((HttpException)e).getStatusCode() ){                
                if(GlobalVariable.getInstance().getSysconfiguration() == null){
                    Log.e(TAG, "memory is clear");
                    GlobalVariable.getInstance().setSysconfiguration(
                            DaoFactory.getInstance().getUserSystemConfigDao().findLastUserSystemConfig());
                }else
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Runs on a new thread, so the caller returns at once. The login
                                // uses the stored blowfish value, ticket and app id. Any exception
                                // is only printed.
                                Account passport = ComFactory.getInstance().getLoginCom().doLoginByTicket(
                                        GlobalVariable.getInstance().getSysconfiguration().getBlowfish(),
                                        GlobalVariable.getInstance().getSysconfiguration().getTicket(),
                                        GlobalVariable.getInstance().getAppid() + "");

                                GlobalVariable.getInstance().getSysconfiguration().setUserSystemConfig(passport, false);
                                // The sid start time is reset only after the returned account has
                                // been stored in the configuration.
                                IMSGlobalVariable.getInstance().setSidStartValidTime(System.currentTimeMillis());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
            }
        }
    }
}
