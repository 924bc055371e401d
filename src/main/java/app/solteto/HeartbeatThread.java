/*
 * Passes a stored byte payload to the listener's ping on a single-threaded scheduler, first 2000
 * ms after startHeartbeat and then every intervalMillis, until stopHeartbeat shuts the scheduler
 * down. The instance itself is the scheduled task.
 */
package app.solteto;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HeartbeatThread extends Thread {
    public static final String HEARTBEAT_TAG = "LongSpeechHeartBeat";

    public Listener listener;
    public ScheduledExecutorService executor;
    public int intervalMillis = 1000;
    public byte[] payload; // 传给监听器的数据

    public interface Listener {
        void pong();

        void ping(byte[] payload);
    }

    public void setIntervalMillis(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /* 启动计时任务ping监听器 */
    public int startHeartbeat() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
            // The interval is read only here, so setIntervalMillis needs a stop and restart to
            // take effect. A zero or negative value makes scheduleAtFixedRate throw.
            executor.scheduleAtFixedRate(this, 2000, intervalMillis,
                    TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    /* 请求停止计时器 */
    public synchronized int stopHeartbeat() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
        return 0;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("sdk_long_heart");
        // A null listener throws here, and any thrown exception cancels all later runs.
        listener.ping(payload);
    }
}
