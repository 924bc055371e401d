package app.relay;

import timeout.RetryTimeout;

public class RelayRequestConfig extends RetryTimeout {

    public RelayRequestConfig() {
        super();
        // 60000 ms is one minute; the retry budget is two.
        setTimeoutMillis(60000L);
        setRetryCount(2);
    }
}
