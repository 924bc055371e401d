// Stand-in for com.meizu.cloud.pushsdk.util.MinSdkChecker of the Meizu push SDK (not served).
package com.meizu.cloud.pushsdk.util;

import android.os.Build;

public final class MinSdkChecker {
    private MinSdkChecker() {
    }

    /** Custom notification views (content and big content) need API 16. */
    public static boolean isSupportNotificationBuild() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
