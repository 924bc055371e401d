/*
 * Light-sensor listener that drives the camera torch. start stores the camera manager and
 * registers for readings only when the configured front-light mode is AUTO and a light sensor
 * exists. stop unregisters and clears both references. A reading at or below 45 lux turns the
 * torch on, and one at or above 450 turns it off.
 */
package com.baidu.hi.qr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.hi.qr.camera.CameraManager;
import com.google.zxing.client.android.AppConfig;
import com.google.zxing.client.android.cameracontrol.FrontLightMode;

/** In AUTO torch mode, turns the torch on in the dark and off again in bright light. */
final class AmbientLightManager implements SensorEventListener {
    /**
     * Readings between 45 and 450 lux leave the torch as it is, so it does not flicker around a
     * single threshold; 200 lux after 30 keeps the torch on.
     */
    private static final float TOO_DARK_LUX = 45.0f;
    private static final float BRIGHT_ENOUGH_LUX = 450.0f;

    private final Context context;
    private CameraManager cameraManager;
    private Sensor lightSensor;

    AmbientLightManager(Context context) {
        this.context = context;
    }

    void start(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        if (AppConfig.frontLightMode == FrontLightMode.AUTO) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            lightSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            // Without a sensor, lightSensor stays null, so a later stop does nothing.
            if (lightSensor != null) {
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    void stop() {
        if (lightSensor != null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(this);
            // Clearing cameraManager makes any reading delivered after stop do nothing.
            cameraManager = null;
            lightSensor = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For a TYPE_LIGHT sensor, values[0] is the ambient light level in lux.
        float lux = event.values[0];
        if (cameraManager != null) {
            if (lux <= TOO_DARK_LUX) {
                cameraManager.setTorch(true);
            } else if (lux >= BRIGHT_ENOUGH_LUX) {
                cameraManager.setTorch(false);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
