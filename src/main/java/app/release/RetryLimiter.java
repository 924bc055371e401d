/*
 * Counts attempts against a limit, and isAvailable gates further tries. A new or reset limiter is
 * disabled with limit 4 and count 0.
 */
package app.release;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public class RetryLimiter {
    public static final int DEFAULT_LIMIT = 4;

    public boolean enabled;
    public int limit, count;

    public RetryLimiter() {
        reset();
    }

    public void reset() {
        enabled = false;
        limit = DEFAULT_LIMIT;
        resetCount();
    }

    public static RetryLimiter create() {
        return new RetryLimiter();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void increment() {
        count++;
    }

    public void resetCount() {
        count = 0;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * With limit 4, counts 0 to 3 allow a try; after the fourth increment the count is 4 and this
     * returns false until resetCount.
     */
    public boolean isAvailable() {
        return enabled && count < limit;
    }
}
