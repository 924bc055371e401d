/*
 * Static helpers that tune the scan camera. findCameraResolution picks a camera2 YUV output size
 * that fits the screen. The other helpers change a legacy Camera.Parameters object in place: focus
 * area, torch, zoom, barcode scene mode and focus mode. The mode setters go through
 * findSettableValue, which returns the first wanted value the camera lists, so unsupported modes
 * leave the parameters untouched. Changes take effect only once the caller applies the parameters
 * to the camera.
 */
package app.scan.camera;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import com.baidu.hi.utils.LogUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Camera settings shared by the scan cameras: preview size, focus, torch, zoom and scene mode.
 */
public final class CameraConfigUtils {
    public static final String TAG = "CameraConfiguration";

    /**
     * Half the side of a tap-to-focus area, in the driver's -1000..1000 coordinates.
     */
    public static final int FOCUS_AREA_HALF = 100;

    private CameraConfigUtils() {
    }

    /**
     * Picks the largest YUV output size of the camera that fits within the screen (both taken
     * landscape), preferring the aspect ratio nearest the screen's. Falls back to the first size.
     */
    public static Point findCameraResolution(CameraManager manager, String cameraId, Point screenResolution)
            throws CameraAccessException {
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            return null;
        }
        // Only YUV_420_888 output sizes are considered; a missing or empty list yields null.
        Size[] sizes = map.getOutputSizes(ImageFormat.YUV_420_888);
        if (sizes == null || sizes.length == 0) {
            return null;
        }
        // Screen and candidate sizes are both reduced to long side by short side, so orientation
        // does not matter. A 1080x1920 screen becomes 1920x1080, an aspect of about 1.778.
        int screenLong = Math.max(screenResolution.x, screenResolution.y);
        int screenShort = Math.min(screenResolution.x, screenResolution.y);
        double screenAspect = (double) screenLong / screenShort;
        Size best = null;
        double bestDistortion = Double.MAX_VALUE;
        for (Size size : sizes) {
            int width = Math.max(size.getWidth(), size.getHeight());
            int height = Math.min(size.getWidth(), size.getHeight());
            // A size larger than the screen on either side is skipped.
            if (width > screenLong || height > screenShort) {
                continue;
            }
            double distortion = Math.abs((double) width / height - screenAspect);
            // The aspect nearest the screen's wins, and a tie goes to the larger area. On a
            // 1920x1080 screen, 1280x720 and 1920x1080 both have distortion 0, so 1920x1080 wins
            // on area, while 1440x1080 (aspect 1.333, distortion 0.444) loses to both.
            if (best == null || distortion < bestDistortion
                    || (distortion == bestDistortion
                    && width * height > best.getWidth() * best.getHeight())) {
                best = size;
                bestDistortion = distortion;
            }
        }
        if (best == null) {
            // When every size is larger than the screen, the first listed size is used even though
            // it does not fit.
            best = sizes[0];
        }
        LogUtil.d(TAG, "Found preview size " + best + " for screen " + screenResolution);
        // The returned point keeps the size's own width and height, not the landscape-swapped
        // ones.
        return new Point(best.getWidth(), best.getHeight());
    }

    /**
     * Maps a tap at (x, y) on a portrait view of width x height to a square area of the landscape
     * sensor, which is turned 90 degrees from the view, and sets it as focus and metering area.
     */
    public static void setFocusArea(Camera.Parameters parameters, float x, float y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // View y becomes sensor x, and inverted view x becomes sensor y, each scaled to
        // -1000..1000. Clamping to -900..900 keeps the whole 200-wide square inside the sensor
        // range. A tap at the centre (540, 960) of a 1080x1920 view gives (0, 0) and the rect
        // (-100, -100, 100, 100). A tap at (0, 0) gives (-1000, 1000), clamped to (-900, 900).
        int centerX = clamp((int) (y / height * 2000 - 1000), -1000 + FOCUS_AREA_HALF, 1000 - FOCUS_AREA_HALF);
        int centerY = clamp((int) ((1 - x / width) * 2000 - 1000), -1000 + FOCUS_AREA_HALF, 1000 - FOCUS_AREA_HALF);
        // The single area gets weight 1000, the top of Camera.Area's 1..1000 range.
        List<Camera.Area> areas = Collections.singletonList(new Camera.Area(new Rect(
                centerX - FOCUS_AREA_HALF, centerY - FOCUS_AREA_HALF,
                centerX + FOCUS_AREA_HALF, centerY + FOCUS_AREA_HALF), 1000));
        // Focus and metering areas are each set only when the camera allows at least one such
        // area.
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
    }

    public static void setTorch(Camera.Parameters parameters, boolean on) {
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // Turning on prefers torch mode and falls back to plain flash on; turning off asks for
        // FLASH_MODE_OFF. Null means no supported mode matched.
        String flashMode = on
                ? findSettableValue(supportedFlashModes, Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON)
                : findSettableValue(supportedFlashModes, Camera.Parameters.FLASH_MODE_OFF);
        // The flash mode is written only when it differs from the current one.
        if (flashMode != null && !flashMode.equals(parameters.getFlashMode())) {
            parameters.setFlashMode(flashMode);
        }
    }

    public static void setZoom(Camera.Parameters parameters, int zoom) {
        if (parameters.isZoomSupported()) {
            // The zoom is clamped to 0..getMaxZoom(), so 50 with a maximum of 30 becomes 30, and
            // -5 becomes 0.
            parameters.setZoom(clamp(zoom, 0, parameters.getMaxZoom()));
        }
    }

    /**
     * Uses the barcode scene mode where the camera has one.
     */
    public static void applyBaseSettings(Camera.Parameters parameters) {
        // Already in barcode mode, so nothing is changed.
        if (Camera.Parameters.SCENE_MODE_BARCODE.equals(parameters.getSceneMode())) {
            return;
        }
        String sceneMode = findSettableValue(parameters.getSupportedSceneModes(), Camera.Parameters.SCENE_MODE_BARCODE);
        if (sceneMode != null) {
            parameters.setSceneMode(sceneMode);
        }
    }

    /**
     * Continuous focus is preferred unless disabled or in safe mode; without auto focus, macro or
     * EDOF is tried outside safe mode.
     */
    public static void applyFocusSettings(Camera.Parameters parameters, boolean autoFocus,
                                          boolean disableContinuous, boolean safeMode) {
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        String focusMode = null;
        // In safe mode, or when continuous focus is disabled, plain auto is used. Otherwise
        // continuous picture, continuous video and auto are tried in that order.
        if (autoFocus) {
            if (safeMode || disableContinuous) {
                focusMode = findSettableValue(supportedFocusModes, Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                focusMode = findSettableValue(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        // When no mode was chosen above (auto focus off, or none of its modes supported), macro
        // and then EDOF are tried. In safe mode this step is skipped and the focus mode may stay
        // as it was.
        if (!safeMode && focusMode == null) {
            focusMode = findSettableValue(supportedFocusModes, Camera.Parameters.FOCUS_MODE_MACRO,
                    Camera.Parameters.FOCUS_MODE_EDOF);
        }
        if (focusMode != null && !focusMode.equals(parameters.getFocusMode())) {
            parameters.setFocusMode(focusMode);
        }
    }

    public static boolean supportsAutoFocus(Camera.Parameters parameters) {
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        return supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public static void applyAutoFocusMode(Camera.Parameters parameters) {
        // Sets auto focus whenever it is supported, without comparing it to the current mode as
        // applyFocusSettings does.
        if (supportsAutoFocus(parameters)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    private static String findSettableValue(Collection<String> supportedValues, String... desiredValues) {
        // A null supported list counts as no support, so the result is null.
        if (supportedValues != null) {
            for (String desiredValue : desiredValues) {
                if (supportedValues.contains(desiredValue)) {
                    return desiredValue;
                }
            }
        }
        return null;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
