/*
 * Services CommandTimeoutManager needs: logging, a timeout notice, and posting callbacks to run
 * elsewhere.
 */
package com.baidu.hi.net;

public interface TimeoutHost {
    void logInfo2(String msg);

    void logError2(String msg, Exception e);

    void onTimeoutsFired();

    void post(Runnable r);
}
