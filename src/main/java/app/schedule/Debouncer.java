/*
 * Coalesces leading submissions over a delayMillis window. The first leading submit stores
 * produce(true, false, v) and arms a timer, and later ones in the window fold into value with
 * merge and set pending. When the timer fires with pending set, value becomes produce(true, true,
 * value) and the timer is re-armed; otherwise the window closes. A non-leading submit only
 * replaces value. State is guarded by the instance lock.
 */
package app.schedule;

import androidx.annotation.AnyThread;
import androidx.annotation.VisibleForTesting;

import java.util.Timer;
import java.util.TimerTask;

public abstract class Debouncer<T> {
    public final long delayMillis;
    public boolean scheduled;
    public boolean pending;
    public T value;
    public Timer timer;
    public TimerTask timerTask;

    public Debouncer(long delay) {
        this.scheduled = false;
        this.pending = false;
        this.value = null;
        this.delayMillis = delay;
    }

    public abstract T produce(boolean leading, boolean first, T value);
    public abstract T merge(T source, T value);

    @AnyThread
    public void submit(boolean leading, T value) {
        if (!leading) {
            // produce runs outside the lock here, so it may run alongside a timer callback.
            T updated = produce(false, false, value);
            synchronized (this) {
                this.value = updated;
            }
            return;
        }

        synchronized (this) {
            if (!scheduled) {
                this.value = produce(true, false, value);
                scheduleFlush();
            } else if (pending) {
                this.value = merge(this.value, value);
            } else {
                this.value = merge(this.value, value);
                this.pending = true;
            }
        }
    }

    /**
     * Callers hold the instance lock, and any earlier task is cancelled so only the newest one
     * acts.
     */
    public void scheduleFlush() {
        scheduled = true;
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            timerTask.cancel();
            timer.purge();
        }
        timerTask = new ResetTask();
        timer.schedule(timerTask, delayMillis);
    }

    @VisibleForTesting
    public synchronized void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            // Dropping the Timer lets the next scheduleFlush start a new one, because a cancelled
            // Timer accepts no more tasks.
            timer = null;
        }
    }

    public synchronized void reset() {
        // cancelTimer locks too; the fields below are cleared under the same lock.
        cancelTimer();
        timerTask = null;
        scheduled = false;
        pending = false;
        value = null;
    }

    public class ResetTask extends TimerTask {
        @Override
        public void run() {
            synchronized (Debouncer.this) {
                // A task cancelled by reset or replaced by scheduleFlush may still run, and this
                // check makes it do nothing.
                if (timerTask != this) {
                    return;
                }
                if (pending) {
                    pending = false;
                    value = produce(true, true, value);
                    scheduleFlush();
                } else {
                    scheduled = false;
                }
            }
        }
    }
}
