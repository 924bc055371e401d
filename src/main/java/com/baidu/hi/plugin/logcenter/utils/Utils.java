/*
 * Finds the current process by pid in the running-process list and compares its name with the
 * package name. A missing service, a null list or no matching pid all give false.
 */
package com.baidu.hi.plugin.logcenter.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Utils {

    /**
     * 当前进程是否为主进程（进程名与包名相同）。取不到进程列表时按非主进程处理。
     */
    public static boolean isMainProcess(Context context) {
        // context must be non-null; it is dereferenced here without a check.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                // Secondary processes are normally named package:suffix, so their names differ
                // from the package name and this returns false.
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
