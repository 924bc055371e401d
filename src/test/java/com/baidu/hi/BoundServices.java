package com.baidu.hi;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric as the system that hosts the app's own services: binding one connects to the real
 * service, which the activity manager then lists as running (the app only talks to a service it
 * sees running).
 */
public final class BoundServices {

    private BoundServices() {
    }

    public static <T extends Service> T bind(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        T service = Robolectric.buildService(type, intent).create().get();
        ComponentName name = new ComponentName(app, type);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(intent));
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>(manager.getRunningServices(Integer.MAX_VALUE));
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = name;
        running.add(info);
        Shadows.shadowOf(manager).setServices(running);
        return service;
    }
}
