// Stand-in for com.baidu.ufosdk.util.ActivityTracker (feedback SDK): the resumed activity's class name.
package com.baidu.ufosdk.util;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

public class ActivityTracker {
    private static String current;
    private static boolean registered;

    public static synchronized String getCurrentActivityName() {
        if (!registered) {
            Application app = ActivityThread.currentApplication();
            if (app != null) {
                registered = true;
                app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override public void onActivityCreated(Activity a, Bundle b) { }
                    @Override public void onActivityStarted(Activity a) { }
                    @Override public void onActivityResumed(Activity a) { current = a.getClass().getName(); }
                    @Override public void onActivityPaused(Activity a) { }
                    @Override public void onActivityStopped(Activity a) { }
                    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                    @Override public void onActivityDestroyed(Activity a) { }
                });
            }
        }
        return current;
    }
}
