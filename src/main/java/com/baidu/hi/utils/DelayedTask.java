/*
 * Schedules a runnable once through the TaskExecutor singleton at construction time. It keeps the
 * returned future for cancel() and carries an optional tag.
 */
package com.baidu.hi.utils;

import java.util.concurrent.ScheduledFuture;

/**
 * 延时任务
 *
 */
public class DelayedTask {
    private static final int DELAY_TIME = 200;
    public ScheduledFuture<?> future;
    public String tag;

    public DelayedTask(Runnable runnable) {
        this(null, runnable, DELAY_TIME);
    }

    public DelayedTask(String tag, Runnable runnable) {
        this(tag, runnable, DELAY_TIME);
    }

    public DelayedTask(Runnable runnable, int delay) {
        this(null, runnable, delay);
    }

    public DelayedTask(String tag, Runnable runnable, int delay) {
        this.tag = tag;
        // A negative delay, or a device reporting two CPUs or fewer, uses 500 instead of the given
        // delay.
        if (Utils.getCpuCount() <= 2 || delay < 0) {
            delay = 500;
        }
        // A null runnable schedules nothing, so future stays null and cancel() returns false.
        if (runnable != null) {
            future = TaskExecutor.getInstance().schedule(runnable, delay);
        }
    }

    public boolean cancel() {
        if (future != null) {
            // Passing true lets a task that has already started be interrupted.
            return future.cancel(true);
        }
        return false;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
