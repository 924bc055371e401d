// Stand-in for com.baidu.ar.arplay.core.pixel.PixelReadParams (outside SDK).
package com.baidu.ar.arplay.core.pixel;

public class PixelReadParams {
}
