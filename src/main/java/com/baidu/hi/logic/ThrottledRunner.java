/*
 * Runs tasks on the TaskExecutor at most once every three seconds; calls that come too soon are
 * dropped, not queued.
 */
package com.baidu.hi.logic;

import com.baidu.hi.utils.TaskExecutor;

public class ThrottledRunner {
    public static final int THROTTLE_INTERVAL_MS = 3000;
    /**
     * Static and 0 at start, so the first call always runs.
     */
    public static long lastRunTime = 0;
    public static volatile ThrottledRunner instance;

    public static ThrottledRunner getInstance() {
        if (instance == null) {
            synchronized (ThrottledRunner.class) {
                if (instance == null) {
                    instance = new ThrottledRunner();
                }
            }
        }
        return instance;
    }

    public synchronized void postThrottled(Runnable runnable) {
        long currentTime = System.currentTimeMillis();
        // The gap must be strictly over 3000 ms: after a run at 10000, a call at 13000 is dropped
        // and one at 13001 runs.
        if (currentTime - lastRunTime > THROTTLE_INTERVAL_MS) {
            TaskExecutor.getInstance().execute(runnable);
            lastRunTime = currentTime;
        }
    }
}
