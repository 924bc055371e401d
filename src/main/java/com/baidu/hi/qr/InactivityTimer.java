/*
 * Keeps at most one delayed finish posted on the main looper, with running recording whether one
 * is armed; onPause and shutdown cancel it and onResume re-arms it for a full five minutes.
 */
package com.baidu.hi.qr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Closes the capture screen after five minutes without a scan while it is in front. */
final class InactivityTimer {
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;
    private boolean running;

    InactivityTimer(Activity activity) {
        this.activity = activity;
        this.finisher = activity::finish;
        onActivity();
    }

    synchronized void onActivity() {
        // Removing first means repeated calls restart the countdown rather than stacking finishes.
        handler.removeCallbacks(finisher);
        running = true;
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    synchronized void onPause() {
        handler.removeCallbacks(finisher);
        running = false;
    }

    synchronized void onResume() {
        if (!running) {
            onActivity();
        }
    }

    synchronized void shutdown() {
        onPause();
    }
}
