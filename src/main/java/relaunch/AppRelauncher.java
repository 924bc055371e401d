package relaunch;

import com.baidu.hi.ActivityStackManager;

/**
 * Restarts the open pages from the main screen, so that a changed locale shows everywhere.
 */
public class AppRelauncher {
    private static volatile AppRelauncher instance;

    public static AppRelauncher getInstance() {
        if (instance == null) {
            synchronized (AppRelauncher.class) {
                if (instance == null) {
                    instance = new AppRelauncher();
                }
            }
        }
        return instance;
    }

    public void relaunch() {
        // Nothing to restart while no page is open; the next page reads the new locale itself.
        if (!ActivityStackManager.activityStack.isEmpty()) {
            ActivityStackManager.restartMainActivity();
        }
    }
}
