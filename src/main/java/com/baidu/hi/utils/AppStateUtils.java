/*
 * Classifies the current process as foreground or background from ActivityManager importance data
 * and the screen's interactive state, using the application context held by HiApplication. The
 * importance checks go through Utils.getCurrentProcessInfo, while isTopActivityOurs asks
 * ActivityManager for its most recent task instead.
 */
package com.baidu.hi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import com.baidu.hi.HiApplication;

import java.util.List;

/**
 * 应用状态检测工具
 */
public class AppStateUtils {

	// 应用在前台
	public static final int STATE_FOREGROUND = 1;
	// 应用在后台
	public static final int STATE_BACKGROUND = 2;
	// 当前应用状态，默认app在后台
	public static int currentState = STATE_BACKGROUND;

	//检测后台应用上次检测时间
	public static long lastCheckTime = 0;

	/**
	 * 当前进程重要性是否为后台级别及以下，上下文为空时返回true
	 */
	public static boolean isAppForeground() {
        if (HiApplication.context == null) {
            return true;
        }
        ActivityManager.RunningAppProcessInfo appProcess = Utils.getCurrentProcessInfo(HiApplication.context);
		if (appProcess != null) {
			// Importance values grow as the process matters less, so this is true at
			// IMPORTANCE_BACKGROUND and every less important level, and false for more important
			// levels such as foreground or visible.
			return appProcess.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		}

		// No process info for this process gives false.
		return false;
	}

	/**
	 * 当前进程重要性是否为前台或可见
	 */
	public static boolean isAppInBackground() {
		if (HiApplication.context == null) {
			return false;
		}
		try {
			ActivityManager.RunningAppProcessInfo appProcessInfo = Utils.getCurrentProcessInfo(HiApplication.context);
			if (appProcessInfo != null) {
				int importance = appProcessInfo.importance;
				// Only these two levels count, so a process that is just running a service, or a
				// cached one, yields false.
				if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						|| importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					return true;
				}
			}
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException from the lookup is logged and reported as false.
			LogUtil.e("", "", e);
		}

		return false;
	}


	/**
	 * 当前置顶程序是否属于本应用
     */
	public static boolean isTopActivityOurs() {
		ActivityManager am = (ActivityManager) HiApplication.context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}

		boolean isOurApp = false;
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningTaskInfo> processInfos = am.getRunningTasks(1);
		if (processInfos.size() > 0) {
			ActivityManager.RunningTaskInfo info = processInfos.get(0);
			// The package name is compared with a fixed literal, not with
			// context.getPackageName().
			if ("com.baidu.hi".equals(info.topActivity.getPackageName())) {
				isOurApp = true;
			}
		}
		return isOurApp;
	}

    public static boolean isScreenOnAndForeground() {
        PowerManager pm = (PowerManager) HiApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager is treated as screen off, which short-circuits to false.
        boolean isScreenOn = pm != null && pm.isInteractive();
        if (isScreenOn) {
            ActivityManager.RunningAppProcessInfo info =
                    Utils.getCurrentProcessInfo(HiApplication.context);
            // Stricter than isAppInBackground: a process that is only visible does not count.
            return info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }

}
