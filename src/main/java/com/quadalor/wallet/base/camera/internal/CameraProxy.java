/*
 * Wraps one android.hardware.Camera behind a lazily created singleton so that callers share a
 * single open camera. open() creates the camera once, the other methods forward to it only while
 * the field is non-null, and release() closes it and clears the field so that the next open()
 * makes a new one. The previewing flag, set by startPreview() and stopPreview(), gates the
 * autofocus calls.
 */
package com.quadalor.wallet.base.camera.internal;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.quadalor.wallet.core.utils.LogUtil;

import java.io.IOException;
import java.util.List;

/**
 * camera 代理类
 */
public final class CameraProxy {
    private static final String TAG = "CameraProxy";

    public CameraProxy() {

    }

    public static class CameraProxyHolder{
        /**
         * The holder class is loaded only on the first getInstance() call, which gives lazy,
         * thread-safe creation of the shared instance without locking.
         */
        public static final CameraProxy INSTANCE = new CameraProxy();
    }

    public static final CameraProxy getInstance() {
        return CameraProxyHolder.INSTANCE;
    }

    /**
     * Volatile, so the double-checked read in open() sees a fully assigned camera written by
     * another thread.
     */
    public volatile Camera camera;

    /**
     * Starts true, so autofocus is allowed even before startPreview() has been called through this
     * proxy.
     */
    public boolean previewing = true;

    /**
     * Setter this.camera, and open camera
     * @return camera
     */
    public Camera open(int cameraId) {
        // Double-checked locking means Camera.open() runs once until release() clears the field.
        // When it returns null, every method here does nothing.
        if (camera == null) {
            synchronized (CameraProxy.class) {
                if (camera == null) {
                    camera = Camera.open(cameraId);
                }
            }
        }
        return camera;
    }

    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            camera.setPreviewDisplay(holder);
        }
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }


    public void addCallbackBuffer(byte[] callbackBuffer) {
        if (camera != null) {
            camera.addCallbackBuffer(callbackBuffer);
        }
    }

    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb) {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(cb);
        }
    }

    /**
     * Any throwable from the camera is logged and turned into null, the same result as having no
     * camera, so callers must check for null.
     */
    public Camera.Parameters getParameters() {
        try {
            if (camera != null) {
                return camera.getParameters();
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    public void setParameters(Camera.Parameters params) {
        if (params != null) {
            // Rotation is reset to 0 on every parameter set passed through here, overriding any
            // rotation the caller chose.
            params.setRotation(0);
        }
        if (camera != null) {

            camera.setParameters(params);
        }
    }

    public void startPreview() {
        if (camera != null) {
            previewing = true;
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            previewing = false;
            camera.stopPreview();
        }
    }

    public void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback rawCb8,
                            Camera.PictureCallback jpegCb, Camera.PictureCallback cb) {
        if (camera != null) {
            camera.takePicture(shutterCallback, rawCb8, jpegCb, cb);
        }
    }

    public void autoFocus(Camera.AutoFocusCallback autoFocusCallback) {
        try {
            if (camera != null && previewing) {
                camera.autoFocus(autoFocusCallback);
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "autoFocus: ", e);
        }

    }

    public void cancelAutoFocus() {
        if (camera != null && previewing) {
            camera.cancelAutoFocus();
        }
    }

    /**
     * Cancels focus first, then switches mode and refocuses only when the camera lists the
     * requested mode; for example, asking for a mode missing from getSupportedFocusModes() leaves
     * focus cancelled and the parameters unchanged.
     */
    public void retryAutoFocus(Camera.AutoFocusCallback autoFocusCallback, String useWhatFocusMode) {
        // 先取消再聚焦
        cancelAutoFocus();
        Camera.Parameters params = getParameters();
        if (params == null) {
            return;
        }
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(useWhatFocusMode)) {
            params.setFocusMode(useWhatFocusMode);
            setParameters(params);
            autoFocus(autoFocusCallback);
        }
    }


}
