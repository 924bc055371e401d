/*
 * An edit field that shows a clear icon in its right drawable slot only while it has focus and
 * holds text, and that empties itself when that icon is tapped. init picks the icon, starts it
 * hidden and registers the view as its own focus and text listener. Focus changes and text changes
 * both end in setClearIconVisible, which swaps only the right slot. The focused flag is the shared
 * state that lets onTextChanged ignore text set while the field is unfocused.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    public Drawable clearIcon;

    public boolean focused; // 根据焦点显示或隐藏图标

    public ClearEditText(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ClearEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        // Index 2 of the left, top, right, bottom array is the right drawable, so an icon given in
        // the layout wins over the default resource.
        clearIcon = getCompoundDrawables()[2]; // 获取DrawableRight

        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_clear_icon);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so without these bounds the
        // icon would have zero size.
        if (clearIcon != null) {
            // 设置图标宽高
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }

        setClearIconVisible(false);

        // A view holds one focus listener, so setting another one elsewhere replaces this and the
        // icon stops following focus.
        setOnFocusChangeListener(this);

        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            Editable text = getText();
            setClearIconVisible(text != null && text.length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Only reacts while focused, so text set on an unfocused field leaves the icon hidden.
        if (focused) {
            setClearIconVisible(charSequence.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) { }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

            // The right slot is non-null only while the icon is shown, so taps clear text only
            // when the icon is visible.
            if (getCompoundDrawables()[2] != null) {

                // Hit band runs from the text area's right edge to the inner padding; with width
                // 400, padding right 20 and total padding right 80, x must lie between 320 and
                // 380. The vertical position is not checked.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    // Clearing fires onTextChanged with empty text, which hides the icon again
                    // while focused.
                    setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables方法设置
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // The other three slots are read back and passed unchanged.
        setCompoundDrawables(getCompoundDrawables()[0],getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
