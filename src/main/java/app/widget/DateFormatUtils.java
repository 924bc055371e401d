/*
 * Static helpers turning millisecond timestamps into strings through SimpleDateFormat with the
 * default locale, and comparing timestamps by calendar day or year, all in the default time zone.
 * formatChatTime combines a day label and an unpadded hour with a padded minute.
 */
package app.widget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间戳转换为日期格式的工具类
 * <p/>
 * Fields: G = era, y = year, M = month, d = day, h = hour, m = minute, s =
 * second, Z = timezone
 */
public class DateFormatUtils {

    public static String format(String pattern, long timestamp) {
        // A new formatter per call, so no instance is shared across threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        // format
        return format.format(cal.getTime());
    }

    /**
     * 格式化聊天时间
     */
    public static String formatChatTime(long timestamp) {
        // row title
        String title = "";

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);

        if (isSameDay(System.currentTimeMillis(), timestamp)) {
            title += "今天";
        } else {
            // No separator joins date and time: 9:05 on March 7 gives 3月7日9:05.
            title += (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DATE) + "日";
        }

        // minute
        int minuteInt = cal.get(Calendar.MINUTE);
        String minute = String.valueOf(minuteInt);
        // Both branches pad to two digits: 0 gives 00, 5 gives 05; the hour stays unpadded.
        if (minuteInt == 0) {
            minute = "00";
        } else if (minuteInt < 10) {
            minute = "0" + minute;
        }

        // hour:minute
        if (cal.get(Calendar.HOUR_OF_DAY) != 0 || minuteInt != 0) {
            title += cal.get(Calendar.HOUR_OF_DAY) + ":" + minute;
        }
        return title;
    }

    /**
     * 判断给定的两个时间戳是否落在同一天
     *
     * @param timestamp1 时间戳1 , 单位毫秒
     * @param timestamp2 时间戳2 , 单位毫秒
     * @return 是否是同一天
     */
    public static boolean isSameDay(long timestamp1, long timestamp2) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp1);
        int day1 = cal.get(Calendar.DAY_OF_YEAR);
        int year1 = cal.get(Calendar.YEAR);

        cal.setTimeInMillis(timestamp2);
        int day2 = cal.get(Calendar.DAY_OF_YEAR);
        int year2 = cal.get(Calendar.YEAR);

        // Year is compared too, since the same DAY_OF_YEAR recurs every year.
        return day1 == day2 && year1 == year2;
    }

    /**
     * 判断给定的两个时间戳是否落在同一个年内
     *
     * @param timestamp1 时间戳1
     * @param timestamp2 时间戳2
     * @return 是否是同一年
     */
    public static boolean isSameYear(long timestamp1, long timestamp2) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp1);
        int year1 = cal.get(Calendar.YEAR);

        cal.setTimeInMillis(timestamp2);
        int year2 = cal.get(Calendar.YEAR);

        return year1 == year2;
    }

    public static boolean isYesterday(long timeStamp) {
        Calendar yesterday = Calendar.getInstance();
        // Compares calendar days, not a 24-hour window; on January 1 the shifted calendar also
        // carries the previous year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar dateToCalendar = Calendar.getInstance();
        dateToCalendar.setTimeInMillis(timeStamp);
        return yesterday.get(Calendar.YEAR) == dateToCalendar.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == dateToCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 格式化为 'yyyy-M-d' 格式
     */
    public static String formatDate(long timeInMillis) {
        return format("yyyy-M-d", timeInMillis);
    }

    /**
     * 格式化为'yyyy-M-d H:mm'格式
     */
    public static String formatDateTime(long timeInMillis) {
        return format("yyyy-M-d H:mm", timeInMillis);
    }

    /**
     * 格式化为'HH:mm'
     */
    public static String formatTime(long timeInMillis) {
        return format("HH:mm", timeInMillis);
    }

    /**
     * 格式化为'M.d' 缺省时区
     */
    public static String formatMonthDay(long timeInMillis) {
        return format("M.d", timeInMillis);
    }

    /**
     * 格式化为’m:s‘ 缺省时区
     */
    public static String formatMinuteSecond(long timeInMillis) {
        // Unpadded minute and second of the clock time: 65000 ms in a whole-hour-offset zone gives
        // 1:5.
        return format("m:s", timeInMillis);
    }

    /**
     * 格式化成 'yyyy.M.d' 缺省时区
     */
    public static String formatDottedDate(long timeInMillis) {
        return format("yyyy.M.d", timeInMillis);
    }

    /**
     * 格式化成'yyyy.M.d H:mm' 缺省时区
     */
    public static String formatDottedDateTime(long timeInMillis) {
        return format("yyyy.M.d H:mm", timeInMillis);
    }

    /**
     * 格式化成'yyyy.M.d H:mm:ss,SSSZ' 缺省时区
     */
    public static String formatFullTimestamp(long timestamp) {
        // SSS is milliseconds and Z the numeric zone offset such as +0800.
        return format("yyyy.M.d H:mm:ss,SSSZ", timestamp);
    }

    public static boolean isBetween(Calendar start, Calendar end, Calendar now) {
        // Strict on both ends: now equal to start or end returns false.
        return now.after(start) && now.before(end);
    }
}
