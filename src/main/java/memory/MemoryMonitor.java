/*
 * Runs a self-reposting sampler on a caller-given handler and keeps the samples with the lowest
 * and the highest total PSS since the last start. After each sample it hands both, with the device
 * RAM label, to the listener. One process-wide instance owns the sampler, so start and stop can
 * replace or cancel it.
 */
package memory;

import android.content.Context;
import android.os.Handler;

import com.baidu.hi.utils.DeviceInfo2;

/**
 * Samples the app's memory every interval on the given handler and reports the lowest and the
 * highest sample since monitoring started, with the device RAM, to the listener.
 */
public final class MemoryMonitor {

    public interface MemoryListener {
        void onMemory(MemoryInfo usedMin, MemoryInfo usedMax, String ram);
    }

    private static volatile MemoryMonitor instance;

    private final Context context;
    private MemoryInfo usedMin;
    private MemoryInfo usedMax;
    private Runnable sampler;

    private MemoryMonitor(Context context) {
        // Holding the application context keeps the singleton from retaining a page.
        this.context = context.getApplicationContext();
    }

    public static MemoryMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (MemoryMonitor.class) {
                if (instance == null) {
                    instance = new MemoryMonitor(context);
                }
            }
        }
        return instance;
    }

    public synchronized void start(final long intervalMs, final Handler handler, final MemoryListener listener) {
        // Cancels any running sampler first; that removal uses the handler passed now, so start
        // and stop need the same handler each time.
        stop(handler);
        usedMin = null;
        usedMax = null;
        final String ram = DeviceInfo2.MemoryInfo.getTotalMemGb(context) + "G";
        sampler = new Runnable() {
            @Override
            public void run() {
                MemoryInfo current = MemoryInfo.sample();
                // Only total PSS decides min and max: samples of 300, 250 and 320 leave min at 250
                // and max at 320.
                if (usedMin == null || current.getAppTotalMemory() < usedMin.getAppTotalMemory()) {
                    usedMin = current;
                }
                if (usedMax == null || current.getAppTotalMemory() > usedMax.getAppTotalMemory()) {
                    usedMax = current;
                }
                listener.onMemory(usedMin, usedMax, ram);
                handler.postDelayed(this, intervalMs);
            }
        };
        // The first sample comes one interval after start, not at once.
        handler.postDelayed(sampler, intervalMs);
    }

    public synchronized void stop(Handler handler) {
        if (sampler != null) {
            handler.removeCallbacks(sampler);
            sampler = null;
        }
    }
}
