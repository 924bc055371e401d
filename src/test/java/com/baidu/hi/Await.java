package com.baidu.hi;

import android.os.Looper;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * Waits for work the app hands to its threads and main looper: runs the main looper, then asks the
 * probe, up to 600 times, 50 ms apart; null when the probe never answers.
 */
public final class Await {

    private Await() {
    }

    /** Runs what is due on the main looper between probes. */
    public static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
        return poll(probe, null);
    }

    /** Also moves the main looper's clock on by 100 ms between probes, so delayed messages run. */
    public static <T> T waitForAdvancing(Supplier<T> probe) throws InterruptedException {
        return poll(probe, Duration.ofMillis(100));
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
