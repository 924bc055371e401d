/*
 * Activity shell holding tab index constants, a shared default header bitmap and a static wallet
 * flag; its lifecycle hooks do nothing, and it returns layout id 0 and a null handler.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;

public class Contact extends BaseActivity {

    public static final int CONVERSATION_TAB = 0;
    public static final int CONTACT_TAB = 1;
    public static final int EAPP_TAB = 2;
    public static final int OTHER_TAB = 3;
    /**
     * Decoded once when the class is initialised, so HiApplication.context must already be set by
     * then; every use shares this one Bitmap.
     */
    public static final Bitmap defaultHeader = ((BitmapDrawable)HiApplication.context.getResources()
            .getDrawable(com.baidu.hi.R.drawable.default_user_130)).getBitmap();


    public static boolean isWalletShow = false;

    protected static final int ACTIVITY_REQUEST_BIND_SEARCH_STAFF = 2;

    private static final int PAGE_SIZE = 4;

    @Override
    protected int getLayoutId() {
        return 0;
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

    @Override
    protected void checkFling(int direction) {

    }
}
