// Stand-in for com.baidu.wallet.core.ObserveClickIntervalListener (wallet SDK): a click listener that
// takes one click in half a second and drops the repeats.
package com.baidu.wallet.core;

public abstract class ObserveClickIntervalListener implements android.view.View.OnClickListener {
    private long last;

    @Override
    public final void onClick(android.view.View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - last < 500) {
            return;
        }
        last = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(android.view.View v);
}
