/*
 * Wraps a camera opened through CameraProxy for a scanning screen. open sizes the preview, asks
 * the screen's CameraCallback to accept the frame layout and queues the frame buffers. It returns
 * null instead of throwing, and releases the camera first if it had been opened. The caller then
 * shows frames with startPreview, may pause them with stopPreview, and ends with release.
 */
package newhome;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quadalor.wallet.base.camera.internal.CameraProxy;

import java.io.IOException;
import java.util.List;

/**
 * An opened camera for a scanning screen: preview frames of about the screen's size in the given
 * format go to the screen's CameraCallback through a ring of reused buffers.
 */
public final class CameraHolder {
    private final CameraProxy proxy;
    private final CameraCallback callback;

    private CameraHolder(CameraProxy proxy, CameraCallback callback) {
        this.proxy = proxy;
        this.callback = callback;
    }

    /** How far the preview must turn to stand upright on this screen, in degrees. */
    public static int getDisplayRotation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        // Front cameras are mirrored, so the sum is negated: orientation 270 on a display turned
        // 90 gives (360 - 0) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: orientation 90 on a display at 0 gives 90; on a display turned 270 it gives
        // (90 - 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    /** null when the camera can't be opened or the callback refuses it. */
    public static CameraHolder open(int cameraId, int screenWidth, int screenHeight, int rotation,
                                    int format, int bufCount, final CameraCallback callback) {
        final CameraProxy proxy = CameraProxy.getInstance();
        Camera camera;
        try {
            // A RuntimeException from opening gives null, the same as a null camera.
            camera = proxy.open(cameraId);
        } catch (RuntimeException e) {
            return null;
        }
        if (camera == null) {
            return null;
        }
        try {
            camera.setDisplayOrientation(rotation);
            Camera.Parameters params = proxy.getParameters();
            // the preview is landscape when the display is turned a quarter
            boolean swap = rotation % 180 != 0;
            // For example, a 1080x1920 screen turned 90 aims at 1920x1080, an area of 2,073,600.
            Camera.Size size = closest(params.getSupportedPreviewSizes(),
                    swap ? screenHeight : screenWidth, swap ? screenWidth : screenHeight);
            // When no supported sizes are listed, the camera keeps its current preview size.
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }
            params.setPreviewFormat(format);
            proxy.setParameters(params);
            // Read back from the camera, so initCamera and the buffers use the size the camera
            // actually applied.
            Camera.Size preview = proxy.getParameters().getPreviewSize();
            if (!callback.initCamera(preview.width, preview.height, format, bufCount)) {
                proxy.release();
                return null;
            }
            // Bytes per frame come from the format's bits per pixel: 1280x720 in NV21 (12 bits)
            // needs 1280*720*12/8 = 1,382,400.
            int bufSize = preview.width * preview.height * android.graphics.ImageFormat.getBitsPerPixel(format) / 8;
            for (int i = 0; i < bufCount; i++) {
                proxy.addCallbackBuffer(new byte[bufSize]);
            }
            // Each buffer goes back to the queue as soon as processImage returns, so the callback
            // must be done with data, or copy it, before it returns.
            proxy.setPreviewCallbackWithBuffer((data, cam) -> {
                callback.processImage(data);
                proxy.addCallbackBuffer(data);
            });
        } catch (RuntimeException e) {
            proxy.release();
            return null;
        }
        return new CameraHolder(proxy, callback);
    }

    /**
     * Compares areas only, so aspect ratio is ignored. On a tie the earlier size stays, and a null
     * or empty list gives null.
     */
    private static Camera.Size closest(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                long diff = Math.abs((long) s.width * s.height - (long) width * height);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = s;
                }
            }
        }
        return best;
    }

    public CameraProxy getCameraProxy() {
        return proxy;
    }

    public void startPreview(SurfaceHolder holder) {
        // If the surface can't be set, the preview is not started and nothing is reported.
        try {
            proxy.setPreviewDisplay(holder);
        } catch (IOException e) {
            return;
        }
        proxy.startPreview();
    }

    public void stopPreview() {
        proxy.stopPreview();
    }

    /** Closes the camera; keepCallback leaves the screen's callback unaware of it. */
    public void release(boolean keepCallback) {
        // The buffer callback is detached before stopping, so no frame reaches the screen while
        // the camera closes.
        proxy.setPreviewCallbackWithBuffer(null);
        proxy.stopPreview();
        proxy.release();
        if (!keepCallback) {
            callback.destroyCamera();
        }
    }
}
