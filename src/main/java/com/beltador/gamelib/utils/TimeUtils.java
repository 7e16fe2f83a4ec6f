/*
 * Time helpers: a fixed timestamp format for log sending, a relative age label, a daily
 * time-window check and same-day tests, all in the device's default time zone.
 */
package com.beltador.gamelib.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static final String TLOG_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String getTLogSendTime(long timeMillis) {

        // A new formatter per call, so no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat(TLOG_TIME, Locale.CHINA);
        return formatter.format(new Date(timeMillis));
    }

    public static String getTimeString(long time) {
        long now = System.currentTimeMillis();
        long interval = now - time;
        // A time in the future gives a negative interval and also lands here. Larger gaps are
        // floored, e.g. 90 minutes gives 1小时前.
        if (interval < 1000 * 60) {
            return "刚刚";
        }
        if (interval < 1000 * 60 * 60) {
            return interval / (1000 * 60) + "分钟前";
        }
        if (interval < 1000 * 60 * 60 * 24) {
            return interval / (1000 * 60 * 60) + "小时前";
        } else {
            return interval / (1000 * 60 * 60 * 24) + "天前";
        }
    }

    /**
     * 时间段的格式 必须为13:00 下午点：分
     *
     * @return 返回是否在时间段
     */
    public static boolean isCurrentInTimeScope(String startTime, String endTime) {
        boolean result;

        long currentTime = System.currentTimeMillis();
        Time now = new Time();
        now.set(currentTime);


        // Copies today's date and the current seconds, then overwrites hour and minute from the
        // H:mm text.
        Time startTimeObj = new Time();
        startTimeObj.set(currentTime);
        startTimeObj.hour = Integer.valueOf(startTime.substring(0, startTime.indexOf(":")));
        startTimeObj.minute = Integer.valueOf(startTime.substring(startTime.indexOf(":") + 1));


        Time endTimeObj = new Time();
        endTimeObj.set(currentTime);
        endTimeObj.hour = Integer.valueOf(endTime.substring(0, endTime.indexOf(":")));
        endTimeObj.minute = Integer.valueOf(endTime.substring(endTime.indexOf(":") + 1));

        // A start that is not before the end, including equal times, is treated as a window that
        // crosses midnight.
        if (startTimeObj.before(endTimeObj)) {
            //普通时间段
            result = !now.before(startTimeObj) && !now.after(endTimeObj);
        } else {
            //跨天的时间段
            startTimeObj.set(startTimeObj.toMillis(true) - 24 * 60 * 60 * 1000);
            // Covers the early-morning part, from yesterday's start to today's end, e.g. for 22:00
            // to 06:00 at 05:00 this is true.
            result = !now.before(startTimeObj) && !now.after(endTimeObj);

            Time startTimeObj2 = new Time();
            startTimeObj2.set(startTimeObj.toMillis(true) + 24 * 60 * 60 * 1000);
            // Covers the evening part from today's start onward, e.g. for 22:00 to 06:00 at 23:30
            // the line above gave false and this sets true.
            if (!now.before(startTimeObj2)) {
                result = true;
            }


        }

        return result;
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date(time1));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date(time2));
        // Compares calendar year and day of year, so 23:59 and 00:01 of the next day count as
        // different days.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }
}
