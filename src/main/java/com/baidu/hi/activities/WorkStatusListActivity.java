/*
 * Flutter-hosted activity whose overrides only delegate to FlutterBaseActivity, except that
 * handleMessage first logs each message.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Message;

import androidx.annotation.NonNull;

import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.utils.LogUtil;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * FileName: WorkStatusListActivity
 */
public class WorkStatusListActivity extends FlutterBaseActivity {
    @Override
    public void handleMessage(Message msg) {
        // Logs the message code in hex before the base class handles it; for example, what 255
        // appears as "ff".
        LogUtil.d("FlutterBaseActivity", "handleMessage() called with: msg = [" + Integer.toHexString(msg.what) + "]");
        super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        return super.provideFlutterEngine(context);
    }



}
