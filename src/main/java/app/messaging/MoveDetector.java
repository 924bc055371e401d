/*
 * Registers itself for accelerometer readings and tells its listener only when the moving state
 * flips, comparing each reading's magnitude with standard gravity.
 */
package app.messaging;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener whether the phone is being moved, from the accelerometer: a reading whose
 * magnitude differs from gravity by more than MOVE_THRESHOLD counts as moving.
 */
public class MoveDetector implements SensorEventListener {
    /**
     * In m/s²; at rest the magnitude is about 9.81, a difference near 0, while a reading of 11.5
     * differs by about 1.69 and counts as moving.
     */
    public static final float MOVE_THRESHOLD = 1.5f;

    public interface MoveListener {
        void notifyMoveStatus(boolean move);
    }

    public final SensorManager sensorManager;
    public final Sensor accelerometer;
    public MoveListener moveListener;
    public boolean moving;

    public MoveDetector(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // Null when the system has no sensor service or no accelerometer; start then registers
        // nothing.
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void setMoveListener(MoveListener listener) {
        moveListener = listener;
    }

    public void start() {
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Resets to not moving without calling the listener, so a later moving reading is reported
        // again.
        moving = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        boolean move = Math.abs(magnitude - SensorManager.GRAVITY_EARTH) > MOVE_THRESHOLD;
        // Only changes are reported; since moving starts false, a first reading at rest gives no
        // callback.
        if (move != moving) {
            moving = move;
            if (moveListener != null) {
                moveListener.notifyMoveStatus(move);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // accuracy changes do not change the moving state
    }
}
