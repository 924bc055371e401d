// Stand-in for com.baidu.pyramid.runtime.multiprocess.a_2 (component runtime, shortened name): the
// current process.
package com.baidu.pyramid.runtime.multiprocess;

import android.app.ActivityThread;
import android.app.Application;

public final class a_2 {
    /** The current process name. */
    public static String d() {
        String name = Application.getProcessName();
        return name == null ? "" : name;
    }

    /** Whether this is the app's main process. */
    public static boolean i() {
        Application app = ActivityThread.currentApplication();
        return app != null && app.getPackageName().equals(d());
    }
}
