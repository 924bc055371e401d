/*
 * Builds the broadcast action strings used by the log center. Each string joins the app package
 * name, an operation word and the implementing class name.
 */
package com.baidu.hi.plugin.logcenter;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

public class ActionConfiguration {
    //The action of execute reschedulefileloglevel
    public String ACTION_FILELOG_RESCHEDULE_LEVEL = "com.baidu.hi.reschedulefilelog." + "HiLogCenter";
    public String ACTION_LOGCAT_RESCHEDULE_LEVEL = "com.baidu.hi.reschedulelogcat." + "HiLogCenter";
    public String ACTION_LOG_RESCHEDULE_LEVEL = "com.baidu.hi.reschedulelog." + "HiLogCenter";
    public String actionTwiceADayAlarm = "com.baidu.hi.twiceadayalarm." + "HiLogCenter";
    public String ACTION_UPLOAD_FILE = "com.baidu.hi.uploadfile." + "HiLogCenter";

    /**
     * Shared by all instances. When it holds a non-empty value before construction, it replaces
     * the generated upload action.
     */
    public static String DEFAULT_ACTION_UPLOAD_FILE;

    public String packageName = "com.baidu.hi";
    public String className = "HiLogCenter";

    public ActionConfiguration(Context context,
                               Class<?> clazz) {
        // If either argument is null, the field defaults built from com.baidu.hi and HiLogCenter
        // stay in place.
        if (context != null && clazz != null) {
            packageName = context.getPackageName();
            className = clazz.getSimpleName();
            ACTION_FILELOG_RESCHEDULE_LEVEL = packageName + ".reschedulefilelog." + className;
            ACTION_LOGCAT_RESCHEDULE_LEVEL = packageName + ".reschedulelogcat." + className;
            ACTION_LOG_RESCHEDULE_LEVEL = packageName + ".reschedulelog." + className;
            actionTwiceADayAlarm = packageName + ".twiceadayalarm." + className;
            if (TextUtils.isEmpty(DEFAULT_ACTION_UPLOAD_FILE)) {
                // The process id is appended directly to the package name: package com.example,
                // pid 1234 and class Foo give com.example1234.uploadfile.Foo, so the action
                // differs per process.
                ACTION_UPLOAD_FILE = packageName + Process.myPid() + ".uploadfile." + className;
            } else {
                ACTION_UPLOAD_FILE = DEFAULT_ACTION_UPLOAD_FILE;
            }
        }
    }
}
