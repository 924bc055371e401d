/*
 * Routes outgoing messages to a pluggable dispatcher and turns one incoming message type into a
 * lifecycle callback on its registered listener.
 */
package app.messagebus;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MessageBus {
    public MessageDispatcher dispatcher;
    public MessageTransport transport;
    public MultimediaLifecycle listener;

    /**
     * Matches only the exact, case-sensitive key "multimedia:create"; code, params and body are
     * ignored, and without a listener nothing happens.
     */
    public void onMessage(int code, String module, String action, Map<String, String> params, String body) {
        if (listener != null) {
            String type = module + ":" + action;
            if ("multimedia:create".equals(type)) {
                listener.onCreateMultimedia();
            }
        }
    }

    public void setDispatcher(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setTransport(MessageTransport transport) {
        this.transport = transport;
    }

    public void setListener(MultimediaLifecycle listener) {
        this.listener = listener;
    }

    /**
     * Returns the dispatcher's result unchanged; if setDispatcher was never called, dispatcher is
     * null and this throws NullPointerException.
     */
    public int send(String module, String action, String version, Map<String, String> params, String body) {
        return dispatcher.dispatch(module, action, version, params, body);
    }

    public void onMessageDone(int code, String module, String action, Map<String, String> params, String body) {
    }

    /**
     * Always an immutable empty list, so callers cannot add to it.
     */
    public List<String> getPendingTags() {
        return Collections.emptyList();
    }
}
