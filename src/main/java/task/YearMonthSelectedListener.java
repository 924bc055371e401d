/*
 * Wheel selection listener that hands every pick to the static
 * DateTimeWheelView.delegateMonthChange. Along with the pick it passes the owner view, both
 * pickers, the callback and the fixed start and end year, month and day. It holds no state beyond
 * the final fields set in the constructor, and passes on the picker that fired unchanged.
 */
package task;

import com.aigestudio.wheelpicker.WheelPicker;
import com.baidu.hi.task.views.v2.DateTimeWheelView;

/**
 * 日期范围选择：年月滚轮和日滚轮的选中变化都交给delegateMonthChange，范围取构造时的起止日期
 */
public final class YearMonthSelectedListener implements WheelPicker.OnItemSelectedListener {
    public final DateTimeWheelView pickerOwner;
    public final WheelPicker monthPicker;
    public final WheelPicker dayPicker;
    public final DateTimeWheelView.PickerCallback pickerOptions;
    /**
     * The bounds are stored as given, with no check here that the start comes before the end.
     */
    public final int startYear;
    public final int startMonth;
    public final int startDay;
    public final int endYear;
    public final int endMonth;
    public final int endDay;

    public YearMonthSelectedListener(DateTimeWheelView pickerOwner, WheelPicker monthPicker, WheelPicker dayPicker,
                                     DateTimeWheelView.PickerCallback pickerOptions, int startYear, int startMonth,
                                     int startDay, int endYear, int endMonth, int endDay) {
        this.pickerOwner = pickerOwner;
        this.monthPicker = monthPicker;
        this.dayPicker = dayPicker;
        this.pickerOptions = pickerOptions;
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object choice, int position) {
        // Arguments follow the delegate's parameter order: owner, both pickers, callback, start
        // year, month and day, end year, month and day, then the event's picker, choice and
        // position. Swapping any two ints still compiles but changes the range.
        DateTimeWheelView.delegateMonthChange(pickerOwner, monthPicker, dayPicker, pickerOptions,
                startYear, startMonth, startDay, endYear, endMonth, endDay, picker, choice, position);
    }
}
