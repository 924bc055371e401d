/*
 * Callback contract for six activity lifecycle events plus a priority value, with two priority
 * constants; NoOpLifecycleListener reports the default one.
 */
package app.lifecycle;

import android.app.Activity;

public interface ActivityLifecycleListener {
    int PRIORITY_HIGH = 10;
    int PRIORITY_DEFAULT = 1;

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);

    int getPriority();
}
