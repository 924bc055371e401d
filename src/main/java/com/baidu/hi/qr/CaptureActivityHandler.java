/*
 * Connects the camera to a MultiFormatReader through two loopers: the constructor starts preview
 * and requests a frame, decode runs on the "qr-decode" thread and either asks for another frame or
 * posts decode_succeeded, and handleMessage on the main looper passes that to the activity. The
 * volatile running flag is the state both threads read; quitSynchronously clears it before
 * stopping preview so late frames are dropped.
 */
package com.baidu.hi.qr;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.hi.R;
import com.baidu.hi.qr.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs the scan on the capture screen: preview frames are decoded on a worker thread, a decoded
 * code goes back to the activity on the main thread, and a frame with no code asks for the next.
 */
final class CaptureActivityHandler extends Handler {
    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("qr-decode");
    private final Handler decodeHandler;
    private volatile boolean running = true;

    CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                           Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        // The caller's hints are copied into a fresh EnumMap, so the puts below leave the caller's
        // map unchanged.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // Null or empty means every format in both BarcodeFormats sets; a new EnumSet is built
        // because those sets are unmodifiable.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
            decodeFormats.addAll(BarcodeFormats.PRIMARY_FORMATS);
            decodeFormats.addAll(BarcodeFormats.SECONDARY_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        // The thread must be started first: getLooper returns null for a thread that has not
        // started, and otherwise waits until its looper exists.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), this::decode);
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    private boolean decode(Message message) {
        // Returning true marks the message handled; once running is false a queued frame is
        // dropped without touching the camera.
        if (!running || message.what != R.id.decode) {
            return true;
        }
        byte[] data = (byte[]) message.obj;
        // A null source is treated like a frame with no code.
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, message.arg1, message.arg2);
        Result result = null;
        if (source != null) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException ignored) {
                // no code in this frame
            } finally {
                // reset runs in finally so state kept by decodeWithState does not carry into the
                // next frame, whether or not it found a code.
                reader.reset();
            }
        }
        if (result == null) {
            // Asks the camera for the next frame to this same handler, keeping the loop going
            // until a code is read.
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
            return true;
        }
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        // copy returns a mutable bitmap, separate from the one built over the pixel array.
        Bitmap thumbnail = Bitmap.createBitmap(pixels, 0, width, width, source.getThumbnailHeight(), Bitmap.Config.ARGB_8888)
                .copy(Bitmap.Config.ARGB_8888, true);
        // Maps thumbnail coordinates back to the frame: a 640-wide source with a 320-wide
        // thumbnail gives 0.5.
        float scaleFactor = (float) width / source.getWidth();
        Message done = Message.obtain(this, R.id.decode_succeeded, new Object[]{result, thumbnail, scaleFactor});
        done.sendToTarget();
        return true;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            if (message.obj instanceof Object[]) {
                Object[] decoded = (Object[]) message.obj;
                activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1], (Float) decoded[2]);
            } else {
                // Covers a decode_succeeded whose obj is a bare Result: no thumbnail and a scale
                // of 1.
                activity.handleDecode((Result) message.obj, null, 1.0f);
            }
        }
    }

    /** Asks the camera for a frame to decode and redraws the viewfinder. */
    void restartPreviewAndDecode() {
        if (running) {
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
            activity.drawViewfinder();
        }
    }

    /** Stops preview and decoding and waits for the decode thread to end. */
    void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms; on interrupt the flag is restored so the caller can still see
            // it.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results and restart requests already queued on the main looper.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.restart_preview);
    }
}
