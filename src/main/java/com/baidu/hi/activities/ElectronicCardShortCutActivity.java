/*
 * Starts the electronic card from a desktop shortcut. After reporting event 12, it either routes
 * to Login with LOGIN_REQUEST_CODE when canAutoLogin(false) is true, or opens
 * ElectronicCardActivity with isDeskTop set. It finishes itself in both branches.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.BusinessReport;

public class ElectronicCardShortCutActivity extends BaseActivity {
    /**
     * Passed to Login as the requestCode extra.
     */
    public static final int LOGIN_REQUEST_CODE = 0x11DA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //埋点
        BusinessReport.report(12);

        if (LoginLogic.getInstance().canAutoLogin(false)) {
            Intent intent = new Intent(this, Login.class);
            intent.putExtra("requestCode", LOGIN_REQUEST_CODE);
            startActivity(intent);
            finish();
        } else {
            // MainActivity is started first only when it is not the top activity and
            // getSecondActivity() returns null; the card activity is then started after it.
            if (!(getTopActivity() instanceof MainActivity) && (getSecondActivity() == null)) {
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
            }

            Intent intent = new Intent(this, ElectronicCardActivity.class);
            intent.putExtra("isDeskTop", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electronic_short_cut;
    }

    @Override
    protected void initView(Context context) {

    }

    @Override
    protected void initParam(Context context) {

    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {

    }
}
