/*
 * Finds a lifecycle registry attached to a Context and registers listeners with it through a weak
 * wrapper, so the registry does not keep the listener alive. getLifecycleRegistry accepts the
 * context itself or the base of one ContextWrapper, and registerLifecycleListener wraps the
 * listener in WeakLifecycleListener before handing it over. Each wrapped event first reads the
 * weak reference. Once the listener has been collected, the next event unregisters the wrapper
 * from the activity that delivered it and is dropped.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.infer.annotation.Nullsafe;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

import com.facebook.common.internal.Preconditions;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class LifecycleHelper {


    @Nullable
    public static LifecycleRegistry getLifecycleRegistry(Context context) {
        // Checks the context itself first and then only one level down: if the base of a wrapper
        // is another ContextWrapper, this returns null even when a registry sits deeper.
        if (context instanceof LifecycleRegistry) {
            return (LifecycleRegistry) context;
        }
        if (context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base instanceof LifecycleRegistry) {
                return (LifecycleRegistry) base;
            }
        }
        return null;
    }

    /**
     * When no registry is found, the listener is not registered and no error is raised. The
     * registry holds only the wrapper, so the caller must keep its own strong reference to the
     * listener, or it may be collected and stop receiving events.
     */
    public static void registerLifecycleListener(ActivityLifecycleListener listener, Context context) {
        LifecycleRegistry registry = getLifecycleRegistry(context);

        if (registry != null) {
            // Each call creates a new wrapper that does not override equals, so registering the
            // same listener twice hands the registry two distinct wrapper objects.
            registry.registerListener(new WeakLifecycleListener(listener));
        }
    }

    /**
     * Forwards lifecycle events to a weakly held listener and unregisters itself
     * once that listener has been collected.
     */
    public static class WeakLifecycleListener extends NoOpLifecycleListener {
        public final WeakReference<ActivityLifecycleListener> listenerRef;

        /**
         * The wrapper inherits getPriority from NoOpLifecycleListener, so it reports
         * PRIORITY_DEFAULT whatever the wrapped listener's own getPriority returns.
         */
        public WeakLifecycleListener(ActivityLifecycleListener listener){
            listenerRef = new WeakReference<ActivityLifecycleListener>(listener);
        }

        @Override
        public void onActivityCreated(Activity activity) {
            ActivityLifecycleListener listener = getListener(activity);
            if (listener != null) {
                listener.onActivityCreated(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ActivityLifecycleListener listener = getListener(activity);
            if (listener != null) {
                listener.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ActivityLifecycleListener listener = getListener(activity);
            if (listener != null) {
                listener.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ActivityLifecycleListener listener = getListener(activity);
            if (listener != null) {
                listener.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ActivityLifecycleListener listener = getListener(activity);
            if (listener != null) {
                listener.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityLifecycleListener listener = getListener(activity);
            if (listener != null) {
                listener.onActivityDestroyed(activity);
            }
        }

        /**
         * Returns null after collection, and every forwarding method then skips the call. In that
         * case the activity must be a LifecycleRegistry: checkArgument throws
         * IllegalArgumentException otherwise, before the wrapper is unregistered.
         */
        @Nullable
        public final ActivityLifecycleListener getListener(Activity activity) {
            ActivityLifecycleListener listener = listenerRef.get();
            if (listener == null) {
                Preconditions.checkArgument(activity instanceof LifecycleRegistry);
                ((LifecycleRegistry) activity).unregisterListener(this);
            }
            return listener;
        }

    }
}
