/*
 * Static helpers driving the native voice module's local video preview and camera rotation for a
 * camera id.
 */
package app.eltevel;

import android.graphics.SurfaceTexture;

import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import org.webrtc.videoengine.VideoCaptureAndroid;

public final class CameraPreviewHelper {

    public static void switchCamera(CameraPreviewCallback presenter, int id) {
        SpilVoiceModule.sdkSetVideoCameraDevice(id);
        // Id 1 gets 270 degrees and anything else gets 90.
        SpilVoiceModule.sdkSetVideoCameraRotate(id, id == 1 ? 270 : 90);
    }

    public static void updatePreview(CameraPreviewCallback presenter, SurfaceTexture surface, boolean needUpdateSdk, int cameraId) {
        // A restart runs stop, start, then rotate, so the rotation applies to the fresh preview.
        if (needUpdateSdk) {
            SpilVoiceModule.sdkStopVideoLocalPreview(null, cameraId);
            SpilVoiceModule.sdkStartVideoLocalPreview(null, cameraId);
            SpilVoiceModule.sdkSetVideoCameraRotate(cameraId, cameraId == 0 ? 90 : 270);
        } else if (surface != null && surface == VideoCaptureAndroid.getSurfaceTexture()) {
            SpilVoiceModule.sdkStopVideoLocalPreview(null, cameraId);
        }
    }
}
