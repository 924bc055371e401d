// Stand-in for com.baidu.location.LocationClient (location SDK). Fixes come from Android's
// LocationManager (last known GPS or network location); without one the listeners get a
// BDLocation of type TypeCriteriaException.
package com.baidu.location;

import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each start and each accepted requestLocation delivers one fix on the main thread; unlike the
 * location SDK, scanSpan brings no repeated fixes, timeOut and coorType are ignored, and no
 * network location service is asked. Without privacy consent, a context or location permission,
 * the fix is an empty one of type TypeCriteriaException.
 */
public class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private long lastRequest;

    public LocationClient(Context context) {
        this.context = context;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        addListener(listener);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        addListener(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    private void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        deliverSoon();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    /** 0: request accepted, 1: client not started, 6: asked again within a second. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        long now = System.currentTimeMillis();
        if (now - lastRequest < 1000) {
            return 6;
        }
        lastRequest = now;
        deliverSoon();
        return 0;
    }

    public void enableLocInForeground(int id, Notification notification) {
        // No foreground service is needed to read Android's last known location.
    }

    public void disableLocInForeground(boolean removeNotification) {
    }

    public String getVersion() {
        return "stand-in";
    }

    private void deliverSoon() {
        handler.post(() -> {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (Object l : listeners) {
                if (l instanceof BDLocationListener) {
                    ((BDLocationListener) l).onReceiveLocation(location);
                } else {
                    ((BDAbstractLocationListener) l).onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation readLocation() {
        if (!agreePrivacy || context == null) {
            return new BDLocation();
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            if (lm != null) {
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (provider.equals(LocationManager.GPS_PROVIDER) && !option.openGps) {
                        continue;
                    }
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
            return best != null ? new BDLocation(best) : new BDLocation();
        } catch (SecurityException e) {
            return new BDLocation();
        }
    }
}
