// Stand-in for com.quadalor.wallet.statistics.api.StatisticManager (wallet statistics): writes events
// to the log; nothing is uploaded.
package com.quadalor.wallet.statistics.api;

import android.util.Log;

import java.util.List;

public class StatisticManager {
    public static void onEventWithValue(String event, String value) {
        Log.d("StatisticManager", event + "=" + value);
    }

    public static void onEventWithValues(String event, List<String> values) {
        Log.d("StatisticManager", event + "=" + values);
    }
}
