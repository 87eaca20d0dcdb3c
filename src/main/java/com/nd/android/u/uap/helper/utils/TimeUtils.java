/*
 * Formats message timestamps as relative Chinese labels (today, yesterday, day before, or a dated
 * pattern), elapsed-time phrases, and a three-minute grouping test. All callers share the same
 * static SimpleDateFormat instances. Type 0 selects the "recent" set, where older dates show month
 * and day; any other type selects the "chat" set, which adds the year. parseDate picks the day
 * bucket from milliseconds since local midnight, and getLastTime falls back to it for anything an
 * hour or more old.
 */
package com.nd.android.u.uap.helper.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    private static final String TAG = "TimeUtils";
    /**
     * Seconds, not milliseconds; parseDate multiplies by 1000.
     */
    private static final long DATETIME = 24 * 60 * 60; // 一天的秒数

    /**
     * The today, yesterday and day-before patterns are identical in both sets; only the two
     * "other" patterns differ.
     */
    private final static SimpleDateFormat todayRecentSdf = new SimpleDateFormat("今天HH:mm");
    private final static SimpleDateFormat yesterdayRecentSdf = new SimpleDateFormat("昨天HH:mm");
    private final static SimpleDateFormat beforeYesterDayRecentSdf = new SimpleDateFormat("前天HH:mm");
    private final static SimpleDateFormat dateChatSdf = new SimpleDateFormat("今天HH:mm");
    private final static SimpleDateFormat yesterdayChatSdf = new SimpleDateFormat("昨天HH:mm");
    private final static SimpleDateFormat beforeYesterDayChatSdf = new SimpleDateFormat("前天HH:mm");
    private final static SimpleDateFormat otherRecentSdf = new SimpleDateFormat("MM-dd HH:mm");
    private final static SimpleDateFormat otherChatSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final static SimpleDateFormat monthformat = new SimpleDateFormat("MM-dd");

    /**
     * 获得当前时间
     */
    public static Date getNowTime() {
        Calendar calendar = Calendar.getInstance();
        Date nowDate = calendar.getTime();
        return nowDate;
    }

    /**
     * 获得聊天时间格式
     */
    public static SimpleDateFormat getChatSdf() {
        return otherChatSdf;
    }

    /**
     * Null yields ""; otherwise month-day hour:minute, with no relative label.
     */
    public static String getMsgTime(Date date) {
        if (date == null)
            return "";
        else {
            return otherRecentSdf.format(date);
        }
    }

    public static String getNowTimeStr() {
        return getMsgTime(getNowTime());
    }


    /**
     * 今天时间
     * @param date
     * @return
     */
    public static String getMsgHourFormatStr(Date date,int type) {
        // Any type other than 0 uses the chat formatter, which has the same pattern.
        if(type==0)
            return todayRecentSdf.format(date);
        else
            return dateChatSdf.format(date);
    }
    /**
     * 昨天时间
     * @param date
     * @return
     */
    public static String getMsgYesterdayFormatStr(Date date,int type) {
        if(type==0)
            return yesterdayRecentSdf.format(date);
        else
            return yesterdayChatSdf.format(date);
    }
    /**
     * 前天时间
     * @param date
     * @return
     */
    public static String getMsgBeforeYesterdayFormatStr(Date date,int type) {
        if(type==0)
            return beforeYesterDayRecentSdf.format(date);
        else
            return beforeYesterDayChatSdf.format(date);
    }
    /**
     * 其他
     * @param date
     * @return
     */
    public static String getMsgMonthHourFormatStr(Date date) {
        return monthformat.format(date);
    }


    /**
     * 判断是否是今天的消息
     * @param messageActiveTime
     * @return   1 :今天，  0 :不是今天
     */
    public static  int isTodayOrYesterDay(Date messageActiveTime){
        // Compares yyyy-MM-dd strings, so 1 means the same local calendar day as now, and 0 covers
        // yesterday and everything else.
        Calendar calendar = Calendar.getInstance();
        Date nowDate = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        String tempNow = simpleDateFormat.format(nowDate);
        String tempActiveTime = simpleDateFormat.format(messageActiveTime);
         return tempNow.equals(tempActiveTime)?1:0;
    }



    public static String parseDate(Date createTime, int type) {
        String formatStr;
        SimpleDateFormat datesdf1;
        SimpleDateFormat datesdf2;
        SimpleDateFormat datesdf3;
        SimpleDateFormat datesdf4;

        // Any type other than 0 picks the chat set.
        if(type==0){
            datesdf1=todayRecentSdf;
            datesdf2=yesterdayRecentSdf;
            datesdf3=beforeYesterDayRecentSdf;
            datesdf4=otherRecentSdf;
        }else{
            datesdf1=dateChatSdf;
            datesdf2=yesterdayChatSdf;
            datesdf3=beforeYesterDayChatSdf;
            datesdf4=otherChatSdf;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(createTime);
            long create = calendar.getTimeInMillis();
            calendar = Calendar.getInstance();
            // today
            long todaySeconds = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
            long todaySecondsTime = todaySeconds * 1000;

            long now = calendar.getTimeInMillis();
            long interval = now - create;
            // days offset
            if (interval < todaySecondsTime) {
                formatStr = datesdf1.format(createTime);
            } else if (interval < todaySecondsTime + DATETIME * 1000) {
                formatStr = datesdf2.format(createTime);
            } else if (interval < todaySecondsTime + 2 * DATETIME * 1000) {
                formatStr = datesdf3.format(createTime);
            }else {
                formatStr = datesdf4.format(createTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            formatStr = "";
        }
        return formatStr;
    }



    /**
     *
     * @param time1
     * @param time2
     * @return  true:改变  false:不改变
     */
    public static  boolean comparent(Date time1,Date time2){
        boolean result=true;
        // A null on either side reports a change.
        if(time1!=null && time2!=null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(time1);
            long create = calendar.getTimeInMillis();
            calendar.setTime(time2);
            long create2 = calendar.getTimeInMillis();
            long interval = create2-create;
            // Up to 180,000 ms (3 minutes) counts as no change: 2 minutes apart gives false, 4
            // minutes true. A time2 earlier than time1 gives a negative interval and also counts
            // as no change.
            if(interval<=180000){
                result=false;
            }
        }
        return  result;
    }




    public static  String getLastTime(Date time){
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);

        // Integer division truncates toward zero, so anything under one second old, or up to 999
        // ms in the future, becomes 0.
        long afterTime = (System.currentTimeMillis() - cal.getTimeInMillis())/1000;
        // 0 gives "just now"; 1 to 59 seconds give "N秒前".
        if(afterTime == 0){
            return "刚刚";
        }else if(afterTime>0&&afterTime<60){
            return afterTime+"秒前";
        }else if(afterTime>=60&&afterTime<60*60){
            // Minutes round up: 61 s gives 60/60 = 1 plus 1 for the remainder, "约2分钟前"; exactly
            // 120 s gives 2.
            return "约"+(afterTime/60 + (afterTime%60==0?0:1)) +"分钟前";
        }
        // A time an hour or more old, or at least a second in the future, gets parseDate's chat
        // labels.
        return parseDate(time,1);
    }

}
