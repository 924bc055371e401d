/*
 * Shows two wheel pickers from the bottom through one lazily created shared instance: a task
 * deadline picker with date, hour and quarter-hour wheels, and a birthday picker with year, month
 * and day wheels. Each show method first refills the static item arrays for its mode and then
 * builds the dialog. Both modes therefore share dateItems, hourItems, minuteItems and the three
 * index fields, with a different meaning in each. On confirm, the chosen value becomes a display
 * string plus a number, handed to the DateSetter given to setListener, which must be set before
 * any confirm. A no-deadline toggle in the time dialog swaps every wheel to one fixed label and
 * makes confirm report that label with a zero timestamp.
 */
package com.baidu.hi.task.logics;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.task.views.widget.WheelView;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import wheel.ArrayWheelAdapter;
import wheel.WheelChangingListener;

@SuppressLint("InflateParams")
public class DateTimePicker {

    public static final String TAG = "TimePickerLogic";

    public static volatile DateTimePicker instance;

    /**
     * Backing list for the deadline date wheel, cleared and rebuilt by each initDateItems call;
     * showTimeDialog also searches it to find the wheel index of the preselected day.
     */
    public static final List<String> dateLabels = new ArrayList<>();

    /**
     * Milliseconds of the deadline to preselect; showTimeDialog replaces 0 with now plus 15
     * minutes.
     */
    public static long selectedTime;

    /**
     * Receives every confirmed or cleared value; it is never null-checked, so it must be set
     * before a dialog button can call it.
     */
    public DateSetter listener;

    /**
     * Year that the time dialog's confirm handler works out for the chosen date label, kept after
     * the dialog closes.
     */
    public static int resolvedYear;

    /**
     * The three index fields hold the wheels' starting positions: date, hour and quarter-hour in
     * time mode, but year, month and day (each 0-based) in birthday mode.
     */
    public static int dateIndex = 0;

    public static int hourIndex = 0;

    public static int minuteIndex = 0;

    /**
     * Today's year, month (1-based) and day of month as read by the last initDateItems call; the
     * time dialog's confirm uses them to turn a month/day label back into a full date.
     */
    public static int currentYear;

    public static int currentMonth;

    public static int currentDay;

    /**
     * True while the time dialog shows the no-deadline state; getInstance resets it so each new
     * picker starts unchecked.
     */
    public static boolean nonEndSelected = false;

    /**
     * Read from the application context when the class is loaded, so that context must exist
     * before the class is first touched.
     */
    public static final String[] nonEndItems = {HiApplication.context.getString(R.string.non_end)};

    // 底部的日期
    public static String[] dateItems;

    // 底部的时间
    public static String[] hourItems;

    // 底部的时间
    public static String[] minuteItems;

    // 单例模式
    public static DateTimePicker getInstance() {
        // Double-checked locking on the volatile field creates at most one instance; the flag
        // reset below runs on every call, not just the first.
        if (instance == null) {
            synchronized (DateTimePicker.class) {
                if (instance == null) {
                    instance = new DateTimePicker();
                }
            }
        }
        nonEndSelected = false;
        return instance;
    }

    public void bindTask(OATask bindTask) {
    }

    /**
     * Set only by showBirthDialog so that clearSelection can close the birthday dialog.
     */
    public Dialog dialog;

    // 初始化时间日期相关的items
    public final void initDateItems(final Context mContext) {
        // Builds 12 months of day labels starting today: "today" first, then the rest of the
        // current month, then each following month in full, plus 24 hour labels and four
        // quarter-hour labels.
        Calendar calendar = Calendar.getInstance();
        final int baseYear, baseMonth, baseDay, length;

        baseYear = calendar.get(Calendar.YEAR);
        currentYear = baseYear;
        baseMonth = calendar.get(Calendar.MONTH) + 1;
        baseDay = calendar.get(Calendar.DAY_OF_MONTH);
        // When the list starts in January, all 12 months fall in one year, so the year counter
        // must not step up when the month wraps to 1.
        boolean beginAtJanuary =  baseMonth == 1;

        length = 12;

        dateItems = new String[length];
        int numYear = baseYear;
        if (dateLabels.size() > 0) {
            dateLabels.clear();
        }
        for (int i = 0; i < length; i++) {
            // This local shadows the static currentMonth field, which is why the today branch
            // writes the field through the class name.
            int currentMonth = baseMonth + i;
            // Maps the running month back into 1..12, e.g. a base month of 5 at i = 8 gives 13 %
            // 12 = 1, January.
            currentMonth = currentMonth % 12;
            if (currentMonth == 0) {
                currentMonth = 12;
            }
            // The base month in the base year yields "today" plus the days after it, e.g. day 5 of
            // a 31-day month adds labels for days 6 to 31 (26 labels).
            if (currentMonth == baseMonth && numYear == baseYear) {
                // 年月日都满足今天
                dateLabels.add(mContext.getString(R.string.today));
                DateTimePicker.currentMonth = baseMonth;
                DateTimePicker.currentDay = baseDay;
                int daysAfter = DateUtil2.getDaysInMonth(numYear, baseMonth) - baseDay;
                for (int j = 0; j < daysAfter; j++) {
                    dateLabels.add(currentMonth + mContext.getString(R.string.month_after_line) + (baseDay + j + 1) + mContext.getString(R.string.day_after));
                }
            } else if (currentMonth == baseMonth && baseYear == numYear - 1) {
                // 月份相同但为下一年
                dateLabels.add(mContext.getString(R.string.today));
                for (int j = 0; j < baseDay; j++) {
                    dateLabels.add(currentMonth + mContext.getString(R.string.month_after_line) + (j + 1) + mContext.getString(R.string.day_after));
                }
            } else {
                // 其他月份，跨年时年份加一
                if (currentMonth % 12 == 1 && !beginAtJanuary) {
                    numYear++;
                }
                int length1 = DateUtil2.getDaysInMonth(numYear, currentMonth);
                for (int j = 0; j < length1; j++) {
                    dateLabels.add(currentMonth + mContext.getString(R.string.month_after_line) + (j + 1) + mContext.getString(R.string.day_after));
                }
            }
        }
        // Copies the finished list into the array the date wheel shows; labels match the
        // month_after_line plus day_after pattern that showTimeDialog and its confirm handler
        // parse.
        dateItems = dateLabels.toArray(new String[dateLabels.size()]);

        // One label per hour so the wheel index equals Calendar.HOUR_OF_DAY, which showTimeDialog
        // uses directly as hourIndex.
        hourItems = new String[24];
        for (int i = 0; i < 24; i++) {
            hourItems[i] = i + mContext.getString(R.string.hour_after);
            if (hourItems[i].length() < 2) {
                hourItems[i] = "0" + hourItems[i] + mContext.getString(R.string.hour_after);
            }
        }

        // Only quarter hours are offered; showTimeDialog picks index minute / 15, e.g. minute 37
        // gives index 2, the "30" label.
        minuteItems = new String[4];
        minuteItems[0] = "00" + mContext.getString(R.string.minute_after);
        minuteItems[1] = "15" + mContext.getString(R.string.minute_after);
        minuteItems[2] = "30" + mContext.getString(R.string.minute_after);
        minuteItems[3] = "45" + mContext.getString(R.string.minute_after);
    }

    /**
     * Fills the birthday wheels: years from 1900, months 1 to 12 and the days of the current
     * month.
     */
    public final void initBirthItems(final Context mContext) {
        Calendar calendar = Calendar.getInstance();
        final int baseYear, baseMonth;
        baseYear = calendar.get(Calendar.YEAR);
        currentYear = baseYear;
        baseMonth = calendar.get(Calendar.MONTH) + 1;

        // 最小年份为1900
        final int length = currentYear - 1900;

        dateItems = new String[length];
        int numYear = 1900;
        for (int i = 0; i < length; i++) {
            dateItems[i] = (i + numYear) + mContext.getString(R.string.year_after);
        }
        hourItems = new String[12];
        for (int i = 0; i < hourItems.length; i++) {
            hourItems[i] = (i + 1) + mContext.getString(R.string.month_after);
        }
        // The day wheel starts with the length of the current month. showBirthDialog resizes it
        // for the month it shows, and updateDayWheel once the year or month wheel moves.
        fillDayItems(mContext, currentYear, baseMonth);
    }

    /**
     * Fills the day wheel's items with the days of the given month, month being 1-based.
     */
    private static void fillDayItems(Context mContext, int year, int month) {
        // Month is 1-based here, so callers add 1 to a 0-based month wheel index.
        final int maxBirthLength = DateUtil2.getDaysInMonth(year, month);
        minuteItems = new String[maxBirthLength];
        for (int i = 0; i < maxBirthLength; i++) {
            minuteItems[i] = (i + 1) + mContext.getString(R.string.day_after);
        }
    }

    /**
     * 底部弹出日期选择框
     */
    public void showBirthPicker(final Context mContext, String defaultTime, String age) {
        // Items must be refilled before the dialog is built, as the dialog reads the static arrays
        // the time picker may have overwritten.
        initBirthItems(mContext);
        showBirthDialog(mContext, defaultTime, age);
    }

    /**
     * 底部弹出日期选择框
     */
    public void showTimePicker(final Context mContext, long defaultTime) {
        // Stored before initDateItems so showTimeDialog can preselect the wheels from it.
        selectedTime = defaultTime;
        // 初始化底部数据
        initDateItems(mContext);
        showTimeDialog(mContext);
    }

    /**
     * 展示生日的对话框
     */
    public final void showBirthDialog(final Context mContext, String birthDate, String age) {
        // Inflates the birthday layout, sets the wheels from birthDate in "year-month-day" form
        // and reports the choice through the listener on confirm.
        LayoutInflater mInflater = (LayoutInflater) HiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 生日View
        @SuppressLint("InflateParams")
        View birthView = mInflater.inflate(R.layout.date_picker, null);
        final TextView textAge = (TextView) birthView.findViewById(R.id.age);
        final TextView noSelect = (TextView) birthView.findViewById(R.id.noset);
        final Calendar calendar = Calendar.getInstance();
        noSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection(v);
            }
        });
        // A null date is treated like the "0-0-0" value clearSelection reports, meaning no
        // birthday set.
        if (birthDate == null) {
            birthDate = "0-0-0";
        }
        String[] items = birthDate.split("-");

        // Only a three-part value moves the indexes; otherwise they keep what the last picker left
        // in the static fields, and the parts must be numeric or parseInt throws.
        if(items.length == 3) {
            if ("0".equals(items[0])) {
                // With no birthday the year wheel starts 25 entries from the end, i.e. the year 25
                // years back, matching the age 25 shown.
                textAge.setText(mContext.getString(R.string.age_tip, "25"));
                // 默认年
                dateIndex = dateItems.length - 25;
                // 默认月
                hourIndex = 0;
                // 默认日
                minuteIndex = 0;
            } else {
                // For a stored year 30 years back the index is length - 30, which maps to year
                // 1900 + length - 30, i.e. the current year minus 30.
                textAge.setText(mContext.getString(R.string.age_tip, age));
                // 默认年
                dateIndex = dateItems.length - (calendar.get(Calendar.YEAR) - Integer.parseInt(items[0]));
                // 默认月
                hourIndex = Integer.parseInt(items[1]) - 1;
                // 默认日
                minuteIndex = Integer.parseInt(items[2]) - 1;
            }
            // Resizes the day list for the preselected year and month before the day wheel's
            // adapter is built from it.
            fillDayItems(mContext, dateIndex + 1900, hourIndex + 1);
        }

        final WheelView dateWheel = (WheelView) birthView.findViewById(R.id.monthwheel);
        final WheelView hourWheel = (WheelView) birthView.findViewById(R.id.hourwheel);
        final WheelView minuteWheel = (WheelView) birthView.findViewById(R.id.minutewheel);
        // 当前选中的值
        final WheelChangingListener changed = new WheelChangingListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDayWheel(dateWheel, textAge, mContext, hourWheel, minuteWheel, wheel, oldValue, newValue);
            }
        };

        // 选中的年
        dateWheel.setAdapter(new ArrayWheelAdapter(dateItems));
        dateWheel.setCurrentItem(dateIndex);
        // 惯性滚动
        dateWheel.setInterpolator(new AnticipateOvershootInterpolator());
        dateWheel.addChangingListener(changed);
        // 选中的月
        hourWheel.setAdapter(new ArrayWheelAdapter(hourItems));
        hourWheel.setCurrentItem(hourIndex);
        // 循环滚动
        hourWheel.setCyclic(true);
        // 惯性滚动
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.addChangingListener(changed);
        // 选中的日
        minuteWheel.setAdapter(new ArrayWheelAdapter(minuteItems));
        minuteWheel.setCurrentItem(minuteIndex);
        // 循环滚动
        minuteWheel.setCyclic(true);
        // 惯性滚动
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());

        dialog = DialogLogic.getInstance().showCustomViewDialog(mContext, "",
                birthView,
                mContext.getString(R.string.cancel),// "取消"
                mContext.getString(R.string.ok),// "确定"
                new DialogLogic.DialogListener() {

                    @Override
                    public boolean rightLogic() {
                        int yearSelected = dateWheel.getCurrentItem();
                        int hourSelected = hourWheel.getCurrentItem();
                        int minuteSelected = minuteWheel.getCurrentItem();
                        // Reports year, month and day built from the wheel indexes, plus the age
                        // as dateItems.length minus the year index, e.g. index length - 30 gives
                        // 30.
                        listener.setDate(
                                (yearSelected + 1900) + mContext.getString(R.string.year_after_line) +
                                        (hourSelected +1)
                                        + mContext.getString(R.string.month_after_line) + (minuteSelected+1),
                                dateItems.length - dateWheel.getCurrentItem());
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }
        );
    }

    // 日期滚动轮改变
    public static void updateDayWheel(WheelView dateWheel, TextView textAge, Context mContext, WheelView hourWheel, WheelView minuteWheel, WheelView wheel, int oldValue, int newValue)
    {
        // 选择的年份对应的年龄
        int yearSelected = dateItems.length - dateWheel.getCurrentItem();
        // Age is the count of entries after the chosen year, e.g. index length - 40 shows 40.
        textAge.setText(mContext.getString(R.string.age_tip, String.valueOf(yearSelected)));

        // Despite their names these hold the chosen year (index + 1900) and the 1-based month,
        // matching fillDayItems' parameters.
        int selectedMonth = dateWheel.getCurrentItem() + 1900;
        int selectedDay = hourWheel.getCurrentItem() + 1;

        fillDayItems(mContext, selectedMonth, selectedDay);

        // 设置总日期数
        minuteWheel.setAdapter(new ArrayWheelAdapter(minuteItems));
        // Keeps the selected day inside the month, e.g. index 30 (day 31) on a 30-day month
        // becomes index 29 (day 30).
        final int maxDayNumber = minuteItems.length - 1;
        int current = minuteWheel.getCurrentItem();
        // Records the index read before clamping.
        minuteIndex = current;

        // 最大日期
        if (current >= maxDayNumber) {
            minuteWheel.setCurrentItem(maxDayNumber);
        } else {
            minuteWheel.setCurrentItem(current);
        }
    }

    private void clearSelection(View v) {
        // Reports the "0-0-0" no-birthday value with age 0, the same value showBirthDialog treats
        // as unset, and closes the birthday dialog.
        listener.setDate("0-0-0", 0);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 展示时间的对话框
     */
    public final void showTimeDialog(final Context mContext) {
        LayoutInflater mInflater = (LayoutInflater) HiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View timeView = mInflater.inflate(R.layout.time_picker, null);
        // With no preset time the picker starts 15 minutes from now.
        if (selectedTime == 0l) {
            // 以当前时间为中心向前均匀增加15分钟
            selectedTime = System.currentTimeMillis() + 15 * 60 * 1000l;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedTime);
        // 日期索引归零
        dateIndex = 0;
        // 默认小时
        hourIndex = calendar.get(Calendar.HOUR_OF_DAY);
        // 默认分钟
        minuteIndex = calendar.get(Calendar.MINUTE) / 15;

        int selectedMonth = calendar.get(Calendar.MONTH) + 1;
        int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        //查到当前月份的索引
        if (dateLabels != null && dateLabels.size() > 0) {
            for (int i = 0; i < dateLabels.size(); i++) {
                if (dateLabels.get(i).equals(selectedMonth + mContext.getString(R.string.month_after_line)
                        + selectedDay + mContext.getString(R.string.day_after))) {
                    dateIndex = i;
                    break;
                }
            }
        }

        final WheelView dateWheel = (WheelView) timeView.findViewById(R.id.monthwheel);
        final WheelView hourWheel = (WheelView) timeView.findViewById(R.id.hourwheel);
        final WheelView minuteWheel = (WheelView) timeView.findViewById(R.id.minutewheel);
        final TextView Select = (TextView) timeView.findViewById(R.id.select);
        Select.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_icon, 0, 0, 0);
        Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the time wheels so the toggle can swap their adapters.
                toggleNonEnd(Select, dateWheel, hourWheel, minuteWheel, v);
            }
        });

        // 选中的日期
        dateWheel.setAdapter(new ArrayWheelAdapter(dateItems));
        dateWheel.setCurrentItem(dateIndex);
        // 惯性滚动
        dateWheel.setInterpolator(new AnticipateOvershootInterpolator());
        // 选中的小时
        hourWheel.setAdapter(new ArrayWheelAdapter(hourItems));
        hourWheel.setCurrentItem(hourIndex);
        // 循环滚动
        hourWheel.setCyclic(true);
        // 惯性滚动
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        // 选中的分钟
        minuteWheel.setAdapter(new ArrayWheelAdapter(minuteItems));
        minuteWheel.setCurrentItem(minuteIndex);
        // 循环滚动
        minuteWheel.setCyclic(true);
        // 惯性滚动
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());

        DialogLogic.getInstance().showCustomViewDialog(mContext, "",
                timeView,
                mContext.getString(R.string.cancel),// "取消"
                mContext.getString(R.string.ok),// "确定"
                new DialogLogic.DialogListener() {

                    @Override
                    public boolean rightLogic() {
                        // A no-deadline confirm skips all parsing and reports the fixed label with
                        // timestamp 0.
                        if (nonEndSelected) {
                            listener.setDate(HiApplication.context.getString(R.string.non_end), 0l);
                            return true;
                        }

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        String monthStr, hourStr, minuteStr;

                        monthStr = dateWheel.getCurrentItemValue();
                        hourStr = hourWheel.getCurrentItemValue();
                        minuteStr = minuteWheel.getCurrentItemValue();
                        // Labels look like month, separator, day, suffix; if the day suffix is
                        // missing or at position 0, the day text is taken to the end of the label.
                        int indexMonthEnd = monthStr.indexOf(mContext.getString(R.string.month_after_line));
                        int indexDayEnd = monthStr.indexOf(mContext.getString(R.string.day_after));
                        if (indexDayEnd <= 0) {
                            indexDayEnd = monthStr.length();
                        }
                        int indexHourEnd = hourStr.indexOf(mContext.getString(R.string.hour_after));
                        int indexMinuteEnd = minuteStr.indexOf(mContext.getString(R.string.minute_after));

                        // A month earlier than the current one must lie in the next year, e.g.
                        // month 2 while the current month is 11; the current month itself, after
                        // today, stays in this year.
                        if(monthStr.equals(mContext.getString(R.string.today))) {
                            resolvedYear = DateTimePicker.currentYear;
                        } else if (Integer.parseInt(monthStr.substring(0, indexMonthEnd)) < DateTimePicker.currentMonth) {
                            resolvedYear = DateTimePicker.currentYear+1;
                        } else {
                            resolvedYear = DateTimePicker.currentYear;
                        }

                        String cacheString = "";
                        // The "today" label has no digits, so its date comes from the fields
                        // initDateItems stored.
                        if (monthStr.equals(mContext.getString(R.string.today))) {
                            cacheString = resolvedYear + "-" +
                                    DateTimePicker.currentMonth
                                    + "-" +
                                    DateTimePicker.currentDay +
                                    " " +
                                    hourStr.substring(0, indexHourEnd) + ":" + minuteStr.substring(0, indexMinuteEnd) + ":00";
                        } else {
                            cacheString = resolvedYear + "-" + monthStr.substring(0, indexMonthEnd) + "-" +
                                    monthStr.substring(indexMonthEnd + 1, indexDayEnd)
                                    + " " +
                                    hourStr.substring(0, indexHourEnd) + ":" + minuteStr.substring(0, indexMinuteEnd) + ":00";
                        }

                        Date currentDate = new Date();
                        try {
                            // The built text such as "Y-2-7 9:30:00" is parsed with single-digit
                            // fields; on failure the error is logged and the Date created just
                            // before, the moment of confirm, is reported instead.
                            currentDate = sdf.parse(cacheString);
                        } catch (ParseException e) {
                            LogUtil.e(TAG, "", e);
                        }
                        if (currentDate != null) {
                            Calendar currentcalendar = Calendar.getInstance(Locale.getDefault());
                            currentcalendar.setTime(currentDate);
                            // Hands over the formatted time text and the timestamp in seconds,
                            // i.e. milliseconds divided by 1000.
                            listener.setDate(TaskLogic.getInstance().formatTaskTime(currentcalendar.getTimeInMillis(), HiApplication.context),
                                    currentcalendar.getTimeInMillis() / 1000);
                        }
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }
        );
    }

    /**
     * Toggles between the normal wheels and a single no-deadline label on each wheel.
     */
    public static void toggleNonEnd(TextView Select, WheelView dateWheel, WheelView hourWheel, WheelView minuteWheel, View v){
        //如果没有选中非截至时间
        if(!nonEndSelected) {
            //为非截至时间
            Select.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_icon_selected, 0, 0, 0);
            nonEndSelected = true;
            dateWheel.setAdapter(new ArrayWheelAdapter(nonEndItems));
            hourWheel.setAdapter(new ArrayWheelAdapter(nonEndItems));
            minuteWheel.setAdapter(new ArrayWheelAdapter(nonEndItems));
            dateWheel.setCurrentItem(0);
            hourWheel.setCurrentItem(0);
            minuteWheel.setCurrentItem(0);
            // With only one label, cycling is turned off; it is turned back on when the normal
            // items return.
            hourWheel.setCyclic(false);
            minuteWheel.setCyclic(false);
        } else { //如果已经是非截至时间
            Select.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_icon, 0, 0, 0);
            nonEndSelected = false;
            dateWheel.setAdapter(new ArrayWheelAdapter(dateItems));
            hourWheel.setAdapter(new ArrayWheelAdapter(hourItems));
            minuteWheel.setAdapter(new ArrayWheelAdapter(minuteItems));
            // Restoring puts the date wheel on index 0 (today) and the hour and minute wheels on
            // the indexes showTimeDialog set, not on what the user had scrolled to.
            dateWheel.setCurrentItem(0);
            hourWheel.setCurrentItem(hourIndex);
            minuteWheel.setCurrentItem(minuteIndex);
            hourWheel.setCyclic(true);
            minuteWheel.setCyclic(true);
        }
    }

    /**
     * Must be called before any dialog button is pressed, as the handlers call the listener
     * directly.
     */
    public void setListener(DateSetter listener) {
        this.listener = listener;
    }

    public interface DateSetter {

        /**
         * Receives the display text and a number: seconds since the epoch for deadlines (0 for no
         * deadline) or the age in years for birthdays (0 when cleared).
         */
        public void setDate(String dateValue, long timeStamp);
    }

}
