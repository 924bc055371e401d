/*
 * Services RetryControl needs from its owner: logging, a raw send returning a sequence number, and
 * relogin.
 */
package com.baidu.hi.net;

import app.command.ProtocolRequest;

public interface RetryHost {
    void logInfo(String msg);

    void logError(String msg, Exception e);

    int sendRaw(ProtocolRequest request);

    void relogin();
}
