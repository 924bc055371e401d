// Stand-in for com.baidu.ar.DuMixInput (AR SDK): the camera texture the engine reads.
package com.baidu.ar;

import android.graphics.SurfaceTexture;

public class DuMixInput {
    public final SurfaceTexture texture;
    public final int width;
    public final int height;
    public boolean frontCamera;

    public DuMixInput(SurfaceTexture texture, int width, int height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
    }

    public void setFrontCamera(boolean front) { frontCamera = front; }
}
