/*
 * Static helpers that only write a warning log line for a light chat request that failed or was
 * dropped before an answer; neither calls the callback itself.
 */
package caltanex;

import com.baidu.hi.utils.LogUtil;

/**
 * Records failed and dropped light chat requests.
 */
public final class LightCallbacks {
    public static final String TAG = "LightCallbacks";

    private LightCallbacks() {
    }

    /**
     * callback must be non-null, since its class name goes into the log line.
     */
    public static void notifyError(LightCallback callback, int errorCode) {
        LogUtil.w(TAG, "request failed: " + callback.getClass().getName() + " code=" + errorCode);
    }

    public static void notifyConnected(LightCallback callback) {
        LogUtil.w(TAG, "request dropped before an answer: " + callback.getClass().getName());
    }
}
