/*
 * Owns the single Camera behind synchronized methods. openDriver opens the camera once, binds the
 * preview surface, records the preview size and sets the torch from config. startPreview and
 * stopPreview track the previewing flag, so repeated calls do nothing. Frames are fetched one at a
 * time through requestPreviewFrame, and buildLuminanceSource crops each one to the framing rect
 * mapped into preview coordinates. closeDriver drops both cached rects so they are worked out
 * again, but it keeps previewSize until the next openDriver reads it.
 */
package com.baidu.hi.qr.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.client.android.AppConfig;
import com.google.zxing.client.android.cameracontrol.FrontLightMode;

import java.io.IOException;

/** Opens the back camera, runs its preview into the capture surface and hands preview frames out. */
public final class CameraManager {
    /**
     * Clamp bounds, in pixels, for the side of the framing square.
     */
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 960;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Point previewSize;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * An already open camera is reused, so a second call only rebinds the surface and rereads
     * parameters. Both a throwing open and a null return become IOException.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            Camera opened;
            try {
                opened = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("Camera.open() failed", e);
            }
            if (opened == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            camera = opened;
        }
        camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = camera.getParameters();
        if (parameters != null) {
            Camera.Size size = parameters.getPreviewSize();
            if (size != null) {
                previewSize = new Point(size.width, size.height);
            }
            // setParameters runs only when applyTorch changed the mode, which means the device
            // supports it.
            if (applyTorch(parameters, AppConfig.frontLightMode == FrontLightMode.ON)) {
                camera.setParameters(parameters);
            }
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Stopping first clears the one-shot callback and resets previewing, so the next open
            // starts from a stopped state.
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Drops any pending one-shot callback, so no frame message is sent after the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void setDisplayOrientation(int degrees) {
        if (camera != null) {
            camera.setDisplayOrientation(degrees);
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null && applyTorch(parameters, on)) {
                camera.setParameters(parameters);
            }
        }
    }

    private static boolean applyTorch(Camera.Parameters parameters, boolean on) {
        // Returns false and leaves the parameters untouched when the device lists no flash modes
        // or not the one wanted.
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (parameters.getSupportedFlashModes() == null || !parameters.getSupportedFlashModes().contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        return true;
    }

    /** The next preview frame goes to handler as message what, with width and height as args. */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            // One-shot: the camera fires this for one frame only, so the decoder must call again
            // for each frame. Width and height go in arg1 and arg2, and the raw bytes go in obj.
            camera.setOneShotPreviewCallback((data, cam) -> {
                // Read when the frame arrives; if the size is still unknown, no message is sent.
                Point size = previewSize;
                if (handler != null && size != null) {
                    handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
                }
            });
        }
    }

    /** The square on screen the user aims the code into, centred, 5/8 of the short side. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Example: a 1080x1920 screen gives 1080*5/8 = 675, which lies inside 240..960; left
            // is (1080-675)/2 = 202 and top is (1920-675)/2 = 622.
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            side = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, side));
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The framing rect mapped into preview coordinates; the preview is landscape, the screen portrait. */
    public synchronized Rect getFramingRectInPreview() {
        // Stays null until openDriver has read a preview size, and callers must handle that.
        if (framingRectInPreview == null && previewSize != null) {
            Rect rect = new Rect(getFramingRect());
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // In portrait the preview's x axis runs along the screen's height, so the two screen
            // dimensions swap roles.
            int screenX = AppConfig.landscape ? metrics.widthPixels : metrics.heightPixels;
            int screenY = AppConfig.landscape ? metrics.heightPixels : metrics.widthPixels;
            if (!AppConfig.landscape) {
                // Transposes the rect so its x values come from the screen's y values.
                rect = new Rect(rect.top, rect.left, rect.bottom, rect.right);
            }
            // Example: the 202,622,877,1297 rect transposes to left 622, top 202, right 1297,
            // bottom 877. With a 1280x720 preview the edges become 414, 134, 864 and 584.
            rect.left = rect.left * previewSize.x / screenX;
            rect.right = rect.right * previewSize.x / screenX;
            rect.top = rect.top * previewSize.y / screenY;
            rect.bottom = rect.bottom * previewSize.y / screenY;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /** The part of a preview frame inside the framing rect, or null before the preview size is known. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // Returns null rather than letting the crop run past the frame data.
        if (rect == null || rect.right > width || rect.bottom > height) {
            return null;
        }
        // The final false means the crop is not mirrored horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
