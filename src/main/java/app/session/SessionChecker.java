/*
 * Session checker that routes tracking calls through TaskExecutor and starts a periodic run of
 * checkTask on a single background thread. The scheduler is static, so a process gets at most one
 * schedule. Later instances, and disabled checkers, skip starting it.
 */
package app.session;

import analytics.ViewEvent;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import logging.Logger2;
import executor.TaskExecutor;
import tracker.BaseSessionChecker;
import tracker.SessionCheckTask;

public class SessionChecker extends BaseSessionChecker {
    public static final String TAG = "a";

    public static ScheduledExecutorService sessionExecutor;

    public SessionChecker(BaseSessionChecker.SessionConfig config) {
        super(config);
        TaskExecutor.setup(taskQueue);

        startSessionCheck();
    }

    @Override
    public void track(final ViewEvent event, final boolean force) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // SessionChecker.super is required because inside the anonymous Runnable a plain
                // super would refer to the Runnable's own superclass.
                SessionChecker.super.track(event, force);
            }
        });
    }

    public void startSessionCheck() {
        if (null != sessionExecutor || !enabled) {
            return;
        }

        Logger2.e(TAG, "Session checking has been resumed.");

        // The task is read once here, so later changes to checkTask do not affect the running
        // schedule. The first check runs one interval after starting.
        final SessionCheckTask task = checkTask;
        sessionExecutor = Executors.newSingleThreadScheduledExecutor();
        sessionExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                task.check();
            }
        }, interval, interval, timeUnit);
    }
}
