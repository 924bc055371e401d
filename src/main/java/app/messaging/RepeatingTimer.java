/*
 * Runs a callback repeatedly at a fixed interval on this Handler's looper. start sets the interval
 * and a base time, then ticks at once, so the callback first runs immediately. Each tick schedules
 * the next one on the interval grid before running the callback. stop removes the pending tick and
 * clears running, so a tick already dequeued returns without firing.
 */
package app.messaging;

import android.os.Handler;
import android.os.SystemClock;

public class RepeatingTimer extends Handler {
    public class TickRunnable implements Runnable {
        @Override
        public void run() {
            tick();
        }
    }

    public final Runnable callback;

    public final Runnable tickRunnable = new TickRunnable();

    public long intervalMillis = 0;

    public long lastFireTime = 0;

    public boolean running = false;

    public RepeatingTimer(Runnable callback) {
        this.callback = callback;
    }

    public void stop() {
        removeCallbacks(tickRunnable);
        running = false;
    }

    public void tick() {
        // Checked so a tick already dequeued when stop ran does nothing.
        if (!running) {
            return;
        }

        long now = SystemClock.uptimeMillis();

        // Advances from the last fire time in whole intervals until the result is past now, so a
        // late tick skips missed slots instead of firing them in a burst. For example,
        // lastFireTime 1000, interval 100 and now 1250 give 1300.
        long nextTime = lastFireTime;
        do {
            nextTime += intervalMillis;
        } while (now >= nextTime);

        // Posting before the callback runs lets the callback call stop() and cancel this next
        // tick.
        postAtTime(tickRunnable, nextTime);
        lastFireTime = nextTime;

        callback.run();
    }

    public boolean start(long millis) {
        // A non-positive interval is rejected. It would also keep the catch-up loop in tick from
        // ever advancing.
        if (millis <= 0) {
            return false;
        }

        // Removes any pending tick, so a restart never leaves two schedules running.
        stop();
        this.intervalMillis = millis;
        this.lastFireTime = SystemClock.uptimeMillis();
        this.running = true;

        tick();
        return true;
    }
}
