// Stand-in for com.baidu.webkit.internal.utils.ProcessUtils (web engine SDK): which process this is.
package com.baidu.webkit.internal.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {
    public static String getProcessName(Context context) {
        String name = Application.getProcessName();
        if (name != null && !name.isEmpty()) {
            return name;
        }
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo p : list) {
                    if (p.pid == Process.myPid()) {
                        return p.processName;
                    }
                }
            }
            return context.getPackageName();
        }
        return "";
    }

    public static boolean isMainProcess(Context context) {
        return context != null && context.getPackageName().equals(getProcessName(context));
    }

    /** The engine's renderer runs in a sandboxed or privileged child process. */
    public static boolean isRendererProcess(Context context) {
        String name = getProcessName(context);
        return name.contains(":sandboxed_process") || name.contains(":privileged_process");
    }
}
