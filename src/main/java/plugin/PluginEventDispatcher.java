package plugin;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the plugin viewers' results back to the activity that opened them: registered
 * handlers each get a copy of every event, with the event's data (if any) as the message's obj.
 */
public final class PluginEventDispatcher {
    private static final PluginEventDispatcher INSTANCE = new PluginEventDispatcher();

    private final List<Handler> handlers = new ArrayList<>();

    private PluginEventDispatcher() {
    }

    public static PluginEventDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void unregister(Handler handler) {
        handlers.remove(handler);
    }

    public synchronized void dispatchWithData(int what, Object data) {
        for (Handler handler : handlers) {
            handler.sendMessage(Message.obtain(handler, what, data));
        }
    }

    public void dispatch(int what) {
        dispatchWithData(what, null);
    }

    public void post(int what) {
        dispatch(what);
    }

    public void notifyEvent(int what) {
        dispatch(what);
    }

    public void postWithData(int what, Object data) {
        dispatchWithData(what, data);
    }

    public void notifyEventWithData(int what, Object data) {
        dispatchWithData(what, data);
    }

    public void dispatchWithParams(int what, Object data) {
        dispatchWithData(what, data);
    }
}
