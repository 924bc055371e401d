// Stand-in for com.hihonor.push.sdk.HonorPushClient of the Honor push SDK (not served): push is
// supported only on Honor devices, and no Honor push service answers here, so token and
// notification-centre requests fail through their callbacks.
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;

public final class HonorPushClient {
    public static final int ERROR_NOT_INITIALIZED = 8001;
    public static final int ERROR_NOT_SUPPORTED = 8002;
    public static final int ERROR_SERVICE_UNAVAILABLE = 8003;

    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private Context context;

    private HonorPushClient() {
    }

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean autoInitToken) {
        this.context = context.getApplicationContext();
    }

    public boolean checkSupportHonorPush(Context context) {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        fail(callback);
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        fail(callback);
    }

    public void turnOnNotificationCenter(HonorPushCallback<Void> callback) {
        fail(callback);
    }

    /**
     * Every request sent here ends in onFailure and never onSuccess, unlike the Honor SDK, whose
     * client can get tokens and switch on the notification centre through its push service.
     */
    private synchronized void fail(HonorPushCallback<?> callback) {
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.onFailure(ERROR_NOT_INITIALIZED, "HonorPushClient is not initialized");
        } else if (!checkSupportHonorPush(context)) {
            callback.onFailure(ERROR_NOT_SUPPORTED, "Honor push is not supported on this device");
        } else {
            callback.onFailure(ERROR_SERVICE_UNAVAILABLE, "Honor push service is not available");
        }
    }
}
