// Stand-in for org.webrtc.camera.Camera1Enumerator of the vendor-modified WebRTC (the app's media engine; not served):
// lists the cameras of the old camera API by index.
package org.webrtc.camera;

import android.hardware.Camera;

public class Camera1Enumerator {
    private final boolean captureToTexture;

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    /** One name per camera: its index ("0", "1", ...). */
    @SuppressWarnings("deprecation")
    public String[] getDeviceNames() {
        int count = Camera.getNumberOfCameras();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = String.valueOf(i);
        }
        return names;
    }
}
