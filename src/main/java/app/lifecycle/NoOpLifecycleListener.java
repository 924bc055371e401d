/*
 * Implements every lifecycle callback as an empty method and reports PRIORITY_DEFAULT, so
 * subclasses override only the events they need. WeakLifecycleListener overrides all six callbacks
 * and inherits only getPriority.
 */
package app.lifecycle;

import android.app.Activity;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class NoOpLifecycleListener implements ActivityLifecycleListener {
    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public int getPriority() {
        return PRIORITY_DEFAULT;
    }
}
