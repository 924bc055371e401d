// Stand-in for com.heytap.msp.push.HeytapPushManager of the OPPO/Heytap push SDK (not served):
// push is supported only on OPPO-family devices, and no Heytap push service answers here, so a
// registration reports an error through its callback.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;

public final class HeytapPushManager {
    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_SERVICE_UNAVAILABLE = -2;

    private static Context appContext;
    private static ICallBackResultService callback;

    private HeytapPushManager() {
    }

    public static synchronized void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        String m = Build.MANUFACTURER;
        return "oppo".equalsIgnoreCase(m) || "oneplus".equalsIgnoreCase(m) || "realme".equalsIgnoreCase(m);
    }

    public static synchronized void register(Context context, String appKey, String appSecret,
            ICallBackResultService resultService) {
        callback = resultService;
        if (resultService == null) {
            return;
        }
        if (appContext == null) {
            resultService.onError(ERROR_NOT_INITIALIZED, "HeytapPushManager is not initialized");
        } else {
            resultService.onError(ERROR_SERVICE_UNAVAILABLE, "Heytap push service is not available");
        }
    }

    public static synchronized void unRegister() {
        if (callback != null) {
            callback.onUnRegister(appContext == null ? ERROR_NOT_INITIALIZED : 0);
        }
        callback = null;
    }
}
