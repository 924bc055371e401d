/*
 * Holds a Camera handle with its id, facing and sensor orientation, all set once in the
 * constructor. CameraConfigManager reads it for preview sizing, facing and orientation. The fields
 * are final, but the Camera they point to can still be changed through its own methods.
 */
package camera;

import android.hardware.Camera;

import com.google.zxing.client.android.cameracontrol.CameraFacing;

/**
 * Immutable camera information.
 */
public final class CameraDescriptor {

    public final Camera camera;
    public final CameraFacing facing;
    public final int orientation;
    public final int cameraId;

    public CameraDescriptor(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // Example: cameraId 1 with orientation 270 prints as "Camera #1 : " followed by the
        // facing, a comma and 270.
        return "Camera #" + cameraId + " : " + facing + ',' + orientation;
    }
}
