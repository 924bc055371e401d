// Stand-in for com.andrognito.patternlockview.utils.ResourceUtils (PatternLockView library, not
// served): the helper the code calls to check that an activity can still show UI.
package com.andrognito.patternlockview.utils;

import android.app.Activity;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isActivityActive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
