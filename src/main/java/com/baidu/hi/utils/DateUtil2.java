/*
 * Static helpers for dates and times. They format epoch milliseconds or Date objects with
 * SimpleDateFormat in the default locale, parse text strictly, do calendar arithmetic, and turn
 * durations into clock strings or localized countdown text. Most methods build a fresh Calendar or
 * SimpleDateFormat on each call, while formatMillisDefault reuses a per-thread formatter from
 * dateFormatHolder. getTodayDate, getYesterdayDate and getDayBeforeYesterdayDate keep their text
 * in static cache fields stamped with getTodayMidnightMillis, refreshing it once isCacheExpired
 * reports a day change. formatRelativeDate compares input against those cached strings.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 跟时间、日期有关的工具类
 */
public class DateUtil2
{
    /**
     * 86,400,000; the int product fits before widening to long, and getTodayMidnightMillis and
     * getDaysSince1900 divide or take remainders by it.
     */
    public static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
    public static final long MILLIS_PER_HOUR = 1000 * 60 * 60;
    public static final long MILLIS_PER_MINUTE = 1000 * 60;

    /**
     * Same value as MILLIS_PER_DAY; used by getDaysSince and isCacheExpired.
     */
    public static final long MILLIS_PER_DAY_ALT = 60 * 60 * 24 * 1000;
    public static final String HOUR_PATTERN = "H";
    public static final String MINUTE_PATTERN = "m";

    public static final String LOG_TAG = "DateUtil";

    public static final String DATE_TIME_SECONDS_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    public static final String COMPACT_DATE_TIME_PATTERN = "yyyyMMdd-HHmmss";

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static final String SLASH_DATE_PATTERN = "yyyy/MM/dd";

    public static final String SHORT_YEAR_DATE_TIME_PATTERN = "yy-MM-dd HH:mm";

    public static final String MONTH_DAY_TIME_PATTERN = "MM-dd HH:mm";

    public static final String SHORT_YEAR_SLASH_DATE_TIME_PATTERN = "yy/MM/dd HH:mm";

    public static final String MONTH_DAY_NEWLINE_TIME_PATTERN = "MM/dd\nHH:mm";

    public static final String DOT_DATE_PATTERN = "yyyy.MM.dd";

    public static final String SLASH_DATE_TIME_PATTERN = "yyyy/MM/dd HH:mm";

    public static final String MONTH_DAY_SLASH_TIME_PATTERN = "MM/dd HH:mm";

    public static final String COMPACT_DATE_PATTERN = "yyyyMMdd";

    public static final String CHINESE_DATE_TIME_PATTERN = "yyyy年MM月dd日 HH:mm";

    public static final String MONTH_DAY_PATTERN = "MM-dd";

    public static final String MONTH_DAY_SLASH_PATTERN = "MM/dd";

    public static final String HOUR_MINUTE_PATTERN = "HH:mm";

    public static final String TIME_PATTERN = "HH:mm:ss";

    public static final String YEAR_MONTH_PATTERN = "yyyy-MM";

    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;

    public static final int TYPE_5 = 5;

    public static final int TYPE_10 = 10;

    public static final int TYPE_12 = 12;

    public static final int TYPE_13 = 13;

    /**
     * Holds one formatter per thread because SimpleDateFormat keeps mutable state while
     * formatting; each thread's instance uses DATE_PATTERN in the default locale at first use.
     */
    public static final ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<SimpleDateFormat>() {

        @SuppressLint("ConstantLocale")
        @Override
        public synchronized SimpleDateFormat initialValue()
        {
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        }
    };

    /**
     * Cached yyyy-MM-dd text for today, filled lazily by getTodayDate and reused until
     * isCacheExpired(todayCacheTime) is true.
     */
    public static String todayCache = null;
    //当天00:00的毫秒数
    public static long todayCacheTime = 0;
    /**
     * Yesterday's cached text and its stamp, read and refreshed only by getYesterdayDate; the
     * stamp is on the getTodayMidnightMillis scale.
     */
    public static String yesterdayCache = null;
    public static long yesterdayCacheTime = 0;
    /**
     * Cached text for two days ago, paired with its stamp, maintained by getDayBeforeYesterdayDate
     * in the same way as the other two caches.
     */
    public static String dayBeforeYesterdayCache = null;
    public static long dayBeforeYesterdayCacheTime = 0;

    /**
     * 将时间格式化为00:00:00
     */
    public static String formatDuration(long duration)
    {
        // Whole seconds; the fraction is dropped, so 999 ms counts as zero and yields "00:00:00".
        int timeQuantum = (int) (duration / 1000);
        // 变成时分秒
        int hours;
        int minutes;
        int second;
        String time;
        if (timeQuantum <= 0)
        {
            return "00:00:00";
        }
        else
        {
            if (timeQuantum <= 59)
            {
                time = padTwoDigits(timeQuantum);
                return "00:00:" + time;
            }

            // Reached only at 60 seconds or more; below one hour only minutes and seconds are
            // filled, e.g. 125 s gives "00:02:05".
            minutes = timeQuantum / 60;

            if (minutes < 60)
            {
                second = timeQuantum % 60;
                time = padTwoDigits(minutes) + ":" + padTwoDigits(second);
                return "00:" + time;
            }

            hours = minutes / 60;
            // Anything of 100 hours or more is clamped to the display maximum; 99 hours still
            // formats normally.
            if (hours > 99)
            {
                return "99:59:59";
            }

            minutes = minutes % 60;
            // Seconds left after removing whole hours and minutes, e.g. 3725 s gives hours 1,
            // minutes 62 % 60 = 2, second 3725 - 3600 - 120 = 5, so "01:02:05".
            second = timeQuantum - (hours * 3600) - (minutes * 60);
        }

        time = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(second);

        return time;
    }

    /**
     * 月末日期yyyy-MM或yyyyMM
     */
    public static String formatMonthEnd(String pattern)
    {
        // Uses the current date and time; only the day changes, so the time of day carries into
        // the result.
        Calendar calendar = Calendar.getInstance();
        // 设为当前月的1号
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // 加一个月，变为下月的1号
        calendar.add(Calendar.MONTH, 1);
        // 减一天，变为当月末的最后一天
        calendar.add(Calendar.DATE, -1);

        return formatDate(calendar.getTime(), pattern);
    }

    /**
     * 判断某月的最后一天是星期几
     */
    public static int getWeekdayOfMonthEnd(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SATURDAY);
        // Month is taken 1-based and shifted to Calendar's 0-based index; the result is a
        // Calendar.DAY_OF_WEEK value, SUNDAY 1 through SATURDAY 7.
        calendar.set(year, month - 1, getDaysInMonth(year, month));// 某月的最后一天
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static long getMinuteOfHour(long time) {
        Date date = new Date(time);
        // Pattern "m" gives the minute without padding in the default time zone, so parsing yields
        // 0 to 59.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                MINUTE_PATTERN, Locale.getDefault());
        try {
            return Long.parseLong(simpleDateFormat.format(date));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 将时间格式化为00:00
     */
    public static String formatMinuteSecond(long duration)
    {
        // Same truncation as formatDuration, but minutes are not capped, so 3725 s gives "62:05",
        // and padTwoDigits leaves three-digit minutes as they are.
        int timeQuantum = (int) (duration / 1000);
        // 变成分秒
        int minutes;
        int second;
        String time;
        if (timeQuantum <= 0)
        {
            return "00:00";
        }
        else
        {
            if (timeQuantum <= 59)
            {
                time = padTwoDigits(timeQuantum);
                return "00:" + time;
            }

            minutes = timeQuantum / 60;

            second = timeQuantum % 60;
            time = padTwoDigits(minutes) + ":" + padTwoDigits(second);

        }

        return time;
    }

    public static int getMonthOfYear(final Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is 0-based, so one is added to return 1 to 12.
        return 1 + calendar.get(Calendar.MONTH);
    }

    /**
     * 取系统当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime()
    {
        return formatDate(Calendar.getInstance().getTime(),
                DATE_TIME_SECONDS_PATTERN);
    }

    public static String getCurrentTime()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Built from the calendar fields in 24-hour form, separated by colons, each passed through
        // CommonUtil.padNumber with width 2.
        return CommonUtil.padNumber(hour, 2) + ":" + CommonUtil.padNumber(minute, 2) + ":" + CommonUtil.padNumber(second, 2);
    }

    /**
     * 格式化一个时间区间
     */
    public static String formatDateRange(long beginTimer, long endTimer, String pattern)
    {
        String beginDate = formatMillis(beginTimer, pattern);
        String endDate = formatMillis(endTimer, pattern);

        // Both ends share one pattern, so times whose formatted text matches, such as two times on
        // one day under DATE_PATTERN, collapse to a single value.
        return beginDate.equals(endDate) ? beginDate : beginDate + " - " + endDate;
    }

    /**
     * 格式化昨天，今天，前天，明天
     */
    public static String formatRelativeDate(String time) {
        // Expects non-null text starting with yyyy-MM-dd; a matched 10-character prefix is
        // replaced by a localized word and the rest, e.g. " 10:20", is kept. Checks run in the
        // order today, yesterday, day before, tomorrow.
        if (time.startsWith(getTodayDate())) {
            return HiApplication.context.getString(R.string.chat_item_date_today) + time.substring(10);
        } else if (time.startsWith(getYesterdayDate())) {
            return HiApplication.context.getString(R.string.chat_item_date_yesterday) + time.substring(10);
        } else if (time.startsWith(getDayBeforeYesterdayDate())){
            return HiApplication.context.getString(R.string.day_before_yestoday) + time.substring(10);
        } else if (time.startsWith(getTomorrowDateKey())) {
            return HiApplication.context.getString(R.string.chat_item_date_tomorrow) + time.substring(10);
        }

        // No relative day matched, so only the first two year digits are dropped, e.g. "2019-03-04
        // 10:20" becomes "19-03-04 10:20"; text shorter than two characters throws here.
        return time.substring(2);
    }

    public static long getCurrentTimeMillis()
    {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static String getCurrentTimeMillisString()
    {
        return String.valueOf(Calendar.getInstance().getTimeInMillis());
    }

    public static int getCurrentMonth()
    {
        return 1 + Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentYear()
    {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentDayOfMonth()
    {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 将时间设置到的当天的0:0:0.0，并获取到时间点毫秒数
     *
     * @return long
     */
    public static long getTodayStartMillis()
    {
        // Setting AM_PM to AM and the 12-hour HOUR to 0 puts the time at 00:00 local on the
        // current day; minutes, seconds and milliseconds are zeroed so the result is exact.
        final int AM = 0;
        int hour_of_halfday = 0;
        int min = 0;
        int sec = 0;
        int millis = 0;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.AM_PM,AM);
        cal.set(Calendar.HOUR, hour_of_halfday);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);
        cal.set(Calendar.MILLISECOND, millis);
        return cal.getTimeInMillis();
    }


    /**
     * 将时间设置到的当天的 h:m:0.0，并获取到时间点毫秒数
     *
     * @return long
     */
    public static long getMillisOfTime(int h, int m){
        // With AM_PM fixed to AM, the hour of day resolves as 0 * 12 + h under the default lenient
        // calendar, so h = 14, m = 30 gives today at 14:30:00.000.
        final int AM = 0;
        int hour = h;
        int min = m;
        int sec = 0;
        int millis = 0;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.AM_PM, AM);
        cal.set(Calendar.HOUR, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);
        cal.set(Calendar.MILLISECOND, millis);
        return cal.getTimeInMillis();
    }


    /**
     * @return 转成UTC的毫秒
     */
    public static long getUtcMillis()
    {
        // Locale.CHINA affects only locale-specific rules; the zone is still the default one, and
        // its raw and daylight offsets are read back below.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        long time = calendar.getTimeInMillis();
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        // Shifts the current epoch value by the total local offset, e.g. in a zone 8 hours ahead
        // with no daylight time it subtracts 28,800,000 ms.
        time = time - (zoneOffset + dstOffset);
        return time;
    }

    public static int getYear(final Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 短日期 yyyy-MM-dd 转换成8位紧凑的 yyyyMMdd
     */
    public static String toCompactDate(final String date)
    {
        if (date == null)
        {
            return "";
        }

        // The first ten characters are read at fixed positions 0-4, 5-7 and 8-10, so "2019-03-04"
        // becomes "20190304"; separators are not checked.
        if (date.length() < 10)
        {
            return "";
        }

        return date.substring(0, 4) + date.substring(5, 7) + date.substring(8, 10);

    }

    /**
     * 判断日期有效性 yyyy-MM-dd
     */
    public static boolean isValidDate(final String date)
    {
        // Year is four digits, dashes and leading zeros of month and day are optional, so
        // "20190304" and "2019-3-4" both match. February 29 is accepted only when the year's last
        // two digits form a multiple of four. The pattern is compiled on every call and date must
        // be non-null.
        Pattern pattern = Pattern
                .compile("^((\\d{2}(([02468][048])|([13579][26]))-?((((0?[13578])|(1[02]))-?((0?[1-9])|([1-2][0-9])|(3[01])))"
                        + "|(((0?[469])|(11))-?((0?[1-9])|([1-2][0-9])|(30)))|(0?2-?((0?[1-9])|([1-2][0-9])))))|(\\d{2}"
                        + "(([02468][1235679])|([13579][01345789]))-?((((0?[13578])|(1[02]))-?((0?[1-9])|([1-2][0-9])|(3[01])))"
                        + "|(((0?[469])|(11))-?((0?[1-9])|([1-2][0-9])|(30)))|(0?2-?((0?[1-9])|(1[0-9])|(2[0-8]))))))");

        return pattern.matcher(date).matches();
    }
    
    public static String formatTime(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }

    public static String format(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }

    /**
     * 格式化时间
     */
    public static String formatMillis(long millis, String pattern)
    {
        // The Calendar round trip yields the same instant as new Date(millis); a new formatter per
        // call keeps it free of shared state.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        final Date date = calendar.getTime();
        final SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 格式化日期
     *
     * @param dateMillis 毫秒数
     */
    public static String formatMillisDate(long dateMillis,String pattern) {
        final Date date = new Date(dateMillis);
        final SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(date);
    }

    public static String formatDateOffsetDays(int daysOffset,
        String pattern)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // DAY_OF_YEAR addition rolls over month and year ends, so -1 on 1 January gives 31
        // December of the previous year.
        calendar.add(Calendar.DAY_OF_YEAR, daysOffset);
        return formatDate(calendar.getTime(), pattern);
    }

    /**
     * <p>
     * 日期时间加上指定天数。
     * </p>
     * Returns new date with the requested number of days added.
     * <p>
     *
     * @param date
     *        the date to add
     * @param num
     *        the number of days to add
     * @return the new date
     */
    public static Date addDays(Date date, int num)
    {
        Calendar calendar = Calendar.getInstance();
        // A null date leaves the calendar at the current time, so the days are added to now.
        if (date != null)
        {
            calendar.setTime(date);
        }
        calendar.add(Calendar.DAY_OF_YEAR, num);
        return calendar.getTime();
    }

    /**
     * 获取昨天的日期
     */
    public static String getYesterdayDate() {
        // Rebuilt when empty or once the stamp from an earlier day is out of range; otherwise the
        // cached string is returned without formatting.
        if (yesterdayCache == null || isCacheExpired(yesterdayCacheTime)) {
            yesterdayCache = formatYesterday(DATE_PATTERN);
            // Stamped with the shifted-midnight value so isCacheExpired compares on the same
            // scale.
            yesterdayCacheTime = getTodayMidnightMillis();
        }
        return yesterdayCache;
    }

    /**
     * <p>
     * 日期时间加上指定月数。
     * </p>
     * Returns new date with the requested number of months added.
     * <p>
     *
     * @param date
     *        the date to add
     * @param num
     *        the number of months to add
     * @return the new date
     */
    public static Date addMonths(Date date, int num)
    {
        Calendar calendar = Calendar.getInstance();
        if (date != null)
        {
            calendar.setTime(date);
        }
        // Month addition clamps the day to the target month's length, e.g. 31 January plus one
        // month gives the last day of February.
        calendar.add(Calendar.MONTH, num);
        return calendar.getTime();
    }

    /**
     * <p>
     * 日期时间加上指定周数。
     * </p>
     * Returns new date with the requested number of weeks added.
     * <p>
     *
     * @param date
     *        the date to add
     * @param num
     *        the number of weeks to add
     * @return the new date
     */
    public static Date addWeeks(Date date, int num)
    {
        Calendar calendar = Calendar.getInstance();
        if (date != null)
        {
            calendar.setTime(date);
        }
        // Adding to WEEK_OF_MONTH moves the date by whole seven-day weeks and rolls across month
        // ends.
        calendar.add(Calendar.WEEK_OF_MONTH, num);
        return calendar.getTime();
    }

    /**
     * 获取今天的日期
     * @return String
     */
    public static String getTodayDate() {
        // Same lazy refresh as getYesterdayDate, used by formatRelativeDate and getDaysSince.
        if (todayCache == null || isCacheExpired(todayCacheTime)) {
            todayCache = formatDate(new Date(), DATE_PATTERN);
            todayCacheTime = getTodayMidnightMillis();
        }
        return todayCache;
    }

    /**
     * 格式化时间
     */
    public static String formatMillisDefault(long millis)
    {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        final Date date = calendar.getTime();
        // Uses this thread's shared DATE_PATTERN formatter instead of creating one, so the output
        // is yyyy-MM-dd.
        return getDateFormat().format(date);
    }

    /**
     * 给一个日期加一个增量
     * 
     * @param part
     *        加的类型是天，还是星期
     * @param strdate
     *        日期，yyyy-MM-dd HH:mm:ss
     * @param number
     *        入参可以为正数或负数，表示增量
     * @return 增加指定类型后的日期
     */
    public static String addToDateTime(int part, String strdate, int number)
    {
        // strdate must match yyyy-MM-dd HH:mm:ss exactly; parseDate returns null otherwise, and
        // setTime then fails on null. part is a Calendar field constant such as Calendar.DATE.
        Date date = parseDate(strdate, DATE_TIME_SECONDS_PATTERN);
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        ca.add(part, number);
        Date newDate = ca.getTime();
        return formatDate(newDate, DATE_TIME_SECONDS_PATTERN);
    }

    /**
     * <p>
     * 日期时间格式化。
     * </p>
     *
     * @param date
     *        java.util.Date 日期对象
     * @param pattern
     *        格式化的类型
     * @return java.lang.String 格式化后日期字符串
     */
    public static String formatDate(Date date, String pattern)
    {
        // A pattern the formatter rejects throws here, outside the try; a null date throws inside
        // it and yields "".
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        String result = "";
        try
        {
            result = sdf.format(date);
        }
        catch (Exception ex)
        {
        }
        return result;
    }

    /**
     * <p>
     * 日期时间解析。
     * </p>
     *
     * @param source
     *        需要解析的字符串
     * @param pattern
     *        指定的格式类型
     * @return java.util.Date 根据字符串和指定的分析格式返回日期对象。
     */
    public static Date parseDate(String source, String pattern)
    {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        try
        {
            // Strict parsing returns null for impossible values such as "2019-02-30" instead of
            // rolling them into March; parse failures and null input are caught and also give
            // null.
            sdf.setLenient(false);
            date = sdf.parse(source);
        }
        catch (Exception ex)
        {
        }
        return date;
    }

    /**
     * <p>
     * 日期时间解析。
     * </p>
     *
     * @param source
     *        需要解析的字符串
     * @param pattern
     *        指定的格式类型
     * @return java.util.Date 根据字符串和指定的分析格式返回日期对象。
     */
    public static Date parseDateAt(String source, String pattern, ParsePosition pp)
    {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        try
        {
            sdf.setLenient(false);
            // This overload reports failure by returning null and updating pp's error index rather
            // than throwing, and on success advances pp past the parsed text, so callers can
            // continue from there.
            date = sdf.parse(source, pp);
        }
        catch (Exception ex)
        {
        }
        return date;
    }

    /**
     * 获取前天的日期
     */
    public static String getDayBeforeYesterdayDate() {
        // Same cache rule as the other day caches, formatted two days back from now.
        if (dayBeforeYesterdayCache == null || isCacheExpired(dayBeforeYesterdayCacheTime)) {
            dayBeforeYesterdayCache = formatDayBeforeYesterday(DATE_PATTERN);
            dayBeforeYesterdayCacheTime = getTodayMidnightMillis();
        }
        return dayBeforeYesterdayCache;
    }

    /**
     * 取得两个日期之间的时间秒数。
     *
     * @param earlyDateTime
     *        小的日期
     * @param laterDateTime
     *        较大的一天
     * @return long 两个日期的时间秒数
     */
    public static long getSecondsBetween(String earlyDateTime, String laterDateTime)
    {
        Date d1 = parseDate(earlyDateTime, DATE_TIME_SECONDS_PATTERN);
        Date d2 = parseDate(laterDateTime, DATE_TIME_SECONDS_PATTERN);
        // Both strings must parse or getTime fails on null; the result is negative when the first
        // is later and truncates toward zero.
        long over = d2.getTime() - d1.getTime();
        return over / 1000;
    }

    public static String padTwoDigits(final int i)
    {
        // Only 0 to 9 are padded; negatives and numbers of two or more digits come back unchanged,
        // e.g. -5 gives "-5".
        if (i >= 0 && i < 10)
        {
            return "0" + i;
        }

        return String.valueOf(i);
    }

    /**
     * 取两个日期之间的年差，返回int类型
     *
     * @return int
     */
    public static int getYearDiff(String earlyDateTime, String laterDateTime)
    {
        Date d1 = parseDate(earlyDateTime, DATE_PATTERN);
        Date d2 = parseDate(laterDateTime, DATE_PATTERN);

        // Compares calendar years only, so "2018-12-31" and "2019-01-01" differ by 1.
        int y1 = getYear(d1);
        int y2 = getYear(d2);

        return y2 - y1;
    }

    /**
     * 从某一天(不含这一天)到今天相差天数
     */
    public static long getDaysSince(final String date)
    {
        // Both dates parse to local midnight, so the difference is in whole days, e.g.
        // "2019-03-01" when today is "2019-03-04" gives 3.
        Date today = parseDate(getTodayDate(), DATE_PATTERN);
        Date past = parseDate(date, DATE_PATTERN);

        long diff = today.getTime() - past.getTime();
        return diff / MILLIS_PER_DAY_ALT;
    }

    /**
     * 从某一天到当前系统时间相差的年数
     * */
    public static int getYearDiffFromNow(String laterDateTime)
    {
        Date now = new Date();
        Date date = parseDate(laterDateTime, DATE_PATTERN);

        int y1 = getYear(now);
        int y2 = getYear(date);

        // Subtracts the given year from the current one, so a past date gives a positive number.
        return y1 - y2;
    }

    /**
     * 当天零时的毫秒数
     *
     * @return 当天零时的毫秒数
     */
    public static long getTodayMidnightMillis()
    {
        // Adding the raw zone offset moves the epoch value onto local wall-clock time; truncating
        // to a whole day then gives local midnight on that shifted scale, not an epoch instant.
        // Daylight saving is not included.
        long millis = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        return millis - millis % MILLIS_PER_DAY;
    }

    /**
     * 解析时间序列
     */
    public static Calendar parseCalendar(String dateString, String calendarFormat)
    {
        Calendar calendar = null;
        try
        {
            calendar = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat(calendarFormat, Locale.getDefault());
            Date d = null;
            // Parsing here is lenient and throws ParseException on failure, which is logged; the
            // calendar is then returned still holding the current time, never null.
            d = formatter.parse(dateString);
            if (d != null)
            {
                calendar.setTime(d);
            }
        }
        catch (ParseException e)
        {
            LogUtil.e("DateUtil", "", e);
        }
        return calendar;
    }

    /**
     * 返回当前时间的时间戳yyyy_MM_dd_HH_mm_ss
     */
    public static String getCurrentTimeStamp()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);

        // Month is made 1-based and every field after the year goes through CommonUtil.padNumber
        // with width 2, joined by underscores.
        return year + "_" + CommonUtil.padNumber(month, 2) + "_" + CommonUtil.padNumber(date, 2) + "_"
                        + CommonUtil.padNumber(hour, 2) + "_" + CommonUtil.padNumber(min, 2) + "_" + CommonUtil.padNumber(sec, 2);
    }

    /**
     * 基准日期 new GregorianCalendar(1900, 1, 1) 加上指定天数
     *
     * @param days
     *        天数
     * @return 转换后的日期
     */
    public static Date getDateFromBase(int days)
    {
        // Calendar months are 0-based, so index 1 is February; the base is 1 February 1900 at
        // local midnight.
        Calendar calendar = new GregorianCalendar(1900, 1, 1);
        return addDays(calendar.getTime(), days);
    }

    /**
     * 返回指定日期是当月的第几天
     */
    public static int getDayOfMonth(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * <p>
     * 计算基准日期 new GregorianCalendar(1900, 1, 1) 和当前日期相差天数
     * </p>
     *
     * @return the difference in days
     */
    public static int getDaysSince1900()
    {
        Date currentDate = new GregorianCalendar().getTime();
        Date firstDate = new GregorianCalendar(1900, 1, 1).getTime();
        long current = currentDate.getTime();
        long first = firstDate.getTime();

        // Whole days since the same 1 February 1900 base, truncated and cast to int.
        return (int) ((current - first) / MILLIS_PER_DAY);
    }

    public static int getDaysInMonth(int year, int month)
    {
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set before asking for the maximum so today's day of month cannot roll the
        // calendar into the next month first; e.g. 2020, 2 gives 29.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取一个月的天数
     */
    public static int getDaysOfMonth(String year, String month)
    {
        int days;
        // Month is matched as text without leading zeros; every value not listed here or in the
        // next branch takes the February branch.
        if ("1".equals(month) || "3".equals(month) || "5".equals(month) || "7".equals(month) || "8".equals(month)
                        || "10".equals(month) || "12".equals(month))
        {
            days = 31;

        }
        else if ("4".equals(month) || "6".equals(month) || "9".equals(month) || "11".equals(month))
        {
            days = 30;
        }
        else
        {
            // Gregorian leap rule on the parsed year: 2000 gives 29, 1900 gives 28, 2024 gives 29;
            // a non-numeric year throws NumberFormatException.
            if (Integer.parseInt(year) % 4 == 0 && Integer.parseInt(year) % 100 != 0 || Integer.parseInt(year) % 400 == 0)
            {
                days = 29;
            }
            else
            {
                days = 28;
            }

        }

        return days;
    }

    /**
     * 月初日期yyyy-MM或yyyyMM
     */
    public static String formatFirstDayOfMonth(String pattern)
    {
        Calendar calendar = Calendar.getInstance();
        // 设为当前月的1号
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return formatDate(calendar.getTime(), pattern);
    }

    /**
     * 判断某月的第一天是星期几
     */
    public static int getWeekdayOfMonthStart(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SATURDAY);
        // Same month convention as getWeekdayOfMonthEnd; returns the DAY_OF_WEEK of day 1, SUNDAY
        // 1 through SATURDAY 7.
        calendar.set(year, month - 1, 1);// 某月的第一天
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /*
     * 返回北京时间
     */
    public static long getBeijingTimeMillis() {
        Calendar cal = Calendar.getInstance();
        // The zone is fixed to eight hours ahead of GMT rather than looked up by region name.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        cal.setTimeZone(timeZone);

        return cal.getTimeInMillis();
    }

    public static long getHourOfDay(long time) {
        Date date = new Date(time);
        // Pattern "H" gives the 24-hour hour in the default zone, so the parsed result is 0 to 23.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                HOUR_PATTERN, Locale.getDefault());
        try {
            return Long.parseLong(simpleDateFormat.format(date));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String formatCountdown(long interval) {
        // Splits whole seconds into hours, minutes and seconds; e.g. 3,660,000 ms gives 3660 s,
        // time[0] = 1, remainder 60, time[1] = 1, time[2] = 0.
        int second = (int) (interval / 1000);
        int[] time = new int[3];

        time[0] = second / 3600;
        int remainder = second - time[0]*3600;
        time[1] = remainder/60;
        time[2] = remainder%60;

        StringBuilder sb = new StringBuilder();

        // Under 60 s only seconds show; 60-179 s show minutes plus nonzero seconds (125 s gives 2
        // minutes 5 seconds); 180-3599 s show minutes only; from one hour on, hours plus nonzero
        // minutes. Unit words come from localized string resources.
        if (second < 60) {
            sb.append(time[2]);
            sb.append(HiApplication.context.getString(R.string.lucky_money_second));
        }else if (second < 180) {
            sb.append(time[1]);
            sb.append(HiApplication.context.getString(R.string.lucky_money_minute));
            if (time[2] != 0) {
                sb.append(time[2]);
                sb.append(HiApplication.context.getString(R.string.lucky_money_second));
            }
        }else if (second<3600){
            sb.append(time[1]);
            sb.append(HiApplication.context.getString(R.string.lucky_money_minute));
        }else{
            sb.append(time[0]);
            sb.append(HiApplication.context.getString(R.string.lucky_money_hour));
            if(time[1] != 0) {
                sb.append(time[1]);
                sb.append(HiApplication.context.getString(R.string.lucky_money_minute));
            }
        }
        return sb.toString();
    }

    /**
     * 返回 SimpleDateFormat
     *
     * @return DateFormat
     */
    public static DateFormat getDateFormat()
    {
        // Returns the calling thread's instance; changes made to it, such as a new pattern, affect
        // later formatMillisDefault calls on the same thread.
        return dateFormatHolder.get();
    }

    /**
     *
     * @return true or false
     */
    public static boolean isCacheExpired(long todayCacheTime) {
        // Now is shifted by the same raw offset as getTodayMidnightMillis, so both sides share one
        // scale. A stamp counts as expired when now is not after it or is a full day or more past
        // it, e.g. a stamp from 00:00 expires at the next 00:00 local.
        long millis = System.currentTimeMillis()
                + TimeZone.getDefault().getRawOffset();
        return millis <= todayCacheTime
                || (millis - todayCacheTime) >= MILLIS_PER_DAY_ALT;
    }
    /**
     * 格式化明天
     * Return type: String
     */
    public static String getTomorrowDate() {
        // Computed on every call without a cache, giving the same text as getTomorrowDateKey.
        return formatDate(addDays(new Date(), 1), DATE_PATTERN);
    }

    /**
     * 格式化昨天
     * Return type: String
     */
    public static String formatYesterday(String pattern) {
        return formatDate(addDays(new Date(), -1), pattern);
    }

    /**
     * 格式化前天
     * Return type: String
     */
    public static String formatDayBeforeYesterday(String pattern) {
        return formatDate(addDays(new Date(), -2), pattern);
    }

    /**
     * 获取两个时间之间相隔的天数
     * Return type: long
     */
    public static long getDaysBetween(Date smdate, Date bdate) {
        long time1 = smdate.getTime();
        long time2 = bdate.getTime();
        // The int divisor is 86,400,000; the result truncates toward zero and is negative when
        // bdate is earlier.
        return (time2 - time1) / (1000 * 3600 * 24);
    }

    /**
     * 格式化明天
     * Return type: String
     */
    public static String getTomorrowDateKey() {
        // Used by formatRelativeDate as the tomorrow prefix; unlike the other day keys it has no
        // cache.
        return formatTomorrow(DATE_PATTERN);
    }

    /**
     * 格式化明天
     * Return type: String
     */
    public static String formatTomorrow(String pattern) {
        return formatDate(addDays(new Date(), 1), pattern);
    }

    /**
     * 格式化时间
     * Return type: String
     */
    public static String formatNow(String pattern) {
        return formatDate(new Date(), pattern);
    }
}
