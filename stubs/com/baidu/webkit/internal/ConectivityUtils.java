// Stand-in for com.baidu.webkit.internal.ConectivityUtils (web engine SDK): the current network type.
package com.baidu.webkit.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConectivityUtils {
    /** "wifi", "mobile", "none" (no network) or "unknown" (cannot tell). */
    public static String getNetType(Context context) {
        if (context == null) {
            return "unknown";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return "none";
            }
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            return ni.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "unknown";
        } catch (SecurityException e) {
            return "unknown";
        }
    }
}
