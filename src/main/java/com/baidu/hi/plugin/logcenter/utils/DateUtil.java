/*
 * Formats the current time in the default locale as a date string or a date-hour string. Any
 * failure gives an empty string instead of an exception.
 */
package com.baidu.hi.plugin.logcenter.utils;

import com.baidu.hi.plugin.logcenter.DebugLogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * The date pattern ends in a slash, so its result can be used as a path segment.
     */
    public static final String SIMPLE_DATA_FORMAT = "yyyMMdd/";
    public static final String SIMPLE_DATA_TIME_FORMAT = "yyyMMddHH";

    private static String dateToString(Date date, String formatString) {
        String dateString = "";

        try {
            // A new formatter is made on each call because SimpleDateFormat instances are not
            // thread-safe and must not be shared.
            SimpleDateFormat df = new SimpleDateFormat(formatString, Locale.getDefault());
            dateString = df.format(date);
        } catch (Throwable t) {
            DebugLogUtil.e("format date error" + t);
        }

        return dateString;
    }

    public static String getNowDate() {
        String dateStr = "";
        try {
            Date date = Calendar.getInstance().getTime();
            dateStr = dateToString(date, SIMPLE_DATA_FORMAT);
        } catch (Exception e) {

        }
        return dateStr;
    }

    public static String getNowDateTime() {
        String dateTimeStr = "";
        try {
            Date date = Calendar.getInstance().getTime();
            dateTimeStr = dateToString(date, SIMPLE_DATA_TIME_FORMAT);
        } catch (Exception e) {

        }
        return dateTimeStr;
    }

}
