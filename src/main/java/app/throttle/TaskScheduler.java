/*
 * Submits ThrottledTask jobs to JobExecutor and holds the static last-run time that all type 1
 * tasks share for throttling.
 */
package app.throttle;

import android.content.Context;

import job.JobExecutor;

public class TaskScheduler {
    /**
     * 0 means no type 1 task has run yet; ThrottledTask reads and writes it while holding the
     * TaskScheduler class lock.
     */
    public static volatile long lastRunTime = 0L;

    public static long getLastRunTime() {
        return lastRunTime;
    }

    public static long setLastRunTime(long time) {
        return lastRunTime = time;
    }

    public void schedule(final Context context, final int timeId, final int type, final long minInterval) {
        JobExecutor.getInstance().submit(new ThrottledTask(this, type, minInterval, context, timeId));
    }
}
