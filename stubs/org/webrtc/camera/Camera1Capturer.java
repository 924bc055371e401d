// Stand-in for org.webrtc.camera.Camera1Capturer of the vendor-modified WebRTC (the app's media engine; not served):
// the capturer for the old camera API.
package org.webrtc.camera;

public class Camera1Capturer extends CameraCapturer {
    private final boolean captureToTexture;

    public Camera1Capturer(String cameraName, CameraEventsHandler eventsHandler, boolean captureToTexture) {
        super(cameraName, eventsHandler);
        this.captureToTexture = captureToTexture;
    }

    public boolean isCaptureToTexture() {
        return captureToTexture;
    }
}
