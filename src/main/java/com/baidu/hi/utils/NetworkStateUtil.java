/*
 * Keeps one network state value in a static volatile field, so any thread reads the latest update,
 * and logs each change.
 */
package com.baidu.hi.utils;

/**
 * 记录当前的网络连接状态（0 表示连接已断开）
 */
public final class NetworkStateUtil {
    private static final String TAG = "NetworkStateUtil";

    public static volatile int state = 0;

    private NetworkStateUtil() {
    }

    public static void updateState(int newState) {
        // Only an actual change is logged; the assignment below runs on every call.
        if (state != newState) {
            LogUtil.d(TAG, "updateState: " + state + " -> " + newState);
        }
        state = newState;
    }
}
