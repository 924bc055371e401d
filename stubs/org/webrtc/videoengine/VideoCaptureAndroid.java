// Stand-in for org.webrtc.videoengine.VideoCaptureAndroid of the vendor-modified WebRTC (the app's media engine; not served):
// the camera capture state the native engine shares with the app: the preview texture, the local
// capture size, listeners for capture starts, and frames the app feeds in.
package org.webrtc.videoengine;

import android.graphics.SurfaceTexture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoCaptureAndroid {
    /** Told the frame size when capture starts. */
    public interface OnStartCaptureListener {
        void onStartCapture(int frameWidth, int frameHeight);
    }

    /** Where the capture code writes its log lines. */
    public interface PrintLog {
        void print(String tag, String msg);
    }

    public static volatile int localWidth;
    public static volatile int locallHeight;
    public static volatile OnStartCaptureListener onStartCaptureListener;
    public static volatile PrintLog onPrintLog;

    private static final List<OnStartCaptureListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static SurfaceTexture surfaceTexture;
    private static SurfaceTexture newSurfaceTexture;
    private static byte[] lastFrame;
    private static long lastFrameTimeMs;

    public static void addOnStartCaptureListener(OnStartCaptureListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeOnStartCaptureListener(OnStartCaptureListener listener) {
        LISTENERS.remove(listener);
    }

    /** Capture started at the given size: remembered and told to every listener. */
    public static void notifyStartCapture(int width, int height) {
        localWidth = width;
        locallHeight = height;
        OnStartCaptureListener single = onStartCaptureListener;
        if (single != null) {
            single.onStartCapture(width, height);
        }
        for (OnStartCaptureListener l : LISTENERS) {
            l.onStartCapture(width, height);
        }
        PrintLog log = onPrintLog;
        if (log != null) {
            log.print("VideoCaptureAndroid", "startCapture " + width + "x" + height);
        }
    }

    public static synchronized SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public static synchronized void setSurfaceTexture(SurfaceTexture texture) {
        surfaceTexture = texture;
    }

    /** A texture to switch the preview to at the next capture start. */
    public static synchronized void setNewSurfaceTexture(SurfaceTexture texture) {
        newSurfaceTexture = texture;
    }

    public static synchronized SurfaceTexture getNewSurfaceTexture() {
        return newSurfaceTexture;
    }

    /** A frame produced by the app (length bytes of data) for the capture pipeline. */
    public static synchronized void sendFrame(byte[] data, int length, long timeMs) {
        lastFrame = java.util.Arrays.copyOf(data, length);
        lastFrameTimeMs = timeMs;
    }

    public static synchronized byte[] getLastFrame() {
        return lastFrame;
    }

    /** Drops the textures, the last frame and the listeners. */
    public static synchronized void release() {
        surfaceTexture = null;
        newSurfaceTexture = null;
        lastFrame = null;
        LISTENERS.clear();
        onStartCaptureListener = null;
    }
}
