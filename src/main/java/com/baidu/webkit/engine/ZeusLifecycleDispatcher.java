/*
 * Fans engine lifecycle events out to registered observers in registration order. register,
 * unregister and each dispatch method lock the same observers list. A dispatch therefore runs
 * every callback while holding that lock, and other threads cannot change the list until it
 * finishes.
 */
package com.baidu.webkit.engine;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class ZeusLifecycleDispatcher {
    public final ArrayList<IZeusLifecycleObserver> observers = new ArrayList<>();
    public final void dispatchOnCreate(boolean fromSnapshot) {
        // The loop walks the list with its iterator. An observer that registers or unregisters
        // from inside its callback on this thread passes the reentrant lock, but iteration then
        // ends with ConcurrentModificationException.
        synchronized (observers) {
            for (IZeusLifecycleObserver observer : observers) {
                observer.onCreate(fromSnapshot);
            }
        }
    }

    public final void dispatchOnIdle() {
        synchronized (observers) {
            for (IZeusLifecycleObserver observer : observers) {
                observer.onIdle();
            }
        }
    }

    public final void dispatchOnResume() {
        synchronized (observers) {
            for (IZeusLifecycleObserver observer : observers) {
                observer.onResume();
            }
        }
    }

    public final void dispatchOnPause() {
        synchronized (observers) {
            for (IZeusLifecycleObserver observer : observers) {
                observer.onPause();
            }
        }
    }

    public final void dispatchOnDestroy() {
        synchronized (observers) {
            for (IZeusLifecycleObserver observer : observers) {
                observer.onDestroy();
            }
        }
    }

    /**
     * Register a {@link IZeusLifecycleObserver} in engine.
     *
     * @param observer Observer to register.
     */
    public final void register(@NonNull IZeusLifecycleObserver observer) {
        synchronized (observers) {
            // Duplicates are not checked, so an observer added twice gets each event twice.
            observers.add(observer);
        }
    }

    /**
     * Un-register a {@link IZeusLifecycleObserver} from engine.
     *
     * @param observer Observer to un-register.
     */
    public final void unregister(@NonNull IZeusLifecycleObserver observer) {
        synchronized (observers) {
            // Removes only the first matching entry.
            observers.remove(observer);
        }
    }
}
