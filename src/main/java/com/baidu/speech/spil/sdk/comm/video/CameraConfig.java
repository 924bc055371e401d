/*
 * Stores the camera's capture size and field of view together with the smaller detection size. The
 * constructor derives the scale factors and a virtual viewing distance from these values, and the
 * capture flip is kept for the EGL pipeline.
 */
package com.baidu.speech.spil.sdk.comm.video;

import com.baidu.speech.spil.sdk.comm.video.gles.EglConst;

public class CameraConfig {
    public int camWidth;
    public int camHeight;
    public int fovH;
    public int fovV;
    public int detectWidth;
    public int detectHeight;

    public float detectScaleX;
    public float detectScaleY;
    public int virtualDistance;

    // flip input data if need.
    public EglConst.FLIP captureFlip = EglConst.FLIP.FLIP_NONE;

    public CameraConfig(int camWidth, int camHeight, int fovH, int fovV, int detectWidth, int detectHeight) {
        this.camWidth = camWidth;
        this.camHeight = camHeight;
        this.fovH = fovH;
        this.fovV = fovV;
        this.detectHeight = detectHeight;
        this.detectWidth = detectWidth;

        // The factor that maps detection coordinates to camera pixels, e.g. 1920 / 640 = 3.0;
        // float division, so a zero detection size gives Infinity rather than an exception.
        this.detectScaleX = (float) camWidth / detectWidth;
        this.detectScaleY = (float) camHeight / detectHeight;

        // Both halvings are integer divisions done before the cast, so an odd value loses its
        // half. Example: detectWidth 640 and fovV 60 give 320 / tan(30°) ≈ 554.
        this.virtualDistance = (int) ((double) (detectWidth / 2) / Math.tan(Math.toRadians(fovV / 2)));
    }

    @Override
    public String toString() {
        return String.format("camera config: %dx%d -> %dx%d, fov(H,V):%d,%d", camWidth, camHeight, detectWidth, detectHeight, fovH, fovV);
    }

    public EglConst.FLIP getCaptureFlip() {
        return captureFlip;
    }

    public void setCaptureFlip(EglConst.FLIP flip) {
        captureFlip = flip;
    }

}
