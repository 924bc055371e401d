/*
 * Timeout policy for HTTP sends: delays from RETRY_DELAYS_MS, with seven retries.
 */
package processor;

import app.luckymoney.LuckyMoneyConstants;
import app.timeout.TimeoutPolicy;

public class SendRetryPolicy extends TimeoutPolicy {

    public SendRetryPolicy() {
        setAwaitValues(LuckyMoneyConstants.RETRY_DELAYS_MS);
        setRetryTimes(7);
    }
}
