// Stand-in for com.baidu.wallet.base.nopassauth.OtpTokenUtils (wallet SDK): the offset in seconds
// between the server's clock and this device's, as last stored (0 until a sync stores one). With no
// wallet server, a sync keeps the offset it is given.
package com.baidu.wallet.base.nopassauth;

import android.content.Context;

public class OtpTokenUtils {
    private static final String PREFS = "wallet_otp";

    public static long getmSyncWithServerTime(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("server_time_offset", 0);
    }

    public static void setmSyncWithServerTime(Context context, long offsetSeconds) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("server_time_offset", offsetSeconds).apply();
    }

    public static long syncTime(long lastOffsetSeconds) {
        return lastOffsetSeconds;
    }
}
