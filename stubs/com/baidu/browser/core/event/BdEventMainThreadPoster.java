// Stand-in for com.baidu.browser.core.event.BdEventMainThreadPoster (browser kit: delivers events on the main thread).
package com.baidu.browser.core.event;

public class BdEventMainThreadPoster extends android.os.Handler {
    public BdEventMainThreadPoster() {
        super(android.os.Looper.getMainLooper());
    }

    /** Runs the given subscription on the main thread when it is a Runnable; other messages are dropped. */
    public void postMessage(Object subscription) {
        if (subscription instanceof Runnable) {
            post((Runnable) subscription);
        }
    }
}
