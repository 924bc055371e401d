package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.LayoutRes;

import com.baidu.hi.R;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.route.LinkActionUtils;

public class LinkActionActivity extends DialogActivity {

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both transitions makes the close show no animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void initParam(Context context) {
        Uri uri = getIntent().getData();
        // When this check passes, the link is not opened here. Login receives the same Uri as its
        // data.
        if (LoginLogic.getInstance().canAutoLogin(false)) {
            Intent loginIntent = new Intent();
            loginIntent.setClass(this, Login.class);
            loginIntent.putExtra("requestCode", 4573);
            loginIntent.setData(uri);
            startActivity(loginIntent);
            finish();
            return;
        }
        String linkUri = uri.toString();
        // A simple prefix test picks the handler, and anything without the calendar prefix goes to
        // handleInfopipeUri.
        if (linkUri.startsWith("infoflow://calendar")){
            LinkActionUtils.openHiAppUrl(linkUri);
            cleanFinish();
        } else {
            LinkActionUtils.handleInfopipeUri(uri);
            cleanFinish();
        }
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void initView(Context context) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-to-go-back is turned off for this screen.
        setSwipeBackEnable(false);
    }

    @Override
    public
    @LayoutRes
    int getLayoutId() {
        return R.layout.open_app_entrance;
    }

    @Override
    public Handler initHandler() {
        return null;
    }
}
