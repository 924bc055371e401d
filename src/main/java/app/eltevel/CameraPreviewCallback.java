/*
 * Preview-surface and camera-switch hooks that BaseElteVelPresenter implements and hands to
 * CameraPreviewHelper.
 */
package app.eltevel;

import android.graphics.SurfaceTexture;

public interface CameraPreviewCallback {
    void onPreviewTexture(SurfaceTexture surface, boolean needUpdateSdk, int cameraId);

    void onCameraSwitched(int cameraId);
}
