package com.baidu.hi.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * 当前接入点（APN）类型
 */
public class ApnUtil {

    public static final String APN_WIFI = "wifi";

    /**
     * Returns "wifi" on Wi-Fi, the lower-cased APN name of the active mobile network (for example
     * "3gwap" or "cmnet"), or "" without a context, without an active network or on failure.
     */
    @SuppressWarnings("deprecation")
    public static String getApnType(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return APN_WIFI;
            }
            String extra = info.getExtraInfo();
            return extra == null ? "" : extra.toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            LogUtil2.errorWithThrowable("ApnUtil", "getApnType", e);
            return "";
        }
    }
}
