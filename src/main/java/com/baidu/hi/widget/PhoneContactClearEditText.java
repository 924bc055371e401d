package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Clearable field of the phone contact form. A screen may set its own focus listener (the name
 * field moves the cursor to the end on focus); it is called after the field's own one, so the
 * clear icon keeps following the focus instead of being switched off by the screen's listener.
 */
public class PhoneContactClearEditText extends ClearEditText {

    /**
     * Set through setOnFocusChangeListener by the screen. No initializer: the superclass
     * constructor registers the field's own listener before this class's fields are set.
     */
    private View.OnFocusChangeListener extraFocusListener;

    public PhoneContactClearEditText(@NonNull Context context) {
        super(context);
    }

    public PhoneContactClearEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneContactClearEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        if (listener == this) {
            super.setOnFocusChangeListener(listener);
        } else {
            extraFocusListener = listener;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        if (extraFocusListener != null) {
            extraFocusListener.onFocusChange(view, hasFocus);
        }
    }
}
