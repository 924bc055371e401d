/*
 * Timeout policy used by every processor here: one attempt and an await value of Long.MAX_VALUE,
 * so transmitWithRetry runs its loop at most once.
 */
package chat.msg.transfer;

import app.timeout.TimeoutPolicy;

public class TransmitTimeout extends TimeoutPolicy {
    public static final int MAX_RETRIES = 1;
    public static final long NO_TIMEOUT = Long.MAX_VALUE;

    public TransmitTimeout() {
        setRetryTimes(MAX_RETRIES);
        setAwaitValue(NO_TIMEOUT);
    }
}
