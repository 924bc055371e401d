/*
 * Configures a legacy android.hardware.Camera for barcode scanning. setCameraInfo stores a
 * CameraDescriptor and then runs the base class's initFromCameraParameters. configure then applies
 * the flash, scene mode, preview flags and the preview size held in the inherited
 * cameraResolution, and reads back the size the driver actually took. The focus, torch and zoom
 * methods each read the current parameters, change them and write them back. When the driver
 * rejects a write, the error is logged and nothing is thrown. Until a descriptor is set, the
 * getters return fixed fallback values.
 */
package camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.view.Surface;
import android.view.WindowManager;

import com.baidu.hi.utils.LogUtil;
import com.google.zxing.client.android.cameracontrol.CameraFacing;
import com.google.zxing.client.android.cameracontrol.FrontLightMode;

import java.lang.reflect.Method;

import app.scan.camera.CameraConfigBase;
import app.scan.camera.CameraConfigUtils;

/**
 * configure camera
 */
public final class CameraConfigManager extends CameraConfigBase {

    public static final String TAG = "CameraConfigurationManager";

    /**
     * Stays null until setCameraInfo receives a non-null descriptor; the getters below check it
     * before use.
     */
    public CameraDescriptor cameraInfo;

    public CameraConfigManager(Context context) {
        super(context);
    }

    /**
     * 查找预览窗口的尺寸
     *
     * @param surfaceSize
     * @return the camera定义的预览尺寸
     */
    @Override
    public Point findPreviewSize(Point surfaceSize) {

        // Returns null when there is no descriptor, camera or parameters, so callers must handle a
        // null size.
        if (cameraInfo != null && cameraInfo.getCamera() != null
                && cameraInfo.getCamera().getParameters() != null) {
            return CameraConfigUtils.getBestPreviewSize(cameraInfo.getCamera().getParameters(), surfaceSize);
        }

        return null;
    }

    /**
     * return camera facing information
     */
    @Override
    public CameraFacing getCameraFacing() {
        // With no descriptor, the camera is reported as back-facing.
        if (cameraInfo == null) {
            return CameraFacing.BACK;
        }
        return cameraInfo.getFacing();
    }

    /**
     * return sensor rotation of camera
     */
    @Override
    public int getSensorOrientation() {
        // With no descriptor, a 90-degree sensor orientation is assumed.
        if (cameraInfo == null) {
            return 90;
        }
        return cameraInfo.getOrientation();
    }

    /**
     * Returns the clockwise rotation the preview needs for the current display rotation. The
     * caller's id is first passed through CameraIdResolver.getCameraId. Example: a back camera
     * with orientation 90 on a display rotated 90 gives (90-90+360)%360 = 0.
     */
    public int getCameraDisplayOrientation(Context context, int cameraId) {
        int realId = CameraIdResolver.getCameraId(cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(realId, info);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int rotation = manager.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            // An unrecognised rotation value leaves degrees at 0.
            default:
                break;
        }
        int result;
        // The front camera image is mirrored, so its sum is taken away from 360. Example:
        // orientation 270 with degrees 0 gives 270, then (360-270)%360 = 90. The final %360 turns
        // a sum of 0 into 0 rather than 360.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Adding 360 keeps the value non-negative before the modulo. Example: orientation 0
            // with degrees 270 gives 90 rather than -270.
            result = (info.orientation - degrees + 360) % 360;
        }
        LogUtil.d(TAG, "getCameraDisplayOrientation: " + result);
        return result;
    }

    /**
     * 找出闪光灯的状态
     *
     * @param theCamera
     * @return true if flash is on
     */
    public boolean isFlashOn(Camera theCamera) {
        boolean is_on = false;

        // A null camera or null parameters count as flash off.
        if (theCamera == null || theCamera.getParameters() == null) {
            return is_on;
        }

        Parameters parameter = theCamera.getParameters();
        String flashMode = parameter.getFlashMode();
        // Both FLASH_MODE_ON and FLASH_MODE_TORCH count as on; any other mode counts as off.
        if (Parameters.FLASH_MODE_ON.equals(flashMode) || Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            is_on = true;
        }
        return is_on;
    }

    @SuppressLint("NewApi")
    public void setCameraInfo(CameraDescriptor camera) {
        // A null descriptor is ignored and the previous one is kept.
        if (null == camera) {
            return;
        }
        cameraInfo = camera;
        // Runs only after the new descriptor is stored, so any override here that the base
        // initialisation reaches reads the new camera.
        initFromCameraParameters();
    }

    public final void applyFlashMode(Camera.Parameters parameters, boolean safeMode) {
        // The torch is requested only when the shared AppConfig.frontLightMode is
        // FrontLightMode.ON.
        setFlashLight(parameters, (FrontLightMode.ON == com.google.zxing.client.android.AppConfig.frontLightMode), safeMode);
    }

    /**
     * The camera must not be null, and cameraResolution must already hold the target preview size.
     */
    public void configure(CameraDescriptor camera, boolean safeMode) {
        Camera theCamera = camera.getCamera();
        Parameters parameters = theCamera.getParameters();
        // If the driver gives no parameters, the method returns with nothing changed.
        if (parameters == null) {
            LogUtil.d(TAG, "Device error: no camera parameters are available. Proceeding without configuration.");
            return;
        }

        LogUtil.d(TAG, "Initial camera parameters: " + parameters.flatten());

        // In this method safe mode is only logged here and passed on to setPreviewFlags.
        if (safeMode) {
            LogUtil.d(TAG, "In camera config safe mode -- most settings will not be honored");
        }

        applyFlashMode(parameters, safeMode);
        CameraConfigUtils.setBarcodeSceneMode(parameters);
        CameraConfigUtils.setPreviewFlags(parameters, true, false, safeMode);
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);

        // A rejected write is only logged; the read-back below still runs.
        try {
            theCamera.setParameters(parameters);
        } catch (Exception ignored) {
            LogUtil.e(TAG, "", ignored);
        }
        Parameters afterParameters = theCamera.getParameters();
        Size afterSize = afterParameters.getPreviewSize();
        // The driver may settle on a different size than requested, so cameraResolution is
        // overwritten with the real one. Example: a request for 1920x1080 that reads back as
        // 1280x720 leaves cameraResolution at 1280x720.
        if (afterSize != null && (cameraResolution.x != afterSize.width || cameraResolution.y != afterSize.height)) {
            LogUtil.d(TAG, "Camera said it supported preview size " + cameraResolution.x + 'x' + cameraResolution.y
                    + ", but after setting it, preview size is " + afterSize.width + 'x' + afterSize.height);
            cameraResolution.x = afterSize.width;
            cameraResolution.y = afterSize.height;
        }
    }

    /**
     * The call is made through reflection. Any failure only prints a stack trace and leaves the
     * orientation unchanged.
     */
    public final void setDisplayOrientation(Camera camera, int angle) {
        try {
            Method method = camera.getClass().getMethod("setDisplayOrientation", new Class[]{int.class});
            if (method != null) {

                method.invoke(camera, new Object[]{angle});
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The tap position, area size and view width are passed unchanged to
     * CameraConfigUtils.setFocusArea. Cameras without autofocus get no change at all.
     */
    public void setFocus(final Camera camera, float x, float y, int size, int viewWidth) {
        if (!CameraConfigUtils.isAutoFocusSupported(camera.getParameters())) {
            LogUtil.e(TAG, "setFocus:: Phone does not support autofocus!");
            return;
        }

        // Any focus pass still running is cancelled before the new area is applied.
        camera.cancelAutoFocus();
        Camera.Parameters parameters = camera.getParameters();
        setFocusArea(parameters, x, y, size, viewWidth);
        // The current focus mode is saved before setFocusMode replaces it, so the callback can put
        // it back.
        final String focusMode = parameters.getFocusMode();
        CameraConfigUtils.setFocusMode(parameters);

        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        // Once the focus pass ends, the saved mode is restored whether or not focusing succeeded.
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(focusMode);
                try {

                    camera.setParameters(parameters);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        });
    }

    public final void setFocusArea(Camera.Parameters parameters, float x, float y, int size, int viewWidth) {
        CameraConfigUtils.setFocusArea(parameters, x, y, size, viewWidth);
    }

    public final void setFlashLight(Camera.Parameters parameters, boolean isTorch, boolean safeMode) {
        CameraConfigUtils.setFlashMode(parameters, isTorch);
    }

    /**
     * Turns the flash to torch when on is true, applying the change straight away; a rejected
     * write is only logged.
     */
    public void setTorch(Camera camera, boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        setFlashLight(parameters, on, false);

        try {
            camera.setParameters(parameters);

        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public final void setZoomLevel(Camera.Parameters parameters, int level) {
        CameraConfigUtils.setZoomValue(parameters, level);
    }

    /**
     * Moves the zoom one step, clamped to the range 0 to getMaxZoom. Example: with a max of 30,
     * zooming in at 30 stays at 30, and zooming out at 0 stays at 0.
     */
    public void setZoom(Camera camera, boolean zoomIn) {
        Camera.Parameters parameters = camera.getParameters();
        int tmp = parameters.getZoom();
        if (zoomIn) {
            if (tmp < parameters.getMaxZoom()) {
                tmp++;
            }
        } else if (tmp > 0) {
            tmp--;
        }

        setZoomLevel(parameters, tmp);

        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }
}
