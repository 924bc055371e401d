/*
 * Bridge module under device and shake. start registers an accelerometer listener that sends the
 * page a "shake" event when the acceleration beyond gravity passes SHAKE_THRESHOLD, at most once
 * per SHAKE_INTERVAL_MS. stop and release unregister it, and the module holds one listener at a
 * time.
 */
package com.baidu.hi.webapp.core.webview.module.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.webapp.utils.HiModule;

import newhome.JsBridgeResponse;

/**
 * device.shake：摇一摇，加速度超过阈值时给页面发事件
 */
public class DeviceShakeModule extends HiModule implements DevicePlatform {

    public static final float SHAKE_THRESHOLD = 15f;

    public static final long SHAKE_INTERVAL_MS = 1000L;

    public SensorEventListener shakeListener;

    /**
     * Time of the last reported shake; it keeps its value across restarts of listening.
     */
    public long lastShakeTime;

    @Override
    public String[] getMultiModule() {
        return new String[]{MODULE_DEVICE, MODULE_SHAKE};
    }

    public final SensorManager sensorManager() {
        return (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    @JSBridgeMethod
    public void start(JBMap jbMap) {
        final JsBridgeResponse response = new JsBridgeResponse(jbMap);
        SensorManager manager = sensorManager();
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            response.fail("no accelerometer");
            return;
        }
        // Drops a listener left by an earlier start, so two never fire for one page.
        stopListening();
        shakeListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Magnitude minus gravity: values (25, 0, 0) give about 15.19, which is above the
                // threshold, while (20, 10, 5) give about 13.1 and are ignored.
                double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
                long now = System.currentTimeMillis();
                // Both tests must pass, so a shake lasting several readings sends one event per
                // SHAKE_INTERVAL_MS.
                if (force > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL_MS) {
                    lastShakeTime = now;
                    response.sendEvent("shake");
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // 精度变化不影响摇动判断
            }
        };
        manager.registerListener(shakeListener, sensor, SensorManager.SENSOR_DELAY_UI);
        response.success();
    }

    @JSBridgeMethod
    public void stop(JBMap jbMap) {
        stopListening();
        new JsBridgeResponse(jbMap).success();
    }

    public final void stopListening() {
        SensorManager manager = sensorManager();
        if (shakeListener != null && manager != null) {
            manager.unregisterListener(shakeListener);
        }
        // Cleared even when no sensor manager is available, so a later start begins from nothing.
        shakeListener = null;
    }

    @Override
    public void release() {
        stopListening();
        super.release();
    }
}
