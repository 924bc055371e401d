// Stand-in for org.webrtc.camera.CameraVideoCapturer of the vendor-modified WebRTC (the app's media engine; not served):
// a camera capturer and the camera events it reports.
package org.webrtc.camera;

public interface CameraVideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }
}
