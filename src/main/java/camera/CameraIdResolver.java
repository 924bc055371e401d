package camera;

import android.hardware.Camera;

/**
 * Maps a requested camera id to the index of a camera on the device.
 */
public final class CameraIdResolver {

    private CameraIdResolver() {
    }

    /**
     * An id the device has is used as it is; any other id (e.g. -1 for none requested) falls back
     * to the first back-facing camera, else camera 0.
     */
    public static int toCameraIndex(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        if (cameraId >= 0 && cameraId < numCameras) {
            return cameraId;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int index = 0; index < numCameras; index++) {
            Camera.getCameraInfo(index, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return index;
            }
        }
        return 0;
    }
}
