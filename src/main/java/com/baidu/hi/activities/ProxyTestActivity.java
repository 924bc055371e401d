/*
 * Test screen that checks whether a typed URL is on the whitelist held by WhiteListManager and
 * prints the URL with the verdict on the next line; a second button empties the input.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;

import app.proxy2.WhiteListManager;

public class ProxyTestActivity extends BaseActivity {

    EditText input;

    Button confirm;

    Button clear;

    TextView result;

    @Override
    public int getLayoutId() {
        return R.layout.proxy_test_activity;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context context) {
        confirm.setOnClickListener(v -> {
            String url = input.getText().toString();
            // The check runs on every tap against the current text, even when it is empty.
            boolean isInWhiteList = WhiteListManager.getInstance().isUrlWhitelisted(url);
            StringBuilder resultBuffer = new StringBuilder();
            resultBuffer.append(url).append(isInWhiteList ? "\n在白名单" : "\n不在白名单");
            result.setText(resultBuffer.toString());
        });

        clear.setOnClickListener(v -> {
            // Clearing the input leaves the last result text on screen.
            input.setText("");
        });
    }

    @Override
    public void initParam(Context context) {

    }

    @Override
    public void initView(Context context) {
        input = findViewById(R.id.url_input);
        confirm = findViewById(R.id.confirm);
        clear = findViewById(R.id.clear);
        result = findViewById(R.id.result);
    }
}
