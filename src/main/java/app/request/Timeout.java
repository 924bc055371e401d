/*
 * Contract for holding a tagged ProtocolRequest and returning an int from getLeftRetryTimes.
 */
package app.request;

import app.command.ProtocolRequest;

public interface Timeout {

    String getTag();

    ProtocolRequest getTimeout();

    int getLeftRetryTimes();

    void setTimeout(ProtocolRequest timeout);
}
