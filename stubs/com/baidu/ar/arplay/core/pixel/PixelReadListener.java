// Stand-in for com.baidu.ar.arplay.core.pixel.PixelReadListener (AR SDK).
package com.baidu.ar.arplay.core.pixel;

public interface PixelReadListener {
    boolean onFramePixelsRead(FramePixels pixels);
}
