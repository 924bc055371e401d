/*
 * Broadcasts UI events to every registered Android Handler through a process-wide singleton.
 * Callers register handlers, then post events through dispatch, dispatchDelayed or
 * dispatchMessage. Each of these builds or copies one Message per handler and queues it, so
 * delivery happens later on each handler's own thread. The many send, post and notify methods are
 * thin aliases that fill in arg1, arg2, obj or a Bundle and lead into dispatch or dispatchDelayed.
 * The handler list is shared state, guarded by the instance monitor in every method that reads or
 * changes it.
 */
package com.baidu.hi.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class UIEvent {

    public static final String TAG = "UIEvent";
    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built object to
     * another thread.
     */
    public static volatile UIEvent instance;
    /**
     * Registration order is dispatch order. While changed only through register and unregister,
     * the list holds no null and never holds the same Handler twice.
     */
    public final List<Handler> handlers = new ArrayList<>();

    private UIEvent() {
    }

    public static UIEvent getInstance() {
        if (instance == null) {
            synchronized (UIEvent.class) {
                if (instance == null) {
                    instance = new UIEvent();
                }
            }
        }
        return instance;
    }

    /**
     * Returns obj unboxed only when it is a Long, otherwise -1; an Integer 5 in obj therefore
     * yields -1, not 5.
     */
    public static long getObjLong(Message msg) {
        long r = -1;
        if (msg != null) {
            Object o = msg.obj;
            if (o instanceof Long) {
                r = (Long) o;
            }
        }
        return r;
    }

    /**
     * Reads the key written by sendToFriend. A message without that key gives 0, because
     * Bundle.getLong defaults to 0; -1 comes back only for a null message.
     */
    public long getFriendId(Message msg) {
        long r = -1;
        if (msg != null && msg.getData() != null) {
            r = msg.getData().getLong("friend_id");
        }
        return r;
    }

    public void sendToFriend(int event, long friendId) {
        Bundle bundle = new Bundle();
        bundle.putLong("friend_id", friendId);
        getInstance().dispatch(event, 0, 0, null, bundle);
    }
    /**
     * Each handler gets a fresh Message because a queued Message cannot be reused, but all of them
     * share the same obj and Bundle, so a receiver that changes the Bundle changes it for the
     * others. sendMessage only queues, so no handler runs inside this loop while the lock is held.
     */
    public synchronized void dispatch(int what, final int arg1, final int arg2, final Object obj, final Bundle values) {
        if (handlers.isEmpty()) {
            return;
        }
        for (Handler handler : handlers) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            msg.setData(values);
            handler.sendMessage(msg);
        }
    }

    /**
     * Works like dispatch, but each copy is delivered after delayMillis; removeMessages can cancel
     * these copies while their handler is still registered.
     */
    public synchronized void dispatchDelayed(int what, final int arg1, final int arg2, final Object obj,
                                             final Bundle values, long delayMillis) {
        if (handlers.isEmpty()) {
            return;
        }
        for (Handler handler : handlers) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            msg.setData(values);
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }

    /**
     * Copies msg once per handler and never queues the original, so the caller keeps ownership of
     * it.
     */
    public synchronized void dispatchMessage(Message msg) {
        LogUtil.v(TAG, handlers.toString());
        if (handlers.isEmpty()) {
            return;
        }
        for (Handler handler : handlers) {
            // a Message can only be queued once, so each handler gets its own copy
            handler.sendMessage(Message.obtain(msg));
        }
    }

    /**
     * Null is ignored and a handler already present is not added again, so registering twice does
     * not double delivery.
     */
    public synchronized void register(Handler h) {
        if (h == null) {
            return;
        }

        if (!handlers.contains(h)) {
            handlers.add(h);
        }
    }

    /**
     * A handler removed here still receives messages already queued to it.
     */
    public synchronized void unregister(Handler h) {
        handlers.remove(h);
    }

    /**
     * Cancels pending messages with this what, delayed ones included, on each handler registered
     * at call time, whether this class queued them or not.
     */
    public synchronized void removeMessages(int what) {
        if (handlers.isEmpty()) {
            return;
        }
        for (Handler handler : handlers) {
            handler.removeMessages(what);
        }
    }

    /**
     * The methods from here down only choose which of arg1, arg2, obj and the Bundle to fill; any
     * field left unset is 0 or null.
     */
    public void sendEmpty(int what) {
        dispatch(what, 0, 0, null, null);
    }

    public void sendArg1(int what, int arg1) {
        dispatch(what, arg1, 0, null, null);
    }

    public void sendArgs2(int what, int arg1, int arg2) {
        dispatch(what, arg1, arg2, null, null);
    }

    public void sendBundle(int what, Bundle bundle) {
        dispatch(what, 0, 0, null, bundle);
    }

    /**
     * obj comes before arg1 in this signature, while dispatch takes arg1 first.
     */
    public void sendLong(int what, Long obj, int arg1) {
        dispatch(what, arg1, 0, obj, null);
    }

    public void sendObject(int what, Object obj) {
        dispatch(what, 0, 0, obj, null);
    }

    public void sendObjectArg1(int what, Object obj, int arg1) {
        dispatch(what, arg1, 0, obj, null);
    }

    public void sendString(int what, String str) {
        dispatch(what, 0, 0, str, null);
    }

    public void sendStringArg1(int what, String str, int arg1) {
        dispatch(what, arg1, 0, str, null);
    }

    /**
     * The only alias with a delay; all the others deliver at once.
     */
    public void sendDelayed(int what, long delayMillis) {
        dispatchDelayed(what, 0, 0, null, null, delayMillis);
    }

    public void send(int what) {
        sendEmpty(what);
    }

    public void sendEvent(int what) {
        sendEmpty(what);
    }

    public void sendEmptyMessage(int what) {
        sendEmpty(what);
    }

    public void post(int what) {
        sendEmpty(what);
    }

    public void postEvent(int what) {
        sendEmpty(what);
    }

    public void notifyEvent(int what) {
        sendEmpty(what);
    }

    /**
     * The Boolean travels in obj, so receivers read it from msg.obj, not from arg1.
     */
    public void notifyEvent(int what, Boolean value) {
        sendObject(what, value);
    }

    public void send(int what, Object obj) {
        sendObject(what, obj);
    }

    public void postEvent(int what, Object obj) {
        sendObject(what, obj);
    }

    public void post(int what, Bundle bundle) {
        sendBundle(what, bundle);
    }

    public void sendEvent(int what, Bundle bundle) {
        sendBundle(what, bundle);
    }

    public void sendMessage(int what, Bundle bundle) {
        sendBundle(what, bundle);
    }

    public void sendMessage(int what, String str) {
        sendString(what, str);
    }

    public void sendMessage(int what, Long obj, int arg1) {
        sendLong(what, obj, arg1);
    }

    public void sendMessageCode(int what, String str, int arg1) {
        sendStringArg1(what, str, arg1);
    }

    public void sendArg(int what, int arg1) {
        sendArg1(what, arg1);
    }

    public void sendEventArg(int what, int arg1) {
        sendArg1(what, arg1);
    }

    public void sendWithArgs(int what, int arg1, int arg2) {
        sendArgs2(what, arg1, arg2);
    }

    public void send(int what, int arg1, int arg2, Object obj, Bundle values) {
        dispatch(what, arg1, arg2, obj, values);
    }

    public void sendEvent(int what, int arg1, int arg2, Object obj, Bundle values) {
        dispatch(what, arg1, arg2, obj, values);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj, Bundle values) {
        dispatch(what, arg1, arg2, obj, values);
    }

    public void sendDetail(int what, int arg1, int arg2, Object obj, Bundle values) {
        dispatch(what, arg1, arg2, obj, values);
    }

    public void sendEventWithBundle(int what, int arg1, int arg2, Object obj, Bundle values) {
        dispatch(what, arg1, arg2, obj, values);
    }

    public void sendListMessage(int what, Object list, int arg1) {
        dispatch(what, arg1, 0, list, null);
    }

    public void registerHandler(Handler h) {
        register(h);
    }

    public void addHandler(Handler h) {
        register(h);
    }

    public void unregisterHandler(Handler h) {
        unregister(h);
    }

    public void removeHandler(Handler h) {
        unregister(h);
    }

    public long getFriendIdFromMessage(Message msg) {
        return getFriendId(msg);
    }
}
