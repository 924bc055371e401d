// Stand-in for com.baidu.wallet.base.widget.SafeKeyBoardEditText (wallet SDK: an edit field with the
// SDK's own keyboard). Here it types with the system keyboard: the "safe keyboard" is a digit keypad
// (with X for ID numbers when asked), and on focus the page scrolls to show the next button.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

public class SafeKeyBoardEditText extends EditText {
    public interface OnMyFocusChangeListener {
        void onMyFocusChange(android.view.View view, boolean isFocus);
    }

    private boolean useSafeKeyBoard = true;
    private boolean useKeyX = true;
    private OnMyFocusChangeListener focusListener;
    private ScrollView scrollView;
    private View nextView;

    public SafeKeyBoardEditText(Context context) {
        this(context, null);
    }

    public SafeKeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && scrollView != null && nextView != null) {
                scrollView.post(() -> scrollView.smoothScrollTo(0, nextView.getBottom()));
            }
            if (focusListener != null) {
                focusListener.onMyFocusChange(v, hasFocus);
            }
        });
        applyInputType();
    }

    private void applyInputType() {
        if (!useSafeKeyBoard) {
            setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (useKeyX) {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            setKeyListener(android.text.method.DigitsKeyListener.getInstance("0123456789Xx"));
        } else {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    public void setUseSafeKeyBoard(boolean use) {
        useSafeKeyBoard = use;
        applyInputType();
    }

    public void setUseKeyX(boolean use) {
        useKeyX = use;
        applyInputType();
    }

    public void setOnMyFocusChangeListener(OnMyFocusChangeListener l) {
        focusListener = l;
    }

    public void initSafeKeyBoardParams(View root, ScrollView scroll, View next, boolean scrollToNext) {
        scrollView = scroll;
        nextView = scrollToNext ? next : null;
    }
}
