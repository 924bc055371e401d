// Stand-in for com.baidu.apollon.statistics.StatApollonUtils (wallet statistics): events go to the log.
package com.baidu.apollon.statistics;

import android.util.Log;

import java.util.Arrays;

public class StatApollonUtils {
    public static void onEvent(String event, String... values) {
        Log.d("StatApollon", event + " " + Arrays.toString(values));
    }
}
