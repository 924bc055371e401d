package request;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import timeout.RetryTimeout;

/**
 * A request that waits for a success/failure answer within its timeout. execute runs the
 * subclass's work on the calling thread and returns its result.
 */
public abstract class BaseRequest<T> {

    private RetryTimeout timeout = new RetryTimeout();
    private CountDownLatch latch = new CountDownLatch(1);
    private volatile boolean result;
    private volatile boolean timedOut;
    private volatile boolean cancelled;

    public abstract T uploadImage();

    public abstract String getLogTag();

    public T execute() {
        return uploadImage();
    }

    /** Stops the wait at once and uses up the remaining attempts. */
    public void cancel() {
        cancelled = true;
        while (timeout.getRemainingRetries() > 0) {
            timeout.consumeRetry();
        }
        latch.countDown();
    }

    public void setTimeout(RetryTimeout timeout) {
        this.timeout = timeout;
    }

    public RetryTimeout getTimeout() {
        return timeout;
    }

    public void resetState() {
        latch = new CountDownLatch(1);
        result = false;
        timedOut = false;
    }

    public void awaitResult() throws InterruptedException {
        boolean answered = latch.await(timeout.getTimeoutMillis(), TimeUnit.MILLISECONDS);
        timedOut = cancelled || !answered;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public boolean getResult() {
        return result;
    }

    public void onResult(boolean result) {
        this.result = result;
        latch.countDown();
    }
}
