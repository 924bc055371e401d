// Stand-in for com.baidu.ar.arplay.core.pixel.PixelReadParams (AR SDK): what to read back from a frame.
package com.baidu.ar.arplay.core.pixel;

public class PixelReadParams {
    public final PixelType type;
    public String preFilterId;
    public PixelRotation rotation = PixelRotation.NoRotation;
    public int outputWidth;
    public int outputHeight;

    public PixelReadParams(PixelType type) {
        this.type = type;
    }

    public void setPreFilterID(String id) { preFilterId = id; }
    public void setPixelRotate(PixelRotation r) { rotation = r; }
    public void setOutputWidth(int w) { outputWidth = w; }
    public void setOutputHeight(int h) { outputHeight = h; }
}
