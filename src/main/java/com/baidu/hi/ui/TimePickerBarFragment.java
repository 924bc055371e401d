/*
 * Sliding-up panel holding a date/time wheel. onViewCreated reads the mode, initial timestamp and
 * range from the arguments, builds the wheel, attaches the listeners and expands the panel after
 * 200 ms. Commit stores the chosen value in timeSelectorId and dismisses; cancel and a tap on the
 * faded area also dismiss. Dismissing finishes the host activity, whose finish reads
 * timeSelectorId to build its result.
 */
package com.baidu.hi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.task.views.v2.DateTimeWheelView;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;

public class TimePickerBarFragment extends SlidingUpPanelFragment{
    public static final String INTENT_TIME_PICKER_SEL_TYPE = "intent_time_picker_sel_type";
    public static final String INTENT_TIME_PICKER_TIMESTAMP = "intent_time_picker_timestamp";
    public static final String INTENT_TIME_PICKER_RANGE = "intent_time_picker_range";
    /**
     * Filled from the arguments in onViewCreated; with no arguments this stays false, timestamp
     * stays 0 and range stays null.
     */
    public boolean selectionType;
    public long timestamp;
    public String range;
    /**
     * Keeps this initial value until onCommit runs; the host returns it only if
     * DCTimeSelector.isReasonableTimeStamp accepts it.
     */
    public long timeSelectorId = -2145945600001L;

    public TimePickerBarFragment() {
        super(R.layout.fragment_tp_function_bar_fragment);
    }

    /**
     * Collapses through super and then finishes the activity at once, without waiting for the
     * collapse event.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Must run after initView, because slidingUpPanelLayout is only assigned there.
     */
    public final void initListener() {
        slidingUpPanelLayout.addPanelSlideListener(this);
        slidingUpPanelLayout.setFadeOnClickListener(this::onFadeClick);
    }

    public final void initView(View rootView) {
        slidingUpPanelLayout = rootView.findViewById(R.id.mc_function_sliding_layout);
        LinearLayout timePickerLayout = rootView.findViewById(R.id.time_picker_layout);
        SlidingUpPanelLayout.LayoutParams layoutParams = (SlidingUpPanelLayout.LayoutParams) timePickerLayout.getLayoutParams();
        // Pins the picker to the bottom 324 dp of the screen: for example, a 2400 px screen at
        // density 3 gives a top margin of 2400 − 972 = 1428 px.
        layoutParams.topMargin = Utils.getScreenHeightDefault() - Utils.dpToPx(324.0F);
        timePickerLayout.setLayoutParams(layoutParams);
        DateTimeWheelView dateTimeWheelView = new DateTimeWheelView();
        dateTimeWheelView.setTimeMode(selectionType);
        DateTimeWheelView.PickerCallback pickerCallback = new DateTimeWheelView.PickerCallback() {
            @Override
            public void onCommit(long timeSelectorId) {
                // Stores the committed value before dismiss, so it is already in place when the
                // host's finish reads it.
                TimePickerBarFragment.this.timeSelectorId = timeSelectorId;
                dismiss();
            }

            @Override
            public void onSelect(long timeSelectorId) {

            }

            @Override
            public boolean isValid(long timeSelectorId) {
                // Every value is accepted; no candidate is rejected at this level.
                return true;
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        };
        // The initial timestamp and the range string from the arguments go straight to the wheel,
        // along with the container and the callback.
        dateTimeWheelView.showRangedPicker(timePickerLayout, timestamp, pickerCallback, range);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        if (null != bundle) {
            selectionType = bundle.getBoolean(INTENT_TIME_PICKER_SEL_TYPE);
            timestamp = bundle.getLong(INTENT_TIME_PICKER_TIMESTAMP);
            range = bundle.getString(INTENT_TIME_PICKER_RANGE);
        }
        initView(view);
        initListener();
        // Expansion is posted to the layout's queue with a 200 ms delay instead of running inside
        // onViewCreated.
        slidingUpPanelLayout.postDelayed(this::expandPanel, 200);
    }

    private void onFadeClick(View view) {
        dismiss();
    }

    private void expandPanel() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }
}
