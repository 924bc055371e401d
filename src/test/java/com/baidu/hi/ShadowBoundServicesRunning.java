package com.baidu.hi;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ServiceConnection;

import com.baidu.hi.activities.ProcessManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity manager as a device's: a service that the app has bound through its ProcessManager
 * is listed as running, beside what a test lists. Robolectric lists only the latter, and an
 * unlisted service had ProcessManager queue the sign-in report again and bind again at each
 * connection, so the main looper never went idle.
 */
@Implements(ActivityManager.class)
public class ShadowBoundServicesRunning extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>(super.getRunningServices(maxNum));
        List<ServiceConnection> bound = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
        for (ProcessManager manager : ProcessManager.INSTANCES.values()) {
            ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), manager.serviceClass);
            if (bound.contains(manager.serviceConnection)
                    && running.stream().noneMatch(info -> name.equals(info.service))) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = name;
                running.add(info);
            }
        }
        return running;
    }
}
