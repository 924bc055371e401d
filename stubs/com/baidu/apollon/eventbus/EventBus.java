// Stand-in for com.baidu.apollon.eventbus.EventBus (wallet base SDK): keyed events delivered to each
// subscriber's public onModuleEvent(Event) (found by the SDK's SubscriberMethodFinder), on the thread
// its ThreadMode asks for, higher priority first. A sticky registration also gets the last event
// posted with stickiness for its key.
package com.baidu.apollon.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    public enum ThreadMode { PostThread, MainThread, BackgroundThread, Async }

    public class Event {
        public final String mEventKey;
        public final Object mEventObj;

        public Event(String eventKey, Object eventObj) {
            mEventKey = eventKey;
            mEventObj = eventObj;
        }
    }

    private static final EventBus INSTANCE = new EventBus();

    private final Map<String, List<Subscription>> subscriptions = new ConcurrentHashMap<>();
    private final Map<String, Event> stickyEvents = new ConcurrentHashMap<>();
    private final SubscriberMethodFinder finder = new SubscriberMethodFinder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newCachedThreadPool();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber, String eventKey, int priority, ThreadMode mode) {
        add(subscriber, eventKey, priority, mode, false);
    }

    public void register(Object subscriber, String[] eventKeys, int priority, ThreadMode mode) {
        for (String key : eventKeys) {
            add(subscriber, key, priority, mode, false);
        }
    }

    public void registerSticky(Object subscriber, String eventKey, int priority, ThreadMode mode) {
        add(subscriber, eventKey, priority, mode, true);
    }

    private synchronized void add(Object subscriber, String key, int priority, ThreadMode mode, boolean sticky) {
        Subscription s = new Subscription(subscriber, finder.findSubscriberMethods(subscriber.getClass()), key, priority,
                mode == null ? ThreadMode.PostThread : mode);
        List<Subscription> list = subscriptions.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        for (Subscription old : list) {
            if (old.subscriber == subscriber) {
                return;
            }
        }
        int i = 0;
        while (i < list.size() && list.get(i).priority >= priority) {
            i++;
        }
        list.add(i, s);
        Event last = sticky ? stickyEvents.get(key) : null;
        if (last != null) {
            deliver(PendingPost.obtainPendingPost(s, last));
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (List<Subscription> list : subscriptions.values()) {
            removeFrom(list, subscriber);
        }
    }

    public synchronized void unregister(Object subscriber, String eventKey) {
        List<Subscription> list = subscriptions.get(eventKey);
        if (list != null) {
            removeFrom(list, subscriber);
        }
    }

    private static void removeFrom(List<Subscription> list, Object subscriber) {
        List<Subscription> gone = new ArrayList<>();
        for (Subscription s : list) {
            if (s.subscriber == subscriber) {
                gone.add(s);
            }
        }
        list.removeAll(gone);
    }

    public void post(Event event) {
        List<Subscription> list = subscriptions.get(event.mEventKey);
        if (list == null) {
            return;
        }
        for (Subscription s : list) {
            deliver(PendingPost.obtainPendingPost(s, event));
        }
    }

    public void postSticky(Event event) {
        stickyEvents.put(event.mEventKey, event);
        post(event);
    }

    public void removeStickyEvent(String eventKey) {
        stickyEvents.remove(eventKey);
    }

    private void deliver(final PendingPost post) {
        switch (post.subscription.threadMode) {
            case MainThread:
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invoke(post);
                } else {
                    main.post(() -> invoke(post));
                }
                break;
            case BackgroundThread:
            case Async:
                background.execute(() -> invoke(post));
                break;
            default:
                invoke(post);
        }
    }

    private static void invoke(PendingPost post) {
        try {
            post.subscription.method.invoke(post.subscription.subscriber, post.event);
        } catch (InvocationTargetException e) {
            throw new EventBusException("onModuleEvent failed: " + e.getCause());
        } catch (IllegalAccessException e) {
            throw new EventBusException("onModuleEvent not accessible: " + e.getMessage());
        }
    }
}
