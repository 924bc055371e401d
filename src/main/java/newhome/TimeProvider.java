package newhome;

import com.baidu.hi.logic.ServerTimeSync;

/**
 * The time that events and reports are stamped with: the server's clock once it has been synced,
 * the device's clock before that.
 */
public final class TimeProvider {

    private static final TimeProvider INSTANCE = new TimeProvider();

    private TimeProvider() {
    }

    public static TimeProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long now() {
        return ServerTimeSync.getInstance().getServerTime();
    }

    public static long currentTime() {
        return now();
    }

    public long getCurrentTime() {
        return now();
    }
}
