// Stand-in for com.baidu.searchbox.aps.base.PluginManager (plugin framework): framework set-up.
package com.baidu.searchbox.aps.base;

import android.content.Context;

public class PluginManager {
    private static Context appContext;
    private static boolean debug;

    public static void init(Context context, boolean mainProcess) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setDebug(boolean d) {
        debug = d;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
