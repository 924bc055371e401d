/*
 * Forwards each wheel selection to DateTimeWheelView.delegateDateTimeChange. It passes the hour,
 * minute, second, day and month pickers, the picker callback and the start and end bounds. All of
 * these are final, captured once when the listener is built, and passed unchanged on every
 * selection.
 */
package task;

import com.aigestudio.wheelpicker.WheelPicker;
import com.baidu.hi.task.views.v2.DateTimeWheelView;

public final class TaskWheelListener implements WheelPicker.OnItemSelectedListener {
    public final DateTimeWheelView pickerOwner;
    public final WheelPicker hourPicker;
    public final WheelPicker minutePicker;
    public final WheelPicker secondPicker;
    public final WheelPicker dayPicker;
    public final WheelPicker monthPicker;
    public final DateTimeWheelView.PickerCallback pickerOptions;
    public final long startTime;
    public final long endTime;

    public TaskWheelListener(DateTimeWheelView pickerOwner, WheelPicker hourPicker, WheelPicker minutePicker, WheelPicker secondPicker,
                             WheelPicker dayPicker, WheelPicker monthPicker, DateTimeWheelView.PickerCallback pickerOptions, long startTime, long endTime) {
        this.pickerOwner = pickerOwner;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.secondPicker = secondPicker;
        this.dayPicker = dayPicker;
        this.monthPicker = monthPicker;
        this.pickerOptions = pickerOptions;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override public final void onItemSelected(WheelPicker picker, Object choice, int position) {
        // The picker that fired, its choice and its position are passed after the fixed values, so
        // the delegate can tell which of the five wheels moved.
        DateTimeWheelView.delegateDateTimeChange(pickerOwner, hourPicker, minutePicker, secondPicker, dayPicker, monthPicker, pickerOptions, startTime, endTime, picker, choice, position);
    }
}
