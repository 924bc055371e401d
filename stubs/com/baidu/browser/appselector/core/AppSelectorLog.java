// Stand-in for com.baidu.browser.appselector.core.AppSelectorLog (browser kit): the app chooser's log.
package com.baidu.browser.appselector.core;

public class AppSelectorLog {
    private static final String TAG = "AppSelector";
    private static boolean started;

    public static void init() {
        started = true;
    }

    public static void info(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
