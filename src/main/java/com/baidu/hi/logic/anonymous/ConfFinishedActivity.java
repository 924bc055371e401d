/*
 * Screen shown when a conference has ended, offering two ways to continue. It uses no handler and
 * no start parameters. initView looks up its two text views and initListener gives them their
 * click actions, so initView must run first.
 */
package com.baidu.hi.logic.anonymous;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.Login;
import com.baidu.hi.logic.LoginLogic;

/**
 * 会议结束页
 */
public class ConfFinishedActivity extends BaseActivity {

    private TextView tvRegister;
    private TextView tvJoin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_conf_finished;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initParam(Context context) {
    }

    @Override
    public void initView(Context context) {
        tvRegister = findViewById(R.ViewIds.tvRegister);
        tvJoin = findViewById(R.ViewIds.join_by_login);
    }

    @Override
    public void initListener(Context context) {
        // Opens the login flow with auto-login set, then closes this screen.
        tvRegister.setOnClickListener(v -> {
            LoginLogic.LoginInputData inputData = new LoginLogic.LoginInputData();
            inputData.setAutoLogin(true);
            LoginLogic.getInstance().startLoginActivity(this, inputData);
            finish();
        });
        // Closes this screen first, then starts the Login activity with no extra data.
        tvJoin.setOnClickListener(v -> {
            finish();

            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
        });
    }
}
