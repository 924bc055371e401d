/*
 * Request interface where each send names a module, carries either params or a raw body, and
 * reports back through a ResultCallback.
 */
package app.messagebus;

import java.util.Map;

public interface MessageTransport {
    void sendRequest(String module, Map<String, String> params, ResultCallback callback);
    void sendRequestWithHeaders(String module, Map<String, String> params, ResultCallback callback);
    void sendRaw(String module, String body, ResultCallback callback);
}
