// Stand-in for com.quadalor.apollon.eventbus.EventBus (wallet base SDK): named events delivered to
// registered subscribers' onModuleEvent(Event).
package com.quadalor.apollon.eventbus;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    public static class Event {
        public final String mEventKey;
        public final Object mEventObj;

        public Event(String key, Object obj) {
            mEventKey = key;
            mEventObj = obj;
        }
    }

    private static final EventBus INSTANCE = new EventBus();
    private final Map<String, List<Object>> subscribers = new ConcurrentHashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber, String key) {
        subscribers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(subscriber);
    }

    public void unregister(Object subscriber, String key) {
        List<Object> list = subscribers.get(key);
        if (list != null) {
            list.remove(subscriber);
        }
    }

    public void post(Event event) {
        List<Object> list = subscribers.get(event.mEventKey);
        if (list == null) {
            return;
        }
        for (Object s : list) {
            try {
                Method m = s.getClass().getMethod("onModuleEvent", Event.class);
                m.invoke(s, event);
            } catch (ReflectiveOperationException e) {
                android.util.Log.w("EventBus", "cannot deliver " + event.mEventKey + " to " + s, e);
            }
        }
    }
}
