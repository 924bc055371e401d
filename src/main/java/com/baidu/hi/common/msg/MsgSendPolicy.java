/*
 * Timeout policy with one retry (PRIORITY is passed as the retry count) and an await of
 * Long.MAX_VALUE.
 */
package com.baidu.hi.common.msg;

import app.timeout.TimeoutPolicy;

public class MsgSendPolicy extends TimeoutPolicy {

    public static final long TIMEOUT_MS = Long.MAX_VALUE;// 此处不进行timeout控制
    public static final int PRIORITY = 1;

    public MsgSendPolicy() {
        super();
        setRetryTimes(PRIORITY);
        setAwaitValue(TIMEOUT_MS);
    }
}
