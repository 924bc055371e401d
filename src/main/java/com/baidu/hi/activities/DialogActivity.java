/*
 * A base for dialog-style activities. It sets isTransActivity to true before BaseActivity.onCreate
 * runs and needStatusBarFullScreen to false before onPostCreate runs. On configuration changes it
 * calls updateVersionOOrientation before the superclass handler.
 */
package com.baidu.hi.activities;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;

/**
 * Dialog页面 Activity
 *
 */
public abstract class DialogActivity extends BaseActivity {
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        needStatusBarFullScreen = false;
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isTransActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        updateVersionOOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }
}
