// Stand-in for com.baidu.ufosdk.info.AppInfo (feedback SDK): the app's label.
package com.baidu.ufosdk.info;

import android.app.ActivityThread;
import android.app.Application;

public class AppInfo {
    public static String getAppName() {
        Application app = ActivityThread.currentApplication();
        return app == null ? "" : String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
    }
}
