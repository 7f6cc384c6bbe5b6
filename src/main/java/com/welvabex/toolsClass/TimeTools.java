/*
 * Converts between epoch-millisecond timestamps and date strings, and formats the current date
 * shifted by a day or month offset. Each method builds its own android.icu SimpleDateFormat from
 * the caller's pattern, so results use the device's default locale and time zone, and no formatter
 * is shared between calls.
 */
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
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }
    /**
     * 时间转时间戳的方法
     * @throws ParseException
     */
    public String TimeToStamp(String time, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Returns the parsed instant as decimal milliseconds text. Input that does not match the
        // pattern throws ParseException.
        return String.valueOf(sdf.parse(time).getTime());
    }
    /**
     * 时间转时间戳的方法
     * @throws ParseException
     */
    public Long TimeToStamp(String time) throws ParseException {
        // The date-only pattern yields midnight of that day in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.parse(time).getTime();
    }

    public String Year(String format){
        Calendar calendar = Calendar.getInstance();
        // Nothing here picks out the year: the caller's pattern decides which fields of the
        // current instant appear.
        SimpleDateFormat formatdate = new SimpleDateFormat(format);
        return formatdate.format(calendar.getTime());
    }

    public String Day(int dayOffset,String format){
        Calendar calendar = Calendar.getInstance();
        // An offset of -1 is yesterday, and month and year boundaries roll over.
        calendar.add(Calendar.DATE, dayOffset);
        SimpleDateFormat formatdate = new SimpleDateFormat(format);
        return formatdate.format(calendar.getTime());
    }

    public String Month(int monthOffset,String format){
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps the day to the target month's length, so the 31st shifted into a 30-day
        // month becomes the 30th.
        calendar.add(Calendar.MONTH, monthOffset);
        SimpleDateFormat formatmonth = new SimpleDateFormat(format);
        return formatmonth.format(calendar.getTime());
    }
    public Long TimeToStampLong(String time ,String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.parse(time).getTime();
    }
}
