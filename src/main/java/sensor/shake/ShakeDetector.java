/*
 * Listens to the default accelerometer from construction onward and calls the ShakeListener when
 * the change between accepted samples, scaled by elapsed time, reaches SHAKE_THRESHOLD. Samples
 * arriving under 90 ms after the last accepted one are ignored. Registration happens in the
 * constructor, and unregister must be called to stop listening.
 */
package sensor.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    /**
     * 摇一摇的阈值
     */
    public static final int SHAKE_THRESHOLD = 4000;

    /**
     * 摇一摇的间隔时间，默认90毫秒
     */
    public static final int MIN_INTERVAL_MS = 90;

    public final Context context;
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public ShakeListener listener;

    // 记录上次更新时间
    public long lastTime;

    // 记录前一个加速度的X、Y、Z值
    public float lastX;
    public float lastY;
    public float lastZ;

    public ShakeDetector(Context context) {
        this.context = context;
        register();
    }

    public final void register() {
        // If the sensor service or accelerometer is missing, no listener is registered and the
        // detector never fires.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        if (accelerometer != null && sensorManager != null) {
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        // lastTime starts at 0, so the first sample's diffTime is huge. Its speed is near zero and
        // it only seeds lastX, lastY and lastZ.
        long diffTime = currentTime - lastTime;

        // 判断距离上次更新时间是否小于摇一摇的间隔时间，只有大于间隔时间才往下执行
        if (diffTime < MIN_INTERVAL_MS) {
            return;
        }
        lastTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: deltas (30, 40, 0) over 100 ms give magnitude 50, and 50 / 100 × 10000 = 5000 ≥
        // 4000, so it is a shake. The same deltas over 200 ms give 2500, which is not a shake.
        // diffTime is at least 90 here, so the division is never by zero.
        double speed = (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                / diffTime) * 10000;
        //判断手机的摇晃速度是否大于阈值
        if (speed >= SHAKE_THRESHOLD) {
            // With no listener set, detected shakes are ignored.
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    public void unregister() {
        // Throws NullPointerException if the sensor service was unavailable at registration.
        sensorManager.unregisterListener(this);
    }

    public interface ShakeListener {
        void onShake();
    }
}
