/*
 * Small Android lookups: the app's own package name, the package of the front task's top activity,
 * whether any activity resolves an Intent, and a class's package. getAppPackageName and
 * getTopPackageName return null instead of throwing when the Context or the system service they
 * use is missing.
 */
package com.baidu.hi.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 包名相关的小工具类
 *
 */
public class PackageUtils {

    public static final String TAG = "PackageUtil";

    /**
     * 获取到包的名称
     *
     * @param context          上下文
     * @return String 返回包名
     */
    public static String getAppPackageName(Context context) {
        if (context == null) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        if (packageManager == null) {
            return null;
        }
        try {
            // Flag 0 asks for no extra PackageInfo sections. Because the lookup uses the Context's
            // own package name, a found result carries that same name, and the other outcomes are
            // the null branches.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            LogUtil.d(TAG, e.toString());
            return null;
        }
        return packageInfo != null ? packageInfo.packageName : null;
    }

    /**
     * 获得顶部Activity的包名
     *
     * @param context          上下文
     * @return 返回获取顶部Activity的包名
     */
    public static String getTopPackageName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        @SuppressWarnings("deprecation")
        List<RunningTaskInfo> rti = am.getRunningTasks(1);
        if (rti == null || rti.isEmpty()) {
            return null;
        }
        RunningTaskInfo ti = rti.get(0);
        ComponentName cn = ti.topActivity;
        return cn.getPackageName();
    }

    /**
     * 判断是否有其他的activity能够处理这个intent
     *
     * @return boolean true为有， false 为没有
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // Any resolving activity counts, including this app's own. An empty list yields false.
        List<ResolveInfo> activities = pm.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        int size = activities.size();
        return size > 0;
    }

    /**
     * 获取类的包名
     *
     * @param clazz 类对象
     * @return String
     */
    public static String getClassPackageName(Class<?> clazz){
        // A null class yields null instead of throwing.
        return clazz == null ? null : clazz.getPackage().toString();
    }

}
