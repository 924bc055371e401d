/*
 * Base loader whose init stops sending once the retry counter, raised by incrementRetry, exceeds
 * MAX_RETRY_COUNT.
 */
package app.loader;

import android.content.Context;

/**
 * Retryable loader.
 */

public abstract class RetryableLoader extends BaseInfoLoader {
    public static final int MAX_RETRY_COUNT = 5;

    public int retryCount;

    @Override
    public void init(Context ctx) {
        // Sends while retryCount is 0 through 5. After the sixth increment, init returns silently
        // and no callback is notified.
        if (retryCount > MAX_RETRY_COUNT) {
            return;
        }
        super.init(ctx);
    }

    /**
     * increase retry count
     */
    public void incrementRetry() {
        retryCount++;
    }
}
