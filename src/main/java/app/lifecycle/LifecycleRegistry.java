/*
 * Holds lifecycle listeners; LifecycleHelper looks for one on a context or its base context.
 */
package app.lifecycle;

public interface LifecycleRegistry {
    void registerListener(ActivityLifecycleListener listener);

    void unregisterListener(ActivityLifecycleListener listener);
}
