// Stand-in for com.baidu.ufosdk.ui.InputFocusListener (feedback SDK: focus listener of the input box).
package com.baidu.ufosdk.ui;

public class InputFocusListener implements android.view.View.OnFocusChangeListener {
    public InputFocusListener(android.app.Activity activity) {
    }

    @Override
    public void onFocusChange(android.view.View v, boolean hasFocus) {
    }
}
