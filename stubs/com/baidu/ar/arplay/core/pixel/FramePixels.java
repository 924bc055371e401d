// Stand-in for com.baidu.ar.arplay.core.pixel.FramePixels (outside SDK).
package com.baidu.ar.arplay.core.pixel;

public class FramePixels {
}
