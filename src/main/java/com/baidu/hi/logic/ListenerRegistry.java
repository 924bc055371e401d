/*
 * Holds a global, thread-safe list of HiDnsCallback listeners and calls onComplete on each when
 * notifyListeners runs.
 */
package com.baidu.hi.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenerRegistry {
    public static final List<HiDnsCallback> listeners = Collections.synchronizedList(new ArrayList<>());

    public static void register(HiDnsCallback listener) {
        // Removing first keeps one copy per listener when only register is used; add on its own
        // allows duplicates.
        unregister(listener);
        add(listener);
    }

    public static void add(HiDnsCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void clearListeners() {
        listeners.clear();
    }

    public static void notifyListeners() {
        // Iterates over a copy, so a listener may register or unregister from inside onComplete;
        // listeners stay registered after being notified.
        for (HiDnsCallback listener : new ArrayList<>(listeners)) {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    public static void unregister(HiDnsCallback listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
