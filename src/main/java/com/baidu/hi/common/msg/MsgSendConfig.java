package com.baidu.hi.common.msg;

import request.RequestConfig;

public class MsgSendConfig extends RequestConfig {
    public static final int DEFAULT_RETRY_COUNT = 2;
    /**
     * 3 * 1000 = 3000 ms, which is three seconds.
     */
    public static final long DEFAULT_TIMEOUT_MS = 3 * 1000;

    public MsgSendConfig() {
        setRetryCount(DEFAULT_RETRY_COUNT);
        setTimeout(DEFAULT_TIMEOUT_MS);
    }
}
