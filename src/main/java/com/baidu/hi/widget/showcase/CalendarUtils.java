/*
 * Formats millisecond timestamps into display strings and compares them by calendar day or year,
 * all in the default time zone and locale. Each pattern helper delegates to format, which builds a
 * new SimpleDateFormat on every call.
 */
package com.baidu.hi.widget.showcase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar格式化工具
 *
 */
public class CalendarUtils {

    public static String format(String format, long timeInMillis) {
        DateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return formatter.format(calendar.getTime());
    }

    public static String format2YYYYMDD(long timeInMillis) {
        return format("yyyy-M-d", timeInMillis);
    }

    public static String format2YYYYMDDHHMM(long timeInMillis) {
        return format("yyyy-M-d H:mm", timeInMillis);
    }

    public static String formatHHMM(long timeInMillis) {
        return format("HH:mm", timeInMillis);
    }

    public static String formatMDD(long timeInMillis) {
        return format("M.d", timeInMillis);
    }

    /**
     * Minutes and seconds are not zero-padded, so minute 1 and second 5 print as 1:5.
     */
    public static String formatMMSS(long timeInMillis) {
        return format("m:s", timeInMillis);
    }

    public static String formatYYYYMDD(long timeInMillis) {
        return format("yyyy.M.d", timeInMillis);
    }

    public static String formatYYYYMDDHHMM(long timeInMillis) {
        return format("yyyy.M.d H:mm", timeInMillis);
    }

    public static String formatYYYYMDDHHMMssSSS(long timeInMillis) {
        return format("yyyy.M.d H:mm:ss,SSSZ", timeInMillis);
    }

    /**
     * Prefixes the time with the today label when now falls on the current day, and otherwise with
     * month and day; for example, March 7 gives 3月7日. Minutes are padded to two digits but hours
     * are not, so 9:05 stays 9:05. Exactly midnight returns the date label alone.
     */
    public static String getTimeString(long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);

        String today = isSameDay(System.currentTimeMillis(), now) ? "今天" : ((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String min = String.valueOf(minute);
        if (minute == 0) {
            min = "00";
        } else if (minute < 10) {
            min = "0" + min;
        }

        if (hour != 0 || minute != 0) {
            return today + calendar.get(Calendar.HOUR_OF_DAY) + ":" + min;
        } else {
            return today;
        }
    }

    /**
     * Both bounds are exclusive, so a target equal to start or end yields false.
     */
    public static boolean isBetween(Calendar start, Calendar end, Calendar target) {
        return target.after(start) && target.before(end);
    }

    /**
     * Reuses one Calendar. It compares day of year first, then the year of another against the
     * year of one, so the same date in different years is not the same day.
     */
    public static boolean isSameDay(long one, long another) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(one);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(another);
        if (day != calendar.get(Calendar.DAY_OF_YEAR)) {
            return false;
        }
        int y1 = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(one);
        return y1 == calendar.get(Calendar.YEAR);
    }

    public static boolean isSameYear(long one, long another) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(one);
        int y = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(another);
        return y == calendar.get(Calendar.YEAR);
    }

    /**
     * Rolling the current time back one day with add crosses year boundaries, so on January 1 it
     * checks against December 31 of the previous year.
     */
    public static boolean isYesterday(long timeInMillis) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeInMillis);
        return yesterday.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
    }

}
