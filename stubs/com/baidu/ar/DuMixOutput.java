// Stand-in for com.baidu.ar.DuMixOutput (AR SDK): the surface the engine draws to.
package com.baidu.ar;

import android.graphics.SurfaceTexture;

import com.baidu.ar.bean.RotationType;

public class DuMixOutput {
    private SurfaceTexture surface;
    private int width;
    private int height;
    private boolean fitScreenAuto;
    private int fps = 30;
    private RotationType rotationType = RotationType.ROTATE_0;

    public DuMixOutput() {
    }

    public DuMixOutput(SurfaceTexture surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    public void setOutputSurface(SurfaceTexture s) { surface = s; }
    public SurfaceTexture getOutputSurface() { return surface; }
    public void setOutputWidth(int w) { width = w; }
    public void setOutputHeight(int h) { height = h; }
    public int getOutputWidth() { return width; }
    public int getOutputHeight() { return height; }
    public void setFitScreenAuto(boolean b) { fitScreenAuto = b; }
    public void setOutputFPS(int f) { fps = f; }
    public void setRotationType(RotationType r) { rotationType = r; }
}
