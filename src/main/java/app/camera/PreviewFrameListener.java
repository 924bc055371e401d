/*
 * Consumes preview frames from an ImageReader on the camera's background thread: for each
 * three-plane YUV frame it first posts a decode message carrying the frame width and height to an
 * optional handler, then converts the frame into a shared ARGB bitmap and draws it, rotated, onto
 * a SurfaceHolder. The bitmap, holder and handler are held only through weak references, so the
 * listener does not keep them alive and skips the work once they are gone.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.baidu.hi.qr.R;
import com.baidu.hi.utils.LogUtil;
import com.google.zxing.client.android.ImageUtil;

import java.lang.ref.WeakReference;

public final class PreviewFrameListener implements ImageReader.OnImageAvailableListener {

    public static final String TAG = "ImagePreviewListener";

    /**
     * Volatile so that a handler set from requestPreviewFrame is seen by the image thread, which
     * reads it once per frame into a local.
     */
    public volatile WeakReference<Handler> handler;

    public final WeakReference<Bitmap> previewBitmap;
    public final WeakReference<SurfaceHolder> previewHolder;
    public final Point screenResolution;

    public PreviewFrameListener(SurfaceHolder previewHolder, Bitmap previewBitmap,
                                Point screenResolution) {
        this.previewBitmap = new WeakReference<>(previewBitmap);
        this.previewHolder = new WeakReference<>(previewHolder);
        this.screenResolution = screenResolution;
    }

    /**
     * Clears the canvas, rotates it 90 degrees about its origin and draws the whole bitmap into
     * the rect below. Example: a 1080x1920 canvas with screenResolution 1080x1920 gives the rect
     * (0, -1080, 1920, 0), which covers the rotated canvas exactly.
     */
    public final void drawToSurface(Bitmap previewBitmap, SurfaceHolder holder) {
        if (screenResolution == null || previewBitmap == null || previewBitmap.isRecycled()) {
            return;
        }
        if (holder == null) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.rotate(90);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Draw scaledBitmap centered in the middle of the view:
            final Rect canvaSize = new Rect(
                    (canvas.getHeight() - screenResolution.y) / 2,
                    -(canvas.getWidth() + screenResolution.x) / 2,
                    (canvas.getHeight() - screenResolution.y) / 2 + screenResolution.y,
                    (canvas.getWidth() - screenResolution.x) / 2);
            final Rect rawRect = new Rect(0, 0, previewBitmap.getWidth(),
                    previewBitmap.getHeight());
            canvas.drawBitmap(previewBitmap, rawRect, canvaSize, null);

            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * The bitmap must be at least width by height, or setPixels throws and the caller's catch logs
     * it; null is returned when the bitmap is unusable or the conversion yields nothing.
     */
    public Bitmap convertImageToBitmap(Image img, Bitmap bmp) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        final byte[][] yuv = new byte[3][];
        final int width = img.getWidth();
        final int height = img.getHeight();
        int pixels[] = new int[width * height];
        pixels = ImageUtil.convertYuvToArgb(img, pixels, yuv);
        if (pixels == null) {
            return null;
        }
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmp;
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        // acquireLatestImage drops older queued frames, so slow drawing skips frames instead of
        // falling behind.
        final Image image = imageReader.acquireLatestImage();
        if (image == null) {
            return;
        }
        final Image.Plane[] planes = image.getPlanes();
        if (planes.length == 3 && image.getFormat() == Camera2Preview.FORMAT_YUV420) {
            final Bitmap previewBitmap = this.previewBitmap.get();
            final SurfaceHolder previewHolder = this.previewHolder.get();
            if (previewBitmap != null && previewHolder != null) {
                try {
                    final WeakReference<Handler> handlerRef = this.handler;
                    final Handler decodeHandler = handlerRef != null ? handlerRef.get() : null;
                    if (decodeHandler != null) {
                        // The message carries only the width and height as arg1 and arg2, and it
                        // is sent before the bitmap is refreshed.
                        final Message msg = decodeHandler.obtainMessage(R.id.decode,
                                image.getWidth(), image.getHeight(), null);
                        msg.sendToTarget();
                    }
                    convertImageToBitmap(image, previewBitmap);
                    drawToSurface(previewBitmap, previewHolder);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        }
        // Every acquired image is closed, whether or not it was drawn, to free a slot in the
        // reader, which holds at most two.
        try {
            image.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = new WeakReference<>(handler);
    }
}
