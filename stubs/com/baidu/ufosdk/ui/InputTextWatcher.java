// Stand-in for com.baidu.ufosdk.ui.InputTextWatcher (feedback SDK: text watcher of the input box).
package com.baidu.ufosdk.ui;

public class InputTextWatcher implements android.text.TextWatcher {
    public InputTextWatcher(android.app.Activity activity) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(android.text.Editable s) {
    }
}
