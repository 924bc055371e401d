// Stand-in for com.baidu.megapp.util.ActivityCheckUtils (plugin loader): an activity being re-created
// after its process died without its plugin should skip its creation work.
package com.baidu.megapp.util;

import android.app.Activity;

public class ActivityCheckUtils {
    public static boolean shouldSkipCreate(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
