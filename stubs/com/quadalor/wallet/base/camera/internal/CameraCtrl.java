// Stand-in for com.quadalor.wallet.base.camera.internal.CameraCtrl (wallet camera SDK): the camera's
// torch and camera selection, through Android's camera service.
package com.quadalor.wallet.base.camera.internal;

import android.app.ActivityThread;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public class CameraCtrl {
    private static final CameraCtrl INSTANCE = new CameraCtrl();
    private boolean flashOn;

    public static CameraCtrl getInstance() {
        return INSTANCE;
    }

    public void reset() {
        flashOn = false;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void setFlashOn(boolean on) {
        CameraManager cm = cameraManager();
        try {
            if (cm != null && cm.getCameraIdList().length > 0) {
                cm.setTorchMode(cm.getCameraIdList()[0], on);
                flashOn = on;
            }
        } catch (CameraAccessException | IllegalArgumentException e) {
            flashOn = false;
        }
    }

    public boolean isSupportMultiCamera() {
        CameraManager cm = cameraManager();
        try {
            return cm != null && cm.getCameraIdList().length > 1;
        } catch (CameraAccessException e) {
            return false;
        }
    }

    private static CameraManager cameraManager() {
        Context c = ActivityThread.currentApplication();
        return c == null ? null : (CameraManager) c.getSystemService(Context.CAMERA_SERVICE);
    }
}
