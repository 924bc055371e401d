// Stand-in for com.baidu.ar.arplay.core.pixel.PixelRotation (outside SDK).
package com.baidu.ar.arplay.core.pixel;

public class PixelRotation {
}
