/*
 * Auto-rotate watcher: register subscribes it to the auto-rotate setting only (false: no
 * descendant URIs), onChange runs on the given handler and calls the listener, and unregister also
 * drops the listener, so setListener must be called again after re-registering.
 */
package com.baidu.hi.videolive.utils;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the system auto-rotate setting between register and unregister and tells its listener
 * each time the user turns it on or off.
 */
public class RotationObserver extends ContentObserver {

    public interface Listener {
        void onOrientationChanged();
    }

    private final ContentResolver resolver;
    private Listener listener;

    public RotationObserver(Handler handler, ContentResolver resolver) {
        super(handler);
        this.resolver = resolver;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void register() {
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
    }

    public void unregister() {
        resolver.unregisterContentObserver(this);
        listener = null;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Read once into a local, so an unregister that nulls the field between the check and the
        // call cannot cause a NullPointerException.
        Listener current = listener;
        if (current != null) {
            current.onOrientationChanged();
        }
    }
}
