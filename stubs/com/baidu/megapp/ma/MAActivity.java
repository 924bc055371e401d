// Stand-in for com.baidu.megapp.ma.MAActivity (plugin loader): the base of plugin activities, with a
// process-wide lifecycle hook.
package com.baidu.megapp.ma;

import android.app.Activity;
import android.os.Bundle;

public class MAActivity extends Activity {
    public interface ActivityLifecycleCallbacks {
        void onActivityCreated(Activity activity, Bundle state);
        void onActivityDestroyed(Activity activity);
    }

    private static ActivityLifecycleCallbacks callbacks;

    public static void setActivityLifecycleCallbacks(ActivityLifecycleCallbacks c) {
        callbacks = c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callbacks != null) {
            callbacks.onActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        if (callbacks != null) {
            callbacks.onActivityDestroyed(this);
        }
        super.onDestroy();
    }
}
