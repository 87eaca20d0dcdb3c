/*
 * Formats message timestamps as relative Chinese labels. parseDate picks "今天", "昨天", "前天" or a
 * plain date by how far back the time lies, measured from today's midnight. Flag 0 selects the
 * list formats (MM-dd for older dates) and any other flag the chat formats (yyyy-MM-dd).
 * getLastTime reports seconds or minutes for the last hour and otherwise falls back to parseDate;
 * comparent decides whether two adjacent messages are far enough apart to show a time.
 */
package com.nd.android.u.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取消息时间方法
 */
public class TimeUtils {
    private final static String TAG = "TimeUtils";
    /**
     * Seconds in a day, 86,400; it is multiplied by 1000 where compared with milliseconds.
     */
    private final static long DATETIME = (60 * 60 * 24);
    
    /**
     * The "Recent" and "Chat" patterns for today, yesterday and the day before are identical; the
     * two sets differ only in their format for older dates.
     */
    private final static SimpleDateFormat todayRecentSdf = new SimpleDateFormat(
    "今天HH:mm");
    private final static SimpleDateFormat yesterdayRecentSdf = new SimpleDateFormat(
    "昨天HH:mm");
    private final static SimpleDateFormat beforeYesterDayRecentSdf = new SimpleDateFormat(
    "前天HH:mm");
    
    
    private final static SimpleDateFormat dateChatSdf = new SimpleDateFormat(
    "今天HH:mm");

    private final static SimpleDateFormat yesterdayChatSdf = new SimpleDateFormat(
    "昨天HH:mm");
    private final static SimpleDateFormat beforeYesterDayChatSdf = new SimpleDateFormat(
    "前天HH:mm");

    private final static SimpleDateFormat otherRecentSdf = new SimpleDateFormat(
    "MM-dd HH:mm");


    private final static SimpleDateFormat otherChatSdf = new SimpleDateFormat(
    "yyyy-MM-dd HH:mm");

    private final static SimpleDateFormat monthformat = new SimpleDateFormat("MM-dd");
    
    /**
     * 得到当前系统时间
     */
    public static Date getNowTime(){
        Calendar calendar = Calendar.getInstance();
        Date nowDate = calendar.getTime();
        return nowDate ;
    }
    
    /**
     * 聊天时间格式 显示格式为2011-12-11 12:00
     */
    public static SimpleDateFormat getChatSdf() {
        return otherChatSdf;
    }

    /**
     * 格式化时间 显示格式为12-11 12:00
     */
    public static String getMsgTime(Date date){
        if(date == null){
            return "";  
        }
        else{
            return otherRecentSdf.format(date);
        }
        
    }
    
    /**
     * 得到当前系统时间 显示格式为12-11 12:00
     */
    public static String getNowTimeStr(){
        return getMsgTime(getNowTime());
    }
    
    /**
     * 今天
     */
    public static String getMsgHourFormatStr(Date nowDate,int flag) {
        if(flag == 0) {
            return todayRecentSdf.format(nowDate);
        } else {
            return dateChatSdf.format(nowDate);
        }
    }
    /**
     * 昨天
     */
    public static String getMsgYesterdayFormatStr(Date nowDate,int flag) {
        if(flag == 0) {
            return yesterdayRecentSdf.format(nowDate);
        } else {
            return yesterdayChatSdf.format(nowDate);
        }     
    }
    /**
     * 前天
     */
    public static String getMsgBeforeYesterdayFormatStr(Date nowDate,int flag) {
        if(flag == 0) {
            return beforeYesterDayRecentSdf.format(nowDate);
        } else {
            return beforeYesterDayChatSdf.format(nowDate);
        }    
    }
    /**
     * 昨天之前 MM-dd
     */
    public static String getMsgMonthHourFormatStr(Date nowDate) {
        return monthformat.format(nowDate);
    }
    
    /**
     * 判断日期是否是当天
     */
    public static int isTodayOrYesterDay(Date date) {
        int isToday = 0;
        
        Calendar calendar = Calendar.getInstance();
        Date nowDate = calendar.getTime();
        SimpleDateFormat sdfString = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = sdfString.format(nowDate);
        String createTimeStr = sdfString.format(date);
        if (todayStr.equals(createTimeStr)) {
            isToday = 1;
        }
        return isToday;
    }

    /**
     * 转换时间日期格式
     * 
     * @return 格式化后日期
     */
    public static String parseDate(Date createTime, int flag) {
        String shortTime;
        SimpleDateFormat datesdf1, datesdf2, datesdf3, datesdf4;

        if (flag == 0) {
            datesdf1 = todayRecentSdf;
            datesdf2 = yesterdayRecentSdf;
            datesdf3 = beforeYesterDayRecentSdf;
            datesdf4 = otherRecentSdf;
        } else {
            datesdf1 = dateChatSdf;
            datesdf2 = yesterdayChatSdf;
            datesdf3 = beforeYesterDayChatSdf;
            datesdf4 = otherChatSdf;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(createTime);
            long create = calendar.getTimeInMillis();

            Calendar now = Calendar.getInstance();
            // Milliseconds elapsed since local midnight, ignoring the millisecond field; at
            // 10:00:00 this is 36,000,000.
            long today_time_ms = (now.get(Calendar.HOUR_OF_DAY) * 3600
                    + now.get(Calendar.MINUTE) * 60
                    + now.get(Calendar.SECOND))*1000;
            long now_ms = now.getTimeInMillis();
            
            // An age under today's elapsed time means today, under one more day yesterday, and
            // under two more days the day before. At 10:00, a message from 23:00 the previous day
            // is 39,600,000 ms old, which is past 36,000,000 but below 122,400,000, so it becomes
            // "昨天23:00". A future time has a negative age and counts as today.
            if (now_ms - create < today_time_ms) {// 今天
                shortTime = datesdf1.format(createTime);
            } else if (now_ms - create < DATETIME * 1000 + today_time_ms) {// 昨天
                shortTime = datesdf2.format(createTime);
            } else if (now_ms - create < 2 * DATETIME * 1000 + today_time_ms) {// 前天
                shortTime = datesdf3.format(createTime);
            } else {
                shortTime = datesdf4.format(createTime);
            }
        } catch (Exception e) {
            // Any exception during the computation yields an empty string.
            shortTime = "";
            e.printStackTrace();
        }

        return shortTime;
    }
    
    /**
     * 相隔3分钟,不显示时间
     */
    public static boolean comparent(Date date1, Date date2) {
        boolean b = true;
        if (date1 != null && date2 != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            long createTime1 = calendar.getTimeInMillis();
            calendar.setTime(date2);
            long createTime2 = calendar.getTimeInMillis();
            // False means no time label: date2 lies within three minutes after date1, or before
            // it. A 2-minute gap gives false, a 4-minute gap true, and a null date true.
            if (createTime2 - createTime1 <= 3 * 60 * 1000) {
                b = false;
            }
        }
        return b;
    }
    /**
     * 时间对比(给入时间与获取系统当前时间的时间差)
     */
    public static String getLastTime(Date startime){
        long times = 0;
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startime);
        long systemtime = System.currentTimeMillis();
        long starttime = startCal.getTimeInMillis();
        // Integer division drops milliseconds, so anything less than a second old, or less than a
        // second ahead, reads "刚刚".
        times = (systemtime - starttime)/1000;
        if(times == 0) {
            return "刚刚";
        } else if(times > 0 && times < 60) {
            return times + "秒前";
        } else if(times >= 60 && times < 60 * 60) {
            // For example, 150 s gives minutes 2 and roundUp 1, so the result is "约3分钟前".
            long minutes = times/60 ;
            int roundUp = (times/60)%60 == 0 ? 0 : 1 ;
            return "约" + (minutes+roundUp) + "分钟前" ;
        }
        // Times an hour or more old, or a second or more ahead, use the chat formats of parseDate.
        return parseDate(startime, 1);
    }
}
