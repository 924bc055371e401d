// Stand-in for com.baidu.ar.arplay.core.pixel.PixelType (outside SDK).
package com.baidu.ar.arplay.core.pixel;

public class PixelType {
}
