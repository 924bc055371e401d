// Stand-in for org.webrtc.camerafilter.IImageFilterAdaptor of the vendor-modified WebRTC (the app's media engine; not served):
// a camera image filter (AR, PTZ) plugged between the camera texture and the capture output.
package org.webrtc.camerafilter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

public interface IImageFilterAdaptor {
    enum CAMERA_API_TYPE {
        CAMERA_API,
        CAMERA2_API
    }

    /** Told the texture (and, for camera2, the surface) the camera should draw into. */
    interface FilterReadyCallback {
        void onInputSurfaceTextureReady(SurfaceTexture surfaceTexture, Surface camera2Surface);
    }

    void init(Context context, int captureWidth, int captureHeight, boolean isFrontCamera,
            SurfaceTexture renderOutputTexture, CAMERA_API_TYPE cameraApiType);

    void deinit();

    void updateViewport(float left, float top, float right, float bottom);

    void setFilterEventListener(CameraFilterManager.FilterManagerEventListener listener);

    void setFilterReadyCallback(FilterReadyCallback callback);

    boolean isEnableCameraOrientation();

    int getFilterFixDegree();

    void captureDelayIfNeed();
}
