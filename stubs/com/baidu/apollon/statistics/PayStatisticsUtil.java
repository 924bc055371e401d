// Stand-in for com.baidu.apollon.statistics.PayStatisticsUtil (wallet statistics): events go to the log.
package com.baidu.apollon.statistics;

import android.content.Context;
import android.util.Log;

public class PayStatisticsUtil {
    private static final PayStatisticsUtil INSTANCE = new PayStatisticsUtil();

    public static PayStatisticsUtil getInstance() {
        return INSTANCE;
    }

    public static void onEvent(String event) {
        Log.d("PayStatistics", event);
    }

    public static void onEvent(Context context, String event) {
        onEvent(event);
    }

    public static void onEventWithValue(String event, String value) {
        Log.d("PayStatistics", event + "=" + value);
    }

    public void onEventWithValue(String event, String value, String extra) {
        Log.d("PayStatistics", event + "=" + value + " " + extra);
    }
}
