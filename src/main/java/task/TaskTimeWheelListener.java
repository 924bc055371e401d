/*
 * Forwards each wheel selection, with three fixed time pickers, the picker callback and the start
 * and end bounds, to DateTimeWheelView.delegateDateChange. These values are captured once when the
 * listener is built, and each selection passes them unchanged together with the picker, the choice
 * and its position.
 */
package task;

import com.aigestudio.wheelpicker.WheelPicker;
import com.baidu.hi.task.views.v2.DateTimeWheelView;

public final class TaskTimeWheelListener implements WheelPicker.OnItemSelectedListener {
    public final DateTimeWheelView pickerOwner;
    public final WheelPicker hourPicker;
    public final WheelPicker minutePicker;
    public final WheelPicker secondPicker;
    public final DateTimeWheelView.PickerCallback pickerOptions;
    public final long startTime;
    public final long endTime;

    public TaskTimeWheelListener(DateTimeWheelView pickerOwner, WheelPicker hourPicker, WheelPicker minutePicker, WheelPicker secondPicker,
                          DateTimeWheelView.PickerCallback pickerOptions, long startTime, long endTime) {
        this.pickerOwner = pickerOwner;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.secondPicker = secondPicker;
        this.pickerOptions = pickerOptions;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override public final void onItemSelected(WheelPicker picker, Object choice, int position) {
        // Uses delegateDateChange; TaskWheelListener uses delegateDateTimeChange with day and
        // month pickers as well.
        DateTimeWheelView.delegateDateChange(pickerOwner, hourPicker, minutePicker, secondPicker,pickerOptions, startTime, endTime, picker, choice, position);
    }
}
