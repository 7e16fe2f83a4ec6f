/*
 * Holds a notification's schedule as optional calendar fields kept as decimal strings, validates
 * them and turns them into alarm times. paramsValid requires minute and second and range-checks
 * the others. getFirstTime lays the set fields over the current time and, when no year is given,
 * steps forward by getInterval until the result is no longer in the past. getInterval picks the
 * repeat period from the coarsest field that is set. Callers should validate first: parse errors
 * are caught only in paramsValid, and the stepping loop advances only with a positive interval.
 */
package com.beltador.gamelib.notification;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * 通知的时间执行参数
 */
public class DateComponent {
    /** 年 */
    private String year;
    /** 月 */
    private String month;
    /** 日 */
    private String day;
    /**小时 */
    private String hour;
    /**分钟 */
    private String minute;
    /**秒 */
    private String second;
    /**周计时 */
    private String weekday;

    public String getDay() {
        return this.day;
    }

    public long getFirstTime() {
        // 通知开始时间，没有传时间默认为当前时间
        Calendar time = Calendar.getInstance();
        // Starting from now lets unset fields keep their current values; milliseconds are never
        // set, so they keep the current value as well.
        time.setTimeInMillis(System.currentTimeMillis());
        if (!TextUtils.isEmpty(year)) {
            time.set(Calendar.YEAR, Integer.parseInt(year));
        }
        if (!TextUtils.isEmpty(month)) {
            // Calendar.MONTH is zero-based, so input 1..12 maps to 0..11; for example "3" sets
            // index 2, which is March.
            time.set(Calendar.MONTH, Integer.parseInt(month)-1);
        }
        if (!TextUtils.isEmpty(day)) {
            time.set(Calendar.DATE, Integer.parseInt(day));
        }
        if (!TextUtils.isEmpty(hour)) {
            time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        }
        if (!TextUtils.isEmpty(minute)) {
            time.set(Calendar.MINUTE, Integer.parseInt(minute));
        }
        if (!TextUtils.isEmpty(second)) {
            time.set(Calendar.SECOND, Integer.parseInt(second));
        }
        if (!TextUtils.isEmpty(weekday)) {
            // DAY_OF_WEEK counts from 1 = Sunday to 7 = Saturday, the same 1..7 range that
            // paramsValid accepts.
            time.set(Calendar.DAY_OF_WEEK, Integer.parseInt(weekday));
        }

        long firsTime = time.getTimeInMillis();

        // Example: hour 8, minute 0 and second 0, called at 10:00, give today at 08:00:00, which
        // is already past; the interval is one day, so the result becomes tomorrow at 08:00. After
        // paramsValid the interval is at least 60000 ms, because minute and second are required.
        final long interval = getInterval();
        // 没有固定年份时，按间隔推到当前时间之后
        while (firsTime < System.currentTimeMillis() &&
                TextUtils.isEmpty(year) ) {
            firsTime += interval;
        }
        return firsTime;
    }

    public String getHour() {
        return this.hour;
    }

    /**
     * Checks month, weekday, day, hour, minute and second in that order and returns the period in
     * milliseconds for the first one that is set. With month and hour both set this gives a year;
     * with weekday and day both set it gives a week. The periods are fixed lengths of 365 and 30
     * days. A year alone, or no fields at all, returns 0.
     */
    public long getInterval() {
        if(!TextUtils.isEmpty(month)){
            return 365 * 24 * 60 * 60 * 1000L;//一年
        }else if(!TextUtils.isEmpty(weekday)){
            return 7 * 24 * 60 * 60 * 1000L;//一周
        }else if(!TextUtils.isEmpty(day)){
            return 30 * 24 * 60 * 60 * 1000L;//一个月
        }else if(!TextUtils.isEmpty(hour)){
            return 24 * 60 * 60 * 1000L;//一天
        }else if(!TextUtils.isEmpty(minute)){
            return 60 * 60 * 1000L;//一小时
        }else if(!TextUtils.isEmpty(second)){
            return  60 * 1000L;//一分钟
        }
        return 0L;
    }

    public String getMinute() {
        return this.minute;
    }

    public String getMonth() {
        return this.month;
    }

    public String getSecond() {
        return this.second;
    }

    public String getWeekday() {
        return this.weekday;
    }

    public String getYear() {
        return this.year;
    }

    /**
     * 检查参数：分钟和秒必须有值，已填写的各字段须在合法范围内。
     */
    public boolean paramsValid() {
        // A non-numeric field makes Integer.parseInt throw NumberFormatException, which the catch
        // below turns into false.
        try {
            if (TextUtils.isEmpty(minute) || TextUtils.isEmpty(second)) {
                return false;
            }

            if (!TextUtils.isEmpty(year)) {
                // Year has only a lower bound.
                if (Integer.parseInt(year) < 1970) {
                    return false;
                }
            }
            if (!TextUtils.isEmpty(month)) {
                if (Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12) {
                    return false;
                }
            }
            if (!TextUtils.isEmpty(day)) {
                // Day is checked against 31 alone, whatever the month.
                if (Integer.parseInt(day) < 1 || Integer.parseInt(day) > 31) {
                    return false;
                }
            }
            if (!TextUtils.isEmpty(hour)) {
                if (Integer.parseInt(hour) < 0 || Integer.parseInt(hour) > 23) {
                    return false;
                }
            }
            // Minute and second are known to be non-empty here, so these two range checks always
            // run.
            if (!TextUtils.isEmpty(minute)) {
                if (Integer.parseInt(minute) < 0 || Integer.parseInt(minute) > 59) {
                    return false;
                }
            }
            if (!TextUtils.isEmpty(second)) {
                if (Integer.parseInt(second) < 0 || Integer.parseInt(second) > 59) {
                    return false;
                }
            }
            if (!TextUtils.isEmpty(weekday)) {
                if (Integer.parseInt(weekday) < 1 || Integer.parseInt(weekday) > 7) {
                    return false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
