/*
 * Configures a legacy android.hardware.Camera for a back-facing scanner. It picks a preview
 * resolution through the camera2 CameraManager for the id stored by setCameraId, then writes
 * flash, base, focus and preview-size settings into Camera.Parameters. Most methods follow one
 * read-modify-write cycle: fetch parameters from the camera, let CameraConfigUtils edit them, then
 * call setParameters, logging failures instead of throwing. setCameraId should run before the
 * resolution lookup, because findCameraResolution reads cameraId and each id change triggers
 * refreshConfiguration.
 */
package app.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.camera2.CameraManager;
import android.view.Surface;
import android.view.WindowManager;

import com.baidu.hi.utils.LogUtil;
import com.google.zxing.client.android.cameracontrol.CameraFacing;
import com.google.zxing.client.android.cameracontrol.FrontLightMode;

import app.scan.camera.CameraConfigBase;
import app.scan.camera.CameraConfigUtils;
import camera.CameraDescriptor;
import camera.CameraIdResolver;

public final class Camera2ConfigurationManager extends CameraConfigBase {
    public static final String TAG = "Camera2ConfigurationManager";
    /**
     * Camera id string used by findCameraResolution; assign it through setCameraId so the
     * inherited configuration is refreshed with it.
     */
    public String cameraId;

    public Camera2ConfigurationManager(Context context) {
        super(context);
    }

    @Override
    public int getDefaultOrientation() {
        return 90;
    }

    @Override
    public CameraFacing getCameraFacing() {
        return CameraFacing.BACK;
    }

    @Override
    public Point findCameraResolution(Point screenResolution) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Any exception from the lookup is logged and turned into a null result, so callers
            // must handle a null resolution.
            return CameraConfigUtils.findCameraResolution(manager, this.cameraId, screenResolution);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            return null;
        }
    }

    /**
     * Combines the sensor's mounting orientation with the display rotation, converted from Surface
     * constants to degrees. The integer id is first mapped to a legacy camera index by
     * CameraIdResolver.
     */
    public int getCameraDisplayOrientation(Context context, int cameraId) {
        int mDisplayOrientation = 0;
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(CameraIdResolver.toCameraIndex(cameraId), info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
        }

        // Front cameras mirror the image, so the sum is taken and then negated modulo 360; for
        // example, sensor 270 with display 90 gives (270+90)%360=0, then (360-0)%360=0.
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            mDisplayOrientation = (info.orientation + rotation) % 360;
            mDisplayOrientation = (360 - mDisplayOrientation) % 360;
        } else {
            // Back cameras subtract the display rotation, and adding 360 keeps the value
            // non-negative; for example, sensor 90 with display 270 gives (90-270+360)%360=180.
            mDisplayOrientation = (info.orientation - rotation + 360) % 360;
        }
        LogUtil.d(TAG, "getCameraDisplayOrientation: " + mDisplayOrientation);
        return mDisplayOrientation;
    }

    public final void applyFocusArea(Camera.Parameters params, float x, float y, int width, int height) {
        CameraConfigUtils.setFocusArea(params, x, y, width, height);
    }

    public boolean isTorchOn(Camera camera) {
        // A missing camera or parameters counts as torch off rather than an error.
        if (camera == null || camera.getParameters() == null) {
            return false;
        }
        String flashMode = camera.getParameters().getFlashMode();
        return Camera.Parameters.FLASH_MODE_ON.equals(flashMode)
                || Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode);
    }

    public final void applyTorch(Camera.Parameters parameters, boolean newSetting, boolean safeMode) {
        CameraConfigUtils.setTorch(parameters, newSetting);
    }

    public final void applyZoom(Camera.Parameters parameters, int zoom) {
        CameraConfigUtils.setZoom(parameters, zoom);
    }

    @SuppressLint("NewApi")
    public void setCameraId(String id) {
        this.cameraId = id;
        refreshConfiguration();
    }

    public final void applyFlashMode(Camera.Parameters params, boolean safeMode) {
        // The torch turns on only when the global front-light mode is ON; any other mode passes
        // false.
        applyTorch(params, com.google.zxing.client.android.AppConfig.frontLightMode == FrontLightMode.ON, safeMode);
    }

    /**
     * The preview size comes from the inherited cameraResolution, so that field must already be
     * computed before this runs.
     */
    public void configureCamera(CameraDescriptor cameraDescriptor, boolean safeMode) {
        Camera camera = cameraDescriptor.getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // Some devices return no parameters, and configuration is then skipped entirely.
        if (parameters == null) {
            LogUtil.d(TAG,
                    "Device error: no camera parameters are available. Proceeding without configuration.");
            return;
        }
        LogUtil.d(TAG, "Initial camera parameters: " + parameters.flatten());
        if (safeMode) {
            LogUtil.d(TAG, "In camera config safe mode -- most settings will not be honored");
        }
        applyFlashMode(parameters, safeMode);
        CameraConfigUtils.applyBaseSettings(parameters);
        CameraConfigUtils.applyFocusSettings(parameters, true, false,
                safeMode);
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        // The driver may settle on a different preview size than requested. Reading it back and
        // overwriting cameraResolution keeps later frame-size calculations matched to what the
        // camera actually delivers.
        Camera.Size afterSize = camera.getParameters().getPreviewSize();
        if (afterSize != null
                && (cameraResolution.x != afterSize.width || cameraResolution.y != afterSize.height)) {
            LogUtil.d(TAG, "Camera said it supported preview size "
                    + cameraResolution.x + 'x' + cameraResolution.y + ", but after setting it, preview size is "
                    + afterSize.width + 'x' + afterSize.height);
            cameraResolution.x = afterSize.width;
            cameraResolution.y = afterSize.height;
        }
    }

    /**
     * Runs a one-shot autofocus at a touch point: it cancels any running focus, sets the focus
     * area from (x, y) inside a width x height view, switches to auto focus mode and starts
     * autoFocus.
     */
    public void focusAt(Camera camera, float x, float y, int width, int height) {
        Camera.Parameters parameters = camera.getParameters();
        if (!CameraConfigUtils.supportsAutoFocus(parameters)) {
            LogUtil.e(TAG, "setFocus:: Phone does not support autofocus!");
            return;
        }
        camera.cancelAutoFocus();
        // Parameters are fetched again after cancelAutoFocus so the edits start from the camera's
        // current state.
        parameters = camera.getParameters();
        applyFocusArea(parameters, x, y, width, height);
        // Saved before applyAutoFocusMode changes it, so the callback can restore the mode that
        // was active before the tap.
        final String focusMode = parameters.getFocusMode();
        CameraConfigUtils.applyAutoFocusMode(parameters);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        // Restore the previous focus mode once autofocus finishes
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                Camera.Parameters temp = camera.getParameters();
                temp.setFocusMode(focusMode);
                try {
                    camera.setParameters(temp);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        });
    }

    /**
     * Unlike configureCamera, this writes the torch change straight to the camera, and a rejected
     * setParameters is only logged.
     */
    public void setTorch(Camera camera, boolean newSetting) {
        Camera.Parameters parameters = camera.getParameters();
        applyTorch(parameters, newSetting, false);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Steps zoom by one level, in for true and out for false, clamped to 0..getMaxZoom. At a limit
     * the unchanged value is written back.
     */
    public void setZoom(Camera camera, boolean newSetting) {
        Camera.Parameters parameters = camera.getParameters();
        int zoom = parameters.getZoom();
        if (newSetting && zoom < parameters.getMaxZoom()) {
            zoom++;
        } else if (!newSetting && zoom > 0) {
            zoom--;
        }
        applyZoom(parameters, zoom);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }
}
