package timeout;

/**
 * How long one attempt may wait and how many attempts are left.
 */
public class RetryTimeout {

    private long timeoutMillis;
    private int remainingRetries;

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setRetryCount(int retryCount) {
        this.remainingRetries = retryCount;
    }

    public int getRemainingRetries() {
        return remainingRetries;
    }

    public void consumeRetry() {
        if (remainingRetries > 0) {
            remainingRetries--;
        }
    }
}
