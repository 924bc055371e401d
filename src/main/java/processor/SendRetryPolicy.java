package processor;

import app.luckymoney.LuckyMoneyConstants;
import retry.RetryPolicy;

public class SendRetryPolicy extends RetryPolicy {

    public SendRetryPolicy() {
        // Seven sends at most, with waits taken from RETRY_DELAYS_MS.
        setAwaitValues(LuckyMoneyConstants.RETRY_DELAYS_MS);
        setRetryTimes(7);
    }
}
