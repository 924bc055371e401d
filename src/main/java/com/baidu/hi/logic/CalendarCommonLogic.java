/*
 * Formats calendar event times into display text, decides whether an event counts as all-day,
 * resolves an event creator's display name into a TextView, and fetches the calendar location list
 * from the server. The time helpers build on one another: isSameDay and isMidnight feed
 * formatTimeRange and formatEndTimeText, which hand multi-day cases to formatDateTime, while
 * countDays backs formatAllDay. Creator-name resolution tries a cached friend, then the logged-in
 * user, then an asynchronous friend load that may continue with an employee lookup, and each view
 * write is posted to the UI thread. The location request posts JSON and reports through
 * CalendarLocationCallback.
 */
package com.baidu.hi.logic;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.json.PublicCalendar;
import com.baidu.hi.hicalendar.HiCalLocationListResult;
import com.baidu.hi.hicalendar.HiCalendar;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import luckymoney.callback.EmployeeCallback;
import luckymoney.callback.UserCallback;
import net.HttpResponseHandler;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日历的一些公共接口
 */
public final class CalendarCommonLogic {
    public static final String TAG = "CalendarCommonLogic";
    /**
     * Joined after the calendar server base URL in fetchLocationList, giving base +
     * "/appointment/location/get".
     */
    public static final String APPOINTMENT_PATH = "/appointment/";
    public static final String LOCATION_GET_PATH = "location/get";

    /**
     * One day in milliseconds, used for whole-day arithmetic in countDays and formatTimeRange;
     * ONE_DAY_SECONDS is the same span in seconds (86400).
     */
    public static final long ONE_DAY_MILLIS = 86400000L;
    public static final int ONE_DAY_SECONDS = 24 * 60 * 60;

    /**
     * Lazily created singleton; volatile so the double-checked creation in getInstance publishes a
     * fully built object to other threads.
     */
    public static volatile CalendarCommonLogic instance;

    /**
     * 获得单例类
     * @return CalendarCommonLogic
     */
    public static CalendarCommonLogic getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two racing threads from both creating one.
        if (instance == null) {
            synchronized (FollowLogic.class) {
                if (instance == null) {
                    instance = new CalendarCommonLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Counts the local calendar days an interval touches, with a partial day at either end counted
     * as a whole day; both instants on the same local day give 1. Example: 10:00 on the 5th to
     * 15:00 on the 7th moves the start to midnight of the 6th (days = 1), adds 39h / 24h = 1 full
     * day, then adds 1 for the partial 7th, giving 3.
     */
    public static long countDays(long startMillis, long endMillis) {
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(startMillis);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(endMillis);
        if (isSameCalendarDay(calendarStart, calendarEnd)) {
            return 1;
        }

        long days = 0;
        // A start exactly at midnight already begins a full day, so nothing is counted for it;
        // otherwise the partial first day counts as one and the start moves to the next midnight,
        // so the division below sees only whole days.
        if (calendarStart.get(Calendar.HOUR_OF_DAY) == 0
                && calendarStart.get(Calendar.MINUTE) == 0
                && calendarStart.get(Calendar.SECOND) == 0) {
            days = 0;
        } else {
            calendarStart.add(Calendar.DATE, 1);
            calendarStart.set(Calendar.HOUR_OF_DAY, 0);
            calendarStart.set(Calendar.MINUTE, 0);
            calendarStart.set(Calendar.SECOND, 0);
            days = 1;
        }
        // Integer division drops a trailing partial day, which is added back below unless the end
        // falls exactly on midnight. Example: midnight of the 5th to midnight of the 7th gives 0 +
        // 48h / 24h = 2 and no extra day.
        days += (endMillis - calendarStart.getTimeInMillis()) / ONE_DAY_MILLIS;

        if (calendarEnd.get(Calendar.HOUR_OF_DAY) == 0
                && calendarEnd.get(Calendar.MINUTE) == 0
                && calendarEnd.get(Calendar.SECOND) == 0) {
        } else {
            ++days;
        }
        return days;
    }

    /**
     * 结束时间文案
     *
     * @param context 上下文
     * @param startTimeMilliSeconds 开始时间
     * @param endTimeInMillis 结束时间
     * @param isAllDay 是否为全天日历
     * @return 结束时间文案，与开始时间同一天时为 null
     */
    public static String formatEndTimeText(Context context, long startTimeMilliSeconds, long endTimeInMillis, boolean isAllDay) {
        // A zero end time yields no text.
        if (endTimeInMillis == 0) {
            return null;
        }

        // 无则不显示（忽略1s以内的时差）
        if (isSameDay(startTimeMilliSeconds, endTimeInMillis)
                || isSameDay(startTimeMilliSeconds, endTimeInMillis - 1000)) {
            return null;
        }

        if (isAllDay) {
            endTimeInMillis = endTimeInMillis - ONE_DAY_SECONDS;
        }

        // The start is passed as the reference instant, so formatDateTime adds the year only when
        // it differs from the start's year, or always for all-day events.
        return formatDateTime(context, R.string.end_tag, endTimeInMillis, startTimeMilliSeconds, isAllDay);
    }

    /**
     * Overload that reads start, end and the all-day decision from a HiCalendar; a null calendar
     * yields null.
     */
    public static String formatEndTimeText(Context context, HiCalendar hiCalendar) {
        if (hiCalendar == null) {
            return null;
        }

        final long startTimeMilliSeconds = hiCalendar.getStartInMilliseconds();
        final long endTimeInMillis = hiCalendar.getEndInMilliseconds();
        final boolean isAllDay = isAllDay(hiCalendar);

        return formatEndTimeText(context, startTimeMilliSeconds, endTimeInMillis, isAllDay);
    }

    /**
     * Builds prefix text, an optional year, month and day, a weekday abbreviation and, for timed
     * events, hour and minute, all in the device's default time zone. The year appears for all-day
     * events or when it differs from the year of orginalMillis. In the Chinese locale the year and
     * day carry their suffixes; elsewhere the parts are joined with '-', such as the year, '-',
     * the month abbreviation, '-', the day.
     */
    public static String formatDateTime(Context context, int prefixId, long timeInMillis, long orginalMillis, boolean isAllDay) {
        String result = context.getResources().getString(prefixId);
        // 拼装月份
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // MONTH is zero-based, matching direct indexing into the month-abbreviation array below.
        int month = calendar.get(Calendar.MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // 判断是否显示年份
        Calendar original = Calendar.getInstance();
        original.setTimeInMillis(orginalMillis);
        if (isAllDay || original.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
            if (Locale.CHINA.equals(LocaleUtil.getCurrentLocale())) {
                result += calendar.get(Calendar.YEAR) + context.getResources().getString(R.string.Year);
            } else {
                result += (calendar.get(Calendar.YEAR) + "-");
            }
        }
        String[] months = context.getResources().getStringArray(R.array.cal_months_abbr);
        if (Locale.CHINA.equals(LocaleUtil.getCurrentLocale())) {
            result += months[month] + dayOfMonth + "日";
        } else {
            result += (months[month] + "-" + dayOfMonth);
        }
        result += " ";

        // 拼装星期
        String[] daysOfWeek = context.getResources().getStringArray(R.array.cal_day_of_week_abbr);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives a zero-based index into
        // the weekday array.
        result += daysOfWeek[dayOfWeek - 1];
        // All-day events show only the date, with no clock time.
        if (isAllDay) {
            return result;
        }

        // 若有则拼装小时分钟
        result += context.getResources().getString(R.string.cal_hour_minitue_format,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
        return result;
    }

    /**
     * A span on one day (per isSameDay, which also accepts an end exactly at the next midnight) or
     * an all-day event lasting exactly 24 hours renders one date and, for timed events, start and
     * end clock times. Any other span falls back to formatDateTime with the start-tag prefix,
     * compared against the end's year.
     */
    public static String formatTimeRange(Context context, long startMillis, long endMillis, boolean isAllDay) {
        // 同一天的日程或整一天的全天日程只显示一天
        if (isSameDay(startMillis, endMillis) || (isAllDay && endMillis - startMillis == ONE_DAY_MILLIS)) {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(startMillis);
            int month = startCalendar.get(Calendar.MONTH);
            int dayOfWeek = startCalendar.get(Calendar.DAY_OF_WEEK);
            int dayOfMonth = startCalendar.get(Calendar.DAY_OF_MONTH);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(endMillis);
            String result = "";
            // Within this branch start and end years can differ only when the end is the next
            // midnight across a year boundary; all-day events always show the year.
            if (isAllDay || startCalendar.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR)) {
                if (Locale.CHINA.equals(LocaleUtil.getCurrentLocale())) {
                    result = startCalendar.get(Calendar.YEAR) + context.getResources().getString(R.string.Year);
                } else {
                    result = (startCalendar.get(Calendar.YEAR) + " ");
                }
            }
            String[] months = context.getResources().getStringArray(R.array.cal_months_abbr);
            if (Locale.CHINA.equals(LocaleUtil.getCurrentLocale())) {
                result += months[month] + dayOfMonth + "日";
            } else {
                // Non-Chinese locales join year, month and day with spaces here, unlike the '-'
                // used by formatDateTime.
                result += (months[month] + " " + dayOfMonth);
            }

            result += " ";
            String[] daysOfWeek = context.getResources().getStringArray(R.array.cal_day_of_week_abbr);
            result += daysOfWeek[dayOfWeek - 1];
            if (isAllDay) {
                return result;
            }

            result += " ";
            result += context.getResources().getString(R.string.cal_hour_minitue_format,
                    startCalendar.get(Calendar.HOUR_OF_DAY),
                    startCalendar.get(Calendar.MINUTE));
            // Start and end clock times use the same hour-minute format, joined by '-'.
            result += "-";

            endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(endMillis);
            result += context.getResources().getString(R.string.cal_hour_minitue_format,
                    endCalendar.get(Calendar.HOUR_OF_DAY),
                    endCalendar.get(Calendar.MINUTE));
            return result;
        }

        return formatDateTime(context, R.string.start_tag, startMillis, endMillis, isAllDay);

    }

    /**
     * 日程展示效果，只精确到分钟和天，一天之内的日程只显示时分，一天的日程只显示日期
     *
     * @param context 上下文
     * @param hiCalendar 日历
     * @return 日程时间文案
     */
    public static String formatTimeRange(Context context, HiCalendar hiCalendar) {
        if (hiCalendar == null) {
            return null;
        }

        final long startTimeMilliSeconds = hiCalendar.getStartInMilliseconds();
        final long endTimeInMillis = hiCalendar.getEndInMilliseconds();
        final boolean isAllDay = isAllDay(hiCalendar);

        return formatTimeRange(context, startTimeMilliSeconds, endTimeInMillis, isAllDay);
    }

    /**
     * @param timeInMillis 时间戳，单位毫秒
     * @return 是否为凌晨
     */
    public static boolean isMidnight(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Milliseconds are not checked, so any instant within the first second of the local day
        // counts as midnight.
        return hour == 0 && minute == 0 && second == 0;
    }

    /**
     * True when both instants fall on the same local day, or when the end is exactly the local
     * midnight after the start, so an event ending at 00:00 still counts as one day. Example:
     * start 10:00 on the 5th and end 00:00:00.400 on the 6th; the end's milliseconds are cleared,
     * it equals the next midnight, and the result is true.
     */
    public static boolean isSameDay(long startMillis, long endMillis) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startMillis);
        // 开始时间次日零点
        Calendar startCalendarAddOneDay = (Calendar) startCalendar.clone();
        // The clone is truncated to the start of its day and then advanced one day, giving the
        // following midnight.
        startCalendarAddOneDay.set(Calendar.HOUR_OF_DAY, 0);
        startCalendarAddOneDay.set(Calendar.MINUTE, 0);
        startCalendarAddOneDay.set(Calendar.SECOND, 0);
        startCalendarAddOneDay.set(Calendar.MILLISECOND, 0);
        startCalendarAddOneDay.add(Calendar.DAY_OF_MONTH, 1);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endMillis);
        endCalendar.set(Calendar.MILLISECOND, 0);

        return (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)
                && startCalendar.get(Calendar.DAY_OF_YEAR) == endCalendar.get(Calendar.DAY_OF_YEAR))
                || (startCalendarAddOneDay.getTimeInMillis() == endCalendar.getTimeInMillis());
    }

    /**
     * Compares only year and day of year, each read in its own Calendar's time zone.
     */
    public static boolean isSameCalendarDay(Calendar calendar1, Calendar calendar2) {
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * @param starttime 日历开始时间
     * @param endtime 日历结束时间
     * @return 展示的全天文案
     */
    public String formatAllDay(Context context, long starttime, long endtime) {
        // starttime and endtime are in seconds, hence the scaling for countDays; more than one day
        // uses the plural text with the count, anything else the single-day text.
        long days = countDays(starttime * 1000, endtime *1000);
        if (days > 1) {
            return String.format(context.getResources().getString(R.string.cal_allday_than_one), days);
        }
        return context.getResources().getString(R.string.cal_allday_one);
    }

    /**
     * Needs the all-day flag equal to 1 and a start at local midnight; getStartTime is in seconds,
     * so it is scaled to milliseconds first.
     */
    public static boolean isAllDayEvent(PublicCalendar calendar) {
        return calendar.getIsAllDay() == 1 && isMidnight(calendar.getStartTime() * 1000L);
    }

    /**
     * Same rule for HiCalendar, whose start is already in milliseconds.
     */
    public static boolean isAllDay(HiCalendar hiCalendar) {
        return hiCalendar.getAllDay() == 1 && isMidnight(hiCalendar.getStartInMilliseconds());
    }

    /**
     * 显示通知创建者的名称
     *
     * @param notification 通知
     * @param ownerName    创建者名称view
     */
    public void displayCreatorName(final PublicCalendar notification, final TextView ownerName) {
        // A creator id of 0 leaves the view and notification untouched.
        if (notification.getNotiCreator() == 0) {
            return;
        }
        // Snapshot of the view's text; each later write compares it with the tag stored on the
        // view under its own id and skips setText when they no longer match.
        final String tag = ownerName
                .getText()
                .toString();
        LogUtil.i(TAG, "ShareLogic::displayLeftVCardFriend begin");
        // A cached friend is applied on the UI thread at once, with no network load.
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(notification.getNotiCreator());
        if (friend != null) {
            HiApplication.getInstance().runOnUIThread(() -> applyContactName(friend, notification, ownerName, tag));
            return;
        }

        final User loginUser = AccountManager2.getInstance().getNowUser();
        if (loginUser == null) {
            LogUtil.e(TAG, "displayCreatorName user is null");
            return;
        }
        // When the creator is the logged-in user, that user's nickname or display name is used
        // with no lookup.
        if (loginUser.imid == notification.getNotiCreator()) {
            HiApplication.getInstance().runOnUIThread(() -> applyCreatorName(notification, loginUser, ownerName, tag));
            return;
        }
        // Otherwise the friend loads asynchronously and loadCreatorName continues from the
        // callback.
        final UserCallback userCallback = model -> loadCreatorName(loginUser, notification, ownerName, tag, model);
        ContactLogic.getInstance().loadFriend(userCallback, notification.getNotiCreator());
    }

    /**
     * A null friend ends resolution with no change. A signed-up friend, when the login user has
     * that feature available, triggers an employee request whose non-null result supplies the
     * name; otherwise the friend's own show name is applied on the UI thread.
     */
    public static void loadCreatorName(User loginUser, PublicCalendar notification, TextView ownerName, String tag, Friend model) {
        if (model == null) {
            return;
        }
        if (model.hasSignedUp && loginUser.isBeepAvailable()) {
            final EmployeeCallback employeeCallback = employee -> applyEmployeeNameIfPresent(model, notification, ownerName, tag, employee);
            EmployeeLogic.getInstance().requestEmployeeInfo(notification.getNotiCreator(), employeeCallback);
        } else {
            HiApplication.getInstance().runOnUIThread(() -> applyContactName(model, notification, ownerName, tag));
        }
    }

    /**
     * Writes to the TextView, so it runs on the UI thread. The creator gets the friend's show
     * name, any other friend goes to updateRecipent, and the notification is marked named before
     * the tag check, so its data changes even when the view does not.
     */
    public static void applyContactName(Friend model, PublicCalendar notification, TextView ownerName, String tag) {
        if (model.getImid() == notification.getNotiCreator()) {
            notification.setCreatorName(model.getShowName());
        } else {
            notification.updateRecipent(model);
        }
        notification.setNameSet(true);

        String ownerNameTag = ownerName.getTag(ownerName.getId()).toString();
        if (!tag.equals(ownerNameTag)) {
            return;
        }
        ownerName.setText(notification.getOperatorName());
    }

    /**
     * A null employee result is dropped; otherwise the name is applied on the UI thread.
     */
    public static void applyEmployeeNameIfPresent(Friend model, PublicCalendar notification, TextView ownerName, String tag, EmployeeEntity employee) {
        if (employee == null) {
            return;
        }
        HiApplication.getInstance().runOnUIThread(() -> applyEmployeeName(model, notification, employee, ownerName, tag));
    }

    /**
     * Takes the name from the employee record instead of the friend; here the named flag is set
     * only when the view's tag still matches.
     */
    public static void applyEmployeeName(Friend model, PublicCalendar notification, EmployeeEntity employee, TextView ownerName, String tag) {
        if (model.getImid() == notification.getNotiCreator()) {
            notification.setCreatorName(employee.getName());
        } else {
            notification.updateRecipent(employee);
        }
        String ownerNameTag = ownerName.getTag(ownerName.getId()).toString();
        if (!tag.equals(ownerNameTag)) {
            return;
        }
        notification.setNameSet(true);
        ownerName.setText(notification.getOperatorName());
    }

    /**
     * The notification gets the login user's nickname or display name and is marked named before
     * the view check.
     */
    public static void applyCreatorName(final PublicCalendar notification, final User loginUser, final TextView ownerName, final String tag) {
        notification.setCreatorName(loginUser.getNickOrDisplay());
        notification.setNameSet(true);
        String ownerNameTag = ownerName.getTag(ownerName.getId()).toString();
        if (!tag.equals(ownerNameTag)) {
            return;
        }
        ownerName.setText(notification.getOperatorName());
    }

    /**
     * 获取日历地点列表
     */
    public void fetchLocationList(long startTime, long endTime, @NonNull final CalendarLocationCallback calendarLocationCallback) {
        LogUtil.d(TAG, "Cal::getHiCalendarLocationList  startTime:" + startTime + ", endTime:" + endTime);
        // The request body is a JSON object holding startTime and endTime as passed in.
        JSONObject json = new JSONObject();
        try {
            json.put("startTime", startTime);
            json.put("endTime", endTime);
        } catch (JSONException e) {
            calendarLocationCallback.onFailure();
            LogUtil.e(TAG, "Cal::getHiCalendarLocationList", e);
            return;
        }
        String url = ServerUrls.getInstance().hiCalendarServerUrl + APPOINTMENT_PATH + LOCATION_GET_PATH;
        HttpClient.getInstance().post(url, json.toString(), null, new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String responseString) {
                // Transport and HTTP errors reach the same onFailure as a bad response code.
                calendarLocationCallback.onFailure();
                LogUtil.e(TAG, "Cal::getHiCalendarLocationList onFailure:" + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                LogUtil.d(TAG, "Cal::getHiCalendarLocationList onSuccess:" + responseString);
                HiCalLocationListResult result = JSON.parseObject(responseString, HiCalLocationListResult.class);
                // An HTTP success is not enough: the parsed body's own code must be 200, otherwise
                // the callback gets onFailure.
                if (result.getCode() == 200) {
                    calendarLocationCallback.onSuccess5(result);
                } else {
                    calendarLocationCallback.onFailure();
                    LogUtil.e(TAG, "Cal::getHiCalendarLocationList onSuccess:" + responseString);
                }
            }
        });
    }

    /**
     * 日历详情页地址回调
     */
    public interface CalendarLocationCallback {
        /**
         * 日历地址成功回调
         *
         * @param result 日历地址成功结果
         */
        void onSuccess5(HiCalLocationListResult result);

        /**
         * 失败回调
         */
        void onFailure();
    }
}
