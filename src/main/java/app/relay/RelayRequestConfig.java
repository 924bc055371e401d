/*
 * Timeout policy for relay requests: an await value of 60000 and two retries.
 */
package app.relay;

import app.timeout.TimeoutPolicy;

public class RelayRequestConfig extends TimeoutPolicy {

    public RelayRequestConfig() {
        super();
        setAwaitValue(60000L);
        setRetryTimes(2);
    }
}
