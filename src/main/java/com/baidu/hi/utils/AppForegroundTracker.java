/*
 * Detects when the app as a whole moves between foreground and background by counting started
 * activities. It notifies a listener on each move and reports how long the app stayed in front.
 * register stores the listener and hooks the lifecycle callbacks. A count going from 0 to 1 marks
 * foreground and records the start time, and a count going from 1 to 0 marks background and
 * reports the interval through reportForegroundDuration.
 */
package com.baidu.hi.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.GpsInfoflowReporter;
import com.baidu.hi.utils.report.SoBigDataReport;

/**
 * 真正区分前后台的跟踪器（简单方案）
 */
public class AppForegroundTracker {
    public AppStateListener listener;
    public static final long ONE_DAY_MILLIS = 86400000L;

    /**
     * 跟踪接口
     */
    public interface AppStateListener {
        /**
         * 前台回调函数
         */
        void onForeground();

        /**
         * 后台回调函数
         */
        void onBack();
    }

    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        /**
         * 当前应用的页面存活数量
         */
        public int startedCount = 0;
        public long foregroundStart;

        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // Counting on start and stop, not resume and pause, means a move between two
            // activities keeps the count above zero, because the next activity starts before the
            // previous one stops.
            startedCount++;
            if (startedCount == 1) {
                // 原来没有页面（后台 → 前台）
                if (listener != null) listener.onForeground();
                foregroundStart = System.currentTimeMillis();
                GpsInfoflowReporter.getInstance().reportForActivity(activity);
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            startedCount--;
            if (startedCount == 0) {
                // 所有页面都不见了（前台 → 后台）
                if (listener != null) listener.onBack();
                reportForegroundDuration(foregroundStart);
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    };

    /**
     * 应用注册监听
     *
     * @param application Application
     */
    public void register(Application application, AppStateListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 上报应用在前台存活的时间
     * 
     * @param foregroundStart 进入前台的时间
     */
    public void reportForegroundDuration(long foregroundStart) {
        // Nothing is reported unless the application reports a connected status, and that
        // foreground time is then not reported.
        if (!HiApplication.isAppStatusConnected()) {
            return;
        }
        long foregroundEnd = System.currentTimeMillis();
        // Day numbers come from dividing epoch milliseconds by one day, so day boundaries fall at
        // UTC midnight, not local midnight.
        long startDay = foregroundStart / ONE_DAY_MILLIS;
        long endDay = foregroundEnd / ONE_DAY_MILLIS;
        if (startDay == endDay) {
            // 同一天，上报时间：本次前台切到后台的时间
            SoBigDataReport.create("10006.1.1")
                    .put("starttime", foregroundStart)
                    .put("endtime", foregroundEnd)
                    .send();
        } else {
            // 跨天时，以结束那天的零点为界分开上报
            long firstDayEnd = endDay * ONE_DAY_MILLIS;
            // For example, start 86,399,000 and end 86,401,000 fall on days 0 and 1, so
            // firstDayEnd is 86,400,000 and the two reports cover 86,399,000–86,400,000 and
            // 86,400,000–86,401,000. An interval that crosses several midnights is split only at
            // the last one.
            SoBigDataReport.create("10006.1.1")
                    .put("starttime", foregroundStart)
                    .put("endtime", firstDayEnd)
                    .send();

            SoBigDataReport.create("10006.1.1")
                    .put("starttime", firstDayEnd)
                    .put("endtime", foregroundEnd)
                    .send();
        }
    }

    /**
     * 应用注销监听
     *
     * @param application Application
     */
    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
