// Stand-in for com.baidu.mapapi.map.BaiduMap (maps SDK). Keeps the map state the app sets (status,
// location layer, markers) without drawing tiles; a status change is reported to the listener.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * animateMapStatus jumps at once just as setMapStatus does, and each change posts start, change
 * and finish to the listener together, whereas the maps SDK animates over time; overlays are only
 * kept in a list, and setMyLocationData is dropped while the location layer is off.
 */
public class BaiduMap {
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MarkerOptions> markers = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMapStatusChangeListener statusListener;

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) {
            myLocationData = data;
        }
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return myLocationConfiguration;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void addOverlay(MarkerOptions options) {
        if (options != null) {
            markers.add(options);
        }
    }

    private void apply(MapStatusUpdate update) {
        if (update == null || update.status == null) {
            return;
        }
        final MapStatus status = update.status.target == null
                ? new MapStatus(mapStatus.target, update.status.zoom) : update.status;
        mapStatus = status;
        final OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            handler.post(() -> {
                l.onMapStatusChangeStart(status);
                l.onMapStatusChangeStart(status, REASON_DEVELOPER_ANIMATION);
                l.onMapStatusChange(status);
                l.onMapStatusChangeFinish(status);
            });
        }
    }
}
