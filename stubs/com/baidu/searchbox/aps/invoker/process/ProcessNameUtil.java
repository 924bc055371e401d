// Stand-in for com.baidu.searchbox.aps.invoker.process.ProcessNameUtil (plugin process: the name of the running process).
package com.baidu.searchbox.aps.invoker.process;

public class ProcessNameUtil {
    public static String getProcessName(android.content.Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        int pid = android.os.Process.myPid();
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                if (p.pid == pid) {
                    return p.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
