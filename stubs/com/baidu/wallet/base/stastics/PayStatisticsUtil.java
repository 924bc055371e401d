// Stand-in for com.baidu.wallet.base.stastics.PayStatisticsUtil (wallet SDK): statistics events go to
// the log.
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.util.Log;

public class PayStatisticsUtil extends com.baidu.apollon.statistics.PayStatisticsUtil {
    private static final String TAG = "PayStatistics";

    public static void onEvent(Context context, String event, String value, String extra) {
        Log.d(TAG, event + "=" + value + " " + extra);
    }

    public static void onEventStart(Context context, String event, String value) {
        Log.d(TAG, event + " start " + value);
    }

    public static void onEventEnd(Context context, String event, String code, String value) {
        Log.d(TAG, event + " end " + code + " " + value);
    }

    public static void onPageStart(Context context, String page) {
        Log.d(TAG, page + " page start");
    }

    public static void onPageEnd(Context context, String page) {
        Log.d(TAG, page + " page end");
    }
}
