/*
 * Settings screen for do-not-disturb: a switch that turns the feature on or off, plus start and
 * end time rows. setDontDisturb reads SettingLogic and syncs the switch, the visibility of the
 * time rows and their text. Tapping a row loads the stored time into startTime or endTime and
 * opens hour and minute wheels; moving a wheel writes straight into that shared TimeOfDay. The
 * dialog's listener, StartTimeLogic or EndTimeLogic, then saves the time only if it differs and
 * posts a refresh. Destroying the screen restarts push through HybridPushManager.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.pushwrapper.HybridPushManager;
import com.baidu.hi.task.views.widget.WheelView;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.Switch;

import wheel.ArrayWheelAdapter;

/**
 * 设置免打扰消息
 */
public class DontDisturb extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private Switch dontDisturbSwitch;
    private TextView dontDisturbStartTimeTV;
    private TextView dontDisturbEndTimeTV;
    private Dialog startTimeDialog;
    private Dialog endTimeDialog;
    private View dontDisturbStartLayout;
    private View dontDisturbEndLayout;

    private StartTimeLogic startClickLogic;
    private EndTimeLogic endClickLogic;
    /**
     * A mutable pair that onClick fills and the wheel listeners change in place. The confirm logic
     * reads it later, so this one object carries an edit from the wheels to storage.
     */
    public static class TimeOfDay {
        public int hour;
        public int minute;

        public TimeOfDay(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }
    }

    public TimeOfDay startTime;
    public TimeOfDay endTime;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity. The confirm logic uses it to run setDontDisturb after the listener
     * returns, not inside it.
     */
    public final Handler handler = new Handler();

    /**
     * 显示选择时间对话框
     * 
     * @param defaultHour
     *            默认的小时
     * @param defaultMinute
     *            默认的分钟
     * @param listener
     *            监听器
     * @return 对话框
     */
    @SuppressLint("InflateParams")
    private Dialog showTimePicker(Context context, final int defaultHour, final int defaultMinute, final boolean isStart, final DialogLogic.DialogListener listener) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View wheel = inflater.inflate(R.layout.time_picker2, null);

        WheelView hourwv = wheel.findViewById(R.id.hourwheel);
        // Entry i holds the text of i, so the wheel index given to the change listener equals the
        // hour itself (0 to 23). The minute wheel below does the same for 0 to 59.
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            hours[i] = String.valueOf(i);
        }
        hourwv.setAdapter(new ArrayWheelAdapter(hours));
        // The default is used directly as the wheel index, so it must be within 0..23; the minute
        // default likewise within 0..59.
        hourwv.setCurrentItem(defaultHour);
        hourwv.setCyclic(true);
        hourwv.setInterpolator(new AnticipateOvershootInterpolator());
        hourwv.addChangingListener((wheel1, oldValue, newValue) -> {
            // isStart picks which field is edited. A change is ignored while the target TimeOfDay
            // is still null.
            if (isStart) {
                if (startTime != null && oldValue != newValue) {
                    startTime.hour = newValue;
                }
            } else {
                if (endTime != null && oldValue != newValue) {
                    endTime.hour = newValue;
                }
            }
        });

        WheelView minutewv = wheel.findViewById(R.id.minutewheel);
        String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            minutes[i] = String.valueOf(i);
        }
        minutewv.setAdapter(new ArrayWheelAdapter(minutes));
        minutewv.setCurrentItem(defaultMinute);
        minutewv.setCyclic(true);
        minutewv.setInterpolator(new AnticipateOvershootInterpolator());
        minutewv.addChangingListener((wheel12, oldValue, newValue) -> {
            if (isStart) {
                if (startTime != null && oldValue != newValue) {
                    startTime.minute = newValue;
                }
            } else {
                if (endTime != null && oldValue != newValue) {
                    endTime.minute = newValue;
                }
            }
        });

        return DialogLogic.getInstance().showCustomViewDialog(this, "",
                wheel, getString(R.string.button_cancel), getString(R.string.button_confirm), listener);
    }

    /**
     * Listener for the start-time dialog: leftLogic saves nothing, and rightLogic commits
     * startTime.
     */
    public class StartTimeLogic implements DialogLogic.DialogListener {

        @Override
        public boolean leftLogic() {
            return true;
        }

        @Override
        public boolean rightLogic() { // 判断用户输入信息
            if (startTime == null) {
                return true;
            }

            // The stored start is kept as an offset from todayStartMillis (the setter below
            // subtracts it). Adding it back gives an instant whose hour and minute can be compared
            // with the wheel values.
            long todayStartMillis = DateUtil2.getTodayStartMillis();
            long oldStartTimeMillis = SettingLogic.getInstance().getDontDisturbStart(79200000L) + todayStartMillis;
            int oldHour = (int) DateUtil2.getHourOfDay(oldStartTimeMillis);
            int oldMinute = (int) DateUtil2.getMinuteOfHour(oldStartTimeMillis);

            // Only a change in hour or minute is written. Example: the stored time reads 21:15 and
            // the wheels move to 23:15. The hour differs, so getMillisOfTime(23, 15) minus
            // todayStartMillis is saved and a refresh is posted. Moving the wheels away and back
            // to 21:15 saves nothing.
            if (oldHour != startTime.hour || oldMinute != startTime.minute) {
                long selectedStartTimeMillis = DateUtil2.getMillisOfTime(startTime.hour, startTime.minute);
                SettingLogic.getInstance().setDontDisturbStart(selectedStartTimeMillis - todayStartMillis);
                LogUtil.i("dontdisturb", "设置免打扰起始时间 " + startTime.hour + " " + startTime.minute);
                handler.post(() -> setDontDisturb());
            }
            return true;
        }
    }

    /**
     * Mirror of StartTimeLogic for the end time: it reads and writes the end setting, with its own
     * fallback argument.
     */
    public class EndTimeLogic implements DialogLogic.DialogListener {

        @Override
        public boolean leftLogic() {
            return true;
        }

        @Override
        public boolean rightLogic() { // 判断用户输入信息
            if (endTime == null) {
                return true;
            }

            long todayStartMillis = DateUtil2.getTodayStartMillis();
            long oldEndTimeMillis = SettingLogic.getInstance().getDontDisturbEnd(28800000L) + todayStartMillis;
            int oldHour = (int) DateUtil2.getHourOfDay(oldEndTimeMillis);
            int oldMinute = (int) DateUtil2.getMinuteOfHour(oldEndTimeMillis);

            if (oldHour != endTime.hour || oldMinute != endTime.minute) {
                long selectedEndTimeMillis = DateUtil2.getMillisOfTime(endTime.hour, endTime.minute);
                SettingLogic.getInstance().setDontDisturbEnd(selectedEndTimeMillis - todayStartMillis);
                LogUtil.i("dontdisturb", "设置免打扰结束时间 " + endTime.hour + " " + endTime.minute);
                handler.post(() -> setDontDisturb());
            }
            return true;
        }

    }

    @Override
    public void initListener(Context context) {
        dontDisturbSwitch.setOnCheckedChangeListener(this);
        dontDisturbStartLayout.setOnClickListener(this);
        dontDisturbEndLayout.setOnClickListener(this);
    }

    @Override
    public void initParam(Context context) {
        // setDontDisturb dereferences the views assigned in initView, so initView must have run
        // before this.
        setDontDisturb();
    }

    @Override
    public void initView(Context context) {
        dontDisturbSwitch = findViewById(R.id.dont_disturb_switch);
        dontDisturbStartTimeTV = findViewById(R.id.dont_disturb_start_time);
        dontDisturbEndTimeTV = findViewById(R.id.dont_disturb_end_time);
        dontDisturbStartLayout = findViewById(R.id.dont_disturb_start_layout);
        dontDisturbEndLayout = findViewById(R.id.dont_disturb_end_layout);
        dontDisturbTimeView = findViewById(R.id.dont_disturb_time);
    }

    private View dontDisturbTimeView;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.dont_disturb_switch) {
            // The new state is saved first, then setDontDisturb rereads it, so the screen shows
            // the stored value rather than the raw switch state.
            SettingLogic.getInstance().setDontDisturb(isChecked);
            setDontDisturb();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        long todayStartMillis = DateUtil2.getTodayStartMillis();
        if (id == R.id.dont_disturb_end_layout) {
            // Each opening reloads the stored end time, so wheel edits left over from a dialog
            // that was not confirmed are overwritten.
            long endTimeMillis = SettingLogic.getInstance().getDontDisturbEnd(28800000L) + todayStartMillis;
            int hour = (int) DateUtil2.getHourOfDay(endTimeMillis);
            int minute = (int) DateUtil2.getMinuteOfHour(endTimeMillis);

            // Once created, the TimeOfDay is reused, so the wheel listeners and EndTimeLogic
            // always work on the same instance.
            if (endTime == null) {
                endTime = new TimeOfDay(hour, minute);
            } else {
                endTime.hour = hour;
                endTime.minute = minute;
            }
            // The listener is created lazily and reused on every later opening.
            if (endClickLogic == null) { // 创建
                endClickLogic = new EndTimeLogic();
            }
            // A picker still on screen is dismissed before a new one opens, so at most one end
            // picker shows at a time.
            if (endTimeDialog != null && (endTimeDialog.isShowing())) {
                endTimeDialog.dismiss();
            }
            endTimeDialog = showTimePicker(this, hour, minute, false, endClickLogic);
        } else if (id == R.id.dont_disturb_start_layout) {
            // Same steps as the end branch, using the start setting and startTime.
            long startTimeMillis = SettingLogic.getInstance().getDontDisturbStart(79200000L) + todayStartMillis;
            int hour = (int) DateUtil2.getHourOfDay(startTimeMillis);
            int minute = (int) DateUtil2.getMinuteOfHour(startTimeMillis);

            if (startTime == null) {
                startTime = new TimeOfDay(hour, minute);
            } else {
                startTime.hour = hour;
                startTime.minute = minute;
            }
            if (startClickLogic == null) { // 创建
                startClickLogic = new StartTimeLogic();
            }
            if (startTimeDialog != null && (startTimeDialog.isShowing())) {
                startTimeDialog.dismiss();
            }
            startTimeDialog = showTimePicker(this, hour, minute, true, startClickLogic);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i("HybridPushManager", "onLoginSuccess since of doNotDisturb changed");
        // Runs on every destroy, whether or not a setting changed during this visit.
        HybridPushManager.getInstance().startPush(HiApplication.context);
        super.onDestroy();
    }

    /**
     * 设置免打扰
     */
    public void setDontDisturb() {
        // When the feature is off, only the switch and row visibility change. The time texts keep
        // their last values and are rewritten the next time the feature is on.
        if (SettingLogic.getInstance().isDontDisturbEnabled()) {
            dontDisturbSwitch.setChecked(true);
            dontDisturbTimeView.setVisibility(View.VISIBLE);

            long todayStartMillis = DateUtil2.getTodayStartMillis();

            // Both stored values are offsets; todayStartMillis is added before formatTime turns
            // each into text.
            long startMillis = SettingLogic.getInstance().getDontDisturbStart(79200000L) + todayStartMillis;
            long endMillis = SettingLogic.getInstance().getDontDisturbEnd(28800000L) + todayStartMillis;

            dontDisturbStartTimeTV.setText(SettingLogic.getInstance().formatTime(startMillis));
            dontDisturbEndTimeTV.setText(SettingLogic.getInstance().formatTime(endMillis));
        } else {
            dontDisturbSwitch.setChecked(false);
            dontDisturbTimeView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.dont_disturb_setting;
    }

    @Override
    public Handler initHandler() {
        // Returns null, so this activity supplies no Handler.
        return null;
    }


    /**
     * 滑动手势处理
     *
     * @param direction 手势
     */
    @Override
    public void checkFling(int direction) {
        // A right fling closes the screen; other directions are ignored.
        if (direction == GESTURE_FLING_RIGHT) {//后退
            finish();
        }
    }

    /**
     * 手势处理
     *
     * @param me 手势操作
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Every touch event goes through the inherited dispatchTouchProcess instead of the default
        // dispatch.
        return dispatchTouchProcess(me);
    }
}
