/*
 * Static date helpers. They format second-based timestamps or Date.toString() text with a pattern,
 * and read parts of the current date from the default Calendar.
 */
package com.garvalio.baseframe.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，时间戳为秒
 */
public class DateTool {

    public static String getStringDate(long time, String pattern) {
        // Seconds times 1000 gives Date's milliseconds, so 86400 formats as one day after the
        // epoch. The formatter uses the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(time * 1000));
    }

    public static String getStringDate(String time, String pattern) {
        // Only all-digit text counts as a timestamp; a sign or decimal point sends it down the
        // Date.toString() path.
        if (time.matches("\\d+")) {
            return getStringDate(Long.parseLong(time), pattern);
        }
        // Date.toString() 的格式
        try {
            // Locale.US lets English day and month names parse on any device locale. Text in
            // neither form gives "".
            Date date = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(time);
            return new SimpleDateFormat(pattern).format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    public static Date getNowDate() {
        return new Date();
    }

    /**
     * 本月最后一天
     */
    public static String getMonthLastDate() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum accounts for month length and leap years, e.g. 29 for February in a
        // leap year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份 (1-12)
     */
    public static int getCurrentMonth() {
        // Calendar months count from 0.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDate() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
