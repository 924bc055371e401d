// Stand-in for com.baidu.searchbox.common.runtime.AppRuntime (performance SDK).
package com.baidu.searchbox.common.runtime;

import android.app.ActivityThread;
import android.content.Context;

public class AppRuntime {
    public static Context getAppContext() {
        return AppRuntimeInit.application != null ? AppRuntimeInit.application : ActivityThread.currentApplication();
    }
}
