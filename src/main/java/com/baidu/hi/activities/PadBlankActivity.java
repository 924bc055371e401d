package com.baidu.hi.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;

public class PadBlankActivity extends BaseActivity {
    @Override
    public void initView(Context context) {

    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void initParam(Context context) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_pad_blank);
        setStatusBarColor();

        setSwipeBackEnable(false);

    }

}
