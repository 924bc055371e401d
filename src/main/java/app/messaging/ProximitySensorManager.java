package app.messaging;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the proximity sensor while it has listeners and tells them whether something is near
 * the screen (a reading below the sensor's maximum range).
 */
public class ProximitySensorManager implements SensorEventListener {

    public interface NearbyListener {
        void onNearby(boolean isProximitySensorNearby);
    }

    public final Context context;
    public SensorManager sensorManager;
    public Sensor proximity;
    public final Handler handler;
    public final List<NearbyListener> listeners = new CopyOnWriteArrayList<>();
    public boolean nearby;

    /** handler: thread for the sensor callbacks; null uses the main thread. The sensor is looked up on the
     * first listener, since an activity passes itself before it is attached. */
    public ProximitySensorManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void addListener(NearbyListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            proximity = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        if (listeners.size() == 1 && proximity != null) {
            sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL, handler);
        }
    }

    /** Removes the listener; with notify it is first told that nothing is near any more. */
    public void removeListenerWithNotify(NearbyListener listener, boolean notify) {
        if (!listeners.remove(listener)) {
            return;
        }
        if (notify) {
            listener.onNearby(false);
        }
        if (listeners.isEmpty() && sensorManager != null) {
            sensorManager.unregisterListener(this);
            nearby = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean near = event.values[0] < Math.min(event.sensor.getMaximumRange(), 5f);
        if (near != nearby) {
            nearby = near;
            for (NearbyListener listener : listeners) {
                listener.onNearby(near);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // accuracy changes do not change the near state
    }
}
