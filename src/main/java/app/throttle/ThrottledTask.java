/*
 * A job that dispatches its (id, type) pair through TaskDispatcher. Type 1 jobs are throttled
 * process-wide through TaskScheduler.lastRunTime, while other types dispatch every time.
 */
package app.throttle;

import android.content.Context;

import dispatch.TaskDispatcher;
import jobs.ReceiverJobBase;
import cache.ErrorHandler;

public class ThrottledTask extends ReceiverJobBase {
    public final int type;
    public final long minIntervalMillis;
    public final Context context;
    public final int id;

    /**
     * Constructs a new job instance.
     */
    public ThrottledTask(TaskScheduler scheduler, int type, long minInterval, Context context, int id) {
        this.type = type;
        this.minIntervalMillis = minInterval;
        this.context = context;
        this.id = id;
    }

    @Override
    public void runWork() {
        try {
            if (type == 1) {
                // Type 1 runs at most once per minIntervalMillis across all tasks.
                synchronized (TaskScheduler.class) {
                    long nowMillis = System.currentTimeMillis();
                    if (TaskScheduler.getLastRunTime() != 0L && nowMillis - TaskScheduler.getLastRunTime() < minIntervalMillis) {
                        return;
                    }
                    // The time is recorded before dispatch, so a dispatch that throws still counts
                    // as a run.
                    TaskScheduler.setLastRunTime(nowMillis);
                }
                TaskDispatcher.getInstance(context).dispatch(id, type);
            } else {
                TaskDispatcher.getInstance(context).dispatch(id, type);
            }
        } catch (Throwable e) {
            ErrorHandler.handle(e);
        }
    }
}
