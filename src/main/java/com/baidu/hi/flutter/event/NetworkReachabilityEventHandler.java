/*
 * Reports the current connection type to Flutter as an int read from ConnectivityManager's active
 * network: 0 when there is none or it is unavailable, 2 for Wi-Fi, 1 for mobile, and -1 for any
 * other type or when the manager is null. params are ignored.
 */
package com.baidu.hi.flutter.event;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;

/**
 * 处理flutter端需要获取当前网络状态，传入参数为非必须
 * 返回-1，NONE，MOBILE，WI-FI
 */
public class NetworkReachabilityEventHandler implements FlutterEventHandler {
    public static final String TAG = "NetworkReachabilityStatusHandler";
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_NONE = 0;
    public static final int STATUS_MOBILE = 1;
    public static final int STATUS_WIFI = 2;

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        ConnectivityManager connectivityManager = (ConnectivityManager) HiApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays -1 for active types other than Wi-Fi or mobile, such as Ethernet.
        int netType = STATUS_UNKNOWN;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Returns before the debug log, so the no-network case is not logged.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return STATUS_NONE;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = STATUS_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = STATUS_MOBILE;
            }
        } else {
            LogUtil.w(TAG, "NetworkReachabilityStatusHandler ConnectivityManager:null");
        }

        LogUtil.d(TAG, "handleEvent() netType is " + netType);
        return netType;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult callback) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, callback);
    }
}
