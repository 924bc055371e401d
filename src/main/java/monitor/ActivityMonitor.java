package monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.hi.HiApplication;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the app is in the foreground: counts the started activities through the application's
 * lifecycle callbacks, and tells the registered callbacks when the app goes to the background
 * (the last activity stops) or comes back (the first one starts).
 */
public final class ActivityMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Told of the app going to the foreground/background; given activity classes to watch, also told
     * which kind of activity comes up: a watched one, one opened over a watched one, or another.
     */
    public static class ForegroundCallback {
        private final List<Class<?>> targets;

        public ForegroundCallback() {
            this(Collections.<Class<?>>emptyList());
        }

        public ForegroundCallback(List<Class<?>> targets) {
            this.targets = targets;
        }

        public void onForeground() {
        }

        public void onBackground() {
        }

        public void onTargetForeground() {
        }

        public void onIntermediateForeground(boolean foreground) {
        }

        public void onOtherForeground(boolean foreground) {
        }

        public void onActivityResume(boolean isCrossTask) {
        }

        public void onBackToLauncher() {
        }

        void dispatch(Activity activity, boolean resumed, boolean crossTask, boolean targetAlive) {
            if (targets.isEmpty()) {
                return;
            }
            if (targets.contains(activity.getClass())) {
                if (resumed) {
                    onTargetForeground();
                    onActivityResume(crossTask);
                }
            } else if (targetAlive) {
                onIntermediateForeground(resumed);
            } else {
                onOtherForeground(resumed);
            }
        }

        boolean watches(List<Class<?>> classes) {
            for (Class<?> c : classes) {
                if (targets.contains(c)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class LifeCycleListener extends ForegroundCallback {
    }

    private static final ActivityMonitor INSTANCE = new ActivityMonitor();

    private final List<ForegroundCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<Class<?>> aliveActivities = new CopyOnWriteArrayList<>();
    private int startedActivities;
    private int lastTaskId = -1;
    private int resumedActivities;
    private volatile boolean inBackground = true;

    private ActivityMonitor() {
    }

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Starts watching the application's activities; called once from HiApplication.onCreate.
     */
    public static void init() {
        ((Application) HiApplication.context.getApplicationContext()).registerActivityLifecycleCallbacks(INSTANCE);
    }

    public void addForegroundCallback(ForegroundCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeForegroundCallback(ForegroundCallback callback) {
        callbacks.remove(callback);
    }








    public boolean isInBackground() {
        return inBackground;
    }



    public boolean isForeground() {
        return !inBackground;
    }

    /**
     * True while one of the app's activities is resumed (the user is looking at the app).
     */
    public boolean isActive() {
        return resumedActivities > 0;
    }

    /**
     * Floating windows shown over the app hide while the app is in the background.
     */
    public boolean shouldHideWindow() {
        return inBackground;
    }

    /**
     * Marks the app as in the foreground or background ahead of the activity callbacks, telling
     * the callbacks when that changes.
     */
    public void setInBackground(boolean background) {
        if (inBackground == background) {
            return;
        }
        inBackground = background;
        for (ForegroundCallback callback : callbacks) {
            if (background) {
                callback.onBackground();
                if (callback.watches(aliveActivities)) {
                    callback.onBackToLauncher();
                }
            } else {
                callback.onForeground();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        setInBackground(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        if (startedActivities == 0) {
            setInBackground(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivities++;
        boolean crossTask = lastTaskId != -1 && lastTaskId != activity.getTaskId();
        lastTaskId = activity.getTaskId();
        for (ForegroundCallback callback : callbacks) {
            callback.dispatch(activity, true, crossTask, callback.watches(aliveActivities));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedActivities = Math.max(0, resumedActivities - 1);
        for (ForegroundCallback callback : callbacks) {
            callback.dispatch(activity, false, false, callback.watches(aliveActivities));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        aliveActivities.add(activity.getClass());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        aliveActivities.remove(activity.getClass());
    }
}
