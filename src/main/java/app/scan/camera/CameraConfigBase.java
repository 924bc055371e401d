package app.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.baidu.hi.utils.LogUtil;
import com.google.zxing.client.android.cameracontrol.CameraFacing;

/**
 * Holds the display size and the camera preview size chosen for it. Subclasses say how the camera
 * faces, how its sensor is turned and which preview size suits a display size.
 */
public abstract class CameraConfigBase {
    public static final String TAG = "CameraConfigBase";

    public final Context context;

    public Point screenResolution;
    public Point cameraResolution;
    public int displayOrientation;

    public CameraConfigBase(Context context) {
        this.context = context;
    }

    abstract public int getDefaultOrientation();

    abstract public CameraFacing getCameraFacing();

    abstract public Point findCameraResolution(Point screenResolution);

    /**
     * Re-reads the display and picks the preview size for it. The clockwise turn from the sensor to
     * the display is kept in displayOrientation.
     */
    public void refreshConfiguration() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int displayRotation;
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                displayRotation = 90;
                break;
            case Surface.ROTATION_180:
                displayRotation = 180;
                break;
            case Surface.ROTATION_270:
                displayRotation = 270;
                break;
            default:
                displayRotation = 0;
                break;
        }
        int cameraRotation = getDefaultOrientation();
        if (getCameraFacing() == CameraFacing.FRONT) {
            cameraRotation = (360 - cameraRotation) % 360;
        }
        displayOrientation = (cameraRotation - displayRotation + 360) % 360;

        Point theScreenResolution = new Point();
        display.getSize(theScreenResolution);
        screenResolution = theScreenResolution;
        cameraResolution = findCameraResolution(screenResolution);
        LogUtil.d(TAG, "Screen resolution: " + screenResolution + ", camera resolution: " + cameraResolution
                + ", display orientation: " + displayOrientation);
    }

    public Point getPreviewSize() {
        return cameraResolution;
    }

    public Point getDisplayResolution() {
        return screenResolution;
    }
}
