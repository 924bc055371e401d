/*
 * Reports the host JS SDK version to Flutter as the fixed integer 75 and ignores the payload.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;

/**
 * 获取hostJSSDK版本
 */
public class GetJSSdkVersionHandler implements FlutterEventHandler {
    public static final String TAG = "GetJSSdkVersionHandler";

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        LogUtil.d(TAG, "handleEvent:75");
        // Keep this value and the log text above in step when the version changes.
        return 75;
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}
