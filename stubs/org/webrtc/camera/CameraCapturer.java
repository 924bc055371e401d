// Stand-in for org.webrtc.camera.CameraCapturer of the vendor-modified WebRTC (the app's media engine; not served):
// the common camera capturer: started and stopped by the media code. No camera is opened here;
// start and stop are reported to the observer and the events handler, and no frames arrive.
package org.webrtc.camera;

import android.content.Context;

import org.webrtc.video.SurfaceTextureHelper;

public abstract class CameraCapturer implements CameraVideoCapturer {
    private final String cameraName;
    private final CameraEventsHandler eventsHandler;
    private CapturerObserver observer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private boolean capturing;
    private boolean disposed;

    protected CameraCapturer(String cameraName, CameraEventsHandler eventsHandler) {
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
    }

    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver observer) {
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.observer = observer;
    }

    public void startCapture(int width, int height, int framerate) {
        if (disposed || capturing) {
            return;
        }
        capturing = true;
        if (eventsHandler != null) {
            eventsHandler.onCameraOpening(cameraName);
        }
        if (observer != null) {
            observer.onCapturerStarted(true);
        }
    }

    public void stopCapture() {
        if (!capturing) {
            return;
        }
        capturing = false;
        if (observer != null) {
            observer.onCapturerStopped();
        }
        if (eventsHandler != null) {
            eventsHandler.onCameraClosed();
        }
    }

    public boolean isCapturing() {
        return capturing;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void dispose() {
        stopCapture();
        disposed = true;
    }
}
