// Stand-in for com.baidu.wallet.core.permissions.DelayedTaskRunner (wallet SDK): runs a task on the main
// thread after a delay.
package com.baidu.wallet.core.permissions;

public class DelayedTaskRunner {
    private static final android.os.Handler MAIN = new android.os.Handler(android.os.Looper.getMainLooper());

    public static void post(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }
}
