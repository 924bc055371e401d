package app.timeout;

/**
 * How long a task waits for an answer and how many times it tries. With awaitValues set, the
 * n-th try waits awaitValues[n] (the last value for any later try); otherwise every try waits
 * awaitValue.
 */
public class TimeoutPolicy {
    public static final long DEFAULT_AWAIT_MS = 30000L;

    public int retryTimes = 1;
    public long awaitValue = DEFAULT_AWAIT_MS;
    public long[] awaitValues;
    /**
     * Tries that have timed out so far.
     */
    public int timedOut;
    /**
     * Told of each timed-out try; null for none.
     */
    public Callback callback;

    public interface Callback {
        void onTimeout(int leftRetryTimes);
    }

    public TimeoutPolicy() {
    }

    public TimeoutPolicy(int retryTimes, long awaitValue) {
        this.retryTimes = retryTimes;
        this.awaitValue = awaitValue;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        this.timedOut = 0;
    }

    public void setAwaitValue(long awaitValue) {
        this.awaitValue = awaitValue;
    }

    public void setAwaitValues(long[] awaitValues) {
        this.awaitValues = awaitValues;
    }

    public long getAwaitValue() {
        if (awaitValues != null && awaitValues.length > 0) {
            return awaitValues[Math.min(timedOut, awaitValues.length - 1)];
        }
        return awaitValue;
    }

    /**
     * The wait of the current try in whole seconds, at least 1.
     */
    public int getTimeoutSeconds() {
        return (int) Math.max(1L, (getAwaitValue() + 999L) / 1000L);
    }

    public int getLeftRetryTimes() {
        return Math.max(0, retryTimes - timedOut);
    }

    public int getRemainingRetries() {
        return getLeftRetryTimes();
    }

    public int remainingCount() {
        return getLeftRetryTimes();
    }

    /**
     * Counts one timed-out try.
     */
    public void onTimeout() {
        timedOut++;
        Callback callback = this.callback;
        if (callback != null) {
            callback.onTimeout(getLeftRetryTimes());
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void decreaseRetryTimes() {
        onTimeout();
    }

    public void consumeRetry() {
        onTimeout();
    }

    public void decrement() {
        onTimeout();
    }
}
