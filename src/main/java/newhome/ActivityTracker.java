package newhome;

import android.app.Activity;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;

/**
 * The app's open activities, as kept by ActivityStackManager: the one on top and lookups by
 * class. Activities that are not BaseActivity subclasses add and remove themselves here.
 */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static Activity getTopActivity() {
        return ActivityStackManager.getTopActivity();
    }

    /**
     * The page on top when it can start a contact pick and take its result (a native SelectActivity
     * or a Flutter page); null otherwise.
     */
    public static SelectResultListener getSelectHost() {
        Activity top = getTopActivity();
        return top instanceof SelectResultListener ? (SelectResultListener) top : null;
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static Activity findActivity(Class<?> cls) {
        return ActivityStackManager.findActivityOf(cls);
    }

    public static void add(Activity activity) {
        ActivityStackManager.addActivity(activity);
    }

    public static void remove(Activity activity) {
        ActivityStackManager.removeActivity(activity);
    }
}
