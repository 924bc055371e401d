// Stand-in for com.baidu.searchbox.common.runtime.AppRuntimeInit (performance SDK): keeps the app.
package com.baidu.searchbox.common.runtime;

import android.app.Application;

public class AppRuntimeInit {
    static Application application;

    public static void onApplicationattachBaseContext(Application app) {
        application = app;
    }
}
