/*
 * Base class for camera QR scanning. Subclasses drive the camera, the torch, focus and the
 * preview, while this class computes the on-screen scan frame and maps it into preview
 * coordinates. That mapping crops the frames passed to ZXing. The frame rect, preview rect, screen
 * resolution and camera resolution are cached lazily by synchronized getters, and
 * resetFramingRects clears them so they are recomputed. Frame size comes from the scan-side
 * drawable, with a square of 711 as the fallback, but only while manualFramingEnabled is true.
 */
package app.scan.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.baidu.hi.qr.R;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.zxing.PlanarYUVLuminanceSource;

public abstract class CameraScanBase {
    public static final String TAG4 = "c";
    public static final int MIN_FRAME_WIDTH = 120;
    public static final int MIN_FRAME_HEIGHT = 120;
    public static final int MAX_FRAME_WIDTH = 1200;
    public static final int MAX_FRAME_HEIGHT = 1200;
    public static final int DEFAULT_FRAME_SIZE = 711;

    public final Context context;

    /**
     * While false, setManualFramingRect does nothing, so resetConversationState returns null and
     * no luminance source is built.
     */
    public final AtomicBoolean manualFramingEnabled = new AtomicBoolean(false);
    public final AtomicBoolean previewing = new AtomicBoolean(false);

    public int requestedCameraId = -1;

    public Rect framingRect;
    public Rect framingRectInPreview;
    public Point screenResolution;
    public Point cameraResolution;

    public CameraScanBase(Context context) {
        this.context = context;
    }

    abstract public void configureCamera();

    abstract public void releaseCamera();

    abstract public void focusAtPoint(float x, float y, int width, int height);

    abstract public void setTorch(boolean on);

    abstract public boolean isTorchOn();

    abstract public void setPreviewDisplay(SurfaceHolder holder) throws IOException;

    abstract public void requestPreviewFrame(Handler handler);

    abstract public void setInvertColor(boolean enabled);

    /**
     * Takes 5/8 of the resolution, capped at gear and floored at hardMin. For example, (1080, 120,
     * 1200) gives 675, and (150, 120, 1200) gives 93, which rises to 120.
     */
    public static int findDesiredDimensionInRange(int resolution, int hardMin, int gear) {
        int max = resolution * 5 / 8;
        if (max < hardMin) {
            return hardMin;
        }
        return Math.min(max, gear);
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Null when no frame or resolution is available yet; the caller then gets no source to
        // decode.
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        // The final false tells ZXing not to mirror the image horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }

    /**
     * Clears all four caches, so the next getter call recomputes the frame from the drawable and
     * the current display.
     */
    public void resetFramingRects() {
        framingRect = null;
        framingRectInPreview = null;
        screenResolution = null;
        cameraResolution = null;
    }

    public synchronized Rect resetConversationState() {
        // The frame is computed once and then reused until reset; it needs a screen resolution.
        if (framingRect == null) {
            if (getScreenResolution() == null) {
                return null;
            }
            // 添加取景框
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qr_san_side);
            if (bitmap != null) {
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                // Only the dimensions are needed, so the bitmap is recycled immediately.
                bitmap.recycle();
                if (width > 0 && height > 0) {
                    setManualFramingRect(width, height);
                }
                LogUtil.w(TAG4, "bitmap.getWidth:" + width + " bitmap.getHeight:" + height);
            }

            // Falls back to 711 by 711 when the drawable could not be decoded or had a zero size.
            if (framingRect == null) {
                setManualFramingRect(DEFAULT_FRAME_SIZE, DEFAULT_FRAME_SIZE);
            }

            LogUtil.w(TAG4, "Calculated framing rect: " + framingRect);
        }
        return framingRect;
    }

    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = resetConversationState();
            if (rect == null) {
                return null;
            }

            Rect rectInPreview = new Rect(rect);
            // The camera resolution comes from the subclass's clearUnreadCounts; null from it
            // leaves the preview rect uncached.
            Point cameraResolution = clearUnreadCounts();
            Point screenResolution = getScreenResolution();

            if (cameraResolution == null || screenResolution == null) {
                return null;
            }

            // Map the on-screen frame into camera preview coordinates (axes are swapped)
            rectInPreview.left = rectInPreview.left * cameraResolution.y / screenResolution.x;
            rectInPreview.right = rectInPreview.right * cameraResolution.y / screenResolution.x;
            // Example: with a 1080x2160 screen and a 1280x720 camera, left 270 becomes
            // 270*720/1080 = 180, and top 600 becomes 600*1280/2160 = 355 after integer division.
            rectInPreview.top = rectInPreview.top * cameraResolution.x / screenResolution.y;
            rectInPreview.bottom = rectInPreview.bottom * cameraResolution.x / screenResolution.y;

            framingRectInPreview = rectInPreview;
        }
        return framingRectInPreview;
    }

    public synchronized Point getScreenResolution() {
        if (screenResolution == null) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            screenResolution = new Point();
            display.getSize(screenResolution);
        }
        return screenResolution;
    }

    abstract public Point clearUnreadCounts();

    public static int dpToPixels(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; for example, 200 dp at density
        // 3 gives 600.
        return (int) (dpValue * density + 0.5f);
    }

    public synchronized void setManualFramingRect(int width, int height) {
        if (manualFramingEnabled.get()) {
            Point screenResolution = getScreenResolution();
            if (screenResolution == null) {
                return;
            }
            // The whole 200 dp value is subtracted from the available height.
            int halfOfMargin = dpToPixels(context, 200);
            // A landscape size is swapped so x is always the short side and the frame is laid out
            // in portrait.
            if (screenResolution.x > screenResolution.y) {
                screenResolution = new Point(screenResolution.y, screenResolution.x);
            }
            screenResolution = new Point(screenResolution.x, screenResolution.y - halfOfMargin);
            // The size is clamped to the area and centered. For example, a 1080x2160 screen at
            // density 3 leaves a 1080x1560 area, and a 711 frame then gets left 184 and top 424.
            if (width > screenResolution.x) {
                width = screenResolution.x;
            }
            if (height > screenResolution.y) {
                height = screenResolution.y;
            }
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            LogUtil.d(TAG4, "Calculated manual framing rect: " + framingRect);
            // Invalidates the preview rect so getFramingRectInPreview remaps the new frame.
            framingRectInPreview = null;
        }
    }

    abstract public void getSpecialConversations();

    abstract public void stopPreview();

}
