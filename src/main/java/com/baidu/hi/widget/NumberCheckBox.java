/*
 * A text view that works as a checkbox and shows its number only while checked. A click toggles
 * the state: checked shows the last non-empty text, and unchecked shows nothing. The setText
 * override remembers that number, and the checked flag adds a custom drawable state that
 * backgrounds can follow.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.hi.R;

public class NumberCheckBox extends AppCompatTextView implements View.OnClickListener {

    public static final int[] CHECKED_STATE_SET = {
            R.attr.nc_state_checked
    };

    public String text;

    public boolean checked = false;


    public NumberCheckBox(Context context) {
        this(context, null);
    }

    public NumberCheckBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
        setChecked(false);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setNumber(int number) {
        // Stores the number and shows it at once, even when unchecked; a later setChecked(false)
        // hides it again.
        setText(String.valueOf(number));
    }

    @Override
    public void onClick(View v) {
        setClickable(false);
        boolean checked = !this.checked;
        setChecked(checked);
        setClickable(true);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the checked state can be merged in.
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            TextView.mergeDrawableStates(states, CHECKED_STATE_SET);
        }
        return states;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setText(text);
        } else {
            setText("");
        }
        refreshDrawableState();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Listener calls made while the view isn't clickable are dropped, including any made
        // during onClick's toggle.
        if (isClickable()) {
            super.setOnClickListener(l);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty text, such as the blank set when unchecking, does not overwrite the remembered
        // number.
        if (!TextUtils.isEmpty(text)) {
            this.text = text.toString();
        }
        super.setText(text, type);
    }
}
