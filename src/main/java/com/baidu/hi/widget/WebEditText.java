/*
 * Adds no behaviour of its own; each constructor passes its arguments unchanged to CustomEditText.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * web文本输入框
 */
public class WebEditText extends CustomEditText {
    public WebEditText(Context context) {
        super(context);
    }

    public WebEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
