// Stand-in for org.webrtc.camera.Camera2Capturer of the vendor-modified WebRTC (the app's media engine; not served):
// the capturer for the camera2 API.
package org.webrtc.camera;

import android.content.Context;

public class Camera2Capturer extends CameraCapturer {
    private final Context context;

    public Camera2Capturer(Context context, String cameraName, CameraEventsHandler eventsHandler) {
        super(cameraName, eventsHandler);
        this.context = context;
    }
}
