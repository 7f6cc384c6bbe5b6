package com.welvabex.toolsClass;

import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;

import java.text.ParseException;
import java.util.Date;

public class TimeTools {

    /**
     * 时间戳转时间的方法
     */
    public String TimeStampToTime(long time, String format){
        // Renders epoch milliseconds in the device's default time zone and locale, so the same
        // stamp can show a different day on another device.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String strTime = sdf.format(new Date(time));
        return strTime;
    }
    /**
     * 时间转时间戳的方法
     * @throws ParseException
     */
    public String TimeToStamp(String time, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Throws ParseException when time does not match format; the result is epoch milliseconds
        // read in the default time zone.
        long date = sdf.parse(time).getTime();
        String longtime = String.valueOf(date);
        return longtime;
    }
    /**
     * 时间转时间戳的方法
     * @throws ParseException
     */
    public Long TimeToStamp(String time) throws ParseException {
        // Gives the stamp of local midnight for that day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long date = sdf.parse(time).getTime();
        return date;
    }

    public String Year(String format){
        Calendar calendar = Calendar.getInstance();
        // Adding zero years leaves the current moment unchanged.
        calendar.add(Calendar.YEAR, 0);
        Date y = calendar.getTime();
        SimpleDateFormat formatdate = new SimpleDateFormat(format);
        String year = formatdate.format(y);
        return year;
    }

    public String Day(int i,String format){
        Calendar calendar = Calendar.getInstance();
        // i is a day offset from now: -1 is yesterday, and month and year boundaries roll over.
        calendar.add(Calendar.DATE, i);
        Date y = calendar.getTime();
        SimpleDateFormat formatdate = new SimpleDateFormat(format);
        String day = formatdate.format(y);
        return day;
    }

    public String Month(int i,String format){
        Calendar calendar = Calendar.getInstance();
        // If the target month is shorter, the day is clamped to that month's last day.
        calendar.add(Calendar.MONTH, i);
        Date m = calendar.getTime();
        SimpleDateFormat formatmonth = new SimpleDateFormat(format);
        return formatmonth.format(m);
    }
    public Long TimeToStampLong(String time ,String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long date = sdf.parse(time).getTime();
        return date;
    }
}
