// Stand-in for com.baidu.pyramid.runtime.multiprocess.f_2 (component runtime, shortened name): runtime
// set-up with the application.
package com.baidu.pyramid.runtime.multiprocess;

import android.app.Application;

public final class f_2 {
    private static Application application;

    public static synchronized void b(Application app) {
        application = app;
    }

    public static synchronized Application a() {
        return application;
    }
}
