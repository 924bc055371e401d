/*
 * Builds and reads WheelPicker date and time pickers inside a supplied view. Setup methods fill
 * each wheel with label lists, attach change listeners and wire the cancel and commit buttons to a
 * PickerCallback. Change handlers turn the selected labels into epoch milliseconds for onSelect
 * and, when start and end bounds are set, trim the lower wheels to those bounds. Commit handlers
 * send the final value to onCommit. The show methods wrap a caller's callback so a commit passes
 * only when its isValid accepts it. Labels are parsed back by their leading digits, so builders
 * and readers must share formats.
 */
package com.baidu.hi.task.views.v2;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.syribex.engine.widget.dcview.DCTimeSelector;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.widget.DateFormatUtils;
import task.TaskTimeWheelListener;
import task.TaskWheelListener;
import task.YearMonthSelectedListener;

/**
 * Keeps no state besides timeMode between calls: each setup method looks up its wheels by id in
 * the view it is given, and the listeners it installs capture those wheels and the callback.
 */
public class DateTimeWheelView {

    public static final String TAG = "DateView";

    /**
     * Committed by commitSingleDate when the unlimited entry is chosen, and returned by
     * getTimeMillisFromPickers when a label fails to parse, so -1 here means no time rather than
     * an instant before the epoch.
     */
    public static final int NO_TIME_LIMIT = -1;
    /**
     * Width of setupDayPicker's year wheel on each side of the shown year: with 30 before and 30
     * after, the wheel holds 61 years and the shown year sits at position 30, which is why that
     * method selects YEAR_SPAN_BEFORE directly.
     */
    public static final int YEAR_SPAN_BEFORE = 30;
    public static final int YEAR_SPAN_AFTER = 30;
    /**
     * Minute spacing for every minute wheel built here: 0, 5, ..., 55 gives 12 entries, and
     * getMinuteStepIndex rounds a stored minute up to this grid before it is selected.
     */
    public static final int MINUTE_STEP = 5;

    /**
     * Read at call time by showWheelPicker and showRangedPicker to choose between the time layouts
     * (setupTimePicker, setupDateTimePicker) and the date-only layouts (setupDayPicker,
     * setupDatePicker).
     */
    public boolean timeMode = true;  // true for HH:mm, false for date


    /**
     * Commit handler for the range picker, whose left wheel holds year-month labels and whose
     * right wheel holds day labels. When the left wheel shows the unlimited entry the callback
     * gets NO_TIME_LIMIT; otherwise getDateMillis turns both wheels into local midnight of the
     * chosen day.
     */
    private void commitSingleDate(WheelPicker t, WheelPicker t1, PickerCallback wheelTime_, View v) {
        Object obj = t.getData().get(t.getCurrentItemPosition());

        long time_ = NO_TIME_LIMIT;
        if (!obj.toString().equals(HiApplication.getInstance().getString(R.string.unlimit))) {
            time_ = getDateMillis(t, t1);
             LogUtil.d(TAG, "commit:" + DateFormatUtils.formatFullTimestamp(time_));
        }
        wheelTime_.onCommit(time_);

    }


    /**
     * Selection handler for the range picker, reached through delegateMonthChange. The start and
     * end fields are the lowest and highest allowed year, 1-based month and day; wheelPicker is
     * the wheel that moved. Choosing the unlimited entry blanks the day wheel to one empty item
     * and reports nothing through onSelect.
     */
    private void onMonthPicked(WheelPicker t, WheelPicker t1, PickerCallback wheelTime_, int start_year_,
                               int start_month_, int start_day_, int end_year_, int end_month_, int end_day_,
                               WheelPicker wheelPicker, Object o, int i) {
        Object obj = t.getData().get(t.getCurrentItemPosition());
        if (obj.toString().equals(HiApplication.getInstance().getString(R.string.unlimit))) {
            List<String> days = new ArrayList<>();
            days.add("");
            t1.setData(days);
        } else {
            long time_ = getYearMonthMillis(t);
            wheelTime_.onSelect(time_);
            // Only a move of the year-month wheel rebuilds the days; a day move just reports the
            // first-of-month value above. In the start month the new list begins at the start day,
            // and in the end month it ends with the today label in place of the end day.
            if (wheelPicker == t) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time_);
                // The old list and position are read before setData replaces them, so
                // scrollToDayPosition can map the previously chosen day number into the new list;
                // read afterwards they would only show the new data.
                List<String> days = t1.getData();
                int currentItemPosition = t1.getCurrentItemPosition();
                t1.setData(buildDayListBetween(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        start_year_, start_month_, start_day_,
                        end_year_, end_month_, end_day_));
                scrollToDayPosition(days, currentItemPosition, t1);
            }
        }
    }

    /**
     * Change handler for a three-wheel year, month and day picker, reached through
     * delegateDateChange. It reports the new midnight value, refreshes the day wheel when the year
     * or month moved, and, when both bounds are non-zero, narrows the month and day wheels to the
     * bounded span. A zero in either bound turns the narrowing off.
     */
    private void onDateWheelChanged(WheelPicker t, WheelPicker t1, WheelPicker t2, PickerCallback wheelTime_,
                                    long start_time_, long end_time_, WheelPicker wheelPicker, Object o, int i) {
        long time_ = getYearMonthDayMillis(t, t1, t2);
        wheelTime_.onSelect(time_);
        if (wheelPicker == t || wheelPicker == t1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time_);
            // This full-month list is set first; the bounded block below may replace it when the
            // month wheel moved, so the narrower list is the one left on the wheel.
            t2.setData(buildAllDaysOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)));
        }
        if (start_time_ != 0 && end_time_ != 0) {
            Calendar start = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time_);
            start.setTimeInMillis(start_time_);
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(end_time_);
            // A year change rebuilds the month wheel: the start year offers months from the start
            // month on, the end year months up to the end month, and any other year all twelve.
            // Cyclic scrolling is switched off so the wheel cannot wrap past a bound.
            if (wheelPicker == t) {
                t1.setCyclic(false);
                if (calendar.get(Calendar.YEAR) == start.get(Calendar.YEAR)) {
                    t1.setData(buildMonthsFrom(start.get(Calendar.MONTH)));
                    // Reads whatever label the month wheel shows once its data is replaced, and
                    // narrows the day wheel only when that label is the start month's, built with
                    // the same number and month_after suffix that buildMonthsFrom uses. For start
                    // month index 2 the label compared is 3 followed by the suffix.
                    if (TextUtils.equals((String) t1.getData().get(t1.getCurrentItemPosition()),
                                    (start.get(Calendar.MONTH) + 1)
                                            + HiApplication.getInstance().getString(R.string.month_after))) {
                        t2.setData(buildDaysFrom(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)));
                    }
                } else if (calendar.get(Calendar.YEAR) == end.get(Calendar.YEAR)) {
                    t1.setData(buildMonthsUpTo(end.get(Calendar.MONTH)));
                    if (TextUtils.equals((String) t1.getData().get(t1.getCurrentItemPosition()),
                                    (end.get(Calendar.MONTH)+1)
                                            + HiApplication.getInstance().getString(R.string.month_after))) {
                        t2.setData(buildDaysUpTo(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH)));
                    }
                } else {
                    t1.setData(buildAllMonths());
                }
            }
            // A month change picks the day list: from the start day when year and month equal the
            // start, up to the end day when they equal the end, and the whole month otherwise.
            if (wheelPicker == t1) {
                t2.setCyclic(false);
                if (calendar.get(Calendar.YEAR) == start.get(Calendar.YEAR) &&
                        calendar.get(Calendar.MONTH) == start.get(Calendar.MONTH)) {
                    t2.setData(buildDaysFrom(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)));
                } else if (calendar.get(Calendar.YEAR) == end.get(Calendar.YEAR) &&
                        calendar.get(Calendar.MONTH) == end.get(Calendar.MONTH)) {
                    t2.setData(buildDaysUpTo(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH)));
                } else {
                    t2.setData(buildAllDaysOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)));
                }
            }
        }
    }

    /**
     * Commit for the date-only layout that setupDatePicker wires; the value is local midnight of
     * the selected day, with the day clamped to the month length by getYearMonthDayMillis.
     */
    private void commitYearMonth(WheelPicker t, WheelPicker t1, WheelPicker t2, PickerCallback wheelTime_, View v) {
        long time_ = getYearMonthDayMillis(t, t1, t2);
        LogUtil.d(TAG, "commit:" + DateFormatUtils.formatFullTimestamp(time_));
        wheelTime_.onCommit(time_);
    }

    /**
     * Change handler for setupDayPicker's year, month and day wheels. Whenever the year or month
     * moves, the day wheel is refilled with plain numbers for that month, so a switch from a
     * 31-day to a 30-day month drops the 31st; the value reported before the refill is already
     * clamped by getYearMonthDayMillis.
     */
    private void onYearMonthWheelChanged(WheelPicker t, WheelPicker t1, WheelPicker t2, PickerCallback wheelTime_,
                                         WheelPicker wheelPicker, Object o, int i) {
        long time_ = getYearMonthDayMillis(t, t1, t2);
        wheelTime_.onSelect(time_);
        if (wheelPicker == t || wheelPicker == t1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time_);
            t2.setData(buildDaysOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)));
        }
    }

    /**
     * Commit for setupDayPicker; it uses the same conversion as commitYearMonth, so both deliver
     * local midnight of the selected day.
     */
    private void commitMonthDay(WheelPicker t, WheelPicker t1, WheelPicker t2, PickerCallback wheelTime_, View v) {
        long time_ = getYearMonthDayMillis(t, t1, t2);
        LogUtil.d(TAG, "commit:" + DateFormatUtils.formatFullTimestamp(time_));
        wheelTime_.onCommit(time_);
    }

    /**
     * Commit for setupTimePicker's day, hour and minute wheels; a parse failure inside
     * getTimeMillisFromPickers reaches the callback as NO_TIME_LIMIT.
     */
    private void commitTime(WheelPicker t, WheelPicker t1, WheelPicker t2, PickerCallback wheelTime_,
                            View v) {
        long time_ = getTimeMillisFromPickers(t, t1, t2);
        LogUtil.d(TAG, "commit:" + DateFormatUtils.formatFullTimestamp(time_));
        wheelTime_.onCommit(time_);
    }

    /**
     * Five-wheel counterpart of onDateWheelChanged, reached through delegateDateTimeChange. After
     * reporting the new instant it refreshes the day wheel on a year or month move and, with both
     * bounds non-zero, cascades downward from the moved wheel: each level checks whether the wheel
     * above now sits on a bound and, if so, trims the next wheel to begin at the start value or
     * stop at the end value. Wheels above the moved one are never changed.
     */
    private void onDateTimeWheelChanged(WheelPicker t, WheelPicker t1, WheelPicker t2, WheelPicker t3,
                                        WheelPicker t4,
                                        PickerCallback wheelTime_, long start_time_, long end_time_,
                                        WheelPicker wheelPicker, Object o, int i) {
        long time_ = getDateTimeMillis(t, t1, t2, t3, t4);
        wheelTime_.onSelect(time_);
        if (wheelPicker == t || wheelPicker == t1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time_);
            t2.setData(buildAllDaysOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)));
        }
        if (start_time_ != 0 && end_time_ != 0) {
            Calendar start = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time_);
            start.setTimeInMillis(start_time_);
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(end_time_);
            if (wheelPicker == t) {
                t1.setCyclic(false);
                if (calendar.get(Calendar.YEAR) == start.get(Calendar.YEAR)) {
                    t1.setData(buildMonthsFrom(start.get(Calendar.MONTH)));
                    if (TextUtils.equals((String) t1.getData().get(t1.getCurrentItemPosition()),
                            ((start.get(Calendar.MONTH) + 1)
                                            + HiApplication.getInstance().getString(R.string.month_after)))) {
                        t2.setData(buildDaysFrom(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)));
                    }
                    // The day, hour and minute checks run one after another because each setData
                    // above can change the label the next check reads; in another order they would
                    // compare against wheel contents that are about to be replaced.
                    if (TextUtils.equals((String) t2.getData().get(t2.getCurrentItemPosition()),
                            (start.get(Calendar.DAY_OF_MONTH)
                                            + HiApplication.getInstance().getString(R.string.day_after)))) {
                        t3.setData(buildHoursFrom(start.get(Calendar.HOUR_OF_DAY)));
                    }
                    if (TextUtils.equals((String) t3.getData().get(t3.getCurrentItemPosition()),
                            (start.get(Calendar.HOUR_OF_DAY)
                                            + HiApplication.getInstance().getString(R.string.hour_after)))) {
                        // buildMinutesFromStep begins at the exact start minute, so a start minute
                        // of 17 gives 17, 22 and on up to 57 rather than values on the 5-minute
                        // grid.
                        t4.setData(buildMinutesFromStep(MINUTE_STEP, start.get(Calendar.MINUTE)));
                    }
                } else if (calendar.get(Calendar.YEAR) == end.get(Calendar.YEAR)) {
                    // In the end year, when the shown day or hour is not the end one, the hour and
                    // minute wheels are reset to their full lists.
                    t1.setData(buildMonthsUpTo(end.get(Calendar.MONTH)));
                    if (TextUtils.equals((String) t1.getData().get(t1.getCurrentItemPosition()),
                            ((end.get(Calendar.MONTH) + 1)
                                            + HiApplication.getInstance().getString(R.string.month_after)))) {
                        t2.setData(buildDaysUpTo(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH)));
                    }

                    if (TextUtils.equals((String) t2.getData().get(t2.getCurrentItemPosition()),
                            (end.get(Calendar.DAY_OF_MONTH)
                                            + HiApplication.getInstance().getString(R.string.day_after)))) {
                        t3.setData(buildHoursUpTo(end.get(Calendar.HOUR_OF_DAY)));
                    } else {
                        t3.setData(buildAllHours());
                    }
                    if (TextUtils.equals((String) t3.getData().get(t3.getCurrentItemPosition()),
                            (end.get(Calendar.HOUR_OF_DAY)
                                            + HiApplication.getInstance().getString(R.string.hour_after)))) {
                        // buildMinutesFrom yields the grid values below the end minute: an end
                        // minute of 20 with step 5 gives 0, 5, 10 and 15.
                        t4.setData(buildMinutesFrom(MINUTE_STEP, end.get(Calendar.MINUTE)));
                    } else {
                        t4.setData(buildMinuteList(MINUTE_STEP));
                    }
                } else {
                    t1.setData(buildAllMonths());
                }
            }
            // A month change rebuilds days, then hours and minutes, following the same start and
            // end rules as the year branch above.
            if (wheelPicker == t1) {
                t2.setCyclic(false);
                if (calendar.get(Calendar.YEAR) == start.get(Calendar.YEAR) &&
                        calendar.get(Calendar.MONTH) == start.get(Calendar.MONTH)) {
                    t2.setData(buildDaysFrom(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)));
                    if (TextUtils.equals((String) t2.getData().get(t2.getCurrentItemPosition()),
                            (start.get(Calendar.DAY_OF_MONTH)
                                            + HiApplication.getInstance().getString(R.string.day_after)))) {
                        t3.setData(buildHoursFrom(start.get(Calendar.HOUR_OF_DAY)));
                    }
                    if (TextUtils.equals((String) t3.getData().get(t3.getCurrentItemPosition()),
                            (start.get(Calendar.HOUR_OF_DAY)
                                            + HiApplication.getInstance().getString(R.string.hour_after)))) {
                        t4.setData(buildMinutesFromStep(MINUTE_STEP, start.get(Calendar.MINUTE)));
                    }
                } else if (calendar.get(Calendar.YEAR) == end.get(Calendar.YEAR) &&
                        calendar.get(Calendar.MONTH) == end.get(Calendar.MONTH)) {
                    t2.setData(buildDaysUpTo(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH)));
                    if (TextUtils.equals((String) t2.getData().get(t2.getCurrentItemPosition()),
                            (end.get(Calendar.DAY_OF_MONTH)
                                            + HiApplication.getInstance().getString(R.string.day_after)))) {
                        t3.setData(buildHoursUpTo(end.get(Calendar.HOUR_OF_DAY)));
                    } else {
                        t3.setData(buildAllHours());
                    }
                    if (TextUtils.equals((String) t3.getData().get(t3.getCurrentItemPosition()),
                            (end.get(Calendar.HOUR_OF_DAY)
                                            + HiApplication.getInstance().getString(R.string.hour_after)))) {
                        t4.setData(buildMinutesFrom(MINUTE_STEP, end.get(Calendar.MINUTE)));
                    } else {
                        t4.setData(buildMinuteList(MINUTE_STEP));
                    }
                } else {
                    t2.setData(buildAllDaysOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)));
                }
            }
            // A day change compares year, month and day with each bound: on the start day hours
            // begin at the start hour, on the end day they stop at the end hour, and any other day
            // gets all 24 hours.
            if (wheelPicker == t2) {
                t3.setCyclic(false);
                if (calendar.get(Calendar.YEAR) == start.get(Calendar.YEAR) &&
                        calendar.get(Calendar.MONTH) == start.get(Calendar.MONTH) &&
                        calendar.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH)) {
                    t3.setData(buildHoursFrom(start.get(Calendar.HOUR_OF_DAY)));
                    if (TextUtils.equals((String) t3.getData().get(t3.getCurrentItemPosition()),
                            (start.get(Calendar.HOUR_OF_DAY)
                                            + HiApplication.getInstance().getString(R.string.hour_after)))) {
                        t4.setData(buildMinutesFromStep(MINUTE_STEP, start.get(Calendar.MINUTE)));
                    }
                } else if (calendar.get(Calendar.YEAR) == end.get(Calendar.YEAR) &&
                        calendar.get(Calendar.MONTH) == end.get(Calendar.MONTH) &&
                        calendar.get(Calendar.DAY_OF_MONTH) == end.get(Calendar.DAY_OF_MONTH)) {
                    t3.setData(buildHoursUpTo(end.get(Calendar.HOUR_OF_DAY)));
                    if (TextUtils.equals((String) t3.getData().get(t3.getCurrentItemPosition()),
                            (end.get(Calendar.HOUR_OF_DAY)
                                            + HiApplication.getInstance().getString(R.string.hour_after)))) {
                        t4.setData(buildMinutesFrom(MINUTE_STEP, end.get(Calendar.MINUTE)));
                    }
                } else {
                    t3.setData(buildAllHours());
                }
            }
            // An hour change narrows only the minute wheel, and only when every field from year
            // down to hour matches a bound.
            if (wheelPicker == t3) {
                t4.setCyclic(false);
                if (calendar.get(Calendar.YEAR) == start.get(Calendar.YEAR) &&
                        calendar.get(Calendar.MONTH) == start.get(Calendar.MONTH) &&
                        calendar.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH) &&
                        calendar.get(Calendar.HOUR_OF_DAY) == start.get(Calendar.HOUR_OF_DAY)) {
                    t4.setData(buildMinutesFromStep(MINUTE_STEP, start.get(Calendar.MINUTE)));
                } else if (calendar.get(Calendar.YEAR) == end.get(Calendar.YEAR) &&
                        calendar.get(Calendar.MONTH) == end.get(Calendar.MONTH) &&
                        calendar.get(Calendar.DAY_OF_MONTH) == end.get(Calendar.DAY_OF_MONTH) &&
                        calendar.get(Calendar.HOUR_OF_DAY) == end.get(Calendar.HOUR_OF_DAY)) {
                    t4.setData(buildMinutesFrom(MINUTE_STEP, end.get(Calendar.MINUTE)));
                } else {
                    t4.setData(buildMinuteList(MINUTE_STEP));
                }
            }
        }
    }


    /**
     * Commit for setupDateTimePicker; getDateTimeMillis reads year, month, day, hour and minute,
     * with seconds and milliseconds zeroed.
     */
    private void commitFull(WheelPicker t, WheelPicker t1, WheelPicker t2, WheelPicker t3, WheelPicker t4,
                            PickerCallback wheelTime_, View v) {
        wheelTime_.onCommit(getDateTimeMillis(t, t1, t2, t3, t4));
    }


    /**
     * Change handler for setupTimePicker; it only reports the new instant and never rebuilds a
     * wheel, since that layout's day list is one flat run of dates.
     */
    private void onTimeWheelChanged(WheelPicker t, WheelPicker t1, WheelPicker t2, final PickerCallback wheelTime_,
                                    final WheelPicker wheelPicker, final Object o, final int i) {
        wheelTime_.onSelect(getTimeMillisFromPickers(t, t1, t2));
    }

    /**
     * Counts whole days from the same month and day five years earlier up to calendar.
     * setupTimePicker's day list starts at exactly that date, so the count is the position of
     * calendar's day in it; across five years that hold one leap day it is 1826. TimeUnit.convert
     * drops any fractional day.
     */
    public final int getDaysSinceBase(Calendar calendar) {
        Calendar calendar_tmp = Calendar.getInstance();
        calendar_tmp.setTimeInMillis(0);
        calendar_tmp.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 5);
        calendar_tmp.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar_tmp.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        return (int) TimeUnit.DAYS.convert(calendar.getTimeInMillis() - calendar_tmp.getTimeInMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * Month labels for an end year: currentMonth is a 0-based Calendar month and the list runs
     * from 1 to currentMonth + 1, so 2 yields three labels, the last being 3 with the month_after
     * suffix.
     */
    public final List<String> buildMonthsUpTo(int currentMonth) {
        List<String> monthList = new ArrayList<>();
        for (int i = 0; i < currentMonth + 1; i++) {
            monthList.add((1+i) + HiApplication.getInstance().getString(R.string.month_after));
        }
        return monthList;
    }

    /**
     * Reads setupTimePicker's three wheels: the day label comes from buildDayList, while hours and
     * minutes are plain numbers. Any exception while reading or parsing is logged and turned into
     * NO_TIME_LIMIT.
     */
    public long getTimeMillisFromPickers(WheelPicker t, WheelPicker t1, WheelPicker t2) {
        try {
            String day = t.getData().get(t.getCurrentItemPosition()).toString();
            String hour = t1.getData().get(t1.getCurrentItemPosition()).toString();
            String minute = t2.getData().get(t2.getCurrentItemPosition()).toString();
            Calendar calendar = Calendar.getInstance();
            // A label equal to the fixed literal checked here keeps the current date. Other labels
            // are split on dots as year.month.day from buildDayList, and the month part is lowered
            // by one for Calendar, so parts Y, 7 and 9 set month index 6 and day 9; a label
            // without exactly three parts also keeps the current date.
            if (!"今天".equals(day)) {
                String[] s = day.split("\\.");
                if (s.length == 3) {
                    int i_year = Integer.parseInt(s[0]);
                    int i_month =  Integer.parseInt(s[1])-1;
                    int i_day =  Integer.parseInt(s[2]);
                    calendar.set(i_year, i_month, i_day);
                }
            }
            // Hour and minute replace the current time's fields, and seconds and milliseconds are
            // zeroed so two commits of the same selection give the same value.
            calendar.set(calendar.HOUR_OF_DAY, Integer.parseInt(hour));
            calendar.set(calendar.MINUTE, Integer.parseInt(minute));
            calendar.set(calendar.SECOND, 0);
            calendar.set(calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }catch (Exception e){
            LogUtil.e(TAG, "", e);
            return NO_TIME_LIMIT;
        }
    }


    /**
     * Month labels for a start year: currentMonth is 0-based, so 9 yields the labels 10, 11 and 12
     * with the month_after suffix.
     */
    public final List<String> buildMonthsFrom(int currentMonth) {
        List<String> monthList = new ArrayList<>();
        for (int i = currentMonth; i < 12; i++) {
            monthList.add((1+i) + HiApplication.getInstance().getString(R.string.month_after));
        }
        return monthList;
    }

    /**
     * Parses a range-picker label from buildYearMonthList, whose parts are year, year suffix,
     * month and month suffix separated by spaces, so part 0 is the year and part 2 the month. The
     * result is the first day of that month at the current time of day, since hour and minute are
     * not reset. onMonthPicked checks for the unlimited entry before calling here.
     */
    public long getYearMonthMillis(WheelPicker t) {
        Object obj = t.getData().get(t.getCurrentItemPosition());
        String[] strings = obj.toString().split(" ");
        String date = strings[0];
        String month = strings[2];
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(date));
        calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * All twelve month labels, 1 to 12 with the month_after suffix, so position i holds Calendar
     * month i.
     */
    public final List<String> buildAllMonths() {
        List<String> monthList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            monthList.add((1+i) + HiApplication.getInstance().getString(R.string.month_after));
        }
        return monthList;
    }

    /**
     * Range-picker reader: t holds a year-month label and t1 a day label. A day label equal to the
     * today2 string takes the current date; otherwise year and month come from parts 0 and 2 of
     * the year-month label and the day from the first space-separated part of the day label, such
     * as 14 from 14 followed by its suffix. The time is then cut to local midnight.
     */
    public long getDateMillis(WheelPicker t, WheelPicker t1) {
        Calendar calendar = Calendar.getInstance();
        Object obj = t1.getData().get(t1.getCurrentItemPosition());
        if (obj.toString().equals(HiApplication.context.getString(R.string.today2))) {
            calendar.setTime(new Date());
        } else {
            Object obj_month = t.getData().get(t.getCurrentItemPosition());
            String[] strings = obj_month.toString().split(" ");
            String year = strings[0];
            String month = strings[2];
            String[] ss = t1.getData().get(t1.getCurrentItemPosition()).toString().split(" ");
            String day = ss[0];
            calendar.set(Calendar.YEAR, Integer.parseInt(year));
            calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            calendar.set(Calendar.DATE, Integer.parseInt(day));
         }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();

    }

    /**
     * Plain decimal labels from start to end inclusive; setupDayPicker passes year minus 30 and
     * year plus 30, giving 61 entries. The list is empty when start is greater than end.
     */
    public final List<String> buildNumberRange(int start, int end) {
        List<String> years = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            years.add(String.valueOf(i));
        }
        return years;
    }

    /**
     * Reader shared by the three-wheel layouts. parseLeadingInt accepts suffixed labels and plain
     * numbers alike, so the same code serves setupDayPicker's integer wheels and setupDatePicker's
     * suffixed ones.
     */
    public long getYearMonthDayMillis(WheelPicker t, WheelPicker t1, WheelPicker t2) {
        Object obj_year = t.getData().get(t.getCurrentItemPosition());
        Object obj_month = t1.getData().get(t1.getCurrentItemPosition());
        Object obj_date = t2.getData().get(t2.getCurrentItemPosition());
        int y = parseLeadingInt(obj_year.toString());
        int m = parseLeadingInt(obj_month.toString()) - 1;
        // The day is clamped to the month length because the day wheel may still show a day the
        // new month lacks: a 31 left over when the month wheel moves to a 30-day month becomes 30
        // here instead of rolling into the next month.
        int maxDay = getMaxDayOfMonth(y, m);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, y);
        calendar.set(Calendar.MONTH, m);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(parseLeadingInt(obj_date.toString()), maxDay));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Builds the range picker's year-month labels from year_start/month_start to
     * year_end/month_end, with 1-based months and the unlimited label first when isUnlimited is
     * set. For start year Y month 11 and end year Y+1 month 2 the list is Y 11, Y 12, Y+1 1 and
     * Y+1 2, each written as year, year suffix, month and month suffix separated by spaces, the
     * format getYearMonthMillis parses.
     */
    public final List<String> buildYearMonthList(int year_start, int month_start,
                                            int year_end, int month_end, boolean isUnlimited) {
        List<String> list = new ArrayList<>();
        if (isUnlimited) {
            list.add(HiApplication.getInstance().getString(R.string.unlimit));
        }
        for (int i = year_start; i <= year_end; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, i);
            // getActualMaximum on MONTH returns the last 0-based month, so the loop runs j from 1
            // to 12.
            for (int j = 1; j <= calendar.getActualMaximum(Calendar.MONTH) + 1; j++) {
                // The four cases: start and end in one year, keep months between both bounds;
                // first of several years, keep months from month_start; last of several years,
                // keep months up to month_end; any year in between, keep all of them.
                if ((i == year_start && year_start == year_end && j >= month_start && j <= month_end) ||
                        (year_start != year_end && i == year_start && j >= month_start) ||
                        (year_start != year_end && i == year_end && j <= month_end) ||
                        (i != year_start && i != year_end)) {
                    list.add(i + " " + HiApplication.getInstance().getString(R.string.year_after) + " "
                            + j + " " + HiApplication.getInstance().getString(R.string.month_after));
                }
            }
        }
        return list;
    }

    /**
     * Five-wheel reader for setupDateTimePicker and onDateTimeWheelChanged. The day is clamped as
     * in getYearMonthDayMillis, hour and minute come from the leading digits of their labels, and
     * a today3 label on the day wheel resolves to today's day number.
     */
    public long getDateTimeMillis(WheelPicker t, WheelPicker t1, WheelPicker t2, WheelPicker t3,
                                  WheelPicker t4) {
        Object obj_year = t.getData().get(t.getCurrentItemPosition());
        Object obj_month = t1.getData().get(t1.getCurrentItemPosition());
        Object obj_date = t2.getData().get(t2.getCurrentItemPosition());
        Object obj_hour = t3.getData().get(t3.getCurrentItemPosition());
        Object obj_minute = t4.getData().get(t4.getCurrentItemPosition());
        int y = parseLeadingInt(obj_year.toString());
        int m = parseLeadingInt(obj_month.toString()) - 1;
        int maxDay = getMaxDayOfMonth(y, m);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, y);
        calendar.set(Calendar.MONTH, m);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(parseLeadingInt(obj_date.toString()), maxDay));
        calendar.set(Calendar.HOUR_OF_DAY, parseLeadingInt(obj_hour.toString()));
        calendar.set(Calendar.MINUTE, parseLeadingInt(obj_minute.toString()));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Year labels with the year_after suffix. setupDatePicker and setupDateTimePicker select year
     * minus the first year as the position, which works because the list has no gaps.
     */
    public final List<String> buildYearList(int start, int end) {
        List<String> years = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            years.add(i + HiApplication.getInstance().getString(R.string.year_after));
        }
        return years;
    }

    /**
     * 分钟向上取整到步长后的下标，超出范围时返回 -1
     */
    public final int getMinuteStepIndex(int minute, int step, int max) {
        // Worked case with step 5 and max 60: minute 17 leaves remainder 2, rounds up to 20 and
        // returns 4, while minute 20 returns 4 directly. The -1 test compares against max / step,
        // which is 12 for these values; callers move to the next hour when they get -1.
        int rem = minute % step;
        if (rem == 0) {
            return minute / step;
        } else {
            int currentIndex = (minute + (step - rem)) / step;
            return currentIndex >= max / step ? -1 : currentIndex;
        }
    }

  /**
   * Turns a wheel label into a number: the today3 label becomes today's day of month, otherwise
   * the leading run of digits is parsed, so 12 followed by a suffix gives 12. A label with no
   * leading digit makes the parse fail; the error is logged and 0 is returned.
   */
  public final int parseLeadingInt(String s) {
      int number;
      if (s.equals(HiApplication.getInstance().getString(R.string.today3))) {
          Calendar calendar_today = Calendar.getInstance();
          number = calendar_today.get(Calendar.DAY_OF_MONTH);
      } else {
          int index;
          for(index = 0; index < s.length(); ++index) {
              char c = s.charAt(index);
              if (c < '0' || c > '9') {
                  break;
              }
          }
          number = 0;
          try {
              number = Integer.parseInt(s.substring(0, index));
          } catch (Exception exception) {
              LogUtil.e(TAG, "", exception);
          }
      }
        return number;
    }

    /**
     * Fills view with the time layout (dates, hours, minutes) when timeMode is true, otherwise
     * with the year, month and day layout; in both, a time_millis of zero or less makes the wheels
     * start from the current time.
     */
    public final void showWheelPicker(View view, String title, PickerCallback controller, long time_millis) {
        if(timeMode){
            setupTimePicker(view, title, controller, time_millis);
        }else {
            setupDayPicker(view, title, controller, time_millis);
        }
    }

    /**
     * 弹出时间日期选择框
     *
     * @param view       每个picker的view
     * @param pickerId   时间日期的picker view id
     * @param title      时间选择框的标题
     * @param time       时间戳
     * @param controller 事件回调
     */
    public void showTimeDialog(final View view, int pickerId, String title, final long time,
                               final PickerCallback controller) {
        // The outer view acts as a backdrop: a tap on it hides the dialog without calling any
        // callback, while the panel gets an empty click handler so taps inside it do not reach the
        // backdrop.
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> hideDialogOnClick(view, v));
        view.findViewById(R.id.rlPanel).setOnClickListener(v -> consumePanelClick(v));
        showWheelPicker(view.findViewById(pickerId), title, new
                PickerCallback() {
                    @Override
                    public void onCommit(long mills) {
                        // The commit goes through only when the caller's isValid accepts the
                        // value; otherwise the dialog stays open so another value can be picked.
                        if (controller.isValid(mills)) {
                            controller.onCommit(mills);
                            view.setVisibility(View.GONE);
                        }
                    }

                    // Scroll events are dropped, so the caller's onSelect is not called from this
                    // dialog.
                    @Override
                    public void onSelect(long mills) {

                    }

                    @Override
                    public boolean isValid(long mills) {
                        return false;
                    }

                    @Override
                    public void onCancel() {
                        controller.onCancel();
                        view.setVisibility(View.GONE);
                    }
                }, time);
    }

    /**
     * Sets up the two-wheel range picker: the left wheel holds year-month labels from the month of
     * start_time_ through the current month, and the right wheel holds day labels for the shown
     * month, with the current day shown as the today label. A positive end_time_ preselects that
     * month and day; otherwise the unlimited entry or the current month is selected.
     */
    public final void setupDateRangePicker(View view, String
            title, final PickerCallback controller, long start_time_, long end_time_, boolean isUnlimited) {
        ((TextView) view.findViewById(R.id.text_title)).setText(title);

        final WheelPicker left = (WheelPicker) view.findViewById(R.id
                .main_wheel_left);
        final WheelPicker right = (WheelPicker) view.findViewById(R.id
                .main_wheel_right);
        // The day wheel does not wrap, so scrolling stops at the first and last allowed day.
        right.setCyclic(false);

        // The picker root swallows clicks with a no-op handler, and the center wheel this layout
        // does not use is hidden.
        view.setOnClickListener(v-> ignoreClick(v));
        view.findViewById(R.id.main_wheel_center_root).setVisibility(View.GONE);
        TextView tv_alias = view.findViewById(R.id.main_wheel_right_unit);
        tv_alias.setText("");
        TextView tv_remove = view.findViewById(R.id.text_remove);
        tv_remove.setText(R.string.cancel);
        tv_remove.setOnClickListener(v-> onCancelRangePicker(controller, v));
        view.findViewById(R.id.text_commit).setOnClickListener(v-> commitSingleDate(left, right, controller, v));
        Calendar today = Calendar.getInstance();
        // The end bound is today whatever end_time_ holds; end_time_ only decides the initial
        // selection below.
        int end_year = today.get(Calendar.YEAR);
        int end_month = today.get(Calendar.MONTH) + 1;
        int end_day = today.get(Calendar.DAY_OF_MONTH);
        Calendar calendar_start = Calendar.getInstance();
        calendar_start.setTimeInMillis(start_time_);
        int start_year = calendar_start.get(Calendar.YEAR);
        int start_month = calendar_start.get(Calendar.MONTH) + 1;
        int start_day = calendar_start.get(Calendar.DAY_OF_MONTH);
            // One listener instance is shared by both wheels and receives the bounds computed
            // above.
            final YearMonthSelectedListener listener = new YearMonthSelectedListener(this, left, right, controller,
                    start_year, start_month, start_day, end_year, end_month, end_day);
            left.setOnItemSelectedListener(listener);
            right.setOnItemSelectedListener(listener);
            left.setData(buildYearMonthList(start_year, start_month,
                    end_year, end_month,
                    isUnlimited));
            // A positive end_time_ selects its year-month label by exact text match, built in the
            // same format as buildYearMonthList; when no label matches, no left position is set
            // here.
            if (end_time_ > 0) {
                Calendar calendar_end = Calendar.getInstance();
                calendar_end.setTimeInMillis(end_time_);
                int end_year_time = calendar_end.get(Calendar.YEAR);
                int end_month_time = calendar_end.get(Calendar.MONTH) + 1;
                int end_day_time = calendar_end.get(Calendar.DAY_OF_MONTH);
                String end_amount_time = end_year_time + " " + HiApplication.getInstance().getString(R.string.year_after)
                        + " " + end_month_time + " "
                        + HiApplication.getInstance().getString(R.string.month_after);
                for (int i = 0; i < left.getData().size(); i++) {
                    if (left.getData().get(i).equals(end_amount_time)) {
                        left.setSelectedItemPosition(i, false);
                        break;
                    }
                }
                right.setData(buildDayListBetween(end_year_time, end_month_time,
                        start_year, start_month, start_day,
                        end_year, end_month, end_day));
                right.setSelectedItemPosition(end_day_time - 1, false);
            } else {
                // Without an end time, an unlimited picker starts on the unlimited entry at
                // position 0 with a single blank day, and a limited one starts on the last label,
                // the current month, with today selected.
                left.setSelectedItemPosition(isUnlimited ? 0 : left.getData().size() - 1, false);
                if(!isUnlimited) {
                    right.setData(buildDayListBetween(end_year, end_month,
                            start_year, start_month, start_day,
                            end_year, end_month, end_day));
                    right.setSelectedItemPosition(end_day - 1, false);
                } else{
                    List<String> days = new ArrayList<>();
                    days.add("");
                    right.setData(days);
                    right.setSelectedItemPosition(0, false);
                }
            }
    }

    /**
     * 弹出单一时间日期选择框
     *
     * @param view
     * @param pickerId
     * @param title      时间选择框的标题
     * @param cancelText 取消按钮文字
     * @param time
     * @param controller
     */
    public void showSimpleDialog(final View view, int pickerId, String title, String cancelText, long time,
                                 final PickerCallback controller) {
        // Same backdrop and commit gating as showTimeDialog; a non-empty cancelText replaces the
        // remove button's text, otherwise the layout's own text stays.
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> hideDialogOnClickWithText(view, v));
        view.findViewById(R.id.rlPanel).setOnClickListener(v -> consumeRangePanelClick(v));
        if (!TextUtils.isEmpty(cancelText)) {
            final TextView textView = view.findViewById(R.id.text_remove);
            textView.setText(cancelText);
        }
        showWheelPicker(view.findViewById(pickerId), title, new
                PickerCallback() {
                    @Override
                    public void onCommit(long mills) {
                        if (controller.isValid(mills)) {
                            controller.onCommit(mills);
                            view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSelect(long mills) {

                    }

                    @Override
                    public boolean isValid(long mills) {
                        return false;
                    }

                    @Override
                    public void onCancel() {
                        controller.onCancel();
                        view.setVisibility(View.GONE);
                    }
                }, time);
    }

    /**
     * Date-only bounded picker used by showRangedPicker when timeMode is false: reminder_millis
     * and deadlineMillis act as start and end bounds, one shared TaskTimeWheelListener handles the
     * three wheels, and the hour and minute wheels are hidden.
     */
    public final void setupDatePicker(View view, PickerCallback controller, long time_millis,
                                   long reminder_millis, long deadlineMillis) {
        WheelPicker days_spanning_years = (WheelPicker) view.findViewById(R.id.main_wheel_year);
        WheelPicker months = (WheelPicker) view.findViewById(R.id.main_wheel_month);
        WheelPicker days_of_month = (WheelPicker) view.findViewById(R.id.main_wheel_day);

        View hour = view.findViewById(R.id.main_wheel_hour);
        hour.setVisibility(View.GONE);
        View minute = view.findViewById(R.id.main_wheel_minute);
        minute.setVisibility(View.GONE);
        TaskTimeWheelListener listener;
        months.setOnItemSelectedListener(listener = new TaskTimeWheelListener(this, days_spanning_years,
                months, days_of_month, controller,
                reminder_millis, deadlineMillis));
        days_of_month.setOnItemSelectedListener(listener);
        days_spanning_years.setOnItemSelectedListener(listener);

        view.findViewById(R.id.text_remove).setOnClickListener(v-> onCancelDate(controller, v));
        view.findViewById(R.id.text_commit).setOnClickListener(v-> commitYearMonth(days_spanning_years, months, days_of_month, controller, v));
        Calendar calendar = Calendar.getInstance();

        // With a start bound, time_millis is used only if isInRange puts it between both bounds,
        // ends included; without one, only if the DCTimeSelector check accepts it. Otherwise the
        // picker opens at the current time.
        if (reminder_millis != 0) {
            if(isInRange(time_millis, reminder_millis, deadlineMillis)){
                calendar.setTimeInMillis(time_millis);
            }
        } else if (DCTimeSelector.isReasonableTimeStamp(time_millis)) {
            calendar.setTimeInMillis(time_millis);
        }
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);


        // Bounded lists are used only when the chosen instant lies strictly between both bounds.
        // When it equals a bound or either bound is zero, the picker falls back to years 1902 to
        // 2050 with full months and days.
        if (reminder_millis != 0 && deadlineMillis != 0 &&
                reminder_millis < calendar.getTimeInMillis() && deadlineMillis > calendar.getTimeInMillis()) {
            Calendar calendar_reminder = Calendar.getInstance();
            calendar_reminder.setTimeInMillis(reminder_millis);
            Calendar calendar_deadline = Calendar.getInstance();
            calendar_deadline.setTimeInMillis(deadlineMillis);

            days_spanning_years.setData(buildYearList(calendar_reminder.get(Calendar.YEAR),
                    calendar_deadline.get(Calendar.YEAR)));
            // The year list starts at the start bound's year, so the position is the distance in
            // years from it.
            days_spanning_years.setSelectedItemPosition(year -
                    calendar_reminder.get(Calendar.YEAR), false);
            months.setCyclic(false);
            days_of_month.setCyclic(false);
            // Months are narrowed only in the start or end year, and days only in the start or end
            // month; the matching label is found by its text and selected, because a narrowed list
            // no longer lines up with month or day numbers.
            if (calendar_reminder.get(Calendar.YEAR) == year) {
                List<String> monthList = buildMonthsFrom(calendar_reminder.get(Calendar.MONTH));
                months.setData(monthList);
                for (int i =0; i < monthList.size(); i++) {
                    if (TextUtils.equals(monthList.get(i), (
                            (1+month) + HiApplication.getInstance().getString(R.string.month_after)))) {
                        months.setSelectedItemPosition(i, false);
                        break;
                    }
                }

                if (calendar_reminder.get(Calendar.MONTH) == month) {
                    List<String> daysList = buildDaysFrom(year, month, calendar_reminder.get(Calendar.DAY_OF_MONTH));
                    days_of_month.setData(daysList);
                    for (int i =0; i < daysList.size(); i++) {
                        if (TextUtils.equals(daysList.get(i), (
                                day_of_month + HiApplication.getInstance().getString(R.string.day_after)))) {
                            days_of_month.setSelectedItemPosition(i, false);
                            break;
                        }
                    }
                } else {
                    days_of_month.setData(buildAllDaysOfMonth(year, month));
                    days_of_month.setSelectedItemPosition(day_of_month - 1, false);

                }
            } else if (calendar_deadline.get(Calendar.YEAR) == year) {
                List<String> monthList = buildMonthsUpTo(calendar_deadline.get(Calendar.MONTH));
                months.setData(monthList);
                for (int i =0; i < monthList.size(); i++) {
                    if (TextUtils.equals(monthList.get(i), (
                            (1+month) + HiApplication.getInstance().getString(R.string.month_after)))) {
                        months.setSelectedItemPosition(i, false);
                        break;
                    }
                }

                if (calendar_deadline.get(Calendar.MONTH) == month) {
                    List<String> daysList = buildDaysUpTo(year, month, calendar_deadline.get(Calendar.DAY_OF_MONTH));
                    days_of_month.setData(daysList);
                    for (int i =0; i < daysList.size(); i++) {
                        if (TextUtils.equals(daysList.get(i), (
                                day_of_month + HiApplication.getInstance().getString(R.string.day_after)))) {
                            days_of_month.setSelectedItemPosition(i, false);
                            break;
                        }
                    }
                } else {
                    days_of_month.setData(buildAllDaysOfMonth(year, month));
                    days_of_month.setSelectedItemPosition(day_of_month - 1, false);

                }
            } else {
                months.setData(buildAllMonths());
                months.setSelectedItemPosition(month, false);
                days_of_month.setData(buildAllDaysOfMonth(year, month));
                days_of_month.setSelectedItemPosition(day_of_month - 1, false);

            }
        } else {

            // Fallback layout: the positions are year minus 1902, the month index and the day
            // minus 1, because each list starts at its lowest value and has no gaps.
            days_spanning_years.setData(buildYearList(1902, 2050));
            days_spanning_years.setSelectedItemPosition(year -
                    1902, false);
            months.setData(buildAllMonths());
            months.setSelectedItemPosition(month, false);
            days_of_month.setData(buildAllDaysOfMonth(year, month));
            days_of_month.setSelectedItemPosition(day_of_month - 1, false);

        }
    }

    /**
     * 两个时间的渲染
     *
     * @param view
     * @param time_millis
     * @param controller
     * @param mainText
     */
    public void showRangedPicker(View view, long time_millis, PickerCallback controller, String mainText) {
        // Both bounds stay 0 unless mainText holds two comma-separated numbers in increasing
        // order; these are treated as seconds and scaled to milliseconds, so 10,20 gives 10000 and
        // 20000. Equal or decreasing values, or a number format error, leave both at 0, which the
        // setup methods read as no bounds.
        long start_time_ = 0;
        long end_time_ = 0;
        if (!TextUtils.isEmpty(mainText) && mainText.contains(",")) {
            final String[] time = mainText.split(",");
            try {
                if (Long.parseLong(time[0]) < Long.parseLong(time[1])) {
                    start_time_ = Long.parseLong(time[0]) * 1000;
                    end_time_ = Long.parseLong(time[1]) * 1000;
                }
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "服务返回时间戳：" + mainText);
            }
        }
        // The two bounds become the reminder and deadline arguments of the chosen setup method.
        if(timeMode) {
            setupDateTimePicker(view, controller, time_millis, start_time_, end_time_);
        }else {
            setupDatePicker(view, controller, time_millis, start_time_, end_time_);
        }
    }

    /**
     * Year, month and day picker with a year wheel of plain numbers 30 years either side of the
     * shown year, a month wheel of 1 to 12 and a day wheel of plain day numbers; the unit labels
     * beside the center and right wheels supply the suffixes.
     */
    public final void setupDayPicker(View view, String title, PickerCallback controller, long time_millis) {
        ((TextView) view.findViewById(R.id.text_title)).setText(title);
        final WheelPicker left = (WheelPicker) view.findViewById(R.id.main_wheel_left);
        final WheelPicker center = (WheelPicker) view.findViewById(R.id.main_wheel_center);
        final WheelPicker right = (WheelPicker) view.findViewById(R.id.main_wheel_right);
        final TextView textView_right = (TextView) view.findViewById(R.id.main_wheel_right_unit);
        TextView textView_center = (TextView) view.findViewById(R.id.main_wheel_center_unit);
        textView_center.setText(R.string.month_after);
        textView_right.setText(R.string.day_after);

        // One lambda is shared by all three wheels, and the wheel that fired is passed on so
        // onYearMonthWheelChanged can tell a year or month move from a day move.
        WheelPicker.OnItemSelectedListener listener = (WheelPicker,o, i) -> onYearMonthWheelChanged(left, center, right, controller, WheelPicker, o, i);
        left.setOnItemSelectedListener(listener);
        center.setOnItemSelectedListener(listener);
        right.setOnItemSelectedListener(listener);

        view.findViewById(R.id.text_remove).setOnClickListener(v-> onCancelYearMonthRange(controller, v));

        view.findViewById(R.id.text_commit).setOnClickListener(v-> commitMonthDay(left, center, right, controller, v));

        Calendar calculator_current = Calendar.getInstance();
        // A non-positive time_millis leaves the calendar at now, and the block below then makes
        // the remove button invisible while it still takes its space.
        if (time_millis > 0) {
            calculator_current.setTimeInMillis(time_millis);
        }
        //年、月、日的选星picker数据及当前展示
        final int year = calculator_current.get(Calendar.YEAR);
        final int month = calculator_current.get(Calendar.MONTH);
        final int day = calculator_current.get(Calendar.DAY_OF_MONTH);
        left.setData(buildNumberRange(year - YEAR_SPAN_BEFORE, year + YEAR_SPAN_AFTER));
        center.setData(buildMonths());
        right.setData(buildDaysOfMonth(year, month));

        if (time_millis > 0) {
            calculator_current.setTimeInMillis(time_millis);
            view.findViewById(R.id.text_remove).setVisibility(View.VISIBLE);

        } else {
            view.findViewById(R.id.text_remove).setVisibility(View.INVISIBLE);
        }

        // The year list is centered on the shown year, so its position is always YEAR_SPAN_BEFORE;
        // the month uses the 0-based Calendar month and the day its 1-based value minus 1.
        left.setSelectedItemPosition(YEAR_SPAN_BEFORE, false);

        right.setSelectedItemPosition(day - 1, false);
        center.setSelectedItemPosition(month, false);
    }

    /**
     * 弹出时间日期选择框
     *
     * @param view             每个picker的view
     * @param pickerId         时间日期的picker view id
     * @param title            时间选择框的标题
     * @param start_timeMillis 时间戳
     * @param controller       事件回调
     */
    public void showRangeDialog(final View view, int pickerId, String title, long start_timeMillis,
                                long deadlineMillis, final PickerCallback controller, boolean isDstSelected) {
        // A backdrop tap hides the dialog, and commits pass only when the caller's isValid accepts
        // them. isDstSelected is handed to setupDateRangePicker as its isUnlimited flag.
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> hideDialogOnClickRange(view, v));
        setupDateRangePicker(view.findViewById(pickerId), title, new
                PickerCallback() {
                    @Override
                    public void onCommit(long mills) {
                        if (controller.isValid(mills)) {

                            controller.onCommit(mills);
                            view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSelect(long mills) {

                    }

                    @Override
                    public boolean isValid(long mills) {

                        return false;
                    }

                    @Override
                    public void onCancel() {
                        controller.onCancel();
                        view.setVisibility(View.GONE);

                    }
                }, start_timeMillis, deadlineMillis, isDstSelected);
    }

    /**
     * Five-wheel bounded picker for showRangedPicker in time mode. A shared TaskWheelListener
     * receives every wheel change, the commit button reads all five wheels, and the initial lists
     * are narrowed by reminder_millis and deadlineMillis along the same lines that
     * onDateTimeWheelChanged follows later.
     */
    public final void setupDateTimePicker(View view, PickerCallback controller, long time_millis,
                                     long reminder_millis, long deadlineMillis) {
        WheelPicker days_spanning_years = (WheelPicker) view.findViewById(R.id.main_wheel_year);
        WheelPicker months = (WheelPicker) view.findViewById(R.id.main_wheel_month);
        WheelPicker days_of_month = (WheelPicker) view.findViewById(R.id.main_wheel_day);
        WheelPicker hour = (WheelPicker) view.findViewById(R.id.main_wheel_hour);
        WheelPicker minute = (WheelPicker) view.findViewById(R.id.main_wheel_minute);

        TaskWheelListener listener;
        days_spanning_years.setOnItemSelectedListener(listener = new TaskWheelListener(this, days_spanning_years,
                                months, days_of_month, hour, minute,
                            controller, reminder_millis, deadlineMillis));

        months.setOnItemSelectedListener(listener);
        days_of_month.setOnItemSelectedListener(listener);
        hour.setOnItemSelectedListener(listener);
        minute.setOnItemSelectedListener(listener);

        view.findViewById(R.id.text_remove).setOnClickListener(v-> onCancelDateTimeRange(controller, v));
        view.findViewById(R.id.text_commit).setOnClickListener(v-> commitFull(days_spanning_years, months, days_of_month, hour, minute, controller, v));
        Calendar calendar = Calendar.getInstance();

        // With a start bound, any time_millis not before it is accepted; without one, only values
        // at or after the fixed lower bound below. A rejected value leaves the picker at the
        // current time.
        if (reminder_millis != 0) {

            if(time_millis >= reminder_millis){
                calendar.setTimeInMillis(time_millis);
            }
        } else if (time_millis >= -2145945600000L) {
            calendar.setTimeInMillis(time_millis);
        }
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
        final int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute_of_day = calendar.get(Calendar.MINUTE);
        // First hour shown on the hour wheel; hour positions are the hour minus this offset. It
        // stays 0 unless the hour wheel is cut to start at the start bound's hour.
        int hour_offset = 0;

        // As in setupDatePicker, the bounded layout needs both bounds non-zero and an instant
        // strictly between them.
        if (reminder_millis != 0 && deadlineMillis != 0 &&
                reminder_millis < calendar.getTimeInMillis() && deadlineMillis > calendar.getTimeInMillis()) {
            Calendar calendar_reminder = Calendar.getInstance();
            calendar_reminder.setTimeInMillis(reminder_millis);
            Calendar calendar_deadline = Calendar.getInstance();
            calendar_deadline.setTimeInMillis(deadlineMillis);

            days_spanning_years.setData(buildYearList(calendar_reminder.get(Calendar.YEAR),
                    calendar_deadline.get(Calendar.YEAR)));
            days_spanning_years.setSelectedItemPosition(year -
                    calendar_reminder.get(Calendar.YEAR), false);
            months.setCyclic(false);
            days_of_month.setCyclic(false);
            hour.setCyclic(false);
            minute.setCyclic(false);
            if (calendar_reminder.get(Calendar.YEAR) == year) {
                List<String> monthsList = buildMonthsFrom(calendar_reminder.get(Calendar.MONTH));
                months.setData(monthsList);
                for (int i = 0; i < monthsList.size(); i++) {
                    if (TextUtils.equals(monthsList.get(i),
                            ((1+month) + HiApplication.getInstance().getString(R.string.month_after)) )) {
                        months.setSelectedItemPosition(i, false);
                        break;
                    }
                }
                if (calendar_reminder.get(Calendar.MONTH) == month) {
                    List<String> daysList = buildDaysFrom(year, month, calendar_reminder.get(Calendar.DAY_OF_MONTH));
                    days_of_month.setData(daysList);
                    for (int i = 0; i < daysList.size(); i++) {
                        if (TextUtils.equals(daysList.get(i), (
                                day_of_month + HiApplication.getInstance().getString(R.string.day_after)))) {
                            days_of_month.setSelectedItemPosition(i, false);
                            break;
                        }
                    }
                    // On the start day the hour wheel begins at the start hour, and minutes begin
                    // at the start minute only within that hour; on other days hours and minutes
                    // are full lists.
                    if (calendar_reminder.get(Calendar.DAY_OF_MONTH) == day_of_month) {
                        hour.setData(buildHoursFrom(calendar_reminder.get(Calendar.HOUR_OF_DAY)));
                        hour_offset = calendar_reminder.get(Calendar.HOUR_OF_DAY);
                        if (calendar_reminder.get(Calendar.HOUR_OF_DAY) == hour_of_day) {
                            minute.setData(buildMinutesFromStep(MINUTE_STEP, calendar_reminder.get(Calendar.MINUTE)));
                        } else {
                            minute.setData(buildMinuteList(MINUTE_STEP));
                        }
                    } else {
                        hour.setData(buildAllHours());
                        minute.setData(buildMinuteList(MINUTE_STEP));
                    }
                } else {
                    days_of_month.setData(buildAllDaysOfMonth(year, month));
                    days_of_month.setSelectedItemPosition(day_of_month - 1, false);
                    hour.setData(buildAllHours());
                    minute.setData(buildMinuteList(MINUTE_STEP));
                }
            } else if (calendar_deadline.get(Calendar.YEAR) == year) {
                List<String> months_list = buildMonthsUpTo(calendar_deadline.get(Calendar.MONTH));
                months.setData(months_list);
                for (int i = 0; i < months_list.size(); i++) {
                    if (TextUtils.equals(months_list.get(i), (
                            (1+month) + HiApplication.getInstance().getString(R.string.month_after)))) {
                        months.setSelectedItemPosition(i, false);
                        break;
                    }
                }
                if (calendar_deadline.get(Calendar.MONTH) == month) {
                    List<String> daysList = buildDaysUpTo(year, month, calendar_deadline.get(Calendar.DAY_OF_MONTH));
                    days_of_month.setData(daysList);
                    for (int i = 0; i < daysList.size(); i++) {
                        if (TextUtils.equals(daysList.get(i), (
                                day_of_month + HiApplication.getInstance().getString(R.string.day_after)))) {
                            days_of_month.setSelectedItemPosition(i, false);
                            break;
                        }
                    }
                    // On the end day hours stop at the end hour, and within that hour minutes stop
                    // before the end minute.
                    if (calendar_deadline.get(Calendar.DAY_OF_MONTH) == day_of_month) {
                        hour.setData(buildHoursUpTo(calendar_deadline.get(Calendar.HOUR_OF_DAY)));
                        if (calendar_deadline.get(Calendar.HOUR_OF_DAY) == hour_of_day) {
                            minute.setData(buildMinutesFrom(MINUTE_STEP, calendar_deadline.get(Calendar.MINUTE)));
                        } else {
                            minute.setData(buildMinuteList(MINUTE_STEP));
                        }
                    } else {
                        hour.setData(buildAllHours());
                        minute.setData(buildMinuteList(MINUTE_STEP));
                    }
                } else {
                    days_of_month.setData(buildAllDaysOfMonth(year, month));
                    days_of_month.setSelectedItemPosition(day_of_month - 1, false);
                    hour.setData(buildAllHours());
                    minute.setData(buildMinuteList(MINUTE_STEP));
                }
            } else {
                months.setData(buildAllMonths());
                months.setSelectedItemPosition(month, false);
            }
        } else {
            // Fallback: full lists, where each position equals its value measured from the list
            // start: year minus 1902, the Calendar month, the day minus 1.
            days_spanning_years.setData(buildYearList(1902, 2050));
            days_spanning_years.setSelectedItemPosition(year -
                    1902, false);
            months.setData(buildAllMonths());
            months.setSelectedItemPosition(month, false);
            days_of_month.setData(buildAllDaysOfMonth(year, month));
            days_of_month.setSelectedItemPosition(day_of_month - 1, false);
            hour.setData(buildAllHours());
            minute.setData(buildMinuteList(MINUTE_STEP));
        }

        // With step 5, minutes that are already on the grid map directly, for example 15 maps to
        // position 3. Minutes that round up to 60 return -1 and roll into the next hour: 10:58
        // selects minute position 0 and hour 11. The hour wheel starts at hour_offset, so hour 11
        // sits at position 11 - hour_offset.
        int step_index = getMinuteStepIndex(minute_of_day, MINUTE_STEP, 60);

        // Because hour_offset is 0 outside the start-day branch, hour positions there equal hours
        // of day.
        if (step_index == -1) {
            minute.setSelectedItemPosition(0, false);
            hour.setSelectedItemPosition(hour_of_day + 1 - hour_offset, false);

        } else {
            minute.setSelectedItemPosition(step_index, false);
            hour.setSelectedItemPosition(hour_of_day - hour_offset, false);
        }
    }

    /**
     * Time layout: the left wheel lists dates, the center wheel hours 0 to 23 and the right wheel
     * minutes in steps of 5, all plain values with unit labels beside them.
     */
    public final void setupTimePicker(View view, String title, PickerCallback controller, long time_millis) {
        ((TextView) view.findViewById(R.id.text_title)).setText(title);
        final WheelPicker left = (WheelPicker) view.findViewById(R.id.main_wheel_left);
        final WheelPicker center = (WheelPicker) view.findViewById(R.id.main_wheel_center);
        final WheelPicker right = (WheelPicker) view.findViewById(R.id.main_wheel_right);
        final TextView textView_right = (TextView) view.findViewById(R.id.main_wheel_right_unit);
        final TextView textView_center = (TextView) view.findViewById(R.id.main_wheel_center_unit);
        textView_center.setText(R.string.hour_after);
        textView_right.setText(R.string.minute_after);
        final WheelPicker.OnItemSelectedListener listener = (WheelPicker,o, i) -> onTimeWheelChanged(left, center, right, controller, WheelPicker, o, i);
        left.setOnItemSelectedListener(listener);
        center.setOnItemSelectedListener(listener);
        right.setOnItemSelectedListener(listener);

        view.findViewById(R.id.text_remove).setOnClickListener(v-> onCancelTimeRange(controller, v));
        view.findViewById(R.id.text_commit).setOnClickListener(v-> commitTime(left, center, right, controller, v));
        Calendar calculator_current = Calendar.getInstance();
        if (time_millis > 0) {
            calculator_current.setTimeInMillis(time_millis);
            view.findViewById(R.id.text_remove).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.text_remove).setVisibility(View.INVISIBLE);
        }
        //日期、小时、分钟的picker数据及当前展示
        final int date_of_day = calculator_current.get(Calendar.DAY_OF_MONTH);
        // Dates run from the same month and day five years back to the day before the same month
        // and day five years ahead, so the shown date's position is exactly getDaysSinceBase's
        // count.
        left.setData(buildDayList(calculator_current.get(Calendar.YEAR) - 5,
                calculator_current.get(Calendar.MONTH) + 1, date_of_day,
                calculator_current.get(Calendar.YEAR) + 5,
                calculator_current.get(Calendar.MONTH) + 1, date_of_day - 1));
        center.setData(buildHours());
        right.setData(buildMinutes(MINUTE_STEP));

        final int hour_of_day = calculator_current.get(Calendar.HOUR_OF_DAY);
        final int minute_of_day = calculator_current.get(Calendar.MINUTE);
        left.setSelectedItemPosition(getDaysSinceBase(calculator_current), false);

        // A minute that rounds up past 55 selects minute 0 of the next hour, so 09:57 opens as
        // 10:00; other minutes round up within their own hour.
        int step_index = getMinuteStepIndex(minute_of_day, MINUTE_STEP, 60);
        if (step_index == -1) {

            right.setSelectedItemPosition(0, false);
            center.setSelectedItemPosition(hour_of_day + 1, false);
        } else {
            right.setSelectedItemPosition(step_index, false);
            center.setSelectedItemPosition(hour_of_day, false);
        }
    }

    /**
     * 构造日期列表
     *
     * @param start_year_  开始年
     * @param start_month_ 开始月
     * @param end_year_    结束年
     * @param end_month_   结束月
     * @return
     */
    public final List<String> buildDayList(int start_year_, int start_month_, int start_date_, int end_year_, int end_month_, int end_date_) {
        // Start is midnight of the start date, and the end is the end date at 01:00, set through
        // the 12-hour HOUR field after clear. Stepping one day at a time while before that end
        // includes the end date itself, so start D and end D+2 give three labels, and the do-while
        // always emits at least the start date.
        List<String> days = new ArrayList<>();
        Calendar start_calendar = Calendar.getInstance();
        start_calendar.clear();
        start_calendar.set(start_year_, start_month_ - 1, start_date_);

        Calendar end_calendar = Calendar.getInstance();

        end_calendar.clear();
        end_calendar.set(end_year_, end_month_ - 1, end_date_);

        end_calendar.set(Calendar.HOUR, 1);

        Calendar calendar_today = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        do {
            sb.delete(0, sb.length());
            // Today's date is shown with the today label instead of the dotted year.month.day form
            // that getTimeMillisFromPickers parses back.
            if (start_calendar.get(Calendar.YEAR) == calendar_today.get(Calendar.YEAR) && start_calendar.get(Calendar.DAY_OF_YEAR) == calendar_today.get(Calendar.DAY_OF_YEAR)) {
                sb.append(HiApplication.context.getString(R.string.today));
            } else {
                sb.append(start_calendar.get(Calendar.YEAR));
                sb.append(".");
                sb.append(start_calendar.get(Calendar.MONTH) + 1);
                sb.append(".");
                sb.append(start_calendar.get(Calendar.DAY_OF_MONTH));
            }
            days.add(sb.toString());
            start_calendar.add(Calendar.DATE, 1);
        } while (start_calendar.before(end_calendar));
        return days;
    }

    /**
     * 构造日历月的日期数据
     *
     * @param month
     * @return
     */
    public List<Integer> buildDaysOfMonth(int year, int month) {
        // Plain day numbers from 1 to the month's length, with a 0-based month; setting the day to
        // 1 keeps a later current day from pushing the month forward. For month index 1 in a leap
        // year this gives 1 to 29.
        List<Integer> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            days.add(day);
        }
        return days;
    }

    /**
     * 构造时间范围内的日期列表
     *
     * @param year_start  开始时间：年
     * @param month_start 开始时间：月
     * @param date_start  开始时间：日
     * @param year_end    结束时间：年
     * @param month_end   结束时间：月
     * @param date_end    结束时间：日
     * @return
     */
    public List<String> buildDayListBetween(int year, int month, int year_start, int month_start, int date_start,
                                            int year_end, int month_end, int date_end) {
        // year and 1-based month pick the month to list, and the start and end triples are the
        // range bounds. In the start month, days before date_start are dropped; in the end month,
        // days after date_end are dropped and date_end itself becomes the today label, matching
        // setupDateRangePicker, whose end is always today; other months list every day.
        List<String> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            if (year == year_start && month == month_start) {
                if (day >= date_start) {
                    days.add(day + " " + HiApplication.getInstance().getString(R.string.day_after));
                }
            } else if (year == year_end && month == month_end) {
                if (day == date_end) {
                    days.add(HiApplication.getInstance().getString(R.string.today));
                } else if (day < date_end) {
                    days.add(day + " " + HiApplication.getInstance().getString(R.string.day_after));
                }
            } else if (year_start == year_end && month_start == month_end) {
                if (day == date_end) {
                    days.add(HiApplication.getInstance().getString(R.string.today));
                } else if (day >= date_start && day < date_end) {
                    days.add(day + " " + HiApplication.getInstance().getString(R.string.day_after));
                }
            } else {
                days.add(day + " " + HiApplication.getInstance().getString(R.string.day_after));
            }
        }
        return days;
    }

    /**
     * Day labels from 1 to currentDay inclusive for an end month, with a 0-based month; if that
     * month is the current one, today's number is replaced by the today3 label. currentDay 5 gives
     * five labels.
     */
    public List<String> buildDaysUpTo(int year, int month, int currentDay) {
        List<String> monthList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, currentDay);
        int today = getTodayIfSameMonth(year, month);
        for (int i = 1; i <= currentDay; i++) {
            if (i == today) {
                monthList.add(HiApplication.getInstance().getString(R.string.today3));
            } else {
                monthList.add(i + HiApplication.getInstance().getString(R.string.day_after));
            }
        }
        return monthList;
    }

    /**
     * Day labels from currentDay to the month's last day for a start month, with today replaced by
     * the today3 label as in buildDaysUpTo; 28 in a 30-day month gives three labels.
     */
    public List<String> buildDaysFrom(int year, int month, int currentDay) {
        List<String> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, currentDay);
        int today = getTodayIfSameMonth(year, month);
        for (int i = currentDay; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            if (i == today) {
                days.add(HiApplication.getInstance().getString(R.string.today3));
            } else {
                days.add(i + HiApplication.getInstance().getString(R.string.day_after));
            }
        }
        return days;
    }

    /**
     * Every day of the month as a suffixed label, with today shown as today3; used for months that
     * do not touch a bound.
     */
    public List<String> buildAllDaysOfMonth(int year, int month) {
        List<String> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        int today = getTodayIfSameMonth(year, month);
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            if (i == today) {
                days.add(HiApplication.getInstance().getString(R.string.today3));
            } else {
                days.add(i + HiApplication.getInstance().getString(R.string.day_after));
            }
        }
        return days;
    }

    /**
     * Plain integers 0 to 23 for setupTimePicker, whose center position equals the hour.
     */
    public final List<Integer> buildHours() {
        List<Integer> hour = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            hour.add(i);
        }
        return hour;

    }

    /**
     * Hour labels from 0 to currentHour inclusive; 18 gives 19 labels.
     */
    public final List<String> buildHoursUpTo(int currentHour) {
        List<String> hourList = new ArrayList<>();
        for (int i = 0; i <= currentHour; i++) {
            hourList.add(i + HiApplication.getInstance().getString(R.string.hour_after));
        }
        return hourList;
    }

    /**
     * Hour labels from currentHour to 23 inclusive; the first position holds currentHour, which is
     * why setupDateTimePicker subtracts hour_offset.
     */
    public final List<String> buildHoursFrom(int currentHour) {
        List<String> hourList = new ArrayList<>();
        for (int i = currentHour; i <= 23; i++) {
            hourList.add(i + HiApplication.getInstance().getString(R.string.hour_after));
        }
        return hourList;
    }
    /**
     * All 24 suffixed hour labels, position equal to hour.
     */
    public final List<String> buildAllHours() {
        List<String> hourList = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            hourList.add(i + HiApplication.getInstance().getString(R.string.hour_after));
        }
        return hourList;
    }

    /**
     * Length of a 0-based month. The day is set to 1 before the calendar recomputes, so a current
     * day such as 31 cannot roll a shorter month into the next.
     */
    public int getMaxDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * Plain minute values from 0 to under 60 in steps of step; position k holds k times step,
     * which is what getMinuteStepIndex's result indexes.
     */
    public final List<Integer> buildMinutes(int step) {
        List<Integer> minutes = new ArrayList<>();
            for (int i = 0; i < 60; i += step) {
                minutes.add(i);
            }
        return minutes;
    }

    /**
     * Keeps the previously chosen day when the range picker's day list is rebuilt. The old day
     * number comes from the old list's label at the old index, and the new list's first and last
     * labels give its span, a trailing today label standing for today's day. The old day is
     * clamped into that span, so old 15 in a new list running 10 to 31 selects position 5. Parse
     * errors are logged and leave the selection as it was.
     */
    public final void scrollToDayPosition(List<String> current_days, final int current_index, final WheelPicker picker) {
        try {
            int d_start = 0;
            List<String> after_days = picker.getData();
            // An index past the old list's end leaves d_start at 0, so nothing is selected.
            if (current_days != null) {
                if (current_index < current_days.size()) {
                    d_start = Integer.parseInt(current_days.get(current_index).split(" ")[0]);
                }
            }
            if (d_start > 0 && after_days != null) {

                int start_d = Integer.parseInt(after_days.get(0).split(" ")[0]);
                int end_d;
                if (HiApplication.getInstance().getString(R.string.today).equals(after_days.get(after_days.size() - 1))) {
                    Calendar end = Calendar.getInstance();
                    end.setTime(new Date());
                    end_d = end.get(Calendar.DAY_OF_MONTH);
                } else {
                    end_d = Integer.parseInt(after_days.get(after_days.size() - 1).split(" ")[0]);
                }
                if (d_start <= start_d) {
                    picker.setSelectedItemPosition(0, false);

                } else if (d_start >= end_d) {
                    picker.setSelectedItemPosition(after_days.size() - 1, false);
                } else {
                    picker.setSelectedItemPosition(d_start - start_d, false);

                }
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Grid minutes strictly below currentMinute, counting from 0: step 5 and 20 give 0, 5, 10 and
     * 15, and 0 gives an empty list.
     */
    public final List<String> buildMinutesFrom(int step, int currentMinute) {
        List<String> minuteList = new ArrayList<>();
        for (int i = 0; i < currentMinute; i += step) {
            minuteList.add(i + HiApplication.getInstance().getString(R.string.minute_after));
        }
        return minuteList;
    }

    /**
     *校验闹钟时间是否合理，时间太小或早于截止时间不符合需求。
     * @param currentTime
     * @param deadlineTimestamp
     * @return
     */
    public boolean validateReminderTime(long currentTime, long deadlineTimestamp){
        // Rejects, with an error toast, a time not more than 300000 milliseconds after now, then a
        // time earlier than deadlineTimestamp; the first failing check decides the toast, and a
        // time equal to the deadline passes.
        if(currentTime <= System.currentTimeMillis() + 300000){
            Utils.showErrorToastRes(R.string.time_short);
            return false;
        }

        if(currentTime < deadlineTimestamp){
            Utils.showErrorToastRes(R.string.reminder_time_ealier_than_deadline);
            return false;
        }

        return true;
    }
    /**
     * Minute labels from currentMinute itself up to 59 in steps of step, with no snapping to the
     * grid: 17 with step 5 gives 17, 22 and on to 57.
     */
    public final List<String> buildMinutesFromStep(int step, int currentMinute) {
        List<String> minuteList = new ArrayList<>();
        for (int i = currentMinute; i < 60; i += step) {
            minuteList.add(i + HiApplication.getInstance().getString(R.string.minute_after));
        }

        return minuteList;
    }

    /**
     *校验截止事件是否合理，时间太小或晚于截止事件不符合需求。
     * @param currentTime
     * @param deadlineTimestamp
     * @return
     */
    public boolean validateDeadline(long currentTime, long deadlineTimestamp){
        // Rejects a time at or before now. A deadlineTimestamp of zero or less means no upper
        // bound; otherwise a time later than it is rejected with the same toast that
        // validateReminderTime uses, and a time equal to it passes.
        if(currentTime <= System.currentTimeMillis()){
            Utils.showErrorToastRes(R.string.time_before);
            return false;
        }

        if(deadlineTimestamp <= 0){
            // ok
        }else {
            if(currentTime <= deadlineTimestamp){
                // ok
            }else {
                Utils.showErrorToastRes(R.string.reminder_time_ealier_than_deadline);
                return false;
            }
        }
        return true;
    }

    /**
     * Suffixed counterpart of buildMinutes: 0 to 55 for step 5.
     */
    public final List<String> buildMinuteList(int step) {
        List<String> minuteList = new ArrayList<>();
        for (int i = 0; i < 60; i += step) {
            minuteList.add(i + HiApplication.getInstance().getString(R.string.minute_after));
        }
        return minuteList;
    }

    /**
     * Today's day of month when year and 0-based month are the current ones, else 0, which no day
     * number matches, so the day builders then replace no label.
     */
    public final int getTodayIfSameMonth(int year, int month) {
        Calendar today = Calendar.getInstance();
        int curYear = today.get(Calendar.YEAR);
        int curMonth = today.get(Calendar.MONTH);
        if (year == curYear && month == curMonth) {
            return today.get(Calendar.DAY_OF_MONTH);
        }
        return 0;
    }


    /**
     * Plain 1 to 12 for setupDayPicker; the position equals the 0-based Calendar month.
     */
    public final List<Integer> buildMonths() {
        List<Integer> months = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            months.add((1+i));
        }
        return months;
    }

    /**
     * Inclusive at both ends, so a target equal to either bound counts as in range.
     */
    public static boolean isInRange(long targetMillis, long startMillis, long endMillis){

        return targetMillis >= startMillis && targetMillis <= endMillis;
    }
    /**
     * Empty handler installed so clicks on the picker root are consumed there.
     */
    public static void ignoreClick(View v) {

    }

    /**
     * The cancel buttons of every layout just forward to onCancel; hiding the dialog is left to
     * the wrapping callbacks in the show methods.
     */
    public static void onCancelRangePicker(PickerCallback controller, View v) {
        controller.onCancel();
    }

    public static void onCancelDate(PickerCallback controller, View v) {
        controller.onCancel();
    }

    public static void onCancelYearMonthRange(PickerCallback controller, View v) {
        controller.onCancel();
    }

    public static void onCancelDateTimeRange(PickerCallback controller, View v) {
        controller.onCancel();
    }

    public static  void onCancelTimeRange(PickerCallback controller, View v) {
        controller.onCancel();
    }

    /**
     * Public static bridge to the private five-wheel change handler, taking the instance
     * explicitly so code outside the class can route wheel events into it.
     */
    public static void delegateDateTimeChange(DateTimeWheelView instance, WheelPicker t, WheelPicker t1, WheelPicker t2,
            WheelPicker t3, WheelPicker t4, PickerCallback controller,
            long reminder_millis, long deadlineMillis, WheelPicker wheelPicker, Object o, int i) {
        instance.onDateTimeWheelChanged(t,t1,t2,t3,t4,controller, reminder_millis, deadlineMillis, wheelPicker, o, i);
    }

    /**
     * Backdrop handlers only hide the dialog view; no callback hears about that dismissal.
     */
    public static void hideDialogOnClick(View view, View v) {
        view.setVisibility(View.GONE);
    }

    public static void consumePanelClick(View v) {
    }

    public static void hideDialogOnClickWithText(View view, View v) {
        view.setVisibility(View.GONE);
    }

    public static void consumeRangePanelClick(View v) {
    }

    public static void hideDialogOnClickRange(View view, View v) {
        view.setVisibility(View.GONE);
    }

    /**
     * Static bridge to onMonthPicked with the range bounds passed through unchanged.
     */
    public static void delegateMonthChange(DateTimeWheelView instance, WheelPicker t, WheelPicker t1, PickerCallback controller,
                                    int start_year_, int start_month_, int start_day_, int end_year_, int end_month_, int end_day_,
                                    WheelPicker wheelPicker, Object o, int i) {
        instance.onMonthPicked(t,t1,controller, start_year_,start_month_,start_day_,end_year_,end_month_,end_day_,wheelPicker,o,i);
    }

    /**
     * Static bridge to onDateWheelChanged; zero for either bound turns off the narrowing there.
     */
    public static void delegateDateChange(DateTimeWheelView instance, WheelPicker t, WheelPicker t1, WheelPicker t2,
                                   PickerCallback controller,
                                   long reminder_millis, long deadlineMillis, WheelPicker wheelPicker, Object o, int i) {
        instance.onDateWheelChanged(t,t1,t2,controller, reminder_millis, deadlineMillis, wheelPicker, o, i);
    }

    /**
     * 弹出闹钟的picker
     *
     * @param view
     * @param title
     * @param controller
     * @param time
     */
   public void showReminderPicker(final View view, String title, final PickerCallback controller, long time) {
       // This wrapper does not hide view: a commit that passes the caller's isValid is forwarded,
       // and the remove button is shown for a positive committed value and hidden otherwise;
       // cancel also hides it. Scroll events are passed on to the caller's onSelect.
       showWheelPicker(view, title, new PickerCallback() {
            @Override
            public void onCommit(long mills) {
                if (isValid(mills)) {
                    controller.onCommit(mills);
                    if (mills > 0) {
                        view.findViewById(R.id.text_remove).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.text_remove).setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onSelect(long mills) {
                controller.onSelect(mills);
            }

            @Override
            public boolean isValid(long mills) {
                return controller.isValid(mills);
            }

            @Override
            public void onCancel() {
                controller.onCancel();
                view.findViewById(R.id.text_remove).setVisibility(View.INVISIBLE);
            }
        }, time);
    }

    /**
     * Takes effect for the next showWheelPicker or showRangedPicker call, since both read the flag
     * at call time.
     */
    public void setTimeMode(boolean isTimeMode){
        this.timeMode = isTimeMode;
    }

    public boolean getTimeMode(){
        return timeMode;
    }

    /**
     * Callback contract used by every layout here: onSelect receives the instant while wheels
     * move, onCommit the final instant or NO_TIME_LIMIT, isValid is asked by the show wrappers
     * before a commit is forwarded, and onCancel is called from the cancel buttons.
     */
    public interface PickerCallback {
        void onSelect(long mills);

        void onCommit(long mills);

        boolean isValid(long mills);

        void onCancel();
    }
}
