// Stand-in for com.baidu.wallet.base.widget.clickListener.ReDouAndNetErrClickListener (wallet SDK: a click listener that drops repeated clicks within half a second).
package com.baidu.wallet.base.widget.clickListener;

public abstract class ReDouAndNetErrClickListener implements android.view.View.OnClickListener {
    private long last;

    @Override
    public final void onClick(android.view.View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - last < 500) {
            return;
        }
        last = now;
        doClick(v);
    }

    public abstract void doClick(android.view.View v);
}
