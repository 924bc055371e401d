/*
 * Sends a module/action message with version, params and body, returning the int that
 * MessageBus.send hands back.
 */
package app.messagebus;

import java.util.Map;

public interface MessageDispatcher {
    int dispatch(String module, String action, String version, Map<String, String> params, String body);
}
