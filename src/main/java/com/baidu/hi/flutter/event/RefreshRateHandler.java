/*
 * Serves the display refresh rate to Flutter synchronously. Async requests go through the shared
 * default with this handler.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

/**
 * Ignores params and returns the refresh rate that Utils reports, boxed as an Integer.
 */
public class RefreshRateHandler implements FlutterEventHandler {

    public static final String REFRESH_RATE_TAG = "GetRefreshRateHandler";

    @Override
    @Nullable
    public Object handleSync(@Nullable String params) {
        // The rate is read from the application context on each call, so no activity is needed and
        // nothing is cached here.
        int refreshRate = Utils.getRefreshRate(HiApplication.context);
        LogUtil.d(REFRESH_RATE_TAG, "handleEvent:" + refreshRate);
        return refreshRate;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
