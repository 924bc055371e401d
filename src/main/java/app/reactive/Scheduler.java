/*
 * Workers run tasks, and schedulePeriodically repeats a task at a fixed rate on top of the
 * abstract one-shot scheduleDelayed. Each next run is the first start plus a multiple of the
 * period, so the time a run takes doesn't shift later runs. When the wall clock jumps by more than
 * the drift tolerance, that start is re-anchored.
 */
package app.reactive;

import java.util.concurrent.TimeUnit;

import rx.subscriptions.MultipleAssignmentSubscription;
import app.multimedia.Task;

public abstract class Scheduler {
    /** Clock drift tolerance used to detect time jumps when rescheduling periodic tasks. */
    public static final long DRIFT_TOLERANCE_NANOS;
    static {
        // The system property is read in minutes, 15 by default, then turned into nanoseconds.
        Long value = Long.getLong("rx.scheduler.drift-tolerance", 15);    
        DRIFT_TOLERANCE_NANOS = TimeUnit.MINUTES.toNanos(value);
    }
    public abstract static class Worker implements Subscription {
        public Subscription schedulePeriodically(final Task action, long initialDelay, long periodicDelay, TimeUnit unit) {    
            final long periodInNanos = unit.toNanos(periodicDelay);
            // now() gives milliseconds, so these nanosecond times have only millisecond
            // resolution.
            final long firstNowNanos = TimeUnit.MILLISECONDS.toNanos(now());
            final long firstStartInNanos = firstNowNanos + unit.toNanos(initialDelay);
            // Each run replaces the handle held here, so unsubscribing the returned value cancels
            // the pending delay, and the check in call ends the chain.
            final MultipleAssignmentSubscription composite = new MultipleAssignmentSubscription();
            final Task recursiveAction = new Task() {
                long count;
                long lastNowNanos = firstNowNanos;
                long startInNanos = firstStartInNanos;
                @Override 
                public void call() {
                    if (!composite.isUnsubscribed()) {
                        action.call();
                        long nextTickTime;
                        long nowNanos = TimeUnit.MILLISECONDS.toNanos(now());
                        // The clock jumped outside the tolerance: restart the schedule from now
                        if (nowNanos + DRIFT_TOLERANCE_NANOS < lastNowNanos || nowNanos >= lastNowNanos + periodInNanos + DRIFT_TOLERANCE_NANOS) {
                            nextTickTime = nowNanos + periodInNanos;    
                            startInNanos = nextTickTime - (periodInNanos * (++count));
                        } else {
                            // With start at 10 s and a period of 1 s, the first run schedules 11 s
                            // and the second 12 s.
                            nextTickTime = startInNanos + (++count * periodInNanos);
                        }
                        lastNowNanos = nowNanos;
                        composite.set(scheduleDelayed(this, nextTickTime - nowNanos, TimeUnit.NANOSECONDS));
                    }
                }
            };
            MultipleAssignmentSubscription firstCompositeSubscription = new MultipleAssignmentSubscription();
            composite.set(firstCompositeSubscription);
            firstCompositeSubscription.set(scheduleDelayed(recursiveAction, initialDelay, unit));
            return composite;
        }
        public abstract Subscription schedule(Task action);
        public long now() {
            return System.currentTimeMillis();
        }
        public abstract Subscription scheduleDelayed(Task action, long delayTime, TimeUnit unit);
        
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public abstract Worker createWorker();
    
}
