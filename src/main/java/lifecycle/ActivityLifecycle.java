/*
 * Tracks one page's started, stopped and destroyed state and relays each change to the registered
 * listeners, which are held weakly.
 */
package lifecycle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import app.events.LifecycleListener;
import app.events.ListenerRegistry;

/**
 * Lifecycle of the page a LifecycleFragment is bound to. Listeners added late are brought to the
 * current state at once; after onDestroy no listener is kept.
 */
public class ActivityLifecycle implements ListenerRegistry {
    /**
     * Weak keys let a listener nobody else holds be collected and drop out; the synchronized
     * wrapper still needs its own lock to iterate.
     */
    private final Set<LifecycleListener> listeners = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>()));
    private boolean started;
    private boolean destroyed;

    @Override
    public void addListener(LifecycleListener listener) {
        if (destroyed) {
            return;
        }
        listeners.add(listener);
        // A listener added before any onStart gets onStop, so it starts out in the stopped state.
        if (started) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    @Override
    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    public void onStart() {
        started = true;
        // Iterating a copy lets a callback add or remove listeners without breaking the loop.
        for (LifecycleListener listener : snapshot()) {
            listener.onStart();
        }
    }

    public void onStop() {
        started = false;
        for (LifecycleListener listener : snapshot()) {
            listener.onStop();
        }
    }

    public void onDestroy() {
        // Listeners get no destroy callback; later adds are dropped by the check in addListener.
        destroyed = true;
        started = false;
        listeners.clear();
    }

    private LifecycleListener[] snapshot() {
        synchronized (listeners) {
            return listeners.toArray(new LifecycleListener[0]);
        }
    }
}
