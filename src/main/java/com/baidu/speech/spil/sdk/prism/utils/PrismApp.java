/*
 * Process-wide helpers that keep the Application handed in by the host and list and name this
 * package's running processes. with() only returns an existing sInstance and throws a
 * RuntimeException while it is null, so it never creates one. The process helpers are static and
 * need only a Context or a process name.
 */
package com.baidu.speech.spil.sdk.prism.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class PrismApp {

    private static final String TAG = "PrismManager";
    private static volatile PrismApp sInstance = null;
    private static Application sApplication;

    /**
     * Returns the shared instance, or throws instead of creating one when it is still null.
     */
    public static PrismApp with() {
        if (sInstance != null) {
            return sInstance;
        } else {
            throw new RuntimeException("you must init prism sdk first");
        }
    }

    public static void setApplication(Application application) {
        PrismApp.sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean isInstalled() {
        return true;
    }

    /**
     * 进程列表转换
     */
    public static List<Pair<Integer, String>> getProcList(Context context) {
        // Matching on a substring of the package name includes the main process and suffixed ones
        // such as "pkg:remote"; the list is empty when the activity service or its process list is
        // null.
        List<Pair<Integer, String>> procList = new ArrayList<>();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.processName.contains(context.getPackageName())) {
                        procList.add(new Pair<>(process.pid, process.processName));
                    }
                }
            }
        }
        return procList;
    }

    /**
     * 获取进程名称的后缀，eg: com.baidu.demo:remote
     */
    public static String getProcSuffix(String procName) {
        // The text after the last colon names the process, e.g. "com.example:remote" gives
        // "remote"; a name with no colon is treated as the main process and yields "main".
        if (procName.contains(":")) {
            int lastIndex = procName.lastIndexOf(":");
            return procName.substring(lastIndex + 1);
        }
        return "main";
    }
}
