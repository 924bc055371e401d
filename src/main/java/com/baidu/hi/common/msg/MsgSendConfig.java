/*
 * A timeout policy for message sends that presets two retries and a 3000 ms wait through the
 * parent setters.
 */
package com.baidu.hi.common.msg;

import app.timeout.TimeoutPolicy;

public class MsgSendConfig extends TimeoutPolicy {
    public static final int DEFAULT_RETRY_COUNT = 2;
    public static final long DEFAULT_TIMEOUT_MS = 3 * 1000;

    public MsgSendConfig() {
        setRetryTimes(DEFAULT_RETRY_COUNT);
        setAwaitValue(DEFAULT_TIMEOUT_MS);
    }
}
