package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.baidu.hi.utils.NetworkUtil2;

/**
 * The on/off switch of the settings screens. Besides the plain checked listener it offers one that
 * hears only changes the user made by touch (setOnCheckedChangeListenerExt), a change without the
 * slide animation (setCheckedFast) and a way to ignore taps (disableClick).
 */
public class Switch extends SwitchCompat {
    public boolean userTouched = false;

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getChecked() {
        return isChecked();
    }

    /**
     * Sets the state and puts the thumb at its end at once, without the slide.
     */
    public void setCheckedFast(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }

    /**
     * Taps toggle the switch again.
     */
    public void enableClick() {
        setClickable(true);
    }

    /**
     * Taps no longer toggle the switch; setChecked still works.
     */
    public void disableClick() {
        setClickable(false);
    }

    /**
     * The listener hears only changes that follow a touch of the user. Without network such a
     * change is undone, and the listener is not called.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setOnCheckedChangeListenerExt(CompoundButton.OnCheckedChangeListener listener) {
        if (listener == null) {
            setOnTouchListener(null);
            setOnCheckedChangeListener(null);
            return;
        }
        setOnTouchListener((View v, MotionEvent event) -> markUserTouch(event));
        setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->
                dispatchCheckedChange(listener, buttonView, isChecked));
    }

    private boolean markUserTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            userTouched = true;
        }
        return false;
    }

    private void dispatchCheckedChange(CompoundButton.OnCheckedChangeListener listener, CompoundButton buttonView,
                                       boolean isChecked) {
        if (!userTouched) {
            return;
        }
        userTouched = false;
        if (!NetworkUtil2.checkNetworkAvailable()) {
            setCheckedFast(!isChecked);
            return;
        }
        listener.onCheckedChanged(buttonView, isChecked);
    }
}
