// Stand-in for com.baidu.wallet.base.statistics.DXMSdkSAUtils (wallet SDK: usage statistics): events go
// to the log; nothing is sent.
package com.baidu.wallet.base.statistics;

import android.util.Log;

public class DXMSdkSAUtils {
    private static final String TAG = "DXMSdkSA";

    public static void onShowEvent(String event, String value, String extra) {
        Log.d(TAG, "show " + event + "=" + value + " " + extra);
    }

    public static void onShowEvent(String event, java.util.List<String> values, java.util.Map<String, String> extra) {
        Log.d(TAG, "show " + event + "=" + values + " " + extra);
    }

    public static void onShowEvent(String event, java.util.List<String> values) {
        Log.d(TAG, "show " + event + "=" + values);
    }

    public static void onClickEvent(String event, java.util.List<String> values) {
        Log.d(TAG, "click " + event + "=" + values);
    }

    public static void onNewShowEvent(String event, java.util.List<String> values, java.util.Map<String, String> extra) {
        Log.d(TAG, "show " + event + "=" + values + " " + extra);
    }

    public static void onEventWithValues(String event, java.util.List<String> values, String prefix) {
        Log.d(TAG, prefix + event + "=" + values);
    }

    /** Properties sent with every event: logged only. */
    public static void registerProperties(org.json.JSONObject properties) {
        Log.d(TAG, "properties " + properties);
    }

    /** No one is signed in, so there is no session hash. */
    public static String getOpenBdussMd5() {
        return "";
    }
}
