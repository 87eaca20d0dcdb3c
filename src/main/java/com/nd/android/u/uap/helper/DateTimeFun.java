package com.nd.android.u.uap.helper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeFun {
	/**
	 * 获取系统时间(按格式)
	 * 
	 * @param DateFormat
	 */
	public static String getDateTime(String DateFormat) {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(DateFormat);
		Calendar c = Calendar.getInstance();
		return mSimpleDateFormat.format(c.getTime());
	}

	/**
	 * 获取某日期的几天后或几天前的日期
	 * 
	 * @param Day,正数：几天后的日期 负数几天前的日期
	 * @return
	 */
	public static Date getDate(int Day) {
		Calendar Now = Calendar.getInstance();
		Now.add(Calendar.DAY_OF_YEAR, Day);
		return Now.getTime();
	}

	/**
	 * 按格式解析日期字符串
	 * 
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Date getDateFromStr(String DateFormat, String Date)
			throws Exception {
		SimpleDateFormat dateformat = new SimpleDateFormat(DateFormat);
		return dateformat.parse(Date);
	}

	/**
	 * 获取格式化时间
	 * 
	 * @param format
	 * @return
	 */
	public static String getFmtDate(String format, Date date) {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(format);
		return mSimpleDateFormat.format(date);
	}
	
	
	/**
     * convert the string to date 
     * @param strDate
     * @return
     */
    public static Date strToDate(String strDate)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate,pos); 
        return strtodate;
    }
    /**
	 * Check the year is a leap year or not
	 * @param dt
	 * @return
	 */
	public static boolean isLeapYear(Date dt)
	{
		// Date.getYear counts from 1900, so 124 becomes 2024.
		int nYear = dt.getYear()+1900;
		boolean bRet = false;
		//判断平润年
		if( ((nYear % 4) == 0) && ((nYear % 100) !=0))
		{
			bRet = true;
		}
		else if( ((nYear % 400) == 0) )
		{
			bRet = true;
		}
		else
		{
			bRet = false;
		}
		
		
		return bRet;
	}
	
	
	/**
	 * get the start day of the month
	 * @param dt
	 * @return 返回指定月份的第一天
	 */
	public static Date getStartOfTheMonth(Date dt)
	{
		// Starts from the current time, so the result keeps today's hour, minute and second.
		Date rDate = new Date();
		int	nyear = dt.getYear();
		int nMonth = dt.getMonth();
		// 先置为1日，避免设置年月时日期溢出到下个月
		rDate.setDate(1);
		rDate.setYear(nyear);
		rDate.setMonth(nMonth);
		rDate.setDate(1);
		
		return rDate; 
	}
	
	/**
	 * get the end day of the month
	 * @param dt
	 * @return
	 */
	public static Date getEndOfTheMonth(Date dt)
	{
		Date rDate = new Date();
		int nyear = dt.getYear();
		// This value is always overwritten by the switch below.
		int nEndDay = dt.getDate();
		int nMonth = dt.getMonth();
		
		switch (nMonth + 1)
		{	
			case 1:
			case 3: 
			case 5:
			case 7: 
			case 8: 
			case 10: 
			case 12:
			{
				nEndDay = 31;	
			}
				break;
			case 4: 
			case 6: 
			case 9: 
			case 11:
			{
				nEndDay = 30;
				break;
			}
			// Only February reaches here, since months 1 to 12 cover all other cases.
			default:
			if(isLeapYear(dt))
			{
				nEndDay = 29;
			}
			else
			{
				nEndDay = 28;	
			}
			break;
		}
		
		// 先置为1日，避免设置年月时日期溢出到下个月
		rDate.setDate(1);
		rDate.setYear(nyear);
		rDate.setMonth(nMonth);
		rDate.setDate(nEndDay);
		return rDate;
	}
	
	/**
	 * get the date in increase months
	 * @param dt
	 * @param nMonths
	 * @return
	 */
	public static Date getDateIncMonth(Date dt, int nMonths)
	{
		// Changes the Date passed in and returns the same object, not a copy.
		Date rDate = dt ;
		int nSign = 1;
		int nyear = dt.getYear();
		int nMonth = dt.getMonth() + 1;;
		int nCurrentDay = 1;
		
		int nIncYear	= 0;
		int nIncMonth	= 0;
		if(nMonths >= 0) nSign = 1;
		else nSign = -1;
		
		// Java division truncates toward zero, so -14 months gives -1 year and -2 months; the
		// month then wraps below, e.g. February minus 2 months becomes December of the previous
		// year.
		nIncYear = nMonths/12;
		nIncMonth = nMonths % 12;
		
		
		nyear = nyear + nIncYear;
		nMonth = nMonth + nIncMonth;
		
		// After adding at most 11 months the total is 1 to 23, or -10 to 12 when going back, so
		// one shift of a year brings it into 1 to 12.
		if(nMonth > 12 || nMonth <= 0)
		{
			nyear = nyear + nSign*1;
			nMonth =  nMonth - nSign*12;
		}
		
		// 先置为1日，避免设置年月时日期溢出到下个月
		rDate.setDate(nCurrentDay);
		rDate.setYear(nyear);
		rDate.setMonth(nMonth - 1);
		rDate.setDate(nCurrentDay);
		
		return rDate;
	}
	
	/**
	 * 月份增加
	 * @param date
	 * @param iMonth
	 * @return
	 */
	public static Date IncMonth(Date date, int iMonth){ 
        Calendar calendar = Calendar.getInstance(); 
        calendar.setTime(date); 
        calendar.add(Calendar.MONTH, iMonth); 
        return calendar.getTime(); 
    }
	
	/**
	 * 增加年
	 * @param date
	 * @param iYear
	 * @return
	 */
	public static Date IncYear(Date date, int iYear){ 
        Calendar calendar = Calendar.getInstance(); 
        calendar.setTime(date); 
        calendar.add(Calendar.YEAR, iYear); 
        return calendar.getTime(); 
    }
	
	
	/**
	 * 日期增加
	 * @param date
	 * @param iday
	 * @return
	 */
	public static Date IncDay(Date date, int iday){ 
        Calendar calendar = Calendar.getInstance(); 
        calendar.setTime(date); 
        calendar.add(Calendar.DATE, iday); 
        return calendar.getTime(); 
    }
}
