// Stand-in for com.baidu.searchbox.aps.base.utils.CommonUtils (plugin framework).
package com.baidu.searchbox.aps.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class CommonUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static int getAppVersion(Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void showToast(final String text, final int duration) {
        final Context c = com.baidu.searchbox.aps.base.PluginManager.getAppContext();
        if (c != null) {
            runOnUiThread(() -> android.widget.Toast.makeText(c, text, duration).show());
        }
    }

    public static Thread newThread(Runnable r, String name) {
        return new Thread(r, name);
    }

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo ni = context == null ? null : active(context);
        return ni != null && ni.isConnected();
    }

    public static boolean isWifiNetworkConnected(Context context) {
        NetworkInfo ni = context == null ? null : active(context);
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
