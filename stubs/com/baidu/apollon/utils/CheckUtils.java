// Stand-in for com.baidu.apollon.utils.CheckUtils (wallet base SDK).
package com.baidu.apollon.utils;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

public class CheckUtils {
    private static long lastClick;

    public static boolean isExternalStorageWriteable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** True when called again within 500 ms of the last call. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
