// Stand-in for com.baidu.megapp.api.TargetActivator (plugin loader): loads and starts plugins. The
// plugin runtime is not here: loading reports failure and nothing is started.
package com.baidu.megapp.api;

import android.content.Context;
import android.content.Intent;

public class TargetActivator {
    public static void loadAndApplicationContext(Context context, String packageName, INewGetContextCallBack cb) {
        if (cb != null) {
            cb.onTargetContextGot(null);
        }
    }

    public static void loadAndGetClassLoader(Context context, String packageName, INewGetClassLoaderCallback cb) {
        if (cb != null) {
            cb.onClassLoaderGot(null);
        }
    }

    public static void loadTarget(Context context, String packageName, INewTargetLoadedCallBack cb) {
        if (cb != null) {
            cb.onTargetLoaded(packageName, false);
        }
    }

    public static void loadTargetAndRun(Context context, Intent intent, boolean useMainProcess) {
    }

    public static void loadTargetAndRun(Context context, Intent intent, Object callback) {
    }

    public static void loadTargetAndRun(Context context, String packageName, boolean useMainProcess, Object callback) {
    }
}
