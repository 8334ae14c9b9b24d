/*
 * Converts millisecond timestamps into a Chinese weekday name, a formatted string or a 1-based
 * month, all in the device's default time zone.
 */
package com.talreria.bobo.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取时间、日期相关
 */

public class DateTimeUtils {



    /**
     * 主要用于判断是星期几
     */
    public static String getWeekdayName(String times) {
        //时间戳转为long型
        long timesInMills = Long.valueOf(times);
        // A non-numeric times string throws NumberFormatException out of this method before this
        // point.
        String str = null;
        //创建一个日期对象- 带有当前日期
        Calendar cal = Calendar.getInstance();
        //由时间戳创建Date
        Date date = new Date(timesInMills);
        //对cal设置日期
        cal.setTime(date);
        //获取参数设置表示的那一天是星期几
        int num = cal.get(Calendar.DAY_OF_WEEK);
        //判断
        if (num == 1) str = "星期日";
        else if (num == 2) str = "星期一";
        else if (num == 3) str = "星期二";
        else if (num == 4) str = "星期三";
        else if (num == 5) str = "星期四";
        else if (num == 6) str = "星期五";
        else if (num == 7) str = "星期六";
        //返回星期几
        return str;
    }

    /**
     * 将timestamp按指定的格式转换为字符串
     */
    public static String formatTimestamp(String timeStamp, String format) {
        // Any failure, such as a bad pattern or a non-numeric timestamp, leaves this empty string
        // as the result.
        String formatTimeStr = "";
        try {
            //使用指定的格式创建一个SimpleDateFormat对象
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            //转换成Long类型
            long timeStampLong = Long.valueOf(timeStamp);
            //将timestamp转换为Date
            formatTimeStr = sdf.format(new Date(timeStampLong));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatTimeStr;
    }

    /**
     * 获取傳入的timestamp 的月份
     */
    public static int getMonth(long timeStamp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        // Calendar.MONTH is zero-based, so January yields 0 and the +1 returns 1.
        return  calendar.get(Calendar.MONTH) + 1;
    }



}
