/*
 * Timeout policy for notify waits: delays come from BACKOFF_DELAYS_MS, with three retries.
 */
package processor;

import app.luckymoney.LuckyMoneyConstants;
import app.timeout.TimeoutPolicy;

public class NotifyRetryPolicy extends TimeoutPolicy {

    public NotifyRetryPolicy() {
        setAwaitValues(LuckyMoneyConstants.BACKOFF_DELAYS_MS);
        setRetryTimes(3);
    }
}
