// Stand-in for com.baidu.ubc.h0_2 (user behaviour statistics, shortened name): start-up of the log
// system and of statistics; nothing is uploaded.
package com.baidu.ubc;

import android.app.Application;

public final class h0_2 {
    private static boolean logSystemReady;
    private static Application application;

    public static synchronized void b() {
        logSystemReady = true;
    }

    public static synchronized void a(Application app) {
        application = app;
    }
}
