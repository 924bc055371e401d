// Stand-in for com.baidu.searchbox.ruka.Ruka (performance SDK): an ANR watchdog on the main looper that
// logs when the main thread does not answer within 5 seconds; the looper monitor logs slow messages.
package com.baidu.searchbox.ruka;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

public class Ruka {
    private static Thread anrWatchdog;
    private static boolean looperMonitor;

    public static synchronized void startAnrMonitor(Context context) {
        if (anrWatchdog != null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        anrWatchdog = new Thread(() -> {
            while (true) {
                final long[] answered = {0};
                main.post(() -> answered[0] = SystemClock.uptimeMillis());
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    return;
                }
                if (answered[0] == 0) {
                    Log.w("Ruka", "main thread blocked for 5s");
                }
            }
        }, "ruka-anr");
        anrWatchdog.setDaemon(true);
        anrWatchdog.start();
    }

    public static synchronized void startLooperMonitor(Context context) {
        if (looperMonitor) {
            return;
        }
        looperMonitor = true;
        final long[] start = {0};
        Looper.getMainLooper().setMessageLogging(line -> {
            if (line.startsWith(">>>>> Dispatching")) {
                start[0] = SystemClock.uptimeMillis();
            } else if (line.startsWith("<<<<< Finished") && SystemClock.uptimeMillis() - start[0] > 500) {
                Log.w("Ruka", "slow message: " + line);
            }
        });
    }
}
