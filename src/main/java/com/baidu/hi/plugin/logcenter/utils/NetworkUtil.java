/*
 * Non-instantiable helper. Its one check returns true only when a context is given, the
 * connectivity service exists, and the active network is connected and of Wi-Fi type; every other
 * case returns false.
 */
package com.baidu.hi.plugin.logcenter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 日志上传前的网络判断
 */
public final class NetworkUtil {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private NetworkUtil() {
    }

    /**
     * 当前可用网络是否为 WIFI
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkInWIFI(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
