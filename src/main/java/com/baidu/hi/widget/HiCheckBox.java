/*
 * Check box that passes checked changes to a listener only when they follow a touch, and that
 * undoes the user's change instead of notifying while the network is unavailable.
 * setOnCheckedChangeListenerExt installs two listeners: a touch listener that sets userTouched,
 * and a change listener that consumes it.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.baidu.hi.utils.NetworkUtil2;

public class HiCheckBox extends AppCompatCheckBox {
    /**
     * Set by a touch and cleared by the next checked change, so setChecked calls from code are not
     * passed on.
     */
    public boolean userTouched = false;

    public HiCheckBox(Context context) {
        super(context);
    }

    public HiCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setOnCheckedChangeListenerExt(OnCheckedChangeListener listener) {
        this.setOnTouchListener((View v, MotionEvent event) ->markUserTouch(v, event) );
        this.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->
                dispatchCheckedChange(listener, buttonView, isChecked));
    }

    private boolean markUserTouch(View v, MotionEvent event) {
        userTouched = true;
        // Returning false keeps the normal click handling, which toggles the box.
        return false;
    }

    private void dispatchCheckedChange(OnCheckedChangeListener listener, CompoundButton buttonView,
                                       boolean isChecked) {
        if (userTouched) {
            setEnabled(false);
            // Cleared before the revert below, so setChecked(!isChecked) re-enters this method as
            // a non-touch change and the listener is not called for it.
            userTouched = false;
            if (!NetworkUtil2.checkNetworkAvailable()) {
                setChecked(!isChecked);
            } else if(listener != null){
                listener.onCheckedChanged(buttonView, isChecked);
            }
            // The box is re-enabled only after the revert or the listener returns.
            setEnabled(true);
        }
    }
}
