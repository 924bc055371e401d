package com.baidu.hi.videolive.utils;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Watches the system auto-rotate setting between start and stop and tells its listeners each time
 * the user turns it on or off.
 */
public class RotationObserver extends ContentObserver {

    public interface Listener {
        void onOrientationChanged();
    }

    private final ContentResolver resolver;
    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();

    public RotationObserver(Handler handler, ContentResolver resolver) {
        super(handler);
        this.resolver = resolver;
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void start() {
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
    }

    public void stop() {
        resolver.unregisterContentObserver(this);
        listeners.clear();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        for (Listener listener : listeners) {
            listener.onOrientationChanged();
        }
    }
}
