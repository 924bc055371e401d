package processor;

import app.luckymoney.LuckyMoneyConstants;
import retry.RetryPolicy;

public class NotifyRetryPolicy extends RetryPolicy {

    public NotifyRetryPolicy() {
        // At most three waits, with delays taken from BACKOFF_DELAYS_MS.
        setAwaitValues(LuckyMoneyConstants.BACKOFF_DELAYS_MS);
        setRetryTimes(3);
    }
}
