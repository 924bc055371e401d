package com.baidu.hi;

import android.os.Looper;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * Waits for work the app hands to its threads and main looper: runs the main looper, then asks the
 * probe, up to 600 times, 50 ms apart; null when the probe never answers.
 */
public final class Await {

    private Await() {
    }

    /**
     * Frames (layout, drawing, view animations) come only when the clock moves on (waitForAdvancing):
     * a chat row's sending spinner turns until the server answers, and with frames drawn as soon as
     * they are asked for, every idle() of the main looper would draw it again without end.
     */
    public static void framesOnClock() {
        ShadowChoreographer.setPaused(true);
    }

    /** Runs what is due on the main looper between probes. */
    public static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
        return poll(probe, null);
    }

    /** Also moves the main looper's clock on by 100 ms between probes, so delayed messages run. */
    public static <T> T waitForAdvancing(Supplier<T> probe) throws InterruptedException {
        return poll(probe, Duration.ofMillis(100));
    }

    /**
     * Work that another thread hands to a looper with a delay (the notification thread's check of a
     * received message, 500 ms on), the looper held paused: waits until it is handed over, then runs
     * all of it, moving the clock on to its time. False when nothing came.
     */
    public static boolean drain(Looper looper) throws InterruptedException {
        ShadowLooper shadow = Shadows.shadowOf(looper);
        if (waitForAdvancing(() -> shadow.getNextScheduledTaskTime().isZero() ? null : true) == null) {
            return false;
        }
        shadow.runToEndOfTasks();
        return true;
    }

    private static <T> T poll(Supplier<T> probe, Duration step) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            if (step == null) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            } else {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(step);
            }
            T value = probe.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
