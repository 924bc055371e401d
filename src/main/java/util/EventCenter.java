package util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The wireless screen module's own event bus: registered handlers each get a copy of every
 * message posted, kept apart from the app's UI events since the codes overlap.
 */
public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();

    private final List<Handler> handlers = new ArrayList<>();

    protected EventCenter() {
    }

    public static EventCenter getInstance() {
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

    public synchronized void sendMessage(Message msg) {
        for (Handler handler : handlers) {
            handler.sendMessage(Message.obtain(msg));
        }
    }

    public void sendEmptyMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        sendMessage(msg);
    }

    public void post(int what) {
        sendEmptyMessage(what);
    }
}
