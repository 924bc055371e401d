package app.bos.network;

/**
 * How long a transfer waits for an answer on a kind of network, and how many times it tries.
 */
public abstract class NetworkType {
    public final String name;
    public final long timeoutMillis;
    public final int retryTimes;

    public NetworkType(String name, long timeoutMillis, int retryTimes) {
        this.name = name;
        this.timeoutMillis = timeoutMillis;
        this.retryTimes = retryTimes;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    @Override
    public String toString() {
        return name;
    }
}
