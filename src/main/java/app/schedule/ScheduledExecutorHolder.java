/*
 * Lazily created singleton owning one ScheduledThreadPoolExecutor sized to the processor count.
 * post, scheduleRepeating and removeTask forward to it and do nothing after shutdown has cleared
 * it.
 */
package app.schedule;

import com.baidu.hi.utils.LogUtil;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScheduledExecutorHolder {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    public static volatile ScheduledExecutorHolder instance;

    public ScheduledThreadPoolExecutor executor = null;

    public static ScheduledExecutorHolder getInstance() {
        if (instance == null) {
            synchronized (ScheduledExecutorHolder.class) {
                if (instance == null) {
                    instance = new ScheduledExecutorHolder();
                }
            }
        }
        return instance;
    }

    public ScheduledExecutorHolder() {
        int cpuNum = Runtime.getRuntime().availableProcessors();
        executor = new ScheduledThreadPoolExecutor(cpuNum);
    }

    public void scheduleRepeating(Runnable runnable, long delayTime) {
        if (executor != null) {
            // The first run starts immediately, then repeats every delayTime milliseconds at a
            // fixed rate.
            executor.scheduleAtFixedRate(runnable, 0, delayTime, TimeUnit.MILLISECONDS);
        }
    }

    public void shutdown() {
        if (executor != null) {
            try {
                executor.shutdown();
                executor.shutdownNow();
            } catch (Exception e) {
                LogUtil.e("", "", e);
            }
            // The singleton itself is kept, so later calls on it become no-ops and no new executor
            // is made.
            executor = null;
        }
    }

    public void post(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        }
    }

    public void removeTask(Runnable runnable) {
        if (executor != null) {
            executor.remove(runnable);
        }
    }
}
